/*
 * Shows one business card page in a WebView, loading Constants.CARD_URL followed by a card id
 * taken from a deep link's path or from the uid extra. The page drives the app through
 * WebAppInterface, registered as the JavaScript object Android. Through it the page can open the
 * edit screen, delete the card after a confirm dialog, share an image, a link or a coupon text, or
 * reopen this activity on another card. Actions that need the network check Util.isOnline first
 * and show a toast when offline. The id in uId is used by the load, edit and delete paths alike.
 */
package com.galmenia.okbye.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galmenia.okbye.R;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.listener.DeleteCardListener;
import com.galmenia.okbye.listener.DialogListener;
import com.galmenia.okbye.util.Constants;
import com.galmenia.okbye.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

public class DummyActivity extends AppCompatActivity {

    WebView mWebView;
    /**
     * Id of the card on screen; the edit and delete actions pass it on, so it must be set before
     * the page calls them.
     */
    String uId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dummy);

        mWebView = (WebView) findViewById(R.id.webView1);

        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript must be on for the page to reach the Android bridge added below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Page scripts call the bridge by this name, e.g. Android.nextScreen("EDIT"), and only
        // methods marked @JavascriptInterface are reachable.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "Android");

        Uri data = getIntent().getData();

        if (data != null) {
            String path = data.getPath();
            if (path != null) {
                // A deep link path of "/abc123" gives uId "abc123"; a path without the slash is
                // used as it is, and a link with no path loads nothing.
                if (path.startsWith("/"))
                    uId = path.substring(1);
                else
                    uId = path;
                mWebView.loadUrl(Constants.CARD_URL + uId);
            }
        } else {
            // Used when the activity is started inside the app, as RandomCard does, with the id in
            // the uid extra.
            uId = getIntent().getStringExtra("uid");
            mWebView.loadUrl(Constants.CARD_URL + uId);
        }

    }

    private void deleteBusinessCard() {
        String token = CommonHelper.getDeviceToken(this);
        if (token == null || token.equalsIgnoreCase("")) {
            Toast.makeText(this, "something went wrong", Toast.LENGTH_LONG).show();
            return;
        }

        String url = Constants.DELETE_BC_DATA + "token=" + token;
        Log.e("deleteurl", Constants.DELETE_BC_DATA);
        final ProgressDialog loadingUpload = ProgressDialog.show(this, getString(R.string.deleting), getString(R.string.wait_msg), false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingUpload.dismiss();
                        Toast.makeText(DummyActivity.this, R.string.delete_successfully, Toast.LENGTH_LONG).show();
                        new SettingsDm(DummyActivity.this);
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingUpload.dismiss();
                        Toast.makeText(DummyActivity.this, "error", Toast.LENGTH_LONG).show();
                    }
                }) {
        };
        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }


    public class WebAppInterface {

        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Opens the edit screen or deletes the card, as requested by the web page */
        @JavascriptInterface
        public void nextScreen(String name) {
            // Commands match ignoring case, and any name other than EDIT or DELETE does nothing.
            if(name.equalsIgnoreCase("EDIT")){
                if (Util.isOnline(DummyActivity.this)) {
                    Intent bcscreen = new Intent(DummyActivity.this, BusinessCardActivity.class);
                    bcscreen.putExtra("forEdit", true);
                    bcscreen.putExtra("uid", uId);
                    startActivity(bcscreen);
                    // Finishing here means Back from the edit screen does not return to this card.
                    finish();
                } else {
                    Toast.makeText(DummyActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();

                }
            }else if(name.equalsIgnoreCase("DELETE")){
                // The card is deleted only after the user confirms, and the online check runs at
                // confirm time rather than when the page asks.
                CommonHelper.showAlertDilaog(DummyActivity.this, null, new DialogListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dailog, int whichButton) {
                        if (Util.isOnline(DummyActivity.this)) {
                            CommonHelper.deleteBusinessCard(uId, DummyActivity.this, new DeleteCardListener() {
                                @Override
                                public void onSucess() {
                                    Toast.makeText(DummyActivity.this, R.string.delete_successfully, Toast.LENGTH_LONG).show();
                                    // After the server delete succeeds, the stored card for this
                                    // id is cleared and the screen closes.
                                    new SettingsDm(DummyActivity.this).clearBusinessCard(uId);
                                    finish();
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        } else {
                            Toast.makeText(DummyActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();

                        }
                    }

                    @Override
                    public void onNagativeClick(DialogInterface dailog, int whichButton) {
                    }
                });
            }
        }

        @JavascriptInterface
        public void ShareImage(int x ,String url,String link) throws FileNotFoundException {

            Intent shareIntent=new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            try {
                Bitmap bitmap;
                URL imageUrl = new URL(url);
                InputStream inputStream = imageUrl.openConnection().getInputStream();
                bitmap= BitmapFactory.decodeStream(inputStream);
                shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(DummyActivity.this,bitmap));
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startActivity(Intent.createChooser(shareIntent,"Share Image"));
        }

        /**
         * Saves the bitmap under the title "Title" and returns its media store uri; ShareImage
         * calls it inside its try block, so an exception here leaves the share without the image.
         */
        public Uri getImageUri(Context inContext, Bitmap inImage) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
            return Uri.parse(path);
        }
        @JavascriptInterface
        public void ShareUrl(String link) throws FileNotFoundException {
            Log.e("linkxx",link);
            Intent shareIntent=new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT,link);
            startActivity(Intent.createChooser(shareIntent,"Share business card"));
        }
        @JavascriptInterface
        public void RandomCard(String link) throws FileNotFoundException {
            if (Util.isOnline(DummyActivity.this)) {
                Intent i = new Intent(DummyActivity.this, DummyActivity.class);
                i.putExtra("uid",link);
                startActivity(i);
                finish();
            } else {
                Toast.makeText(DummyActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();
            }
        }
        @JavascriptInterface
        public void ShareCoupon(String title,String description) throws FileNotFoundException {
            String msg="";
            // Each part is skipped when null, empty or the literal text "null"; title "Sale" with
            // description "null" shares "Sale\n", and with both missing an empty string is shared.
            if(title!=null && !title.isEmpty() && !title.equals("null"))
                msg+=title+"\n";
            if(description!=null && !description.isEmpty() && !description.equals("null"))
                msg+=description;

            Log.e("coupon",msg);

            Intent shareIntent=new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT,msg);
            startActivity(Intent.createChooser(shareIntent,"Share Coupon"));
        }
    }
}
