/*
 * Activity that only inflates the activity_play_video layout and attaches no listeners or data of
 * its own.
 */
package com.galmenia.okbye.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galmenia.okbye.R;

public class PlayVideoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_play_video);
    }
}
