/*
 * Shows the static contact layout; it holds no state and has no behavior beyond inflating it.
 */
package com.galmenia.okbye.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galmenia.okbye.R;

public class ContactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
    }
}
