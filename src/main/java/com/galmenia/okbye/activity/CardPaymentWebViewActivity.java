/*
 * Opens the address passed in the "website_address" extra inside a WebView with JavaScript
 * enabled, and closes at once when no address is given.
 */
package com.galmenia.okbye.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmenia.okbye.R;

public class CardPaymentWebViewActivity extends AppCompatActivity {
    public static final String WEBSITE_ADDRESS = "website_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_web_view);
        String url = getIntent().getStringExtra(WEBSITE_ADDRESS);
        // Close when no address was passed
        if (url == null || url.isEmpty()) {
            finish();
            return;
        }
        // This layout replaces the one set above, and the WebView is looked up in it.
        setContentView(R.layout.activity_translatewebview);

        WebView webView = findViewById(R.id.nyc_poi_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);


    }
}
