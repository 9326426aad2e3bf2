package com.galmenia.okbye.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galmenia.okbye.R;

/**
 * Only the layout is set; the URL, name, color and id fields keep their empty defaults.
 */
public class TamplateviewActivity  extends AppCompatActivity {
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
    }

    private void initWebView() {
    }


}
