/*
 * Callback pair that reports whether a card deletion succeeded or failed, with no data.
 */
package com.galmenia.okbye.listener;

public interface DeleteCardListener {
    void onSucess();

    void onError();
}
