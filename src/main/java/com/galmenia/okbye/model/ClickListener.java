/*
 * Callback that receives the clicked view together with its position.
 */
package com.galmenia.okbye.model;

import android.view.View;

public interface ClickListener {

    void onSelected(View view, int pos);

}
