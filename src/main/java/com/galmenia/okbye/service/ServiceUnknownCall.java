/*
 * Shows a StandOut floating window for calls while the service runs in the foreground. Only the
 * start command whose id is 1 goes foreground, closes any open window of this class and shows a
 * fresh one at the default id. Later start commands just log. onDestroy closes all windows of the
 * class. If an exception reaches the outer catch, the service shows a toast, closes the windows
 * and returns START_NOT_STICKY.
 */
package com.galmenia.okbye.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.galmenia.okbye.R;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.notification_list.NotificationCreator;
import com.galmenia.okbye.standoutwindow.UnknownCallWinodw;

import wei.mark.standout.StandOutWindow;

public class ServiceUnknownCall extends Service {
    SettingsDm settingsDm;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try {
            super.onStartCommand(intent, flags, startId);
            Log.e("Service03", "onStartCommand ServiceUnknownCall" + startId);
            try {
                settingsDm = new SettingsDm(this);
                Log.e("Service03", "ServiceUnknownCall onCreate");

                // Later start commands leave the existing window as it is instead of opening
                // another one.
                if (startId == 1) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        startMyOwnForeground(NotificationCreator.getNotificationIdCounter(), NotificationCreator.getNotificationCounter(this));
                    } else {
                        startForeground(NotificationCreator.getNotificationIdCounter(), NotificationCreator.getNotificationCounter(this));
                    }

                    // Closing first means that at most one window of this class is open after
                    // show.
                    StandOutWindow.closeAll(this, UnknownCallWinodw.class);
                    StandOutWindow.show(this, UnknownCallWinodw.class, StandOutWindow.DEFAULT_ID);

                } else {
                    Log.e("Service02", "Arrow Open again");
                }
            } catch (Exception e) {
                Log.e("OKbye", "Errr in popup", e);
            }


            // Errors caught by the inner block still end here, so the service stays sticky.
            return START_STICKY;
        } catch (Exception e) {
            // Only an exception that escapes the inner try reaches this path; the toast uses the
            // context kept in CommonHelper.
            Log.e("OKbye", "Errr in popup", e);
            Toast.makeText(CommonHelper.context, "Drawer Closed", Toast.LENGTH_LONG).show();

            StandOutWindow.closeAll(this, UnknownCallWinodw.class);

            return START_NOT_STICKY;

        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        try {
            super.onDestroy();
            // Windows of this class close with the service, so none outlive it.
            StandOutWindow.closeAll(this, UnknownCallWinodw.class);
        } catch (Exception e) {
            Log.e("OKbye", "Errr in OnDestroy", e);
        }


    }

    @SuppressLint("WrongConstant")
    private void startMyOwnForeground(int id, Notification notification) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //run this code for devices not earlier than 8.0
            String NOTIFICATION_CHANNEL_ID = this.getString(R.string.app_name);
            String channelName = "My Background Service";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            chan.setLightColor(Color.BLUE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            startForeground(id, notification);
        }
    }


}
