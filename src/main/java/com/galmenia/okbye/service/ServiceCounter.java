/*
 * Shows a floating countdown bubble over other apps while the service runs in the foreground. The
 * service ends when the countdown runs out, or when the user taps the bubble or its close button.
 * onCreate posts the foreground notification and adds a vertical layout to the window manager,
 * with a number view above a close button. onStartCommand reads the delay from SettingsDm and
 * starts a one-second countdown that updates the number and broadcasts the time left as mm:ss. The
 * countdown's end, the close button, the touch handler and onDestroy all lead to stopSelf or to
 * removing the bubble, and they share the timer, layout and attach flag.
 */
package com.galmenia.okbye.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.MainActivity;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.common.Constants;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.notification_list.NotificationCreator;
import com.galmenia.okbye.template.TemplateDm;

/**
 * Each instance owns one overlay window: onCreate builds it once, while each start command only
 * restarts the countdown.
 */
public class ServiceCounter extends Service {
    private TextView counter;
    private ImageButton close;
    /**
     * Window manager taken in onCreate; the same instance both adds and removes the layout, since
     * removeView must go to the manager that added the view.
     */
    private WindowManager wm;
    private LinearLayout layout;
    private CountDownTimer timer;
    /**
     * Set only by the attach listener. It stays null until the view has attached once, so
     * onDestroy and the countdown's end remove the view only after a confirmed attach.
     */
    Boolean isAttach;
    private SettingsDm settings;
    private String phoneNumber, contactName;
    public static boolean callInProcess;


    /**
     * The default onStartCommand calls this older hook, so each start command logs here before the
     * countdown is set up.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("cpuOptimize", "onStart");
    }

    @Override
    public void onCreate() {
        // Runs on each creation, ahead of the counter notification being posted as the foreground
        // notification.
        NotificationCreator.clearNotification(getApplicationContext());

        // From Android 8.0 a notification needs a channel, so startMyOwnForeground creates one
        // first; older releases go foreground directly. Both paths use the same id and
        // notification from NotificationCreator.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startMyOwnForeground(NotificationCreator.getNotificationIdCounter(), NotificationCreator.getNotificationCounter(this));
        } else {
            startForeground(NotificationCreator.getNotificationIdCounter(), NotificationCreator.getNotificationCounter(this));
        }
        // A failure while building or adding the bubble is only logged by the catch at the end of
        // this block, and the service then stays in the foreground with no overlay.
        try {
            super.onCreate();
            Log.e("Service00", "ServiceCounter");
            wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            layout = new LinearLayout(this);
            layout.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);

            counter = new TextView(this);
            counter.setTextColor(Color.WHITE);
            counter.setText("0");
            // With one argument setTextSize takes scaled pixels, so the value from getDimen is
            // read as sp here.
            counter.setTextSize(CommonHelper.getDimen(getApplicationContext(), 6));
            counter.setGravity(Gravity.CENTER);
            counter.setBackgroundResource(R.mipmap.ic_counter);

            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // Only the finger lifting acts; every other action returns false and is
                        // left unconsumed.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Intent mainIntent = new Intent(v.getContext(), MainActivity.class);
                            TemplateDm.clearSent(getApplicationContext());
                            // A Service has no task of its own, so starting an activity from it
                            // needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP drops activities above an
                            // existing MainActivity in its task.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            // Marks this launch as coming from the bubble.
                            mainIntent.putExtra(Constants.ISFROMSERVICE, true);
                            startActivity(mainIntent);
                            // Stopping leads to onDestroy, which cancels the countdown and removes
                            // the bubble.
                            stopSelf();
                            return true;
                        }
                        return false;
                    } catch (Exception e) {
                        Log.e("OKbye", "Errr in popup kk", e);
                    }
                    return false;
                }
            });


            // closeW is the side of the square counter below, and also the top margin set on the
            // close button's first params.
            int closeW = CommonHelper.getDimen(getApplicationContext(), 60);
            LinearLayout.LayoutParams closeParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            close = new ImageButton(this);
            closeParam.setMargins(0, closeW, 0, 0);
            close.setLayoutParams(closeParam);
            close.setImageResource(R.drawable.close_black);
            close.setBackgroundResource(R.drawable.circle);
            // Closing only stops the service; unlike a tap on the bubble, it opens no activity.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopSelf();
                }
            });
            // Android 8.0 and later only allow TYPE_APPLICATION_OVERLAY for windows drawn over
            // other apps; older releases use TYPE_PHONE. Without the overlay permission addView
            // throws, and the catch below logs it.
            int LAYOUT_FLAG;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // FLAG_NOT_FOCUSABLE keeps key input with the app underneath and lets touches outside
            // the bubble pass through to it.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            // With START and TOP gravity, x and y are offsets from the top start corner of the
            // screen.
            params.gravity = Gravity.START | Gravity.TOP;
            params.x = CommonHelper.getDimen(getApplicationContext(), 4);
            params.y = CommonHelper.getDimen(getApplicationContext(), 80);

            LinearLayout.LayoutParams counterParam = new LinearLayout.LayoutParams(closeW, closeW);
            int lW = CommonHelper.getDimen(getApplicationContext(), 30);
            int lH = CommonHelper.getDimen(getApplicationContext(), 30);
            // The close button gets a 30 by 30 box from getDimen, smaller than the counter's
            // square.
            LinearLayout.LayoutParams closeSizeParam = new LinearLayout.LayoutParams(lW, lH);


            // The attach callback comes on the window's first traversal after onCreate returns, so
            // the listener added below still sees it.
            wm.addView(layout, params);
            layout.addView(counter, counterParam);
            layout.addView(close, closeSizeParam);

            // Detach sets the flag to false, so once the view has left the window the later
            // removal paths skip removeView.
            layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    Log.e("addOnAttach", "onViewAttachedToWindow");
                    isAttach = true;
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    Log.e("addOnAttach", "onViewDetachedFromWindow");
                    isAttach = false;
                }
            });
        } catch (Exception e) {
            Log.e("OKbye", "Errr in popup llllllllll", e);
        }
    }


    /**
     * Each start command reloads settings and restarts the countdown from the full delay; the
     * bubble built in onCreate is reused, so repeated starts add no more windows.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try {


            // super.onStartCommand calls onStart, which logs; its return value is ignored in
            // favour of START_STICKY below.
            super.onStartCommand(intent, flags, startId);
            Log.e("cpuOptimize", "onStartCommand");
            // A fresh SettingsDm per start, so a delay changed between starts applies to the next
            // countdown.
            settings = new SettingsDm(this);
            final int time = settings.getDelay();
            // A sticky restart delivers a null intent; the countdown starts all the same.
            if (intent != null) {
                phoneNumber = intent.getStringExtra("phoneNumber");
                contactName = intent.getStringExtra("contactName");
            }

            // One second is added so the first tick shows the full delay. For example, a delay of
            // 5 gives 6000 ms with 1000 ms steps, showing about 5 down to 1. A countdown of an
            // earlier start is cancelled first, so it cannot end this one's bubble.
            if (timer != null)
                timer.cancel();
            timer = new CountDownTimer((time + 1) * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    try {
                        // Integer division truncates: 5999 ms left gives 5, and 999 ms gives 0.
                        long secondsLeft = millisUntilFinished / 1000;

                        // At zero the countdown is cancelled and the bubble removed, but this tick
                        // still goes on to broadcast 00:00 and to set the number to 0 below.
                        if (secondsLeft <= 0) {
                            Log.e("OKbyeSav", "exit manually");

                            if (timer != null)
                                timer.cancel();

                            if (layout != null && Boolean.TRUE.equals(isAttach)) {
                                wm.removeView(layout);
                            }
                            stopSelf();
                        }

                        // Minutes and seconds of the time left, with hours dropped by the modulo:
                        // 75 gives 01:15, and 3700 gives 01:40.
                        String text = String.format("%02d:%02d", (secondsLeft % 3600) / 60, (secondsLeft % 60));
                        // An implicit broadcast; any receiver registered for this action gets the
                        // text under the countdown extra.
                        Intent countdownIntent = new Intent("COUNTDOWN_UPDATED");
                        countdownIntent.putExtra("countdown", text);
                        sendBroadcast(countdownIntent);

                        // The bubble shows plain seconds, for example 75 rather than 01:15.
                        counter.setText(String.valueOf(secondsLeft));
                    } catch (Exception e) {
                        Log.e("OKbye", "Errr in start popup", e);
                    }

                }

                // Runs once the full duration has passed; besides removing the bubble it clears
                // the counter notification, which the zero-tick path does not do.
                public void onFinish() {
                    try {
                        if (timer != null)
                            timer.cancel();
                        if (layout != null && Boolean.TRUE.equals(isAttach)) {
                            wm.removeView(layout);
                        }
                        NotificationCreator.clearNotificationCounter(getApplicationContext());
                        stopSelf();
                    } catch (Exception e) {
                        Log.e("OKbye", "Errr in stop popup", e);
                    }


                }

            };
            timer.start();
        } catch (Exception e) {
            Log.e("OKbyeERRR", "Errr in popup", e);
        }

        // START_STICKY asks the system to recreate the service after it is killed and to call this
        // method again with a null intent.
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs after any stopSelf above, so the bubble may already be removed; errors here are only
     * logged.
     */
    @Override
    public void onDestroy() {

        try {
            super.onDestroy();

            // Cancelling stops any pending ticks from touching views after the service is gone.
            // There is no timer when no start command got to start one.
            if (timer != null)
                timer.cancel();

            if (layout != null) {
                if (isAttach == true) {
                    wm.removeView(layout);
                }
            }
        } catch (Exception e) {
            Log.e("OKbye", "Errr in OnDestroy", e);
        }

    }

    /**
     * The channel id is the app name string, with importance NONE. Creating a channel whose id
     * already exists only updates its name. Below Android 8.0 this method does nothing, which is
     * why the caller goes foreground itself there.
     */
    private void startMyOwnForeground(int id, Notification notification) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            String NOTIFICATION_CHANNEL_ID = this.getString(R.string.app_name);
            String channelName = "My Background Service";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.BLUE);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            startForeground(id, notification);
        }
    }


}
