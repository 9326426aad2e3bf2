/*
 * Collects an amount, product title or titles, a phone number and an instalment count of 1 to 6
 * from the launching intent and the screen, then starts a payment in one of two ways. When the
 * stored payment type is "IsraCard", a PayMe sale is generated; after that, phone call state
 * drives what appears: a card entry dialog when a call goes off-hook, and a link-sharing dialog
 * when the call ends. Any other type sends a GET request whose reply is turned into a payment link
 * and shared at once. The card entry dialog pays the sale through PayMe and then shows a done
 * alert that closes the screen. The share dialog opens WhatsApp with the link, addressed to the
 * number with the SIM country's dialing code added. The static flags active and paymentDone, set
 * by the lifecycle methods and the pay callback, decide whether the end of a call offers the share
 * dialog.
 */
package com.galmenia.okbye.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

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
import com.galmenia.okbye.adapter.InstalmentListAdapter;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.model.Installments;
import com.galmenia.okbye.paymeservice.android.PayMe;
import com.galmenia.okbye.paymeservice.android.error.PayMeError;
import com.galmenia.okbye.paymeservice.android.model.GenerateSaleRequest;
import com.galmenia.okbye.paymeservice.android.model.GenerateSaleResponse;
import com.galmenia.okbye.paymeservice.android.model.PaySaleRequest;
import com.galmenia.okbye.paymeservice.android.model.PaySaleResponse;
import com.galmenia.okbye.paymeservice.android.model.Settings;
import com.galmenia.okbye.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the clicks of its own payment buttons through the single onClick below, and reads
 * settingsDm for the payment type and PayMe credentials each time a payment starts.
 */
public class CardPaymentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True from onStart until onStop or onDestroy. Because it is static, every instance of this
     * activity shares one value, and the call-state listener reads it when a call ends.
     */
    static boolean active;
    /**
     * Stays true until a card payment succeeds in the open dialog, which sets it to false so the
     * end of a later call no longer offers the share dialog. It is static, so onCreate sets it
     * back to true for each new screen.
     */
    static boolean paymentDone = true;
    LinearLayout billing, bitPay;
    private static final int CARD_NUMBER_TOTAL_SYMBOLS = 19; // size of pattern 0000-0000-0000-0000
    private static final int CARD_NUMBER_TOTAL_DIGITS = 16; // max numbers of digits in pattern: 0000 x 4
    /**
     * isInputCorrect receives this value and checks the formatted text, where each index i with (i
     * + 1) % 5 == 0 (that is 4, 9 and 14) must hold the divider.
     */
    private static final int CARD_NUMBER_DIVIDER_MODULO = 5; // means divider position is every 5th symbol beginning with 1

    /**
     * concatString receives this value and counts digits, not symbols: a divider follows digit
     * index i when (i + 1) % 4 == 0, so after the 4th, 8th and 12th digits.
     */
    private static final int CARD_NUMBER_DIVIDER_POSITION = CARD_NUMBER_DIVIDER_MODULO - 1; // means divider position is every 4th symbol beginning with 0
    private static final char CARD_NUMBER_DIVIDER = '-';

    private static final int CARD_DATE_TOTAL_SYMBOLS = 5; // size of pattern MM/YY
    private static final int CARD_DATE_TOTAL_DIGITS = 4; // max numbers of digits in pattern: MM + YY
    private static final int CARD_DATE_DIVIDER_MODULO = 3; // means divider position is every 3rd symbol beginning with 1
    private static final int CARD_DATE_DIVIDER_POSITION = CARD_DATE_DIVIDER_MODULO - 1; // means divider position is every 2nd symbol beginning with 0
    private static final char CARD_DATE_DIVIDER = '/';

    /**
     * The CVV watcher cuts any text past this many characters. It does not check that they are
     * digits.
     */
    private static final int CARD_CVC_TOTAL_SYMBOLS = 3; // size of pattern CVC
    /**
     * Starts at 1 and changes when an instalment item is tapped. It is sent as the PayMe sale
     * instalments or as the Tash parameter of the GET request.
     */
    int installments = 1;
    /**
     * Amount is the raw "Amount" extra, commas included. sAmount is Amount with commas removed. It
     * is set only inside the two send methods, so the share labels that read it show the value
     * from the last send.
     */
    String Amount, sAmount;
    EditText btn_transaction;
    private ProgressDialog progressDialog;
    public static final String invoiceToken = "YOUR_INVOICE_TOKEN";
    /**
     * The phone number used for the sale, the share link and the WhatsApp address. It comes from
     * the "lastNumber" extra or from each edit of btn_number, and every send path requires it to
     * be non-null, non-empty and not the text "null".
     */
    String sLastNumber;
    /**
     * Static, so it outlives any one screen. setup_spinner clears it before filling it again.
     */
    public static ArrayList<Installments> installmentsArrayList = new ArrayList<>();
    View v1;
    InputMethodManager imm;
    String sInstallment;
    EditText btn_number;
    TextView pAmount, btn_send_billing, cNumberName;
    private RecyclerView installment_recycle;

    private InstalmentListAdapter installmentArrayAdapter;
    private String sInstallmentId, sInstallmentName;
    TelephonyManager telephonyManager;
    PhoneStateListener phoneStateListener;
    /**
     * The "Title" extra. When it has entries, the product name sent is its list text, such as
     * "[Shirt, Hat]", and not the text of the fields built from it.
     */
    ArrayList<String> titlelist;
    SettingsDm settingsDm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_card_payment);
        // Created before init, because init already reads the payment type from it.
        settingsDm = new SettingsDm(this);
        // Set here because the static flag may still be false from an earlier screen whose payment
        // finished.
        paymentDone = true;
        init();
    }

    private void init() {


        billing = findViewById(R.id.billing);
        bitPay = findViewById(R.id.bitPay);
        v1 = findViewById(R.id.v1);
        billing.setOnClickListener(this);
        bitPay.setOnClickListener(this);
        pAmount = findViewById(R.id.text_Amount);


        installment_recycle = findViewById(R.id.installment_recycle);
        btn_send_billing = findViewById(R.id.btn_send_billing);
        btn_send_billing.setOnClickListener(this);
        Amount = getIntent().getStringExtra("Amount");
        pAmount.setText(Amount);
        Log.e("PaymentType$", settingsDm.getPaymentType());
        cNumberName = findViewById(R.id.cNumberName);
        // Tapping the label's right-side drawable swaps the read-only number label for the
        // editable btn_number, prefilled with the saved number. btn_number is assigned further
        // down, but this listener only reads it when a touch arrives.
        cNumberName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // index 2 is the right compound drawable
                    if (event.getRawX() >= (cNumberName.getRight() - cNumberName.getCompoundDrawables()[2].getBounds().width())) {
                        // Same test as the one that chose the label view below: the "lastNumber"
                        // extra must be present, not empty, not "-1", and "ShakeEdit" must be
                        // false. isEmpty is called on the extra directly, so the extra is
                        // required.
                        if (!getIntent().getStringExtra("lastNumber").isEmpty() && !getIntent().getStringExtra("lastNumber").equals("-1") && !getIntent().getBooleanExtra("ShakeEdit", false)) {
                            sLastNumber = getIntent().getStringExtra("lastNumber");
                            btn_number.setVisibility(View.VISIBLE);
                            cNumberName.setVisibility(View.GONE);
                            btn_number.setText(sLastNumber);
                            btn_number.setFocusable(true);
                            sLastNumber = btn_number.getText().toString().trim();
                        }


                        // Only a tap that lands on the drawable is consumed. Every other touch
                        // returns false so normal handling goes on.
                        return true;
                    }
                }
                return false;
            }
        });
        btn_number = findViewById(R.id.btn_number);
        // With a usable saved number, the number shows as a label and the edit field is hidden.
        // Otherwise the label is hidden and sLastNumber stays null until the user types in
        // btn_number.
        if (!getIntent().getStringExtra("lastNumber").isEmpty() && !getIntent().getStringExtra("lastNumber").equals("-1") && !getIntent().getBooleanExtra("ShakeEdit", false)) {
            sLastNumber = getIntent().getStringExtra("lastNumber");

            cNumberName.setText(sLastNumber);
            btn_number.setVisibility(View.GONE);

        } else {


            cNumberName.setVisibility(View.GONE);
            btn_number.setFocusable(true);


        }

        btn_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit replaces sLastNumber, so a typed number wins over the one taken from
                // the intent.
                sLastNumber = btn_number.getText().toString().trim();
                Log.e("sLastNumberxx", sLastNumber);
            }
        });

        btn_transaction = findViewById(R.id.btn_transaction);
        titlelist = getIntent().getStringArrayListExtra("Title");
        // With several titles, the single title field and the v1 view are hidden, and one bold,
        // centred, white, single-line field per title is added to ly_transaction in list order.
        if (titlelist != null && !titlelist.isEmpty()) {
            btn_transaction.setVisibility(View.GONE);
            v1.setVisibility(View.GONE);
            ArrayList<EditText> titleFields = new ArrayList<>();
            LinearLayout ly_transaction = findViewById(R.id.ly_transaction);


            for (int i = 0; i < titlelist.size(); i++) {

                EditText titleField = new EditText(this);
                ViewCompat.setBackgroundTintList(titleField, ColorStateList.valueOf(getResources().getColor(R.color.white)));
                titleField.setTextColor(getResources().getColor(R.color.white));
                titleField.setTextSize(20);
                titleField.setTypeface(titleField.getTypeface(), Typeface.BOLD);
                titleField.setGravity(Gravity.CENTER_HORIZONTAL);
                titleField.setSingleLine(true);
                titleFields.add(titleField);
                titleField.setText(titlelist.get(i));
                ly_transaction.addView(titleField);
            }
        } else {
            // With no title list, the single field shows the "Title_single" extra. Its text later
            // becomes the product name.
            btn_transaction.setText(getIntent().getStringExtra("Title_single"));

        }

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(btn_transaction, InputMethodManager.SHOW_IMPLICIT);

        // Kept as a field so sendBiling can register the call-state listener and onDestroy can
        // remove it.
        telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));


        setup_spinner();
    }


    private void setup_spinner() {
        // Clearing first keeps the static list at six entries when the screen is created again.
        installmentsArrayList.clear();
        // Each entry has id i and the name "1" to "6", so the id is the instalment count itself.
        for (int i = 1; i <= 6; i++) {

            sInstallment = String.valueOf(i);

            installmentsArrayList.add(new Installments(i, sInstallment));
        }

        // Horizontal and reversed, so the list is laid out from the end, with item 0 at the end
        // edge.
        installment_recycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));

        installmentArrayAdapter = new InstalmentListAdapter(this, installmentsArrayList);

        installment_recycle.setAdapter(installmentArrayAdapter);

        installmentArrayAdapter.setListener(new InstalmentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, String name) {


                // The tapped position maps to the stored id, so position 2 sets installments to 3.
                installments = installmentsArrayList.get(position).getInstall_ID();

            }
        });

    }


    @Override
    public void onClick(View v)
    {


        // Runs on every click, before the branch, so PayMe always uses the token currently stored
        // in settings, in the production environment.
        PayMe.initialize(new Settings(settingsDm.getPaymeToken(), Settings.Environment.PRODUCTION));

        switch (v.getId())
        {
            case R.id.btn_send_billing:

                // The "null" test also rejects a number whose text literally reads "null".
                if (sLastNumber != null && !sLastNumber.isEmpty() && !sLastNumber.equals("null"))
                {
                    // Only the "IsraCard" payment type goes through the PayMe sale flow. Every
                    // other type uses the request built in sendYaadPayBilling.
                    if(settingsDm.getPaymentType().equals("IsraCard")){
                        sendBiling("credit-card");
                    }else {
                        sendYaadPayBilling();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_phone), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.billing:
                if (sLastNumber != null && !sLastNumber.isEmpty() && !sLastNumber.equals("null")) {
                    // This button compares the payment type ignoring case, while the other buttons
                    // use equals. A stored "isracard" therefore goes through PayMe from here but
                    // through the GET request from the other buttons.
                    if(settingsDm.getPaymentType().equalsIgnoreCase("IsraCard")){
                        sendBiling("credit-card");
                    }else {
                        sendYaadPayBilling();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_phone), Toast.LENGTH_LONG).show();
                }
                break;
            // Bit payment exists only in the PayMe flow. For any other payment type a toast is
            // shown and nothing is sent.
            case R.id.bitPay:
                if (sLastNumber != null && !sLastNumber.isEmpty() && !sLastNumber.equals("null")) {
                    if(settingsDm.getPaymentType().equals("IsraCard")){
                        sendBiling("bit");
                    }else {
                        Toast.makeText(getApplicationContext(), "Bit pay only work with IsraCard", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_phone), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.cNumberName:
                if (sLastNumber != null && !sLastNumber.isEmpty() && !sLastNumber.equals("null")) {
                    if(settingsDm.getPaymentType().equals("IsraCard")){
                        sendBiling("credit-card");
                    }else {
                        sendYaadPayBilling();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_phone), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Builds and sends a PayMe sale of the given type ("credit-card" or "bit"). It only returns
     * after validation or after queuing the call; the result arrives in the listener below.
     */
    private void sendBiling(final String type) {
        GenerateSaleRequest generateSaleRequest = new GenerateSaleRequest();
        if (!Amount.isEmpty()) {
            sAmount = Amount.replace(",", "");
            // The price is sent as the amount times 100, so "1,250.5" becomes 125050. Commas
            // are stripped first.
            Long salePrice = Math.round(100 * Double.parseDouble(sAmount));
            generateSaleRequest.setSalePrice(salePrice);
        }
        generateSaleRequest.setSaleInstallments(installments);

        if (type.equalsIgnoreCase("bit")) {
            // A bit sale sets capture buyer to 0 and a card sale sets it to 1.
            generateSaleRequest.setCaptureBuyer(0);
        } else {
            generateSaleRequest.setCaptureBuyer(1);
        }


        generateSaleRequest.setSaleCurrency("ILS");

        if (titlelist != null && titlelist.size() != 0) {
            // Joining the list with "" gives its bracketed list text, so ["A", "B"] becomes "[A,
            // B]".
            generateSaleRequest.setSaleProductName("" + titlelist);
        } else if (!TextUtils.isEmpty(btn_transaction.getText())) {
            generateSaleRequest.setSaleProductName(btn_transaction.getText().toString());
        }
        // A new 18-character random id is made for each sale.
        generateSaleRequest.setSaleTransactionId(getSaltString());
        generateSaleRequest.setSendNotification(true);
        generateSaleRequest.setSaleMobile(sLastNumber);
        generateSaleRequest.setSaleType(type);
        generateSaleRequest.setSaleName("Test Pro");

        // Runs before the loading dialog is shown, so a failed check returns without leaving a
        // dialog on screen. The only check is for a product name. When both sources are empty, the
        // error is set on btn_transaction.
        if (isValid(generateSaleRequest)) {

        } else {
            return;
        }
        showLoadingDialog();
        // Both callbacks hide the loading dialog first, so it closes whichever way the call ends.
        PayMe.generateSale(generateSaleRequest, new PayMe.TransactionListener<GenerateSaleResponse>() {
            @Override
            public void onSuccess(final GenerateSaleResponse response) {
                hideLoadingDialog();
                Log.e("RsponseXX", "" + response);
                // Listens to call state once the sale exists. Going off-hook opens the card entry
                // dialog for this sale. Returning to idle offers the sale link for sharing, but
                // only while the activity is started and no payment has completed through the
                // dialog. The listener of an earlier sale is taken off first.
                if (phoneStateListener != null) {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
                phoneStateListener = new PhoneStateListener() {
                    public void onCallStateChanged(int state, String incomingNumber) {
                        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                            // Each off-hook event builds and shows a new card entry dialog for
                            // this sale, with its sale id and the current number.
                            showAlertOpen(state, response.getSaleUrl(), response.getPaymeSaleId(), sLastNumber);
                        }
                        if (state == TelephonyManager.CALL_STATE_IDLE) {
                            if (active && paymentDone) {
                                // The label reads like "₪ 1250.5 " followed by the single title
                                // text.
                                showAlertShare(response.getSaleUrl(), "\u20AA " + sAmount + " " + btn_transaction.getText());
                            } else {
                                Toast.makeText(getApplicationContext(), "Activity close", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                };


                // The listener is registered on each successful sale and taken off at destroy.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                Toast.makeText(CardPaymentActivity.this, "onSuccess: TransactionID =" + response.getSaleUrl(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(final Exception error, final PayMeError payMeError) {
                hideLoadingDialog();
                // The message shown prefers PayMe's error details, then the exception message,
                // then a plain "Failed".
                if (payMeError != null) {
                    Toast.makeText(CardPaymentActivity.this, "onFailed: " + payMeError.getStatusErrorDetails(), Toast.LENGTH_SHORT).show();
                } else if (error != null) {
                    Toast.makeText(CardPaymentActivity.this, "onFailed: " + error.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CardPaymentActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the payment request as an HTTP GET through Volley, and shares a link built from the
     * reply. The loading dialog is shown before the amount and number are checked.
     */
    private void sendYaadPayBilling() {
        showLoadingDialog();
        String token = settingsDm.getPaymeToken();
        String Masof = settingsDm.getPaymeMassOf();
        String Product;
        // Same product name rule as sendBiling, but with no title source Product is null, and
        // String.valueOf turns that into the text "null" in Info.
        if (titlelist != null && titlelist.size() != 0) {
            Product = "" + titlelist;
        } else if (!TextUtils.isEmpty(btn_transaction.getText())) {
            Product = btn_transaction.getText().toString();
        } else {
            Product = null;
        }

        // The request is built and queued only when both the amount and the number are non-empty.
        if (!Amount.isEmpty() && !sLastNumber.isEmpty()) {
            sAmount = Amount.replace(",", "");
            // Unlike the PayMe flow, the amount is not multiplied by 100: "1,250.5" is sent as
            // Amount=1250.5. Only Info and phone are URL-encoded; Tash carries the chosen
            // instalment count, and the other values are appended as they are.
            String urlPayment = "Masof=" + Masof + "&KEY=" + token + "&Info=" + URLEncoder.encode(String.valueOf(Product)) + "&Amount=" + sAmount + "&UTF8=True&UTF8out=True&UserId=000000000&phone=" + URLEncoder.encode(sLastNumber) + "&Tash=" + installments + "&tashType=6&FixTash=False&Coin=1";
            StringRequest stringRequest = new StringRequest(Request.Method.GET, Constants.YaadPay_Request + urlPayment,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("YaadPaySuccess$$", response);
                            if (response != null) {
                                hideLoadingDialog();
                                // The reply body is appended to the payment URL constant, and that
                                // URL becomes the shared link.
                                Log.e("YaadPayUrl$$", Constants.YaadPay_Payment_url + response);
                                showAlertShare(Constants.YaadPay_Payment_url + response, "\u20AA " + sAmount + " Product Name :" + btn_transaction.getText());

                            } else {

                                hideLoadingDialog();
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    hideLoadingDialog();
                    // For a server error with a body, the body is decoded with the charset from
                    // its headers, or UTF-8 when none is given. It is parsed as JSON and logged; a
                    // body that isn't JSON ends in the JSONException branch. The user sees no
                    // message for the error.
                    NetworkResponse response = error.networkResponse;
                    if (error instanceof ServerError && response != null) {
                        try {
                            String res = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                            JSONObject obj = new JSONObject(res);
                            Log.e("Bcres$$", res);
                        } catch (UnsupportedEncodingException e1) {
                            Log.e("Bce1$$", "" + e1);
                            e1.printStackTrace();
                        } catch (JSONException e2) {
                            Log.e("Bce2$$", "" + e2);
                            e2.printStackTrace();
                        }
                    }

                }
            });
            // A new request queue is created for each payment request.
            RequestQueue queue = Volley.newRequestQueue(CardPaymentActivity.this);
            // Volley's DefaultRetryPolicy: 60000 ms timeout and one retry. The 1.0 multiplier adds
            // the current timeout once more, so the retry waits 120000 ms.
            stringRequest.setRetryPolicy(
                    new DefaultRetryPolicy(60000,
                            1,
                            1.0f));
            queue.add(stringRequest);
        }
    }

    /**
     * Returns false and marks btn_transaction with an error only when the request has no product
     * name. Any non-empty name passes.
     */
    public boolean isValid(final GenerateSaleRequest request) {
        if (TextUtils.isEmpty(request.getSaleProductName())) {
            btn_transaction.setError("Pay For can't be empty.");
            return false;
        }


        return true;
    }

    /**
     * The dialog is created once and reused. The isShowing check means repeated calls from nested
     * flows show it only once.
     */
    public void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(true);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void hideLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Draws 18 characters from a 36-symbol alphabet. nextFloat is in [0, 1), so multiplying by 36
     * and truncating always gives an index from 0 to 35.
     */
    protected String getSaltString() {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder salt = new StringBuilder();
        Random rnd = new Random();
        while (salt.length() < 18) { // length of the random string.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();

    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Card entry form for a generated sale, shown from the call-state listener. It cannot be
     * cancelled by back or by tapping outside; the code dismisses it only after a successful
     * paySale.
     */
    public void showAlertOpen(int state, String Url, String PaySaleId, String phonenumber) {

        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.payment_direct_screen_dailog, null);
        AlertDialog.Builder alertadd = new AlertDialog.Builder(this);
        alertadd.setView(view);
        AlertDialog alertDialog = alertadd.create();
        alertadd.setView(view);
        alertDialog.setCancelable(false);

        TextView PaySaleIdv = view.findViewById(R.id.PaySaleId);
        EditText CardNumber = view.findViewById(R.id.card_number);
        EditText CardValidate = view.findViewById(R.id.card_validate);
        EditText CardCvv = view.findViewById(R.id.card_cvv);
        EditText CardName = view.findViewById(R.id.card_name);
        EditText SocialId = view.findViewById(R.id.soicalId);
        EditText PhoneNumber = view.findViewById(R.id.PhoneNumber);
        EditText Email = view.findViewById(R.id.Email);
        TextView Pay = view.findViewById(R.id.pay);

        // The sale id and the number are prefilled. The number stays editable, and the edited
        // value is what gets sent.
        PaySaleIdv.setText(PaySaleId);
        PhoneNumber.setText(phonenumber);

        CardValidate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that breaks the MM/YY shape is rebuilt from its first four digits. Typing
                // "1225" fails because index 2 is not '/', digits 1,2,2,5 are taken, and
                // concatString adds '/' after the second digit, giving "12/25". The replace calls
                // this watcher again, which now finds the text correct and stops.
                if (!isInputCorrect(editable, CARD_DATE_TOTAL_SYMBOLS, CARD_DATE_DIVIDER_MODULO, CARD_DATE_DIVIDER)) {
                    editable.replace(0, editable.length(), concatString(getDigitArray(editable, CARD_DATE_TOTAL_DIGITS), CARD_DATE_DIVIDER_POSITION, CARD_DATE_DIVIDER));
                }
            }
        });
        CardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The same rebuild for the card number: "4580123" fails at index 4, and its seven
                // digits become "4580-123". Unused digit slots are empty chars, so no divider is
                // added after digits that are not there.
                if (!isInputCorrect(editable, CARD_NUMBER_TOTAL_SYMBOLS, CARD_NUMBER_DIVIDER_MODULO, CARD_NUMBER_DIVIDER)) {
                    editable.replace(0, editable.length(), concatString(getDigitArray(editable, CARD_NUMBER_TOTAL_DIGITS), CARD_NUMBER_DIVIDER_POSITION, CARD_NUMBER_DIVIDER));
                }
            }
        });
        CardCvv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > CARD_CVC_TOTAL_SYMBOLS) {
                    editable.delete(CARD_CVC_TOTAL_SYMBOLS, editable.length());
                }
            }
        });

        Pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String CardNumberS = CardNumber.getText().toString().trim();
                String CardValidateS = CardValidate.getText().toString().trim();
                String CardCvvS = CardCvv.getText().toString().trim();
                String CardNameS = CardName.getText().toString().trim();
                String SocialIdS = SocialId.getText().toString().trim();
                String EmailS = Email.getText().toString().trim();
                String PhoneNumberS = PhoneNumber.getText().toString().trim();
                // Fields are checked in order, and only the first empty one gets an error. The
                // phone number is the edit field's, which starts with the sale's number.
                if (CardNumberS.isEmpty()) {
                    CardNumber.setError("CardNumber Should not be blank");
                } else if (CardValidateS.isEmpty()) {
                    CardValidate.setError("CardNumber Should not be blank");
                } else if (CardCvvS.isEmpty()) {
                    CardCvv.setError("CVV Should not be blank");
                } else if (CardNameS.isEmpty()) {
                    CardName.setError("CardName Should not be blank");
                } else if (SocialIdS.isEmpty()) {
                    SocialId.setError("SocialId Should not be blank");
                } else if (PhoneNumberS.isEmpty()) {
                    PhoneNumber.setError("Phone Number Should not be blank");
                } else if (EmailS.isEmpty()) {
                    Email.setError("Email Should not be blank");
                } else {
                    PaySaleRequest request = new PaySaleRequest();
                    request.setBuyerName(CardNameS);
                    request.setBuyerPhone(PhoneNumberS);
                    request.setBuyerEmail(EmailS);
                    request.setBuyerSocialID(SocialIdS);
                    // The pay call always sends one instalment, whatever count was chosen on the
                    // main screen.
                    request.setInstallments("1");


                    request.setPaymeSaleId(PaySaleId);
                    // The card number and expiry are sent as typed, dashes and slash included.
                    request.setCreditCardNumber(CardNumberS);
                    request.setCreditCardCVV(CardCvvS);
                    request.setCreditCardExp(CardValidateS);

                    showLoadingDialog();
                    PayMe.paySale(request, new PayMe.TransactionListener<PaySaleResponse>() {
                        @Override
                        public void onSuccess(PaySaleResponse response) {

                            hideLoadingDialog();
                            alertDialog.dismiss();
                            // Cleared so the idle-call callback shows a toast instead of offering
                            // the share dialog again for a sale already paid.
                            paymentDone = false;
                            onSucessAlert();

                        }

                        @Override
                        public void onFailed(final Exception error, final PayMeError payMeError) {
                            hideLoadingDialog();
                            if (payMeError != null) {
                                Toast.makeText(CardPaymentActivity.this, "onFailed: " + payMeError.getStatusErrorDetails(), Toast.LENGTH_SHORT).show();
                            } else if (error != null) {
                                Toast.makeText(CardPaymentActivity.this, "onFailed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CardPaymentActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            }
        });
        // The call-state callback can fire while the activity is closing, so the dialog is shown
        // only when it is not finishing.
        if (!isFinishing()) {

            alertDialog.show();
        }
    }

    /**
     * Tapping OK closes the payment screen. Dismissing the alert any other way leaves the screen
     * open.
     */
    public void onSucessAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Payment Done");
        alertDialog.setMessage("Payment Successfully Done. Press 'OK' Go back to payment screen");

        alertDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();

            }

        });


        alertDialog.show();
    }

    /**
     * Shows the payment link in a dialog that cannot be cancelled. Its send button opens the share
     * menu, passing the pay_url text plus a newline as the message prefix.
     */
    public void showAlertShare(final String url, final String label) {

        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.dailog_payment, null);
        AlertDialog.Builder alertadd = new AlertDialog.Builder(this);
        alertadd.setView(view);
        final AlertDialog alertDialog = alertadd.create();
        alertDialog.setCancelable(false);


        TextView tUrl = view.findViewById(R.id.tUrl);

        tUrl.setText(url);
        Button msg = view.findViewById(R.id.send);
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                openPopupMenu(v, getResources().getString(R.string.pay_url) + "\n", url, alertDialog);
            }
        });

        alertDialog.show();
    }

    /**
     * Builds a menu from a list that holds only the WhatsApp label. Picking that label opens
     * WhatsApp with the message and link, closes the share dialog, and then finishes the activity.
     */
    private void openPopupMenu(final View v, final String msg, final String url, final AlertDialog alertDialog) {

        PopupMenu popupMenu = new PopupMenu(this, v);

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(getResources().getString(R.string.whatsapp));


        for (String s : arrayList)
        {
            popupMenu.getMenu().add(s).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {

                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    if (item.toString().equalsIgnoreCase(getResources().getString(R.string.whatsapp)))
                    {
                        // Uses the field sLastNumber, so the number edited in the card dialog does
                        // not change the WhatsApp address.
                        openWhatsAppmessage(sLastNumber, msg, url, alertDialog);
                        if (alertDialog != null && alertDialog.isShowing())
                        {
                            alertDialog.dismiss();
                        }

                        finish();
                    }

                    return false;
                }
            });
        }


        // Showing the popup menu
        popupMenu.show();


    }


    /**
     * A number starting with "+" is used as it is. Any other number drops one leading 0 and gets
     * the SIM country's dialing code as a prefix. The "+" and spaces are then removed for the
     * WhatsApp link. An empty sLastNumber makes charAt(0) throw.
     */
    public void openWhatsAppmessage(String sLastNumber, String msg, String url, Dialog dialog) {
        Log.e("firstchar", "" + sLastNumber.charAt(0));
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM's ISO country code is upper-cased, for example "il" becomes "IL", to match the
        // codes in the CountryCodes resource.
        String countryCodeValue = tm.getSimCountryIso().toUpperCase();
        String savedNumberAndCountryCode;
        String countryZipCode = GetCountryZipCode(CardPaymentActivity.this, countryCodeValue);
        Log.e("simCountryCode", countryZipCode);
        if (sLastNumber.startsWith("+")) {
            savedNumberAndCountryCode = sLastNumber;
        } else {
            // Only one leading zero is dropped. If the matched dialing code were "44",
            // "0123456789" would become "44123456789".
            savedNumberAndCountryCode = countryZipCode + sLastNumber.replaceFirst("^0", "");
            Log.e("savedNumber00", savedNumberAndCountryCode);
        }

        Intent i = new Intent(Intent.ACTION_VIEW);

        String phone = savedNumberAndCountryCode.replace("+", "").replace(" ", "");
        boolean isWhatsappInstalled = whatsappInstalledOrNot("com.whatsapp", this);
        boolean businesswhatsappInstalled = whatsappInstalledOrNot("com.whatsapp.w4b", this);

        // The message and link are each URL-encoded, with a raw "\n" placed between them in the
        // query text.
        String url1 = "https://api.whatsapp.com/send?phone=" + phone + "&" + "text=" + URLEncoder.encode(msg) + "\n" + URLEncoder.encode(url);
        Log.e("WhatsappURLxx", "" + Uri.parse(url1));

        // When both apps are installed, the business app is chosen. If neither is installed, the
        // store page opens and the dialog is left open.
        if (businesswhatsappInstalled) {

            i.setData(Uri.parse(url1));
            i.setPackage("com.whatsapp.w4b");
            startActivity(i);
            dialog.dismiss();
        } else if (isWhatsappInstalled) {

            i.setData(Uri.parse(url1));
            i.setPackage("com.whatsapp");
            startActivity(i);
            dialog.dismiss();

        } else {

            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(CardPaymentActivity.this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);

        }
    }

    /**
     * Reports whether a package with this name is installed.
     */
    private boolean whatsappInstalledOrNot(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Each CountryCodes entry is read as "dialingCode,ISO". Each entry needs a comma, or parts[1]
     * throws. Returns "" when no ISO code matches, which leaves the number without a prefix.
     */
    public String GetCountryZipCode(Context context, String countryCode) {
        String CountryZipCode = "";
        String[] entries = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < entries.length; i++) {
            // Splits each entry at every comma; only the first two parts are used.
            String[] parts = entries[i].split(",");
            if (parts[1].trim().equals(countryCode.trim())) {
                CountryZipCode = parts[0];
                break;
            }
        }
        Log.e("CountryZipCode", CountryZipCode);
        return CountryZipCode;
    }

    /**
     * Checks text that is already formatted: it must not be longer than size, each index i > 0
     * with (i + 1) % dividerPosition == 0 must hold the divider, and every other index must hold a
     * digit. Empty text passes. With 5: "4580-1" passes, while "45801" fails at index 4.
     */
    private boolean isInputCorrect(Editable s, int size, int dividerPosition, char divider) {
        boolean isCorrect = s.length() <= size;
        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && (i + 1) % dividerPosition == 0) {
                isCorrect &= divider == s.charAt(i);
            } else {
                isCorrect &= Character.isDigit(s.charAt(i));
            }
        }
        return isCorrect;
    }

    /**
     * Digit slots equal to char 0 are skipped. The i < length - 1 test stops a divider after the
     * final slot, so 16 card digits end without a trailing '-' and four date digits give "12/25",
     * not "12/25/".
     */
    private String concatString(char[] digits, int dividerPosition, char divider) {
        final StringBuilder formatted = new StringBuilder();

        for (int i = 0; i < digits.length; i++) {
            if (digits[i] != 0) {
                formatted.append(digits[i]);
                if ((i > 0) && (i < (digits.length - 1)) && (((i + 1) % dividerPosition) == 0)) {
                    formatted.append(divider);
                }
            }
        }

        return formatted.toString();
    }

    /**
     * Keeps digits in order and drops everything else, stopping at size digits. For example,
     * "12/2a5" gives 1,2,2,5, and slots that are not filled stay as char 0.
     */
    private char[] getDigitArray(final Editable s, final int size) {
        char[] digits = new char[size];
        int index = 0;
        for (int i = 0; i < s.length() && index < size; i++) {
            char current = s.charAt(i);
            if (Character.isDigit(current)) {
                digits[index] = current;
                index++;
            }
        }
        return digits;
    }

    private void sendSMS(String sLastNumber, String msg, String url, Dialog dialog) {
    }
}
