/*
 * Collects business and contact details in a form and posts them to the server to apply for
 * payment setup. validator reads and trims all eight fields, requires only the contact name and
 * phone, then send_PaymentInfo posts them with the stored device token under a progress dialog.
 * One TextWatcher shared by every field clears all error messages on any edit. A reply whose
 * "success" is "1" shows a confirmation dialog that closes the screen; any other reply shows the
 * server's "msg" text.
 */
package com.galmenia.okbye.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galmenia.okbye.R;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.util.Constants;
import com.galmenia.okbye.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPaymentSettingsActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    private TextInputLayout lBname, lCname, leHpEm, lIdcontact, lTcontact, lBemail, lCemail, lURl;
    private TextInputEditText bName, cName, eHpEm, iDContact, tContact, bEmail, cEmail, uRl;
    private TextView btn_send_info;
    private String sBname, sCname, sHpEm, sIdcontact, sTcontact, sBemail, sCemail, sURl;
    private SettingsDm settingsDm;
    ProgressDialog loading;
    /**
     * Overwritten in onCreate with the value stored by SettingsDm and sent as "device_id".
     */
    private String token = "";
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_payment_settings);
        settingsDm = new SettingsDm(this);
        token = settingsDm.getImeiNo();
        init();
    }

    private void init() {
        bName = findViewById(R.id.ed_bName);
        cName = findViewById(R.id.ed_contactName);
        eHpEm = findViewById(R.id.ed_hpEM);
        iDContact = findViewById(R.id.ed_idContact);
        tContact = findViewById(R.id.ed_telContact);
        bEmail = findViewById(R.id.ed_bEmail);
        cEmail = findViewById(R.id.ed_cEmail);
        uRl = findViewById(R.id.ed_url);

        bName.addTextChangedListener(this);
        cName.addTextChangedListener(this);
        eHpEm.addTextChangedListener(this);
        iDContact.addTextChangedListener(this);
        tContact.addTextChangedListener(this);
        bEmail.addTextChangedListener(this);
        cEmail.addTextChangedListener(this);
        uRl.addTextChangedListener(this);

        lBname = findViewById(R.id.ed_bNameLayout);
        lCname = findViewById(R.id.ed_contactNameLayout);
        leHpEm = findViewById(R.id.ed_hpEMLayout);
        lIdcontact = findViewById(R.id.ed_idContactLayout);
        lTcontact = findViewById(R.id.ed_telContactlayout);
        lBemail = findViewById(R.id.ed_bEmailLayout);
        lCemail = findViewById(R.id.ed_cEmailLayout);


        btn_send_info = findViewById(R.id.btn_send_info);
        btn_send_info.setOnClickListener(this);

    }

    /**
     * Builds a fresh dialog on each call, replacing the reference that hideLoading later checks.
     */
    private void showLoading() {
        loading = new ProgressDialog(CardPaymentSettingsActivity.this);
        loading.setMessage(getString(R.string.gettting_data));
        loading.setTitle(getString(R.string.wait_msg));
        loading.setCancelable(false);
        loading.show();
    }

    /**
     * Null-safe, so it can be called from any response path even before a dialog exists.
     */
    private void hideLoading() {
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_info) {
            validator();
        }

    }

    /**
     * Fields are checked in order, contact name first, so only one error shows at a time; for
     * example, with both required fields empty only the contact name error appears. Optional
     * fields are sent as empty strings.
     */
    private void validator() {
        sBname = Objects.requireNonNull(bName.getText()).toString().trim();
        sCname = Objects.requireNonNull(cName.getText()).toString().trim();
        sHpEm = Objects.requireNonNull(eHpEm.getText()).toString().trim();
        sIdcontact = Objects.requireNonNull(iDContact.getText()).toString().trim();
        sTcontact = Objects.requireNonNull(tContact.getText()).toString().trim();
        sBemail = Objects.requireNonNull(bEmail.getText()).toString().trim();
        sCemail = Objects.requireNonNull(cEmail.getText()).toString().trim();
        sURl = Objects.requireNonNull(uRl.getText()).toString().trim();
        if (sCname.isEmpty() && sCname.equals("")) {
            lCname.setError(getResources().getString(R.string.cNameEmpty));
        } else if (sTcontact.isEmpty() && sTcontact.equals("")) {
            lTcontact.setError(getResources().getString(R.string.tContactEmpty));
        } else {
            send_PaymentInfo(sCname, sTcontact, sIdcontact, sBname, sHpEm, sBemail, sCemail, sURl);
        }
    }

    /**
     * The same watcher is attached to every edit field, so typing in any one clears the errors on
     * all seven layouts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lBname.setErrorEnabled(false);
        lCname.setErrorEnabled(false);
        leHpEm.setErrorEnabled(false);
        lIdcontact.setErrorEnabled(false);
        lTcontact.setErrorEnabled(false);
        lBemail.setErrorEnabled(false);
        lCemail.setErrorEnabled(false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void send_PaymentInfo(final String sCname, final String sTcontact, final String sIdcontact, final String sBname, final String sHpEm, final String sBemail, final String sCemail, final String sURl) {
        showLoading();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constants.CREATE_PAYME, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Connectivity is checked again after the reply arrives; when offline, the body is
                // ignored and the offline toast is shown.
                if (Util.isOnline(CardPaymentSettingsActivity.this)) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Both "success" and "msg" must be present; if either is missing,
                        // getString throws and the catch only closes the dialog, with no message.
                        String success = obj.getString("success");
                        String msg = obj.getString("msg");
                        // Compared exactly, so only the string "1" counts as success.
                        if (success.equals("1")) {
                            showAlert();
                            hideLoading();
                        } else {
                            Toast.makeText(CardPaymentSettingsActivity.this, msg, Toast.LENGTH_LONG).show();
                            hideLoading();
                        }
                    } catch (JSONException e) {
                        hideLoading();
                        e.printStackTrace();
                    }
                } else {
                    hideLoading();
                    Toast.makeText(CardPaymentSettingsActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoading();
                NetworkResponse response = volleyError.networkResponse;
                // Only server errors that carry a body are decoded, using the charset from the
                // response headers with UTF-8 as the fallback; other failures just close the
                // dialog without a toast.
                if (volleyError instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        // Checks that the error body is JSON before logging it
                        JSONObject obj = new JSONObject(res);
                        Log.e("Bcres$$", res);

                    } catch (UnsupportedEncodingException e1) {
// Couldn't properly decode data to string
                        Log.e("Bce1$$", "" + e1);
                        e1.printStackTrace();
                    } catch (JSONException e2) {
// returned data is not JSONObject?
                        Log.e("Bce2$$", "" + e2);
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so token must be non-null here; the form values
                // come from trim() and cannot be null.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("device_id", token);
                params.put("contact_name", sCname);
                params.put("business_name", sBname);
                params.put("hp_em", sHpEm);
                params.put("id_contact", sIdcontact);
                params.put("t_contact", sTcontact);
                params.put("business_email", sBemail);
                params.put("contact_email", sCemail);
                params.put("url", sURl);

                return params;
            }
        };
        // Every submission of this screen shares one request queue.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(CardPaymentSettingsActivity.this);
        requestQueue.add(stringRequest);

    }

    /**
     * The OK button dismisses the dialog and finishes the activity, returning to the previous
     * screen.
     */
    public void showAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CardPaymentSettingsActivity.this);
        alertDialogBuilder.setTitle("Successfully");
        alertDialogBuilder.setMessage("Successfully Applied for Payme!\nWill get back to you soon");
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialogBuilder.show();
    }
}
