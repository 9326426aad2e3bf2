package com.galmenia.okbye.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.RemoteInput;
import android.widget.Toast;

import com.galmenia.okbye.R;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.notification_list.NotificationCreator;

/**
 * Receives the "Paste Here" reply of the service notification and, with the copy-paste setting
 * on, puts the typed text on the clipboard.
 */
public class ShareClipboard extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Results are null when the intent carries no RemoteInput reply, and when the intent
        // itself is null.
        Bundle results = intent == null ? null : RemoteInput.getResultsFromIntent(intent);
        if (results != null && new SettingsDm(this).getcopyPest()) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // "key_text_reply" must match the key of the RemoteInput on the notification's action,
            // or the text is null.
            clipboard.setPrimaryClip(ClipData.newPlainText("ShareText", results.getCharSequence("key_text_reply")));
            Toast.makeText(this, R.string.clip_copied, Toast.LENGTH_SHORT).show();
        }
        // Posting the notification again ends the reply's progress spinner.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs even when nothing was copied, so the reply field is reset in every case.
        manager.notify(NotificationCreator.getNotificationIdClip(), NotificationCreator.getNotificationClip(this));
        // Stops only if no later start has arrived, so overlapping replies are each handled.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
