/*
 * Lets the user pick a card background from a list fetched from the server. Loading starts at once
 * when the intent extra "isFromlink" is true, or else when the user taps the present panel.
 * templateTask then checks connectivity, and getTemplateData sends a GET with Volley while a modal
 * progress dialog is shown. parseJson turns the reply into TemplateDetails objects held in
 * templatelist, and initListview binds that list to the grid through CardTemplateAdapter. Tapping
 * a grid cell opens TamplateviewActivity with that template's fields as extras.
 */
package com.galmenia.okbye.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.galmenia.okbye.model.TemplateDetails;
import com.galmenia.okbye.util.Constants;
import com.galmenia.okbye.util.Util;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCardBackgroundActivity extends AppCompatActivity {

    ProgressDialog loading;
    Toolbar toolbar;
    GridView lv_template;
    /**
     * Replaced with a new list on each parse; the adapter and the item click handler both read
     * from it by position.
     */
    ArrayList<TemplateDetails> templatelist;
    /**
     * Scratch holder reused for each item in the parse loop; each pass assigns it a fresh object
     * before adding it to the list.
     */
    TemplateDetails templateDetails;
    ImageView iv_present;
    RelativeLayout rl_present;
    TextView iv_template1, iv_template2, iv_template3;
    private GoogleApiClient client;
    GridLayoutManager gridLayoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_card_background);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.present);
        iv_present=findViewById(R.id.iv_present);
        rl_present=findViewById(R.id.rl_present);


        // The extra defaults to false, so a plain launch waits for a tap on the present panel
        // before anything is fetched.
        if (getIntent().getBooleanExtra("isFromlink",false)){
            templateTask();
        }else {
            rl_present.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    templateTask();

                }
            });
        }

    }

    private void templateTask() {
        // The panel is hidden before the connectivity check, so it stays hidden even when only the
        // offline toast is shown.
        toolbar.setTitle(R.string.choose_bg);
        rl_present.setVisibility(View.GONE);

        if (Util.isOnline(BusinessCardBackgroundActivity.this))
            getTemplateData();
        else Toast.makeText(BusinessCardBackgroundActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();
    }

    private void initListview() {
        lv_template = findViewById(R.id.lv_template);
        // The adapter is given the same list instance that the click handler below indexes, so
        // positions in the grid match positions in templatelist.
        CardTemplateAdapter cardTemplateAdapter = new CardTemplateAdapter(BusinessCardBackgroundActivity.this, R.layout.row_card_template, templatelist);
        lv_template.setAdapter(cardTemplateAdapter);
        lv_template.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tmp_url = templatelist.get(position).getTmp_url();
                String tmp_name = templatelist.get(position).getTmp_name();
                String tmp_color = templatelist.get(position).getTmp_color();
                String tmp_id = templatelist.get(position).getTmp_id();
                String tmp_thumbnail = templatelist.get(position).getTmp_thumbnail();
                gotoTemplatePreview(tmp_url, tmp_name, tmp_color, tmp_id, tmp_thumbnail);

            }
        });
    }


    /**
     * This activity is not finished here, so Back from the preview returns to the grid.
     */
    private void gotoTemplatePreview(String tmp_url, String tmp_name, String tmp_color, String tmp_id, String tmp_thumbnail) {
        Intent gotocg = new Intent(getApplicationContext(), TamplateviewActivity.class);
        gotocg.putExtra("tempurl", tmp_url);
        gotocg.putExtra("tempname", tmp_name);
        gotocg.putExtra("tempcolor", tmp_color);
        gotocg.putExtra("tempid", tmp_id);
        gotocg.putExtra("tempthumbnail", tmp_thumbnail);
        startActivity(gotocg);
    }

    /**
     * Unlike the preview path, this calls finish(), so this screen is removed from the back stack.
     */
    private void gotoBusinessCard(String templateUrl) {
// Navigate to Activity
        Intent gotocg = new Intent(getApplicationContext(), BusinessCardActivity.class);
        gotocg.putExtra("template", templateUrl);
        startActivity(gotocg);
        finish();
    }

    /**
     * method is used for getting data
     */

    private void getTemplateData() {
        loading = new ProgressDialog(BusinessCardBackgroundActivity.this);
        loading.setMessage(getString(R.string.gettting_data));
        loading.setTitle(getString(R.string.wait_msg));
        // Non-cancelable, so each path must dismiss it: parseJson on a usable body, the else
        // branch on an empty body or no connection, and the error listener on a failed request.
        loading.setCancelable(false);
        loading.show();


        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Constants.GET_TEMPLATE, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("BcData", s);
                // When the body is empty or the device is offline, the dialog is closed and a toast
                // is shown.
                if (Util.isOnline(BusinessCardBackgroundActivity.this) && s != null && s.length() > 0) {
                    parseJson(s);
                } else {
                    loading.dismiss();
                    Toast.makeText(BusinessCardBackgroundActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loading.dismiss();
                Toast.makeText(BusinessCardBackgroundActivity.this, R.string.error, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns an empty map, so no parameters are added to the request.
                Map<String, String> params = new Hashtable<String, String>();

                return params;
            }
        };
        // A new request queue is built on every call to getTemplateData.
        RequestQueue requestQueue = Volley.newRequestQueue(BusinessCardBackgroundActivity.this);
        requestQueue.add(stringRequest);
    }

    /**
     * method is used for parsing JSON response
     */
    private void parseJson(String response) {
        // Dismissed first so the dialog closes even when the JSON below fails to parse.
        if (loading != null)
            if (loading.isShowing())
                loading.dismiss();

        try {
            JSONObject jObj = new JSONObject(response);
            // get() then toString() accepts the flag as either a number or a string, so both 1 and
            // "1" pass the check below; a missing "Success" key throws and lands in the catch.
            String success = jObj.get("Success").toString();
            templatelist = new ArrayList<>();

            // Example: {"Success":1,"Items":[{...},{...}]} yields two TemplateDetails and shows
            // the grid, while {"Success":0} shows the "something went wrong" toast.
            if (success.equalsIgnoreCase("1")) {
                JSONArray arrayObj = jObj.getJSONArray("Items");
                for (int i = 0; i < arrayObj.length(); i++) {
                    JSONObject arrayItem = arrayObj.getJSONObject(i);
                    templateDetails = new TemplateDetails();

                    // getString throws JSONException when a key is absent, so one item lacking any
                    // of the five keys ends the whole parse in the catch, and no grid is built.
                    if (arrayItem.getString("tamplateid") != null) {
                        templateDetails.setTmp_id(arrayItem.getString("tamplateid"));
                        Log.e("tamplateid", arrayItem.getString("tamplateid"));
                    }
                    if (arrayItem.getString("tamplatename") != null)
                        templateDetails.setTmp_name(arrayItem.getString("tamplatename"));

                    if (arrayItem.getString("tamplateurl") != null)
                        templateDetails.setTmp_url(arrayItem.getString("tamplateurl"));

                    if (arrayItem.getString("tamplatecolor") != null)
                        templateDetails.setTmp_color(arrayItem.getString("tamplatecolor"));
                    if (arrayItem.getString("template_thumnail") != null)
                        templateDetails.setTmp_thumbnail(arrayItem.getString("template_thumnail"));
                    templatelist.add(templateDetails);
                }
                // An empty "Items" array with Success 1 reaches the "No data Available" toast.
                if (templatelist != null && templatelist.size() > 0) {
                    initListview();
                } else {
                    Toast.makeText(this, "No data Available", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "something went wrong", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
