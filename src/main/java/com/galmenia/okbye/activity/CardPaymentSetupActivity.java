/*
 * Collects a payment amount and opens CardPaymentActivity with it, either from the typed amount
 * field or from summed store items chosen in a grid, with an on-screen calculator panel alongside.
 * On create, init binds the views, formats the amount as it is typed, and posts to
 * Constants.STORE_API to fetch saved store items, which setmRecyclerdata lays into eight slots
 * plus an add slot. Editing a slot opens a dialog whose save posts the change to the same endpoint
 * and then replaces that grid item. The calculator handlers share operationsDisplay,
 * numberClicked, dotCount and value, which are saved and restored with the instance state.
 */
package com.galmenia.okbye.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.galmenia.okbye.adapter.ItemLongClickListener;
import com.galmenia.okbye.adapter.Section;
import com.galmenia.okbye.adapter.StoreItemClickListener;
import com.galmenia.okbye.adapter.StoreLayoutHelper;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.model.AdvImageList;
import com.galmenia.okbye.model.Store;
import com.galmenia.okbye.util.Constants;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPaymentSetupActivity extends AppCompatActivity implements View.OnClickListener, StoreItemClickListener, ItemLongClickListener {

    /**
     * Typed amount; the watcher set up in init rewrites its text with thousands commas, so its
     * text can hold commas when it is read on continue.
     */
    public  EditText edt_amount;
    TextView btn_continue,charge_amount,btn_calculator,closeCalculator;
    LinearLayout CalLinear;
    RelativeLayout calayout;
    private SettingsDm settingsDm;
    public  RecyclerView mrecyclerView;
    public  StoreLayoutHelper storeLayoutHelper;
    /**
     * Only mstoresList gets a list here; storesList stays null until a store response with success
     * "1" arrives, and setmRecyclerdata accepts that null.
     */
    public ArrayList<Store> storesList, mstoresList = new ArrayList();
    InputMethodManager imm;
    private String current = "";
    private String ddmmyyyy = "DDMMYYYY";
    private Calendar cal = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_payment_setup);
        settingsDm = new SettingsDm(this);
        init();
    }

    private void init() {
        edt_amount = findViewById(R.id.edt_Amount);
        charge_amount = findViewById(R.id.charge_amount);
        mrecyclerView = findViewById(R.id.recyclerView);
        // The helper drives the grid and receives this activity as the edit/send and long-click
        // listener, so the grid's callbacks come back into editItemClicked and sendItemClicked
        // below.
        storeLayoutHelper = new StoreLayoutHelper(this, mrecyclerView, this,3,this);

        // Asks for the soft keyboard for the amount field; the null check skips this when no input
        // method service is returned.
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(edt_amount, InputMethodManager.SHOW_IMPLICIT);
        }

        closeCalculator = findViewById(R.id.closeCalculator);

        // Keeps the charge_amount label visible only while the field is empty, and normalises and
        // comma-groups the number after each edit.
        edt_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0)
                    charge_amount.setVisibility(View.VISIBLE);
                else {
                    charge_amount.setVisibility(View.GONE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // The listener is removed first because each setText below would call
                    // afterTextChanged again and recurse; it is added back at the end on both the
                    // normal and the exception path.
                    edt_amount.removeTextChangedListener(this);
                    String value = edt_amount.getText().toString();
                    // value holds the text as the user left it, while str below is read after the
                    // prefix rewrites, so the checks use the raw text and the formatting uses the
                    // rewritten text.
                    if (!(value == null || value.equals(""))) {
                        // A leading dot gets a zero in front: typing "." becomes "0.", which
                        // formats to "0.".
                        if (value.startsWith(".")) {
                            edt_amount.setText("0.");
                        }
                        // A leading zero not followed by a dot empties the field, so "05" becomes
                        // "". Formatting that empty text makes charAt throw, and the catch block
                        // below puts the listener back.
                        if (value.startsWith("0") && !value.startsWith("0.")) {
                            edt_amount.setText("");
                        }

                        // Existing commas are stripped before regrouping: "1,2345" becomes "12345"
                        // and then "12,345".
                        String str = edt_amount.getText().toString().replaceAll(",", "");
                        if (!value.equals(""))
                            edt_amount.setText(getDecimalFormattedString(str));
                        // setText puts the cursor at the start, so it is moved back to the end for
                        // typing to continue.
                        edt_amount.setSelection(edt_amount.getText().toString().length());
                    }
                    edt_amount.addTextChangedListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The listener must be re-registered here too, or a single failure would end
                    // all further formatting of the field.
                    edt_amount.addTextChangedListener(this);
                }
            }
        });


        btn_continue = findViewById(R.id.btn_continue);
        btn_calculator = findViewById(R.id.btn_calculator);
        CalLinear = findViewById(R.id.CalLinear);
        calayout = findViewById(R.id.calayout);
        /*Calculator*/
        operationsDisplay = findViewById(R.id.displayOperationNumber);
        scrollerDisplayOperations = findViewById(R.id.displayOperationNumberScroller);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        button4 = findViewById(R.id.button4);
        button5 = findViewById(R.id.button5);
        button6 = findViewById(R.id.button6);
        button7 = findViewById(R.id.button7);
        button8 = findViewById(R.id.button8);
        button9 = findViewById(R.id.button9);
        button0 = findViewById(R.id.button0);
        buttonCE = findViewById(R.id.buttonCE);
        buttonSum = findViewById(R.id.buttonSum);
        buttonSubtraction = findViewById(R.id.buttonSubtraction);
        buttonMultiplication = findViewById(R.id.buttonMultiplication);
        buttonDivision = findViewById(R.id.buttonDivision);
        buttonEqual = findViewById(R.id.buttonEqaul);
        /*Calculator*/
        btn_calculator.setOnClickListener(this);
        closeCalculator.setOnClickListener(this);

        btn_continue.setOnClickListener(this);
        // Loads the saved store items as soon as the views exist; the grid is filled only when the
        // response arrives.
        getStore(false);
    }

    /**
     * Posts the device value from settingsDm to the store endpoint and hands the parsed items to
     * setmRecyclerdata, which fills the grid.
     */
    public void getStore(final boolean isShow){
        StringRequest request = new StringRequest(Request.Method.POST, Constants.STORE_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("responsexx",response);
                    // success is compared as the string "1"; any other value skips the parse, but
                    // setmRecyclerdata still runs with the previous storesList, which is null on
                    // the first load.
                    String success = jsonObject.getString("success");

                    if (success.equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // A fresh list is made on each successful response, so items from an
                            // earlier load are not kept in storesList.
                            storesList = new ArrayList<>();
                            if(jsonArray.length() != 0){
                                Log.e("jsonArray.length",""+jsonArray.length());
                                for(int i=0; i< jsonArray.length(); i++) {
                                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                                    String ID = jsonObj.getString("id");
                                    int icon_id = Integer.parseInt(jsonObj.getString("icon_id"));
                                    int position = Integer.parseInt(jsonObj.getString("position"));
                                    String name = jsonObj.getString("name");
                                    String amount = jsonObj.getString("amount");
                                    Store store = new Store(Store.STORE,ID,icon_id,position,name,amount);
                                    storesList.add(store);
                                }
                            }
                    }

                    // Runs for both success and non-success responses, but not when a
                    // JSONException is thrown, in which case the grid stays as it was.
                    setmRecyclerdata(storesList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only a ServerError that carries a response body is decoded and logged; timeouts
                // and other errors reach no handler and leave the grid unfilled.
                final NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        JSONObject obj = new JSONObject(res);
                        Log.e("Bcres$$",res);
                    } catch (UnsupportedEncodingException e1) {
                        Log.e("Bce1$$",""+e1);
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        Log.e("Bce2$$",""+e2);
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so settingsDm.getImeiNo() must not return null
                // here or getParams throws NullPointerException.
                Map<String, String> params = new Hashtable<>();
                params.put("device",settingsDm.getImeiNo());
                return params;
            }
        };

        // A new request queue is created for each call instead of sharing one across the activity.
        RequestQueue queue = Volley.newRequestQueue(this);
        // 60000 ms timeout with one retry and a backoff multiplier of 1.0, so a failing request
        // can take about two minutes before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * Builds nine grid entries: slots 0 to 7 take the first store whose Store_pos equals the slot,
     * empty slots get a placeholder with ID "0", icon 0 and blank text, and index 8 is the add
     * entry.
     */
    private void setmRecyclerdata(ArrayList<Store> storesList) {
        boolean isNextIndex = false;
        int pos = 0;
        // Example: stores at positions 2 and 5 yield real entries at indexes 2 and 5 and
        // placeholders at the other six slots. A store whose position falls outside 0 to 7 never
        // gets a slot.
        for(int i=0; i<=7; i++){
            pos = i;
            if(storesList != null && storesList.size()>0){
                for(int j=0; j<storesList.size(); j++){
                    // The break keeps only the first match, so a second store with the same
                    // position is dropped.
                    if(storesList.get(j).Store_pos == i){
                        String ID = storesList.get(j).ID;
                        int type = storesList.get(j).Type;
                        int icon_ID = storesList.get(j).icon_ID;
                        int pos_s = storesList.get(j).Store_pos;
                        String title = storesList.get(j).Store_title;
                        String amount = storesList.get(j).Store_amount;
                        Store store = new Store(Store.STORE,ID,icon_ID,pos_s,title,amount);
                        mstoresList.add(store);
                        isNextIndex = true;
                        break;
                    }
                }

                // isNextIndex records whether the inner loop found a match for this slot, and it
                // is reset so the next slot starts as unmatched.
                if(isNextIndex){
                    isNextIndex = false;
                }else{
                    Store store = new Store(Store.STORE,"0",0,pos,"","");
                    mstoresList.add(store);
                }
            }else{
                // A null or empty storesList fills all eight slots with placeholders.
                Store store = new Store(Store.STORE,"0",0,pos,"","");
                mstoresList.add(store);
            }
        }

        // The Add_STORE entry always sits last at position 8, after the eight slots.
        Store store = new Store(Store.Add_STORE,"0",0,8,"","");
        mstoresList.add(store);
        // mstoresList is appended to and not cleared first, so entries from any earlier call stay
        // in the list handed to the helper.
        storeLayoutHelper.addSection(mstoresList);
        storeLayoutHelper.notifyDataSetChanged();
    }

    /******************* send amount ***************************************/
    public void sendToNextScreen(String title_single,String amount){
        // Reached from a grid item tap through sendItemClicked; an empty amount shows the error on
        // the typed-amount field, not on the item.
        if (amount.isEmpty()) {
            edt_amount.setError("Pay Amount can't be empty.");
        }else {
            // Both branches send the same extras; the lastNumber and ShakeEdit values received by
            // this screen are passed on unchanged, and finish removes this screen from the back
            // stack.
            if (getIntent().getStringExtra("lastNumber") != null && !getIntent().getStringExtra("lastNumber").equals("-1")) {
                Intent mIntent = new Intent(CardPaymentSetupActivity.this, CardPaymentActivity.class);
                mIntent.putExtra("Amount", amount);
                mIntent.putExtra("Title_single", title_single);
                mIntent.putExtra("lastNumber", getIntent().getStringExtra("lastNumber"));
                mIntent.putExtra("ShakeEdit", getIntent().getBooleanExtra("ShakeEdit", false));
                startActivity(mIntent);
                finish();
            } else {
                Intent mIntent = new Intent(CardPaymentSetupActivity.this, CardPaymentActivity.class);
                mIntent.putExtra("Amount", amount);
                mIntent.putExtra("Title_single", title_single);
                mIntent.putExtra("lastNumber", getIntent().getStringExtra("lastNumber"));
                mIntent.putExtra("ShakeEdit", getIntent().getBooleanExtra("ShakeEdit", false));
                startActivity(mIntent);
                finish();
            }
        }
    }
    /******************* send amount ***************************************/

    /******************************* Edit Store **************************************/
    public void openEditDialog(final int pos, String actionType, String ID, int icon_id, String title, String amount){
        //Creating a LayoutInflater object for the dialog box
        LayoutInflater li = LayoutInflater.from(this);
        //Creating a view to get the dialog box
        View confirmDialog = li.inflate(R.layout.add_edit_store_layout, null);
        // The dialog is created from the builder after setView, so the inflated view and its
        // fields are those shown; the setView call after create does not change the dialog already
        // made.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        //Adding our dialog box to the view of alert dialog
        alertDialogBuilder.setView(confirmDialog);
        // Kept final so the save handler can dismiss the dialog.
        final AlertDialog alertDialog = alertDialogBuilder.create();
        //Adding our dialog box to the view of alert dialog
        alertDialogBuilder.setView(confirmDialog);
        Spinner icon = confirmDialog.findViewById(R.id.icon);
        final EditText eTitle = confirmDialog.findViewById(R.id.title);
        final EditText eAmount = confirmDialog.findViewById(R.id.amount);
        Button save = confirmDialog.findViewById(R.id.save);

        // Existing title and amount are filled in only when present, so a placeholder slot opens
        // with blank fields.
        if(title != null && !title.equalsIgnoreCase("")){
            eTitle.setText(title);
        }

        if (amount != null && !amount.equalsIgnoreCase("")){
            eAmount.setText(amount);
        }

        // When click save button
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = eTitle.getText().toString();
                String amount = eAmount.getText().toString();

                // Both fields must be non-empty; the first empty one gets an error and the dialog
                // stays open.
                if (title.isEmpty()) {
                    eTitle.setError("Enter Store Title");
                }else if (amount.isEmpty()) {
                    eAmount.setError("Enter Store Amount");
                }else{
                    // pos, ID, icon_id and actionType come from the tapped item unchanged; only
                    // the title and amount are taken from the dialog.
                    alertDialog.dismiss();
                    pushStoreDetails(pos ,ID,icon_id, actionType, title, amount);
                }
            }
        });

        // show the dialog
        alertDialog.show();
    }
    /**
     * Posts one store change and, on success "1", rebuilds the item from the returned data and
     * puts it back into the grid.
     */
    public void pushStoreDetails(final int pos, final String id, final int icon_id, final String actionType, final String title, final String amount){
        StringRequest request = new StringRequest(Request.Method.POST, Constants.STORE_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("responseyy",response);
                    JSONObject jsonObject = new JSONObject(response);
                    // The response is parsed a second time into object below; the success check
                    // and the data read use separate parses of the same text.
                    if (jsonObject.getString("success").equals("1")){
                        if (response != null && !response.isEmpty()){
                            // get store details
                            try {
                                JSONObject object = new JSONObject(response);
                                // getJSONObject throws a JSONException when "data" is missing,
                                // which the inner catch logs, so a missing object never reaches
                                // the null test.
                                if(object.getJSONObject("data") != null){
                                    JSONObject jsonObj = object.getJSONObject("data");
                                    String ID = jsonObj.getString("id");
                                    int icon_id = Integer.parseInt(jsonObj.getString("icon_id"));
                                    int position = Integer.parseInt(jsonObj.getString("position"));
                                    String name = jsonObj.getString("name");
                                    String amount = jsonObj.getString("amount");
                                    Store store = new Store(Store.STORE,ID,icon_id,position,name,amount);
                                    // The item goes back at the position the server returns, not
                                    // the pos that was sent.
                                    storeLayoutHelper.replaceItem("",store,position);
                                    storeLayoutHelper.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                final NetworkResponse response = error.networkResponse;
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        JSONObject obj = new JSONObject(res);
                        Log.e("Bcres$$",res);
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        Log.e("Bce1$$",""+e1);
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        Log.e("Bce2$$",""+e2);
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so the device value, title, amount and actionType
                // must all be non-null for getParams to return.
                Map<String, String> params = new Hashtable<>();
                params.put("device",settingsDm.getImeiNo());
                params.put("position",String.valueOf(pos));
                params.put("name",title);
                params.put("amount",amount);
                params.put("icon_id",icon_id+"");
                params.put("actionType",actionType);
                return params;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        queue.add(request);
    }
    /******************************* Edit Store **************************************/

    /********************* Formating Amount ********************/
    public static String getDecimalFormattedString(String value) {
        // Splits on the dot; "1234.5" gives integer part "1234" and fraction "5". With no dot, or
        // one only at the end, there is a single token and integerPart stays the whole value.
        StringTokenizer tokens = new StringTokenizer(value, ".");
        String integerPart = value;
        String fractionPart = "";
        // Only the first two tokens are read, so "1.2.3" keeps "1" and "2" and drops the rest.
        if (tokens.countTokens() > 1) {
            integerPart = tokens.nextToken();
            fractionPart = tokens.nextToken();
        }
        String formatted = "";
        int digitsInGroup = 0;
        // An empty value makes charAt(-1) throw StringIndexOutOfBoundsException here.
        int lastDigit = -1 + integerPart.length();
        // A trailing dot, as in "12.", is carried to the output so the user can keep typing
        // decimals: "12." returns "12.".
        if (integerPart.charAt(-1 + integerPart.length()) == '.') {
            lastDigit--;
            formatted = ".";
        }
        // The loop walks the integer digits from right to left. digitsInGroup counts digits since the
        // last comma and puts one in front once three have been placed.
        for (int pos = lastDigit;; pos--) {
            // Trace of "1234.5": digits are placed as "4", "34", "234", a comma comes before the
            // fourth giving "1,234", and the fraction then gives "1,234.5".
            if (pos < 0) {
                if (fractionPart.length() <= 0)
                    break;
                formatted = formatted + "." + fractionPart;
                break;
            }
            // A comma is added only before placing another digit, so a number whose digit count is
            // a multiple of three gets no leading comma: "123456" gives "123,456".
            if (digitsInGroup == 3) {
                formatted = "," + formatted;
                digitsInGroup = 0;
            }
            formatted = integerPart.charAt(pos) + formatted;
            digitsInGroup++;
        }
        return formatted;
    }
    /********************* Formating Amount ********************/

    /**********************************************************CALCULATOR CODE ******************************/

    TextView operationsDisplay,button1,button2,button3,button4,button5,
            button6,button7,button8,button9,button0,buttonCE, buttonSum,
            buttonSubtraction,buttonMultiplication, buttonDivision;

    /**
     * Holds the last expression built by clickButtonEqual.
     */
    Expression expression;

    TextView buttonEqual;

    HorizontalScrollView scrollerDisplayOperations;
    /**
     * Scratch copy of the display text, reread at the start of most handlers.
     */
    String displayText;
    String expressionText;
    /**
     * True when the display ends in something a number can follow on from; the dot and equals
     * buttons require it.
     */
    boolean numberClicked = false;
    /**
     * Counts dots in the number being typed, 0 or 1; operators reset it so each operand may take
     * one dot.
     */
    int dotCount = 0;
    /**
     * Last evaluated result; clickButtonCE compares the display against it to tell a shown result
     * from typed input.
     */
    double value = 0;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Showing the calculator hides the continue button, and closeCalculator brings it
            // back, so continue cannot be pressed while the panel is open.
            case R.id.btn_calculator:
                calayout.setVisibility(View.VISIBLE);
                btn_continue.setVisibility(View.GONE);
                break;

            // The calculator result is not read here; only the amount field or the selected store
            // items decide pay_amount.
            case R.id.btn_continue:
                String pay_amount = edt_amount.getText().toString().trim();
                List<String> title_list = new ArrayList<>();
                BigDecimal all_sum = BigDecimal.ZERO;
                // When products are selected, their amounts are summed and replace the typed
                // amount. Example: amounts "20" and "12.5" send "32.5". An empty amount throws
                // NumberFormatException.
                if (storeLayoutHelper.getSelectedProducts() != null && storeLayoutHelper.getSelectedProducts().size()>0){
                    // Titles are gathered for every selected item, even when their sum is zero and
                    // the typed amount is used.
                    for (int i=0; i<storeLayoutHelper.getSelectedProducts().size(); i++){
                        all_sum = all_sum.add(new BigDecimal(storeLayoutHelper.getSelectedProducts().get(i).Store_amount));
                        title_list.add(storeLayoutHelper.getSelectedProducts().get(i).Store_title);
                    }
                    // A zero sum, such as items of "0" and "0.00", keeps the typed amount instead
                    // of sending "0".
                    if(all_sum.signum() != 0){
                        pay_amount = all_sum.toPlainString();
                    }
                }
                Log.e("titlelist",""+title_list);
                // An amount typed as "1,234" still holds the watcher's commas and is sent with
                // them.
                if (pay_amount.isEmpty()) {
                    edt_amount.setError("Pay Amount can't be empty.");
                } else {
                    // With a lastNumber other than "-1" the titles go as the "Title" list;
                    // otherwise "Title_single" is sent empty and the selected titles are not
                    // passed on.
                    if (getIntent().getStringExtra("lastNumber") != null && !getIntent().getStringExtra("lastNumber").equals("-1")) {
                        Intent mIntent = new Intent(CardPaymentSetupActivity.this, CardPaymentActivity.class);
                        mIntent.putExtra("Amount", pay_amount);
                        mIntent.putExtra("Title", (ArrayList<String>) title_list);
                        mIntent.putExtra("lastNumber", getIntent().getStringExtra("lastNumber"));
                        mIntent.putExtra("ShakeEdit", getIntent().getBooleanExtra("ShakeEdit", false));
                        startActivity(mIntent);
                        finish();
                    } else {
                        Intent mIntent = new Intent(CardPaymentSetupActivity.this, CardPaymentActivity.class);
                        mIntent.putExtra("Amount", pay_amount);
                        mIntent.putExtra("Title_single", "");
                        mIntent.putExtra("lastNumber", getIntent().getStringExtra("lastNumber"));
                        mIntent.putExtra("ShakeEdit", getIntent().getBooleanExtra("ShakeEdit", false));
                        startActivity(mIntent);
                        finish();
                    }
                }

                break;

            // Hides the calculator panel and shows the continue button again.
            case R.id.closeCalculator:
                calayout.setVisibility(View.GONE);
                btn_continue.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**************************** OnSaveInstanceState() ************************************/

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The display is saved as text and the counters alongside it, so a restored screen keeps
        // the partial expression and its dot and operand state.
        displayText = operationsDisplay.getText().toString();
        outState.putString("operationsDisplay", displayText);
        outState.putDouble("resultValue", value);
        outState.putBoolean("numberClicked", numberClicked);
        outState.putInt("dotCount", dotCount);
    }

    /**************************** OnRestoreInstanceState() ************************************/
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        operationsDisplay.setText(savedInstanceState.getString("operationsDisplay"));
        // value must be restored too, since clickButtonCE uses it to recognise a shown result.
        value = savedInstanceState.getDouble("resultValue");
        numberClicked = savedInstanceState.getBoolean("numberClicked");
        dotCount = savedInstanceState.getInt("dotCount");
    }

    /**************************** NUMBERS ************************************/

    public void clickButton1 (View view) {
        // Each digit button appends its digit and marks that a number is present, which enables
        // the dot and equals buttons.
        operationsDisplay.setText(operationsDisplay.getText() + "1");
        numberClicked = true;
    }

    public void clickButton2 (View view) {
        operationsDisplay.setText(operationsDisplay.getText() + "2");
        numberClicked = true;
    }

    public void clickButton3 (View view) {
        operationsDisplay.setText(operationsDisplay.getText() + "3");
        numberClicked = true;
    }

    public void clickButton4 (View view) {
        operationsDisplay.setText(operationsDisplay.getText() + "4");
        numberClicked = true;
    }

    public void clickButton5 (View view) {
        operationsDisplay.setText(operationsDisplay.getText() + "5");
        numberClicked = true;
    }

    public void clickButton6 (View view) {
        operationsDisplay.setText(operationsDisplay.getText() + "6");
        numberClicked = true;
    }

    public void clickButton7 (View view) {
        operationsDisplay.setText(operationsDisplay.getText() + "7");
        numberClicked = true;
    }

    public void clickButton8 (View view) {
        operationsDisplay.setText(operationsDisplay.getText() + "8");
        numberClicked = true;
    }

    public void clickButton9 (View view) {
        operationsDisplay.setText(operationsDisplay.getText() + "9");
        numberClicked = true;
    }

    public void clickButton0 (View view) {
        operationsDisplay.setText(operationsDisplay.getText() + "0");
        numberClicked = true;
    }

    /**
     * Adds a decimal point only after a digit, never right after an operator or "(", and only once
     * per number.
     */
    public void clickButtonDot (View view) {

        displayText = operationsDisplay.getText().toString();

        // Example: "1.5+2" accepts a dot and becomes "1.5+2.", while "1.5" refuses a second one
        // because dotCount is already 1.
        if (numberClicked && !displayText.endsWith("(") && !displayText.endsWith("+") && !displayText.endsWith("-") && !displayText.endsWith("*") && !displayText.endsWith("/") && !(dotCount == 1)) {

            dotCount++;
            operationsDisplay.setText(operationsDisplay.getText() + ".");

            displayText = operationsDisplay.getText().toString();
            if (!displayText.contains(".")) {
                operationsDisplay.setText(operationsDisplay.getText() + ".");
            }
        }
    }

    /**************************** BASIC OPERATIONS ************************************/

    public void clickButtonAddition (View view) {

        // Addition is refused on an empty display or after another of + - * /, so operators cannot
        // stack: "3+" stays "3+".
        displayText = operationsDisplay.getText().toString();

        if (displayText.isEmpty() || displayText.charAt(displayText.length()-1)=='+' || displayText.charAt(displayText.length()-1)=='-' || displayText.charAt(displayText.length()-1)=='*' || displayText.charAt(displayText.length()-1)=='/') {

        }
        else {

            // A new operand begins, so the dot counter resets and numberClicked is cleared until a
            // digit is typed.
            operationsDisplay.setText(operationsDisplay.getText() + "+");
            numberClicked = false;
            dotCount = 0;
        }
    }

    public void clickButtonSubtraction (View view) {

        displayText = operationsDisplay.getText().toString();

        // Unlike the other operators, minus is allowed on an empty display and after an operator,
        // which lets a negative operand be typed, as in "-4" or "3*-2". It is refused only right
        // after "sqrt(".
        if (!displayText.endsWith("sqrt(")) {

            operationsDisplay.setText(operationsDisplay.getText() + "-");
            numberClicked = false;
            dotCount = 0;
        }
    }

    public void clickButtonMultiplication (View view) {

        displayText = operationsDisplay.getText().toString();

        // Same rule as addition: refused on an empty display or after + - * /.
        if (displayText.isEmpty() || displayText.charAt(displayText.length()-1)=='+' || displayText.charAt(displayText.length()-1)=='-' || displayText.charAt(displayText.length()-1)=='*' || displayText.charAt(displayText.length()-1)=='/') {

        }
        else {

            operationsDisplay.setText(operationsDisplay.getText() + "*");
            numberClicked = false;
            dotCount = 0;
        }
    }

    public void clickButtonPercent (View view) {

        displayText = operationsDisplay.getText().toString();

        // Refused on an empty display, after + - * /, and after another "%", so two percent signs
        // never follow each other.
        if (displayText.isEmpty() || displayText.charAt(displayText.length()-1)=='+' || displayText.charAt(displayText.length()-1)=='-' || displayText.charAt(displayText.length()-1)=='*' || displayText.charAt(displayText.length()-1)=='/' || displayText.charAt(displayText.length()-1)=='%') {

        }
        else {

            operationsDisplay.setText(operationsDisplay.getText() + "%");
            numberClicked = false;
            dotCount = 0;
        }
    }

    public void clickButtonDivision (View view) {

        displayText = operationsDisplay.getText().toString();

        // Division is also refused right after "(", in addition to the cases addition refuses.
        if (displayText.isEmpty() || displayText.charAt(displayText.length()-1)=='(' || displayText.charAt(displayText.length()-1)=='+' || displayText.charAt(displayText.length()-1)=='-' || displayText.charAt(displayText.length()-1)=='*' || displayText.charAt(displayText.length()-1)=='/') {

        }
        else {
            numberClicked = false;
            operationsDisplay.setText(operationsDisplay.getText() + "/");
            numberClicked = false;
            dotCount = 0;
        }
    }

    /**
     * The expression is only evaluated when the display ends in a digit, so a trailing operator is
     * never parsed. exp4j reports division by zero as an ArithmeticException, and a display that is
     * no expression (such as the division message) as an IllegalArgumentException, which leaves the
     * display as it is.
     */
    public void clickButtonEqual (View view) {

        // Skipped when the display does not end in a number, such as "3+" or an empty display.
        if (numberClicked) {
            expressionText=operationsDisplay.getText().toString();

            try {
                expression=new ExpressionBuilder(expressionText).build();
                value=expression.evaluate();
                // Double.toString always gives a decimal form: "2+3" shows "5.0", and "7/2" shows
                // "3.5". numberClicked stays true, so equals can be pressed again on the result.
                operationsDisplay.setText(Double.toString(value));
                // The result always holds a dot, so no second one may be added to it.
                dotCount = 1;

            }
            catch (ArithmeticException myException) {

                operationsDisplay.setText("Can't divide by 0");
            }
            catch (IllegalArgumentException myException) {
                myException.printStackTrace();
            }
        }
    }

    /**************************** AC AND CE BUTTON ************************************/

    public void clickButtonCE (View view) {

                // Removes the last typed character and recomputes dotCount or numberClicked for
                // the new last character.
                displayText = operationsDisplay.getText().toString();

                if (!displayText.isEmpty()) {

                    // A display equal to the last result is left alone: after "2+3=" shows "5.0",
                    // this button does nothing. With value still 0, a typed "0.0" is also
                    // protected.
                    if (!Double.toString(value).equals(operationsDisplay.getText().toString())) {

                        // Removing a trailing dot lets the number take a dot again.
                        if (displayText.endsWith(".")) {

                            dotCount = 0;
                            displayText = displayText.substring(0, displayText.length()-1);
                            operationsDisplay.setText(displayText);
                        }
                        else {

                            // Removing any other character clears numberClicked, then sets it
                            // again if the text now ends in a digit or ")": "12+" becomes "12"
                            // with numberClicked true, and "12+3" becomes "12+" with it false.
                            displayText = displayText.substring(0, displayText.length()-1);
                            operationsDisplay.setText(displayText);
                            numberClicked = false;

                            if (displayText.endsWith("1") || displayText.endsWith("2") || displayText.endsWith("3") || displayText.endsWith("4") || displayText.endsWith("5") || displayText.endsWith("6") || displayText.endsWith("7") || displayText.endsWith("8") || displayText.endsWith("9") || displayText.endsWith("0") || displayText.endsWith(")")) {
                                numberClicked = true;
                            }
                        }
                    }
                }
    }

    public void clickButtonAC (View view) {

        // Clears the display and resets every piece of calculator state, including value, so the
        // next display is no longer treated as a shown result.
        operationsDisplay.setText(null);
        expressionText = "";
        displayText = "";
        value = 0.0;
        numberClicked = false;
        dotCount = 0;
    }

    /**
     * Grid edit callback; opens the edit dialog prefilled with the tapped item's values.
     */
    @Override
    public void editItemClicked(View v, int position,String actionType,String ID, int iconID, String title, String amount) {
        openEditDialog(position, actionType,ID,iconID,title,amount);
    }

    /**
     * Grid send callback; sends the tapped item's title and amount directly, bypassing the amount
     * field and the product selection.
     */
    @Override
    public void sendItemClicked(String title,String amount) {
        sendToNextScreen(title,amount);
    }

    /**
     * Long clicks on grid items take no action on this screen.
     */
    @Override
    public void itemlongClicked(View view, Section adapter, int position) {

    }

    /**
     * Long clicks with an AdvImageList take no action on this screen.
     */
    @Override
    public void itemlongClicked(AdvImageList advImageList) {

    }
}
