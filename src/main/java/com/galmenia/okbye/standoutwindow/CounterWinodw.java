/*
 * Shows a floating countdown bubble over other apps, with a small close button beside it, as a
 * StandOutWindow service. createAndAttachView builds the bubble and the button in code inside the
 * inflated layout, wires their clicks and starts the timer. The timer refreshes the number and
 * broadcasts the time left on each tick until it stops the service itself. Tapping the bubble
 * opens MainActivity and stops the service, the close button only stops it, and onDestroy cancels
 * the timer whichever path ended the window. getParams places the window near the top of the left
 * edge.
 */
package com.galmenia.okbye.standoutwindow;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.MainActivity;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.common.Constants;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.notification_list.NotificationCreator;
import com.galmenia.okbye.template.TemplateDm;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

public class CounterWinodw extends StandOutWindow {
    /**
     * Shows the whole seconds left, rewritten on every timer tick.
     */
    private TextView counter;
    /**
     * Held in a field so the tick, finish and onDestroy paths can all cancel the same timer.
     */
    private CountDownTimer countDownTimer;
    private SettingsDm settings;
    private ImageView close ;
     View layout ;
    LinearLayout linearLayout;
   /**
    * Set only by the attach-state listener on the container, so it stays null until the first
    * attach or detach event.
    */
   Boolean isAttach ;

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout is added straight into the frame StandOut supplies, so
        // no further addView is needed for it.
        layout = inflater.inflate(R.layout.custome_counter, frame, true);
        linearLayout = layout.findViewById(R.id.linearLayout);
        // The number is built in code rather than in the layout and shows "0" until the first tick
        // replaces it.
        counter = new TextView(this);
        counter.setTextColor(Color.WHITE);
        counter.setText("0");
        counter.setTextSize(CommonHelper.getDimen(getApplicationContext(),6));
        counter.setGravity(Gravity.CENTER);
        counter.setBackgroundResource( R.mipmap.ic_counter);
        // Side length of the square bubble, used for its LayoutParams below.
        int counterSize = CommonHelper.getDimen(getApplicationContext(),60);

        final LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        close = new ImageView(this);
        btnParams.setMargins(0,counterSize,0,0);
        close.setLayoutParams(btnParams);
        close.setImageResource(R.drawable.close_black);
        close.setBackgroundResource(R.drawable.circle);
        close.setPadding(4,4,4,4);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The close button only ends the service and leaves template and notification
                // state untouched.
                CounterWinodw.this.stopSelf();
            }
        });
        // Tapping the container clears the sent templates, brings MainActivity forward marked as
        // opened from this service, then ends the window. The counter's own listener repeats this
        // so that taps on the bubble itself act the same.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), MainActivity.class);
                TemplateDm.clearSent(getApplicationContext());
                // NEW_TASK is needed to start an activity from a service context, and CLEAR_TOP
                // with SINGLE_TOP reuses a running MainActivity instead of stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(Constants.ISFROMSERVICE, true);
                startActivity(intent);
                CounterWinodw.this.stopSelf();
            }
        });
        counter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), MainActivity.class);
                TemplateDm.clearSent(getApplicationContext());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra(Constants.ISFROMSERVICE, true);
                startActivity(intent);
                CounterWinodw.this.stopSelf();
            }
        });

        LinearLayout.LayoutParams counterParam =new LinearLayout.LayoutParams( counterSize, counterSize);
        int closeSize = CommonHelper.getDimen(getApplicationContext(),30);
        LinearLayout.LayoutParams closeParam =new LinearLayout.LayoutParams( closeSize,closeSize);
        // Added in this order, the bubble comes first in the container and the close button
        // follows it.
        linearLayout.addView(counter,counterParam);
        linearLayout.addView(close, closeParam);

        // The delay is read from settings each time a window is created, so a changed setting
        // applies to the next bubble.
        startCountDown();

        linearLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                Log.e("addOnAttach","onViewAttachedToWindow");
                isAttach = true;
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                Log.e("addOnAttach","onViewDetachedFromWindow");
                isAttach = false;
            }
        });
    }

    private void startCountDown() {
        settings = new SettingsDm(this);
        int delay = settings.getDelay();
        // With a delay of 5 the timer runs 6000 ms and ticks every 1000 ms, so the first tick, a
        // few ms under 6000, shows 5. Without the extra second it would start at 4.
        countDownTimer = new CountDownTimer(1000 * (delay + 1), 1000) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {

                try {
                    // Integer division truncates: 4200 ms left reads as 4, and a last tick under
                    // 1000 ms reads as 0, which takes the early-exit branch.
                    long secondsLeft = millisUntilFinished / 1000;
                    if( secondsLeft<=0){
                        Log.e("OKbyeSav", "exit manually");

                        if (countDownTimer != null)
                            countDownTimer.cancel();
                        CounterWinodw.this.stopSelf();

                    }

                    // Minutes and seconds of the time left. For 75 seconds, 75 % 3600 / 60 = 1 and
                    // 75 % 60 = 15, giving "01:15". Hours are dropped.
                    String timeLeft = String.format("%02d:%02d",
                            secondsLeft % 3600 / 60,
                            secondsLeft % 60);


                    // Sent by action string alone, so any receiver registered for
                    // COUNTDOWN_UPDATED gets the mm:ss text in the countdown extra.
                    Intent intent = new Intent("COUNTDOWN_UPDATED");
                    intent.putExtra("countdown", timeLeft);
                    sendBroadcast(intent);


                    counter.setText(String.valueOf((millisUntilFinished / 1000) ));


                } catch (Exception e) {
                    // A failure in one tick is only logged, and the timer goes on to the next
                    // tick.
                    Log.e("OKbye", "Errr in start popup", e);
                }

            }
            // Reached when the full time runs out without the early exit. It also resets the
            // notification counter through NotificationCreator before stopping the service.
            public void onFinish() {


                try {

                    if (countDownTimer != null)
                        countDownTimer.cancel();

                    NotificationCreator.clearNotificationCounter(getApplicationContext());


                    CounterWinodw.this.stopSelf();
                } catch (Exception e) {
                    Log.e("OKbye", "Errr in stop popup", e);
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        // Closing the window or tapping the bubble ends the countdown with it.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }


    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TYPE = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            TYPE = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Both sides wrap the bubble and button, and the window sits on the left edge with its top
        // offset by the value CommonHelper.getDimen derives from 80.
        int topOffset = CommonHelper.getDimen(getApplicationContext(),80);
        return new StandOutLayoutParams(id, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                StandOutLayoutParams.LEFT, topOffset);
    }

    @Override
    public int getAppIcon() {
        return 0;
    }

    @Override
    public String getAppName() {
        return "WidgetWindow";
    }

    @Override
    public int getThemeStyle() {
        return android.R.style.Theme_Light;
    }

}
