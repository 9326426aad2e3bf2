/*
 * Floats a panel over other apps that shows the number settings hold as the recording number, with
 * a button that closes it. createAndAttachView inflates the panel into the frame StandOut
 * provides, reads the number once through SettingsDm and wires the close button to stop the
 * service. getParams picks the overlay type and stretches the panel across the full width.
 */
package com.galmenia.okbye.standoutwindow;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.data.SettingsDm;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

public class UnknownCallWinodw extends StandOutWindow {

    private TextView cNumber;
    private View layout;
    private SettingsDm settingsDm;
    private ContactDm cdm;

    private ImageView btnClose;

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.unknowncall_layout, frame, true);
        settingsDm = new SettingsDm(getApplicationContext());
        cNumber = layout.findViewById(R.id.cNumber);
        btnClose = layout.findViewById(R.id.btnClose);

        // Read only when the panel is created, so a number changed in settings later shows only in
        // a new window.
        cNumber.setText(settingsDm.getRecordingNumber());

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the service removes this overlay; nothing is saved or cleared.
                UnknownCallWinodw.this.stopSelf();
            }
        });

    }


    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        // From API 26 the overlay type must be TYPE_APPLICATION_OVERLAY; before that it is TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TYPE = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            TYPE = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Vertical position of the panel, derived from 350 by CommonHelper.getDimen. Width fills
        // the screen and height wraps the layout.
        int dimen = CommonHelper.getDimen(getApplicationContext(), 350);
        return new StandOutLayoutParams(id, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                StandOutLayoutParams.LEFT, dimen);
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
