/*
 * Shows one advert image fetched from the server for a short countdown, then closes and hands off
 * to a WhatsApp action. onCreate checks connectivity and, if online, getRandomAdvData fetches the
 * advert JSON with Volley and passes the reply to parseJson. parseJson loads each advert image
 * with Glide into the one ImageView, and a successful load starts a two-second timer whose finish
 * closes the screen. A failed image load, a "success" other than "1" or malformed JSON closes the
 * screen at once and runs the same handoff: sendBcardWhatsApp when both "msg" and "lastNumber"
 * extras are usable, openWhatsAppRecording when only "lastNumber" is.
 */
package com.galmenia.okbye.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galmenia.okbye.R;
import com.galmenia.okbye.service.FloatingViewContactForm;
import com.galmenia.okbye.template.TemplateDm;
import com.galmenia.okbye.util.Constants;
import com.galmenia.okbye.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseActivity extends AppCompatActivity {

    private ImageView img_randomadv;
    private ProgressDialog progressDialog;
    /**
     * Countdown started only once the advert image is ready; its onFinish does the
     * close-and-handoff.
     */
    CountDownTimer cdt = null;
    /**
     * Progress dialog shown during the fetch; both Volley listeners dismiss it if it is still
     * showing.
     */
    ProgressDialog loading;
    private LinearLayout ly_leave_details;
    private TextView txt_timer;
    /**
     * Kept as a field so onDestroy can cancel the request while it is still pending.
     */
    private StringRequest stringRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise);

        img_randomadv = (ImageView) findViewById(R.id.img_randomadv);
        ly_leave_details = (LinearLayout) findViewById(R.id.ly_leave_details);
        txt_timer = (TextView) findViewById(R.id.txt_timer);
        // When offline, only a toast is shown: no fetch, no handoff, and the screen stays open
        // until the user leaves it.
        if (Util.isOnline(this)) {
            getRandomAdvData();
        } else {
            Toast.makeText(AdvertiseActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();
        }
    }


    /*service call*/
    private void getRandomAdvData() {
        // The dialog is not cancelable, so it stays until one of the listeners below dismisses it.
        loading = new ProgressDialog(this);
        loading.setCancelable(false);
        loading.show();
        stringRequest = new StringRequest(Request.Method.GET, Constants.GET_RANDOM_ADD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Connectivity is checked again when the reply arrives; if it dropped
                        // meanwhile, the reply is dropped and only a toast is shown.
                        if (Util.isOnline(AdvertiseActivity.this)) {
                            if (loading != null && loading.isShowing())
                                loading.dismiss();
                            parseJson(response);
                        } else {
                            if (loading != null && loading.isShowing())
                                loading.dismiss();
                            Toast.makeText(AdvertiseActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            // A network or server error only dismisses the dialog and toasts; unlike the parse
            // failures it neither finishes nor hands off, so the screen stays.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loading != null && loading.isShowing())
                    loading.dismiss();
                Toast.makeText(AdvertiseActivity.this, "ERRROR", Toast.LENGTH_LONG).show();
            }
        }) {
            // Returns an empty map, so the request adds no parameters of its own.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                return params;
            }
        };
        // A new request queue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * The ad request still pending when the screen goes is cancelled, so its reply does not start
     * a load for a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (stringRequest != null)
            stringRequest.cancel();
        super.onDestroy();
    }

    private void parseJson(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing "success" key throws JSONException and goes to the catch handoff;
            // Android's getString turns a numeric 1 into "1", so either form passes.
            String success = jsonObject.getString("success");
            if (success.equals("1")) {
                JSONArray ads = jsonObject.getJSONArray("data");
                // Every advert with a non-empty image is loaded into the same img_randomadv; an
                // empty "data" array loads nothing, so no timer starts and the screen stays open.
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.getJSONObject(i);
                    // Adverts with an empty image string are skipped; a missing "image" key throws
                    // and goes to the catch handoff.
                    if (ad.getString("image") != null && !ad.getString("image").equalsIgnoreCase("")) {
                        Glide.with(this)
                                .load(ad.getString("image"))
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Closes first, then hands off; an absent "lastNumber" or
                                        // one equal to "-1" means nothing is opened.
                                        finish();
                                        if (getIntent().getStringExtra("msg") != null && !getIntent().getStringExtra("msg").isEmpty() && getIntent().getStringExtra("lastNumber") != null && !getIntent().getStringExtra("lastNumber").equals("-1")) {
                                            new TemplateDm().sendBcardWhatsApp(getApplicationContext(), getIntent().getStringExtra("lastNumber"), getIntent().getStringExtra("msg"));
                                        } else if (getIntent().getStringExtra("lastNumber") != null && !getIntent().getStringExtra("lastNumber").equals("-1")) {
                                            new TemplateDm().openWhatsAppRecording(AdvertiseActivity.this, getIntent().getStringExtra("lastNumber"));
                                        }
                                        // Returning false lets Glide still pass the failure on to
                                        // the ImageView target.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // Runs 2000 ms with 1000 ms ticks: a tick near 1995 ms
                                        // shows 1995/1000+1 = 2, one near 995 ms shows 1, then
                                        // onFinish runs.
                                        cdt = new CountDownTimer(2000, 1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                // Show the remaining seconds, rounded up
                                                txt_timer.setText("" + (millisUntilFinished / 1000 + 1));
                                                // Runs on each tick, so the panel is shown from the
                                                // first tick and its listener is set again each
                                                // time.
                                                ly_leave_details.setVisibility(View.VISIBLE);
                                                // Clicking opens the floating contact form service
                                                ly_leave_details.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // API 26 and later use startForegroundService; older
                                                        // versions use startService.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                            startForegroundService(new Intent(AdvertiseActivity.this, FloatingViewContactForm.class));
                                                        }else{
                                                            startService(new Intent(AdvertiseActivity.this, FloatingViewContactForm.class));
                                                        }
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFinish() {
                                                // The same close-and-handoff as the failure paths,
                                                // so the handoff happens when time runs out whether
                                                // or not the panel was tapped.
                                                finish();
                                                if (getIntent().getStringExtra("msg") != null && !getIntent().getStringExtra("msg").isEmpty() && getIntent().getStringExtra("lastNumber") != null && !getIntent().getStringExtra("lastNumber").equals("-1")) {
                                                    new TemplateDm().sendBcardWhatsApp(getApplicationContext(), getIntent().getStringExtra("lastNumber"), getIntent().getStringExtra("msg"));
                                                } else if (getIntent().getStringExtra("lastNumber") != null && !getIntent().getStringExtra("lastNumber").equals("-1")) {
                                                    new TemplateDm().openWhatsAppRecording(AdvertiseActivity.this, getIntent().getStringExtra("lastNumber"));
                                                }
                                            }
                                        };
                                        cdt.start();

                                        // Returning false lets Glide set the drawable into
                                        // img_randomadv as usual.
                                        return false;
                                    }
                                })
                                .into(img_randomadv);
                    }
                }
            } else {
                // The server reported no advert: the screen closes at once and the handoff runs
                // without showing anything.
                finish();
                if (getIntent().getStringExtra("msg") != null && !getIntent().getStringExtra("msg").isEmpty() && getIntent().getStringExtra("lastNumber") != null && !getIntent().getStringExtra("lastNumber").equals("-1")) {
                    new TemplateDm().sendBcardWhatsApp(getApplicationContext(), getIntent().getStringExtra("lastNumber"), getIntent().getStringExtra("msg"));
                } else if (getIntent().getStringExtra("lastNumber") != null && !getIntent().getStringExtra("lastNumber").equals("-1")) {
                    new TemplateDm().openWhatsAppRecording(AdvertiseActivity.this, getIntent().getStringExtra("lastNumber"));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing key ends here, with the same close-and-handoff as a
            // refused reply.
            finish();
            if (getIntent().getStringExtra("msg") != null && !getIntent().getStringExtra("msg").isEmpty() && getIntent().getStringExtra("lastNumber") != null && !getIntent().getStringExtra("lastNumber").equals("-1")) {
                new TemplateDm().sendBcardWhatsApp(getApplicationContext(), getIntent().getStringExtra("lastNumber"), getIntent().getStringExtra("msg"));
            } else if (getIntent().getStringExtra("lastNumber") != null && !getIntent().getStringExtra("lastNumber").equals("-1")) {
                new TemplateDm().openWhatsAppRecording(AdvertiseActivity.this, getIntent().getStringExtra("lastNumber"));
            }
            e.printStackTrace();
        }

    }
}
