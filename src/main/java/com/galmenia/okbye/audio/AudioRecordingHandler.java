/*
 * Callbacks that a recorder sends out: captured FFT bytes, success, and recording or save
 * failures.
 */
package com.galmenia.okbye.audio;

public interface AudioRecordingHandler {
    void onFftDataCapture(byte[] bytes);

    void onRecordSuccess();

    void onRecordingError();

    void onRecordSaveError();
}
