/*
 * Callback that receives a flag saying whether the keyboard is visible.
 */
package com.galmenia.okbye.interfaces;

public interface KeyboardVisibilityListener {
    void onKeyboardVisibilityChanged(boolean keyboardVisible);
}
