package com.galmenia.okbye.standoutwindow;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.PopupActivity;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.common.Constants;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

/**
 * The in-call window shown by ServiceCRM: tapping it opens PopupActivity for the current caller.
 */
public class WidgetsWindow extends StandOutWindow {

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.widgets_window, frame, true);
        // The click starts PopupActivity from the window's service context.
        layout.findViewById(R.id.widgetOpen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
                // Needed to start an activity from a service context, which has no task of its
                // own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tells PopupActivity it was opened from this window.
                intent.putExtra(Constants.ISFROMCRMSERVICE, true);
                startActivity(intent);
            }
        });
    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        // From API 26 the overlay type replaces TYPE_PHONE for windows drawn over other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TYPE = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            TYPE = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Wraps its content and sits at the left edge, at a y offset of CommonHelper.getDimen for
        // 200.
        return new StandOutLayoutParams(id, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                StandOutLayoutParams.LEFT, CommonHelper.getDimen(getApplicationContext(), 200));
    }

    @Override
    public int getAppIcon() {
        return 0;
    }

    @Override
    public String getAppName() {
        return "WidgetWindow";
    }
}
