package com.galmenia.okbye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.galmenia.okbye.R;
import com.galmenia.okbye.data.SettingsDm;

/**
 * Takes the phone number the account can be recovered with, stores it as the recovery phone with
 * its status, then goes on to MainActivity.
 */
public class RecoveryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery);
        final EditText phone = (EditText) findViewById(R.id.recovery_phone);
        findViewById(R.id.btn_recovery_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so a number of only spaces counts as empty and the stored number has no
                // outer blanks.
                String number = phone.getText().toString().trim();
                if (number.isEmpty()) {
                    phone.setError(getString(R.string.recovery_phone_empty));
                    return;
                }
                SettingsDm settingsDm = new SettingsDm(RecoveryActivity.this);
                settingsDm.setRecoveryPhone(number);
                // The status is set only after a non-empty number has been stored.
                settingsDm.setRecoveryStatus(true);
                startActivity(new Intent(RecoveryActivity.this, MainActivity.class));
                // Finished so that going back from MainActivity does not return here.
                finish();
            }
        });
    }
}
