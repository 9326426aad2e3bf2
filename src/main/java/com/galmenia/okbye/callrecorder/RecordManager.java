package com.galmenia.okbye.callrecorder;

import android.content.Context;
import android.os.Environment;

import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.data.SettingsDm;

import java.io.File;

/**
 * Files a finished recording under the number of the call it was made in, the folder that
 * ContactDm.getRecords() lists for that contact.
 */
public class RecordManager {
    String number;

    /**
     * Takes the number now, while the call is on: it is cleared when the call ends.
     */
    public RecordManager(Context context) {
        // The number is read once here, so one manager files every recording under the same
        // number.
        number = new SettingsDm(context).getRecordingNumber();
    }

    public File saveRecord(String tempPath) {
        File temp = new File(tempPath);
        File folder = new File(Environment.getExternalStorageDirectory(), ContactDm.RECORDS_FOLDER + "/" + number);
        folder.mkdirs();
        File record = new File(folder, temp.getName());
        // Moves the temporary file into the number's folder under its own name.
        temp.renameTo(record);
        return record;
    }
}
