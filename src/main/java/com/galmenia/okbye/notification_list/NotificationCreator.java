/*
 * Builds the service notifications and a separate speed notification. The three service builders
 * make the same notification, with a "Paste Here" action whose RemoteInput reply goes to the
 * ShareClipboard service, and each stores its result in its own static field. All three id getters
 * return 1000 and all three clear methods cancel 1000, so any of them removes whichever of those
 * notifications is shown. The speed notification uses its own id, so it can show alongside.
 */
package com.galmenia.okbye.notification_list;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import com.galmenia.okbye.R;
import com.galmenia.okbye.service.ShareClipboard;

/**
 * Builds the service notifications. Each service Notification is cached in a static field, so the
 * first call's context and text are kept for the life of the process; the speed one is not.
 */
public class NotificationCreator {
    /**
     * Shared by all three service notifications and their clear methods.
     */
    private static final int NOTIFICATION_ID = 1000;
    /**
     * Differs from NOTIFICATION_ID, so the speed notification neither replaces the service one nor
     * is cancelled with it.
     */
    private static final int SPEED_NOTIFICATION_ID = 2200;
    private static android.app.Notification notification;
    private static android.app.Notification notificationClip;
    private static android.app.Notification notificationMemory;
    /**
     * Key under which the system places the text typed into the reply field, in the RemoteInput
     * results.
     */
    private static String KEY_TEXT_REPLY = "key_text_reply";
    private static Icon icon;

    /**
     * Each call rebuilds the reply action and sends the close-dialogs broadcast, but only the
     * first call's action is attached, since the cached notification is returned after that.
     */
    public static android.app.Notification getNotification(Context context) {
        String replyLabel = "Paste Your Message here";
        RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY)
                .setLabel(replyLabel)
                .build();
        final Intent replyIntent = new Intent(context, ShareClipboard.class);

        Bundle mResultsBundle = remoteInput.getExtras();
        // This extra is read from the RemoteInput's own extras when the intent is built, not from
        // the user's reply; the typed text arrives separately in the intent's RemoteInput results.
        replyIntent.putExtra("ShareText", mResultsBundle.getString(KEY_TEXT_REPLY));
        replyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // All three builders use request code 0 with an equal ShareClipboard intent, so they share
        // one PendingIntent, and FLAG_UPDATE_CURRENT overwrites its extras with those of the
        // latest call.
        PendingIntent replyPendingIntent = PendingIntent.getService(context,
                0,
                replyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            icon = Icon.createWithResource(context, android.R.drawable.ic_dialog_info);

        }
        NotificationCompat.Action action =
                new NotificationCompat.Action.Builder(android.R.drawable.ic_dialog_info,
                        "Paste Here", replyPendingIntent)
                        .addRemoteInput(remoteInput)
                        .build();
        // Closes the notification shade and other system dialogs on every call, even when the
        // cached notification is returned.
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);

        // Built once; later calls return the cached object.
        if (notification == null) {
            // The channel id is the app name string; on Android 8.0 and later the notification
            // shows only if a channel with that id exists.
            notification = new NotificationCompat.Builder(context)
                    .setChannelId(context.getString(R.string.app_name)).
                            setContentTitle("Okbye")
                    .setContentText("Service is Running")
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .addAction(action)
                    .build();
        }
        return notification;
    }

    public static int getNotificationId() {
        return NOTIFICATION_ID;
    }

    /**
     * Cancels id 1000, which also removes a notification posted under the ids from
     * getNotificationIdCounter or getNotificationIdClip.
     */
    public static void clearNotification(Context context) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel(NOTIFICATION_ID);
    }

    /**
     * Builds the same content as getNotification but caches it in notificationMemory, so the two
     * caches fill independently.
     */
    public static android.app.Notification getNotificationCounter(Context context) {
        String replyLabel = "Paste Your Message here";
        RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY)
                .setLabel(replyLabel)
                .build();
        final Intent replyIntent = new Intent(context, ShareClipboard.class);

        Bundle mResultsBundle = remoteInput.getExtras();

        replyIntent.putExtra("ShareText", mResultsBundle.getString(KEY_TEXT_REPLY));
        replyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent replyPendingIntent = PendingIntent.getService(context,
                0,
                replyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            icon = Icon.createWithResource(context, android.R.drawable.ic_dialog_info);

        }
        NotificationCompat.Action action =
                new NotificationCompat.Action.Builder(android.R.drawable.ic_dialog_info,
                        "Paste Here", replyPendingIntent)
                        .addRemoteInput(remoteInput)
                        .build();
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);

        if (notificationMemory == null) {
            notificationMemory = new NotificationCompat.Builder(context)
                    .setChannelId(context.getString(R.string.app_name)).
                            setContentTitle("Okbye")
                    .setContentText("Service is Running")
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .addAction(action)
                    .build();
        }
        return notificationMemory;
    }

    /**
     * Returns 1000, the same id as getNotificationId, so if both are posted the later one replaces
     * the earlier.
     */
    public static int getNotificationIdCounter() {
        return NOTIFICATION_ID;
    }

    public static void clearNotificationCounter(Context context) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel(NOTIFICATION_ID);
    }

    public static android.app.Notification getNotificationClip(Context context) {
        String replyLabel = "Paste Your Message here";
        RemoteInput remoteInput = new RemoteInput.Builder(KEY_TEXT_REPLY)
                .setLabel(replyLabel)
                .build();
        final Intent replyIntent = new Intent(context,ShareClipboard.class);

        Bundle mResultsBundle = remoteInput.getExtras();

        replyIntent.putExtra("ShareText", mResultsBundle.getString(KEY_TEXT_REPLY));
        replyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent replyPendingIntent = PendingIntent.getService(context,
                0,
                replyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            icon = Icon.createWithResource(context, android.R.drawable.ic_dialog_info);

        }
        // Unlike the other two actions, this one lets the system offer generated reply
        // suggestions.
        NotificationCompat.Action action =
                new NotificationCompat.Action.Builder(android.R.drawable.ic_dialog_info,
                        "Paste Here", replyPendingIntent)
                        .addRemoteInput(remoteInput)
                        .setAllowGeneratedReplies(true)
                        .build();
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);

        if (notificationClip == null) {
            notificationClip = new NotificationCompat.Builder(context)
                    .setChannelId(context.getString(R.string.app_name)).
                            setContentTitle("Okbye")
                    .setContentText("Service is Running")
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .addAction(action)
                    .build();
        }
        return notificationClip;
    }

    /**
     * Also 1000, shared with the other service notifications.
     */
    public static int getNotificationIdClip() {
        return NOTIFICATION_ID;
    }

    public static void clearNotificationClip(Context context) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel(NOTIFICATION_ID);
    }

    //////////////////////////// Internet Speed //////////////////////////////////////////////////////////////////
    public static android.app.Notification getNotification(Context context, double speed) {
        // Built afresh on every call and not cached, so each call shows its own speed and the
        // service notification of getNotification(context) stays as it is.
        return new NotificationCompat.Builder(context)
                .setChannelId(context.getString(R.string.app_name)).setContentTitle("Speeds")
                .setContentText("" + speed)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .build();
    }

    public static int getNotificationIdSpeed() {
        return SPEED_NOTIFICATION_ID;
    }

    /**
     * Cancels only the speed notification and leaves the service notification with id 1000 in
     * place.
     */
    public static void clearNotificationSpeed(Context context) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel(SPEED_NOTIFICATION_ID);
    }
}
