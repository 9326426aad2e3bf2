/*
 * Declares two no-argument hooks, onClear and performClickOperation, left to implementers.
 */
package com.galmenia.okbye.common;

public interface reminderEdittextCallback {

    void onClear();

    void performClickOperation();
}
