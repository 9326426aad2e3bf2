/*
 * Handles a fired reminder broadcast: it reads the reminder's id, name, date, phone and time from
 * the Intent extras, posts a notification that opens MainActivity, and schedules the same
 * broadcast again 10 minutes after the stored time. onReceive fills the shared fields mContext,
 * mId, mTitle, mDate, mPhone and time, which showNotification, setAlarm and cancelAlarm then read,
 * so those must run after it on the same instance. Every PendingIntent for an alarm uses the
 * integer value of the id as its request code, and that is how cancelAlarmFromReminder finds the
 * one to cancel.
 */
package com.galmenia.okbye.newreminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.MainActivity;
import com.galmenia.okbye.activity.Reminderactivity;
import com.galmenia.okbye.common.CommonHelper;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    public static int NotificationID = 10101;
    NotificationManager notificationmanager;
    private final String TAG = "AlarmMe";

    Context mContext;
    /**
     * These are copied from the extras in onReceive and written back unchanged into the next
     * alarm's Intent. Each stays null when its extra is missing.
     */
    String mId, mTitle, mDate, mPhone;
    /**
     * Trigger time in epoch milliseconds taken from dm.time, or 0 when that extra is absent.
     * setAlarm adds 10 minutes to it.
     */
    long time;

    /**
     * Set only by setAlarmWith10minMore or cancelAlarmFromReminder. setAlarm and cancelAlarm use
     * it without fetching it, so one of those two must run first.
     */
    private AlarmManager mAlarmManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept so that setAlarm and cancelAlarm, which take no Context argument, can use it.
        this.mContext = context;

        /**
         *  First get a wake lock so this receiver has a chance to finish its job
         * */
        StaticWakeLock.lockOn(context);


        // With a null Intent the fields keep whatever an earlier call on this instance left, or
        // null and 0 on a fresh instance.
        if (intent != null) {
            mId = intent.getStringExtra("dm.idX");
            mTitle = intent.getStringExtra("dm.name");
            mDate = intent.getStringExtra("dm.date");
            mPhone = intent.getStringExtra("dm.phone");
            time = intent.getLongExtra("dm.time", 0);
        }


        /**
         * Call upon the notification manager to bring up a notification to find under the notification tray
         * */
        showNotification(context, mTitle + "");
        /**
         * Schedules this alarm again, 10 minutes after its previous time.
         */
        setAlarmWith10minMore();
        // Paired with lockOn at the top; it runs only after the notification and re-arming steps,
        // so both happen in between.
        StaticWakeLock.lockOff(context);
    }


    /**
     * Rebuilds a matching PendingIntent. Android matches by target component and request code, not
     * by extras, so a bare Intent for AlarmReceiver with Integer.parseInt(id) finds the alarm that
     * setAlarm or BootCompletedReceiver registered. A non-numeric id throws NumberFormatException.
     */
    public void cancelAlarmFromReminder(String id, Reminderactivity context) {

        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AlarmReceiver.class);
        Log.e("midstrxx", id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(id), intent, PendingIntent.FLAG_UPDATE_CURRENT);


        mAlarmManager.cancel(pendingIntent);

    }
    /**
     * Must run before setAlarm, which uses mAlarmManager without fetching it.
     */
    private void setAlarmWith10minMore() {

        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Log.e("CallAlaram", "setAlarmWith10minMore");
        setAlarm();
    }
    public void showNotification(Context context, String message) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("isFromReminderNotification", true);
        intent.putExtra("id", mId);
        intent.putExtra("phone", mPhone);
        // Request code 1 is shared by every reminder, and FLAG_UPDATE_CURRENT overwrites the
        // stored extras. So tapping an older notification opens MainActivity with the latest id
        // and phone.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the channel id is the reminder id, so each reminder gets its own
            // channel. The builder below must use the same id.
            NotificationChannel notificationChannel = new NotificationChannel(mId, "Alarm Manager", NotificationManager.IMPORTANCE_DEFAULT);

            // Configure the notification channel.
            notificationChannel.setDescription("Alarm");

            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);

            notificationChannel.setLightColor(Color.RED);

            notificationChannel.enableVibration(true);

            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

            notificationmanager.createNotificationChannel(notificationChannel);
        }
        // setOngoing keeps the notification from being swiped away, while setAutoCancel still
        // removes it when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,mId)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setTicker(message)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
                .setAutoCancel(true)
                .setOngoing(true)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});

        // The fixed id 0 means a new reminder notification replaces the one already shown instead
        // of stacking beside it.
        notificationmanager.notify(0, builder.build());
    }

    /**
     * Re-arms the same broadcast 10 minutes (600000 ms) after the stored time. For example, time
     * 1,000,000 gives newTime 1,600,000, and if the clock already reads 2,000,000, newTime becomes
     * 2,600,000.
     */
    private void setAlarm() {

        long newTime = time + 600000;
        // An alarm that came more than 10 minutes late (e.g. in Doze) nags again 10 minutes from
        // now instead of stopping; a missing time (0) still skips re-arming.
        if (time > 0 && newTime < System.currentTimeMillis())
            newTime = System.currentTimeMillis() + 600000;
        Log.e("newTimexx", newTime + " ||");

        // The new Intent carries newTime as dm.time, so each firing schedules the next one another
        // 10 minutes later, repeating until cancelled.
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.putExtra("dm.idX", mId);
        intent.putExtra("dm.name", mTitle);
        intent.putExtra("dm.date", mDate);
        intent.putExtra("dm.phone", mPhone);
        intent.putExtra("dm.time", newTime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        /**
         * Check if reminder time is passed/expired and don't attach an alarm
         * */
        if (System.currentTimeMillis() > newTime) {
            Log.e("TAG_ALAARM", "date time outdated");

            Toast.makeText(mContext, R.string.alarm_msg, Toast.LENGTH_LONG).show();
            return;
        }

            // FLAG_UPDATE_CURRENT with request code Integer.parseInt(mId) replaces any pending
            // alarm for this id instead of adding a second one. A null or non-numeric mId throws
            // NumberFormatException here.
            PendingIntent mAlarmIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(mId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // setExact exists from API 19; plain set may deliver the alarm much later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Log.e("test",">= 19");
                mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, newTime, mAlarmIntent);

            }else {
                Log.e("test","minimum");
                mAlarmManager.set(AlarmManager.RTC_WAKEUP, newTime, mAlarmIntent);

            }

    }

    /**
     * Cancels the alarm for the mId captured by onReceive. It needs mContext, mId and
     * mAlarmManager to be set already, and it matches PendingIntents the same way
     * cancelAlarmFromReminder does.
     */
    public void cancelAlarm() {
        Log.e("Bugid(CA)(AR)", mId);
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(mId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.cancel(pendingIntent);
        Log.e("TAG_ALAARM", "AlarmListAdapter.cancelAlarm(" + mId + ", '" + mTitle + "', " + mDate + " )");
    }

    /**
     * Builds an older-style Notification with a RemoteViews layout, picking the RTL layout when
     * CommonHelper.isRTL() returns true.
     */
    private void customNotification(Context context, String message) {
        long when = System.currentTimeMillis();
        Notification notification = new Notification(R.drawable.icon_reminder_2, context.getResources().getString(R.string.notification_title), when);

        String title = mTitle;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), (CommonHelper.isRTL()) ? R.layout.custom_notification_rtl : R.layout.custom_notification);
        contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
        contentView.setTextViewText(R.id.title, context.getResources().getString(R.string.notification_title));
        contentView.setTextViewText(R.id.text, title);

        Calendar calendar = Calendar.getInstance();
        // Calendar.HOUR is 12-hour (0 to 11) and neither part is padded, so 15:07 shows as 3:7.
        contentView.setTextViewText(R.id.time, calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE));

        notification.contentView = contentView;

        // The app's launch Intent, with CLEAR_TOP added, carries the same id and phone extras as
        // the Intent built in showNotification.
        Intent notificationIntent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        notificationIntent.putExtra("isFromReminderNotification", true);
        notificationIntent.putExtra("id", mId);
        notificationIntent.putExtra("phone", mPhone);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, Integer.parseInt(mId), notificationIntent, 0);
        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        // Using the numeric id gives each reminder its own notification slot; a null or empty id
        // uses 0 instead.
        if (mId != null && !mId.isEmpty())
            notificationManager.notify(Integer.parseInt(mId), notification);
        else
            notificationManager.notify(0, notification);
    }

}
