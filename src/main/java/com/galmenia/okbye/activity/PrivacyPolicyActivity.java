/*
 * Shows the privacy policy HTML from a string resource in a WebView; tapping accept stores a
 * "PermissionAccept" flag in the "prefs" preferences, opens RecoveryActivity and closes this
 * screen.
 */
package com.galmenia.okbye.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.galmenia.okbye.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        String text = getString(R.string.html1);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The HTML is loaded directly from the resource string with a null base URL, so the page's
        // text does not come from the network.
        webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        FrameLayout frame_accept = (FrameLayout) findViewById(R.id.frame_accept);
        frame_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
                editor.putBoolean("PermissionAccept", true);
                // commit writes synchronously, so the flag is saved before the next screen starts.
                editor.commit();
                startActivity(new Intent(PrivacyPolicyActivity.this, RecoveryActivity.class));
                // Finishing removes this screen from the back stack, so Back from RecoveryActivity
                // does not return to it.
                finish();
            }
        });
    }
}
