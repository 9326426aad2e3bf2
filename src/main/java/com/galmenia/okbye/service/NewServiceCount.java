/*
 * Foreground service that shows the CounterWinodw floating window for as long as it runs. The
 * first start command puts the service in the foreground with the counter notification from
 * NotificationCreator, closes any open CounterWinodw windows and shows one with the default ID.
 * Later start commands only log. Destroying the service closes the window again, and on O and
 * above a notification channel is created before going foreground.
 */
package com.galmenia.okbye.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.galmenia.okbye.R;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.notification_list.NotificationCreator;
import com.galmenia.okbye.standoutwindow.CounterWinodw;

import wei.mark.standout.StandOutWindow;

public class NewServiceCount extends Service {
    private CountDownTimer countDownTimer;
    BroadcastReceiver mReceiver;
    SettingsDm settingsDm;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            super.onStartCommand(intent, flags, startId);
            Log.e("Service00", "onStartCommand ServiceCRM"+startId);

            try {
                settingsDm = new SettingsDm(this);

                Log.e("Service00", "ServiceCRM onCreate");

                // startId counts start requests since this service instance was created, so only
                // the first request sets up the notification and the window. A repeated start
                // while the service runs leaves them as they are.
                if(startId==1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startMyOwnForeground(NotificationCreator.getNotificationIdCounter(), NotificationCreator.getNotificationCounter(this));
                    } else
                        startForeground(NotificationCreator.getNotificationIdCounter(), NotificationCreator.getNotificationCounter(this));

                    // ---show the standout window---
                    StandOutWindow.closeAll(this, CounterWinodw.class);
                    // Shown after the closeAll above, so at most one counter window remains.
                    StandOutWindow.show(this, CounterWinodw.class, StandOutWindow.DEFAULT_ID);
                }
                else {
                    Log.e("Service02", "Arrow Open again"+"");
                }

            } catch (Exception e) {
                // The inner catch takes any failure of the setup, so START_STICKY is still
                // returned. Only exceptions outside it reach the outer catch, which closes the
                // window and returns START_NOT_STICKY.
                Log.e("OKbye", "Errr in popup", e);
            }

            return START_STICKY;
        }catch (Exception e){
            Log.e("OKbye", "Errr in popup", e);
            Toast.makeText(CommonHelper.context, "Drawer Closed", Toast.LENGTH_LONG).show();
            StandOutWindow.closeAll(this, CounterWinodw.class);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Closing here means stopping the service also removes its window.
            StandOutWindow.closeAll(this, CounterWinodw.class);
        }catch (Exception e){
            Log.e("OKbye", "Errr in OnDestroy", e);
        }
    }

    @SuppressLint("WrongConstant")
    private void startMyOwnForeground(int notificationId, Notification notification){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);
            String channelName = "My Background Service";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            chan.setLightColor(Color.BLUE);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);



            startForeground(notificationId, notification);
        }
    }
}
