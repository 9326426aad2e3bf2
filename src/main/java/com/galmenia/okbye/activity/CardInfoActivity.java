/*
 * Shows the number passed as the "lastNumber" extra and a checkbox whose state is saved as the
 * don't-show setting through SettingsDm. The start button forwards the same number to
 * CardPaymentSetupActivity and closes this screen.
 */
package com.galmenia.okbye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.data.SettingsDm;

public class CardInfoActivity extends AppCompatActivity implements View.OnClickListener {
    TextView cNumberName, btn_startcharging;
    CheckBox chkShow;
    SettingsDm settingsDm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info);
        settingsDm =new SettingsDm(this);
        btn_startcharging=findViewById(R.id.btn_startcharging);
        cNumberName=findViewById(R.id.cNumberName);
        chkShow=findViewById(R.id.chkShow);
        cNumberName.setText(getIntent().getStringExtra("lastNumber"));
        // The button starts clickable even though the box begins unticked; only unticking it later
        // disables the button.
        btn_startcharging.setClickable(true);
        btn_startcharging.setOnClickListener(this);
        chkShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change writes the setting at once and restyles the button, white with black
                // text when enabled and gray with white text when disabled.
                if (isChecked) {
                    settingsDm.setDontshow(true);
                    btn_startcharging.setClickable(true);
                    btn_startcharging.setBackground(getDrawable(R.drawable.rect_round_white));
                    btn_startcharging.setTextColor(getResources().getColor(R.color.black));
                } else {
                    settingsDm.setDontshow(false);
                    btn_startcharging.setClickable(false);
                    btn_startcharging.setBackground(getDrawable(R.drawable.rect_round_gray));
                    btn_startcharging.setTextColor(getResources().getColor(R.color.white));

                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_startcharging) {
            Intent gotoCpay = new Intent(CardInfoActivity.this, CardPaymentSetupActivity.class);
            gotoCpay.putExtra("lastNumber",getIntent().getStringExtra("lastNumber"));
            startActivity(gotoCpay);
            // Finished so that Back from the setup screen does not return here.
            finish();
        }
    }
}
