package com.galmenia.okbye.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.galmenia.okbye.R;

/**
 * Started by the ad screen's "leave details". Ads have only a plain stand-in here, so this is the
 * plainest foreground service: it shows its notification while it runs.
 */
public class FloatingViewContactForm extends Service {

    static final String CHANNEL_ID = "contact_form";
    static final int NOTIFICATION_ID = 7001;

    /**
     * Calls startForeground on every start, so a service started with startForegroundService on
     * Android O or later meets its deadline.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // NotificationChannel exists only from API 26. Creating a channel whose ID already exists
        // again on a later start keeps that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.ad_leave_details), NotificationManager.IMPORTANCE_LOW));
        }
        // The notification must name CHANNEL_ID, or on Android O and later it is not shown.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.ad_leave_details))
                .build());
        // Not restarted by the system after being killed; the notification goes with it.
        return START_NOT_STICKY;
    }

    /**
     * Started only, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
