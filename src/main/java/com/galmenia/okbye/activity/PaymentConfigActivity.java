/*
 * Lets a seller view and change payment settings that are kept on a server. onCreate reads the
 * seller id and token from SettingsDm and asks GET_CONFIGS for the current values, which fill the
 * labels. Tapping a row opens a dialog prefilled from that row's labels. Saving sends one typed
 * POST to UPDATE_CONFIGS through configRequest, and only a success reply copies the sent values
 * into the labels. The s* fields hold the latest loaded or entered values; dialog holds the
 * spinner that showDialog opens before each request and that each outcome path closes.
 */
package com.galmenia.okbye.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfigActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Labels showing current values; they are also the source each dialog is prefilled from, so
     * what is shown is what gets edited.
     */
    private TextView textEmail, textPaymeToken, textPaypalToken, textPaypalSecretToken,
    txtYaadPayToken, txtYaadPayTerminal;
    private LinearLayout linEmail, linPayme, linPayPal, linYaadPay;
    /**
     * The s* fields start as empty strings, so the isEmpty checks never meet null before the first
     * load; getConfigRequest and the save buttons overwrite them.
     */
    private String sEmail = "", userId, token, sPaymeToken = "", sPayPalClientId = "", sPayPalScrect = "",
    sYaadPayToken = "", sYaadPayTerminal = "";
    /**
     * Reassigned by each show*Dialog; the save handlers dismiss through this field.
     */
    private AlertDialog alertDialog;
    private SettingsDm settingsDm;
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_config);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle("Payment Config");

        settingsDm = new SettingsDm(this);
        // userId and token are read once here and reused by every request this screen sends.
        userId = settingsDm.getSellerId();
        token = settingsDm.getImeiNo();


        // Sent before the views below are looked up. Volley delivers the reply on the main thread,
        // which is busy until onCreate returns, so the labels exist before the response handler
        // uses them.
        getConfigRequest(userId, token);


        linEmail = findViewById(R.id.linEmail);
        linPayme = findViewById(R.id.linPayme);
        linPayPal = findViewById(R.id.linPayPal);
        linYaadPay = findViewById(R.id.linYaadPay);

        textEmail = findViewById(R.id.textEmail);
        textPaymeToken = findViewById(R.id.paymeToken);
        textPaypalToken = findViewById(R.id.paypalToken);
        textPaypalSecretToken = findViewById(R.id.paypalSecretToken);
        txtYaadPayToken = findViewById(R.id.txtYaadPayToken);
        txtYaadPayTerminal = findViewById(R.id.txtYaadPayTerminal);

        // All four rows share this activity's onClick, which picks the dialog by view id.
        linEmail.setOnClickListener(this);
        linPayme.setOnClickListener(this);
        linPayPal.setOnClickListener(this);
        linYaadPay.setOnClickListener(this);

    }

    public void showEmailDialog(String email) {
        // Inflated with a null parent because the AlertDialog hosts the view.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.email_changes, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        final TextInputLayout ed_EmailInputLayout = dialogView.findViewById(R.id.ed_EmailInputLayout);
        final TextInputEditText eEmail = dialogView.findViewById(R.id.eEmailText);
        Button btnSave = dialogView.findViewById(R.id.btnSave);

        // A non-empty current value is shown for editing and the button reads Update; otherwise
        // the field starts blank and the button keeps the layout's text.
        if (!email.isEmpty() && !email.equalsIgnoreCase("")){
            eEmail.setText(email);
            btnSave.setText("Update");
        }


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sEmail is updated even if the request later fails; the label changes only on
                // success.
                sEmail = eEmail.getText().toString().trim();

                if (sEmail.isEmpty()) {
                    // The error sits on the input layout and the dialog stays open for another
                    // try.
                    ed_EmailInputLayout.setError("Email Can't be empty");
                } else {
                    alertDialog.dismiss();
                    // Only the email slot carries a value; for this type getParams and the reply
                    // handler ignore the other slots.
                    configRequest("email", userId, token, sEmail, "", "", "", "", "");
                }
            }
        });

        alertDialog.show();
    }

    public void showPayMeDialog(String payme) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.payme_changes, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        final TextInputLayout ed_TokenInputLayout = dialogView.findViewById(R.id.ed_TokenInputLayout);
        final TextInputEditText eToken = dialogView.findViewById(R.id.eTokenText);
        Button btnSave = dialogView.findViewById(R.id.btnSave);

        // Same prefill rule as the email dialog, with one value.
        if (!payme.isEmpty() && !payme.equalsIgnoreCase("")){
            eToken.setText(payme);
            btnSave.setText("Update");
        }


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sPaymeToken = eToken.getText().toString().trim();

                if (sPaymeToken.isEmpty()) {
                    ed_TokenInputLayout.setError("PayMe Token Can't be empty");
                } else {
                    alertDialog.dismiss();
                    // Only the token slot carries a value for this type.
                    configRequest("payme", userId, token, "", sPaymeToken, "", "", "", "");
                }
            }
        });

        alertDialog.show();
    }

    public void showPayPalDialog(String paypalClientId, String paypalSecret) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.paypal_changes, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        final TextInputLayout ed_PPTokenInputLayout = dialogView.findViewById(R.id.ed_PPTokenInputLayout);
        final TextInputEditText ePPTokenText = dialogView.findViewById(R.id.ePPTokenText);
        final TextInputLayout ed_PPSecretInputLayout = dialogView.findViewById(R.id.ed_PPSecretInputLayout);
        final TextInputEditText ePPSecretText = dialogView.findViewById(R.id.ePPSecretText);
        Button btnSave = dialogView.findViewById(R.id.btnSave);

        // Both values must be non-empty to prefill; if either is blank, both fields start empty.
        if (!paypalClientId.isEmpty() && !paypalClientId.equalsIgnoreCase("") &&
                !paypalSecret.isEmpty() && !paypalSecret.equalsIgnoreCase("")){
            ePPTokenText.setText(paypalClientId);
            ePPSecretText.setText(paypalSecret);
            btnSave.setText("Update");
        }


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sPayPalClientId = ePPTokenText.getText().toString().trim();
                sPayPalScrect = ePPSecretText.getText().toString().trim();

                // The client id is checked first, so with both fields blank only its error shows
                // until it is filled.
                if (sPayPalClientId.isEmpty()) {
                    ed_PPTokenInputLayout.setError("PayPal Client Id Can't be empty");
                } else if (sPayPalScrect.isEmpty()) {
                    ed_PPSecretInputLayout.setError("PayPal Secrete Can't be empty");
                } else {
                    alertDialog.dismiss();
                    // The single space passed in the token slot is not sent: for this type
                    // getParams takes its last branch, which adds only the two values entered
                    // here.
                    configRequest("paypal", userId, token, "", " ", sPayPalClientId, sPayPalScrect, "", "");
                }
            }
        });

        alertDialog.show();
    }

    public void showYaadPayDialog(String yaadPayToken, String yaadPayTerminal) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.yaadpay_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        alertDialog = dialogBuilder.create();
        final TextInputLayout ed_yaadpayTokenInput = dialogView.findViewById(R.id.ed_yaadpayTokenInput);
        final TextInputEditText edt_yaadpay_token = dialogView.findViewById(R.id.edt_yaadpay_token);
        final TextInputLayout ed_yaadpayTerminalInput = dialogView.findViewById(R.id.ed_yaadpayTerminalInput);
        final TextInputEditText edt_yaadpay_terminal = dialogView.findViewById(R.id.edt_yaadpay_terminal);
        Button btnSave = dialogView.findViewById(R.id.btnSave);

        // Same pairing rule as the two-value dialog above: both must be non-empty to prefill.
        if (!yaadPayToken.isEmpty() && !yaadPayToken.equalsIgnoreCase("") &&
                !yaadPayTerminal.isEmpty() && !yaadPayTerminal.equalsIgnoreCase("")){
            edt_yaadpay_token.setText(yaadPayToken);
            edt_yaadpay_terminal.setText(yaadPayTerminal);
            btnSave.setText("Update");
        }


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sYaadPayToken = edt_yaadpay_token.getText().toString().trim();
                sYaadPayTerminal = edt_yaadpay_terminal.getText().toString().trim();

                // Token is checked before terminal, so only the first empty field gets an error
                // per tap.
                if (sYaadPayToken.isEmpty()) {
                    ed_yaadpayTokenInput.setError("YaadPay Token Can't be empty");
                } else if (sYaadPayTerminal.isEmpty()) {
                    ed_yaadpayTerminalInput.setError("YaadPay Terminal Can't be empty");
                } else {
                    alertDialog.dismiss();
                    // For this type only the two values entered here are sent and later copied
                    // into the labels.
                    configRequest("yaadpay", userId, token, "", " ", "", "", sYaadPayToken, sYaadPayTerminal);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * One endpoint saves every provider. "type" picks which fields go into the request and which
     * labels change when the reply arrives. Labels change only when the reply has success == 1.
     * Any other value, a reply that is not JSON, or a failed request just closes the progress
     * dialog and leaves the old text in place.
     */
    private void configRequest(final String type,
                               final String user_id,
                               final String token,
                               final String email,
                               final String paymeToken,
                               final String paypalClientId,
                               final String paypalSecret,
                               final String yaadPayToken,
                               final String yaadPayTerminal) {
        // The spinner goes up before the request is queued and is closed by whichever listener
        // runs.
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.UPDATE_CONFIGS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw reply is logged before parsing, so it is recorded even when it
                        // is not JSON.
                        Log.e("Configxxx", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // success must be present and readable as an int; a missing key throws
                            // JSONException and is handled like a failure.
                            int success = jsonObject.getInt("success");
                            if (success == 1) {
                                dismissDialog();

                                // type is matched ignoring case, and any value other than the
                                // three named here falls through to the last branch, as in
                                // getParams.
                                if (type.equalsIgnoreCase("email"))
                                    textEmail.setText(email);
                                else if (type.equalsIgnoreCase("payme"))
                                    textPaymeToken.setText(paymeToken);
                                else if (type.equalsIgnoreCase("yaadpay")){
                                    txtYaadPayToken.setText(yaadPayToken);
                                    txtYaadPayTerminal.setText(yaadPayTerminal);
                                }
                                else {
                                    textPaypalToken.setText(paypalClientId);
                                    textPaypalSecretToken.setText(paypalSecret);
                                }
                            } else {
                                dismissDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissDialog();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Closed before the error is examined, so every failure path ends with the spinner
                // gone.
                dismissDialog();
                // networkResponse is null when no reply came back, for example on a timeout, so
                // only server errors that carry a body are examined.
                NetworkResponse response = error.networkResponse;

                if (error instanceof ServerError && response != null) {
                    try {
                        // The body is decoded with the charset from the reply headers, defaulting
                        // to utf-8, then parsed as JSON before logging, so a body that is not JSON
                        // is logged only as the exception. Nothing is shown to the user.
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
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
                // Volley form-encodes this map as the POST body. Hashtable throws on a null key or
                // value, so every value put here must be non-null.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("user_id", user_id);
                params.put("token", token);
                params.put("type", type);

                // Matching ignores case, so the "email" and "payme" values passed by the dialogs
                // match these branches.
                if (type.equalsIgnoreCase("Email"))
                    params.put("email", email);
                else if (type.equalsIgnoreCase("Payme"))
                    params.put("paymeToken", paymeToken);
                else if (type.equalsIgnoreCase("yaadpay")) {
                    params.put("yaadpayToken", yaadPayToken);
                    params.put("yaadpayTerminal", yaadPayTerminal);
                } else {
                    params.put("paypalClientId", paypalClientId);
                    params.put("paypalSecret", paypalSecret);
                }

                return params;
            }
        };

        // A new queue is created for each request rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // A 60000 ms timeout with one retry: with the default backoff multiplier of 1 the retry
        // waits 60000 + 60000 × 1 = 120000 ms, so a request can take about three minutes before
        // the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the current values for this seller; only user_id and token are sent.
     */
    private void getConfigRequest(final String user_id, final String token) {
        showDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.GET_CONFIGS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int success = jsonObject.getInt("success");
                            if (success == 1) {
                                dismissDialog();
                                // data must be an object; if it is missing, the catch closes the
                                // spinner and the labels stay as they were.
                                JSONObject json = jsonObject.getJSONObject("data");

                                // Each field is overwritten only when its key is present, so an
                                // absent key keeps the previous value, which is empty on first
                                // load.
                                if (json.has("email"))
                                    sEmail = json.getString("email");

                                if (json.has("paymeToken"))
                                    sPaymeToken = json.getString("paymeToken");

                                if (json.has("paypalClientId"))
                                    sPayPalClientId = json.getString("paypalClientId");

                                if (json.has("paypalSecret"))
                                    sPayPalScrect = json.getString("paypalSecret");

                                if (json.has("yaadpayToken"))
                                    sYaadPayToken = json.getString("yaadpayToken");

                                if (json.has("yaadpayTerminal"))
                                    sYaadPayTerminal = json.getString("yaadpayTerminal");

                                // Labels are set only for non-empty values, so an empty value from
                                // the server leaves the layout's text in place.
                                if (!sEmail.isEmpty() && !sEmail.equalsIgnoreCase(""))
                                    textEmail.setText(sEmail);

                                if (!sPaymeToken.isEmpty() && !sPaymeToken.equalsIgnoreCase(""))
                                    textPaymeToken.setText(sPaymeToken);

                                // Paired values are shown only together: if either is empty,
                                // neither label changes.
                                if (!sPayPalClientId.isEmpty() && !sPayPalScrect.isEmpty() &&
                                        !sPayPalClientId.equalsIgnoreCase("") &&
                                        !sPayPalScrect.equalsIgnoreCase("")) {
                                    textPaypalToken.setText(sPayPalClientId);
                                    textPaypalSecretToken.setText(sPayPalScrect);
                                }

                                if (!sYaadPayToken.isEmpty() && !sYaadPayToken.equalsIgnoreCase("") &&
                                        !sYaadPayTerminal.isEmpty() && !sYaadPayTerminal.equalsIgnoreCase("")) {
                                    txtYaadPayToken.setText(sYaadPayToken);
                                    txtYaadPayTerminal.setText(sYaadPayTerminal);
                                }
                            } else {
                                dismissDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dismissDialog();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dismissDialog();
                NetworkResponse response = error.networkResponse;

                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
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
                Map<String, String> params = new Hashtable<String, String>();
                params.put("user_id", user_id);
                params.put("token", token);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Each call builds a new dialog and replaces the field, so dismissDialog reaches only the most
     * recent one.
     */
    private void showDialog() {
        dialog = new ProgressDialog(PaymentConfigActivity.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setTitle("Loading");
        dialog.setMessage("Loading. Please wait...");
        dialog.setIndeterminate(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already closed, so every listener path can call
     * it without checking first.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Each case passes the current label text, trimmed, as the value to prefill.
        switch (view.getId()) {
            case R.id.linEmail:
                showEmailDialog(textEmail.getText().toString().trim());
                break;

            case R.id.linPayme:
                showPayMeDialog(textPaymeToken.getText().toString().trim());
                break;

            case R.id.linPayPal:
                showPayPalDialog(textPaypalToken.getText().toString().trim(),
                        textPaypalSecretToken.getText().toString().trim());
                break;

            case R.id.linYaadPay:
                showYaadPayDialog(txtYaadPayToken.getText().toString().trim(),
                        txtYaadPayTerminal.getText().toString().trim());
                break;
        }
    }


}
