/*
 * Keeps a countdown bubble floating over other apps while the service stays in the foreground, and
 * stops the service when time runs out or the user taps the bubble or its close button. onCreate
 * goes foreground with the counter notification and places a vertical layout in an overlay window,
 * holding a number view above a close button. onStartCommand takes the delay from SettingsDm and
 * runs a countdown that ticks each second, updating the number and broadcasting the time left as
 * mm:ss. The countdown's end, the close button, the touch handler and onDestroy share the timer,
 * the layout and the attach flag to stop the service and remove the window.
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
 * One overlay per service instance: onCreate creates it, and start commands only restart the
 * countdown.
 */
public class ServiceCounter2 extends Service {
    private TextView counter;
    private ImageButton close;
    /**
     * Kept so that the layout is removed through the same window manager that added it.
     */
    private WindowManager wm;
    private LinearLayout layout;
    private CountDownTimer countDownTimer;
    /**
     * Null until the first attach, true while attached, false after a detach.
     */
    Boolean isAttach;
    private SettingsDm settings;
    private String phoneNumber, contactName;
    public static boolean callInProcess;


    /**
     * Reached through the default onStartCommand, so it logs once for every start command.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("cpuOptimize", "onStart");
    }

    @Override
    public void onCreate() {
        NotificationCreator.clearNotification(getApplicationContext());

        // Android 8.0 and later need a notification channel, which startMyOwnForeground creates
        // before going foreground; earlier releases call startForeground directly with the same id
        // and notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startMyOwnForeground(NotificationCreator.getNotificationIdCounter(), NotificationCreator.getNotificationCounter(this));
        } else {
            startForeground(NotificationCreator.getNotificationIdCounter(), NotificationCreator.getNotificationCounter(this));
        }
        // If building or adding the overlay throws, the catch only logs, and the service keeps its
        // foreground notification without a bubble.
        try {
            super.onCreate();
            Log.e("Service02", "ServiceCounter");
            wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            layout = new LinearLayout(this);
            layout.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));

            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);

            counter = new TextView(this);
            counter.setTextColor(Color.WHITE);
            counter.setText("0");
            // The single-argument setTextSize treats the getDimen value as scaled pixels.
            counter.setTextSize(CommonHelper.getDimen(getApplicationContext(), 6));
            counter.setGravity(Gravity.CENTER);
            counter.setBackgroundResource(R.mipmap.ic_counter);

            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // Acts only when the finger lifts; other actions return false without
                        // consuming the event.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            Intent mainIntent = new Intent(v.getContext(), MainActivity.class);
                            TemplateDm.clearSent(getApplicationContext());
                            // Starting an activity from a Service context requires
                            // FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP removes activities stacked above
                            // an existing MainActivity.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            // Tells the launched screen that it was opened from the bubble.
                            mainIntent.putExtra(Constants.ISFROMSERVICE, true);
                            startActivity(mainIntent);
                            // stopSelf ends in onDestroy, where the countdown is cancelled and the
                            // bubble taken down.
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


            // Used as the counter's width and height, and as the top margin of the close button's
            // first params.
            int closeW = CommonHelper.getDimen(getApplicationContext(), 60);
            LinearLayout.LayoutParams closeParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            close = new ImageButton(this);
            closeParam.setMargins(0, closeW, 0, 0);
            close.setLayoutParams(closeParam);
            close.setImageResource(R.drawable.close_black);
            close.setBackgroundResource(R.drawable.circle);
            // Only stops the service, without opening the main screen.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopSelf();
                }
            });
            // Overlays over other apps must use TYPE_APPLICATION_OVERLAY on Android 8.0 and later,
            // and TYPE_PHONE before. A missing overlay permission makes addView throw, which the
            // outer catch logs.
            int LAYOUT_FLAG;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // Not focusable: keys stay with the app below, and touches outside the bubble reach
            // it.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            // START and TOP gravity make x and y offsets from the screen's top start corner.
            params.gravity = Gravity.START | Gravity.TOP;
            params.x = CommonHelper.getDimen(getApplicationContext(), 4);
            params.y = CommonHelper.getDimen(getApplicationContext(), 80);

            LinearLayout.LayoutParams counterParam = new LinearLayout.LayoutParams(closeW, closeW);
            int lW = CommonHelper.getDimen(getApplicationContext(), 30);
            int lH = CommonHelper.getDimen(getApplicationContext(), 30);
            // The close button is a 30 by 30 box from getDimen, below a larger square counter.
            LinearLayout.LayoutParams closeSizeParam = new LinearLayout.LayoutParams(lW, lH);


            // Attachment is reported on the window's first traversal, after onCreate has returned,
            // so the listener registered below catches it.
            wm.addView(layout, params);
            layout.addView(counter, counterParam);
            layout.addView(close, closeSizeParam);

            // isAttach guards removeView in onDestroy and at the countdown's end, because removing
            // a detached view throws.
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
     * Every start command reloads the delay and restarts the countdown on the same bubble, so
     * several starts still show one window.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try {


            // The base call runs onStart for logging; its result is replaced by START_STICKY.
            super.onStartCommand(intent, flags, startId);
            Log.e("cpuOptimize", "onStartCommand");
            // Built anew on each start, so the latest saved delay is used.
            settings = new SettingsDm(this);
            final int time = settings.getDelay();

            // A delay of 10 gives an 11000 ms countdown with 1000 ms ticks. The extra second lets
            // the first tick show the full delay. A countdown of an earlier start is cancelled
            // first, so it cannot end this one's bubble.
            if (countDownTimer != null)
                countDownTimer.cancel();
            countDownTimer = new CountDownTimer((time + 1) * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    try {
                        // Whole seconds left, truncated: 10999 ms gives 10, and 800 ms gives 0.
                        long secondsLeft = millisUntilFinished / 1000;

                        // When zero is reached the timer is cancelled and the bubble removed, yet
                        // this same tick still falls through to send 00:00 and set the number to
                        // 0.
                        if (secondsLeft <= 0) {
                            Log.e("OKbyeSav", "exit manually");

                            if (countDownTimer != null)
                                countDownTimer.cancel();

                            if (layout != null && Boolean.TRUE.equals(isAttach)) {
                                wm.removeView(layout);
                            }
                            stopSelf();
                        }

                        // Hours are dropped by the modulo: 125 seconds gives 02:05, and 3605 gives
                        // 00:05.
                        String text = String.format("%02d:%02d", (secondsLeft % 3600) / 60, (secondsLeft % 60));
                        // Sent without a target package, so any receiver registered for this
                        // action gets the text under the countdown extra.
                        Intent countdownIntent = new Intent("COUNTDOWN_UPDATED");
                        countdownIntent.putExtra("countdown", text);
                        sendBroadcast(countdownIntent);

                        // The bubble shows the raw seconds count rather than mm:ss.
                        counter.setText(String.valueOf(secondsLeft));
                    } catch (Exception e) {
                        Log.e("OKbye", "Errr in start popup", e);
                    }

                }

                // Called when the whole duration has elapsed; only this end path also clears the
                // counter notification.
                public void onFinish() {
                    try {
                        if (countDownTimer != null)
                            countDownTimer.cancel();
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
            countDownTimer.start();
        } catch (Exception e) {
            Log.e("OKbyeERRR", "Errr in popup", e);
        }

        // Sticky: after being killed the service is recreated and this method is called again,
        // with a null intent.
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        try {
            super.onDestroy();

            // Stops further ticks once the service is destroyed, if a start command started them.
            if (countDownTimer != null)
                countDownTimer.cancel();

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
     * Channel id from the app name string with importance NONE; re-creating an existing channel
     * only updates its name. Below Android 8.0 nothing happens here, so the caller goes foreground
     * on its own.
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
