package com.galmenia.okbye.callrecorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import com.galmenia.okbye.data.SettingsDm;

/**
 * Records the call into one file with MediaRecorder, using the audio source and output format
 * chosen in the settings.
 */
public class Audio_Recorder_Class {
    Context context;
    String path;
    MediaRecorder recorder;

    public Audio_Recorder_Class(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public void start() {
        SettingsDm dm = new SettingsDm(context);
        recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, file, prepare, start;
            // another order throws IllegalStateException.
            recorder.setAudioSource(dm.getAudioSource());
            recorder.setOutputFormat(dm.getOutputformat());
            recorder.setAudioEncoder(getEncoder(dm.getOutputformat()));
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e("Audio_Recorder_Class", "recording failed", e);
            // A failed start is only flagged in the settings so an error message can be shown;
            // nothing is thrown to the caller.
            dm.setshowRecordErrorMessage(true);
        }
    }

    public void stop() {
        try {
            // stop() throws a RuntimeException when nothing valid was recorded, e.g. right after
            // start; release still runs after it.
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.release();
    }

    /**
     * The encoder that fits the output format: AMR for 3GP/AMR, AAC for MPEG-4 and AAC.
     */
    private int getEncoder(int outputFormat) {
        switch (outputFormat) {
            case MediaRecorder.OutputFormat.MPEG_4:
            case MediaRecorder.OutputFormat.AAC_ADTS:
                return MediaRecorder.AudioEncoder.AAC;
            case MediaRecorder.OutputFormat.AMR_WB:
                return MediaRecorder.AudioEncoder.AMR_WB;
            default:
                // Also covers THREE_GPP, AMR_NB and any other value.
                return MediaRecorder.AudioEncoder.AMR_NB;
        }
    }
}
