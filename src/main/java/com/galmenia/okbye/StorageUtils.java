/*
 * Checks whether external storage is mounted and builds a fixed recording path under its root,
 * choosing the .wav name for audio and the .3gp name for video.
 */
package com.galmenia.okbye;

import android.os.Environment;

public class StorageUtils {

    private static final String VIDEO_FILE_NAME = "videorecordtest.3gp";
    private static final String AUDIO_FILE_NAME = "audiorecordtest.wav";

    public static boolean checkExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED.equals(state);
    }

    public static String getFileName(boolean audio) {
        return String.format(
                "%s/%s",
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                audio ? AUDIO_FILE_NAME : VIDEO_FILE_NAME
        );
    }
}
