/*
 * Callback pair that receives the dialog and the button index for positive and negative clicks.
 */
package com.galmenia.okbye.listener;

import android.content.DialogInterface;

public interface DialogListener {
    void onPositiveClick(DialogInterface dialog, int which);
    void onNagativeClick(DialogInterface dialog, int which);
}
