/*
 * Reads four string extras at creation, makes the layout's Toolbar the action bar titled from one
 * of them, and loads another as a URL in the WebView.
 */
package com.galmenia.okbye.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galmenia.okbye.R;

/**
 * Shows a background template's page (the "tempurl" extra), titled with its name ("tempname").
 */
public class TamplateviewActivity  extends AppCompatActivity {
    /**
     * These defaults are replaced in onCreate by getStringExtra, which yields null for an absent
     * extra.
     */
    String tempurl="";
    String tempname="";
    String tempcolor="";
    String tempid="";
    private WebView webView;
    ProgressBar progressBar;
    ImageView  btn_select;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tamplateview);
        tempurl = getIntent().getStringExtra("tempurl");
        tempname = getIntent().getStringExtra("tempname");
        tempcolor = getIntent().getStringExtra("tempcolor");
        tempid = getIntent().getStringExtra("tempid");
        toolbar = findViewById(R.id.toolbar);
        // Must come before getSupportActionBar, which otherwise has no bar to return.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(tempname);
        initWebView();
    }

    private void initWebView() {
        webView = findViewById(R.id.webView);
        // Loads with WebView defaults, since no client or settings are configured here.
        webView.loadUrl(tempurl);
    }


}
