/*
 * Foreground service that shows the WidgetsWindow floating window during a call; PhonecallReceiver
 * starts it when a call begins and stops it when the call ends. Its first start command puts the
 * service in the foreground with NotificationCreator's notification, closes any WidgetsWindow
 * windows and shows one with the default ID. Later start commands only log, and destroying the
 * service closes the window.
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
import com.galmenia.okbye.notification_list.NotificationCreator;
import com.galmenia.okbye.standoutwindow.WidgetsWindow;

import wei.mark.standout.StandOutWindow;

public class ServiceCRM extends Service {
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
                // Because PhonecallReceiver stops a running instance before starting it, each call
                // normally arrives here with startId 1.
                if (startId == 1) {
                Log.e("Service00", "ServiceCRM onCreate");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // After startForegroundService on O and above, startForeground must follow
                        // promptly; here it runs inside startMyOwnForeground once the channel
                        // exists.
                        startMyOwnForeground(NotificationCreator.getNotificationId(), NotificationCreator.getNotification(this));
                    } else
                        startForeground(NotificationCreator.getNotificationId(), NotificationCreator.getNotification(this));
                    StandOutWindow.closeAll(this, WidgetsWindow.class);
                    StandOutWindow.show(this, WidgetsWindow.class, StandOutWindow.DEFAULT_ID);



                } else {
                    Log.e("Service02", "Arrow Open again"+"");
                }
            } catch (Exception e) {
                Log.e("OKbye", "Errr in popup", e);
            }
            // Returned even when the inner catch took a setup failure; the outer catch returns
            // START_NOT_STICKY instead.
            return START_STICKY;
        }catch (Exception e){
            Log.e("OKbye", "Errr in popup", e);
            Toast.makeText(CommonHelper.context, "Drawer Closed", Toast.LENGTH_LONG).show();
            StandOutWindow.closeAll(this, WidgetsWindow.class);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Closing here means the stopService call in PhonecallReceiver also removes the
            // window.
            StandOutWindow.closeAll(this, WidgetsWindow.class);
        }catch (Exception e){
            Log.e("OKbye", "Errr in OnDestroy", e);
        }
    }

    /**
     * A channel at IMPORTANCE_NONE does not show its notifications, yet startForeground still
     * promotes the service with this notification. The channel ID is shared with NewServiceCount.
     */
    private void startMyOwnForeground(int notificationId, Notification notification){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);
            String channelName = "My Background Service";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);



            startForeground(notificationId, notification);
        }
    }
}
