package com.galmenia.okbye.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records 16-bit mono PCM at 44.1 kHz from the microphone until stopRecording(), then saves it as
 * a WAV file, reporting to the handler.
 */
public class AudioRecordingThread extends Thread {
    private static final int SAMPLE_RATE = 44100;

    private final String fileName;
    private final AudioRecordingHandler handler;
    /**
     * Volatile so that stopRecording() called from another thread ends the loop.
     */
    private volatile boolean isRecording = true;

    public AudioRecordingThread(Context context, String fileName, AudioRecordingHandler handler) {
        this.fileName = fileName;
        this.handler = handler;
    }

    @Override
    public void run() {
        // The smallest buffer the device accepts for this format; each read returns at most this
        // many bytes.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // All PCM stays in memory until the stop: 44100 × 2 = 88,200 bytes a second, e.g. about
        // 5.3 MB a minute.
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        try {
            record.startRecording();
            byte[] buffer = new byte[bufferSize];
            while (isRecording) {
                int read = record.read(buffer, 0, bufferSize);
                // A negative count is an AudioRecord error code; the thread ends without saving
                // anything.
                if (read < 0) {
                    if (handler != null) handler.onRecordingError();
                    return;
                }
                pcm.write(buffer, 0, read);
                if (handler != null) handler.onFftDataCapture(buffer);
            }
            record.stop();
        } catch (IllegalStateException e) {
            if (handler != null) handler.onRecordingError();
            return;
        } finally {
            // Runs on every way out, including the error returns above.
            record.release();
        }
        try {
            saveWav(pcm.toByteArray());
            if (handler != null) handler.onRecordSuccess();
        } catch (IOException e) {
            if (handler != null) handler.onRecordSaveError();
        }
    }

    public void stopRecording() {
        isRecording = false;
    }

    private void saveWav(byte[] data) throws IOException {
        // WAV header fields are little-endian; the header is 44 bytes with the fmt chunk at 16
        // bytes.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is 36 plus the data length; byte rate is 44100 × 2 = 88,200 and block align is
        // 2 for mono 16-bit.
        header.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data.length);
        FileOutputStream out = new FileOutputStream(fileName);
        try {
            out.write(header.array());
            out.write(data);
        } finally {
            out.close();
        }
    }
}
