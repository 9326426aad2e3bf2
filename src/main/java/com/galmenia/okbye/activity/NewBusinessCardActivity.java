package com.galmenia.okbye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.galmenia.okbye.R;

/**
 * Entry screen for creating a business card; it only goes on when the "businessCardNo" extra is
 * present.
 */
public class NewBusinessCardActivity extends AppCompatActivity {
    FrameLayout btn_press_here;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_business_card);
        btn_press_here=(FrameLayout) findViewById(R.id.btn_press_here);
        btn_press_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the extra, tapping does nothing.
                if(getIntent().getStringExtra("businessCardNo")!=null){
                    Intent intent = new Intent(NewBusinessCardActivity.this, StepperBusinessCardActivity.class);
                    intent.putExtra("businessCardNo",getIntent().getStringExtra("businessCardNo"));
                    startActivityForResult(intent, 1111);
                }
            }
        });
    }

    /**
     * Closes on any return from the stepper under request code 1111, whether or not the card was
     * saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111) {
            finish();
        }
    }
}
