/*
 * Shows the birthday users for one gender, lets the device owner edit a birthday message for that
 * gender, insert card links into it, save it, and delete listed users. onCreate reads the gender
 * extra and starts two independent POST requests: getUserList fills the RecyclerView and getMsg
 * fills the message box. The addMsg flag, set from the server's replies, decides whether Save
 * sends "add" or "edit". Requests go through Volley with form parameters, and a reply counts as
 * success only when its "success" field is the string "1".
 */
package com.galmenia.okbye.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.galmenia.okbye.adapter.OnItemClickListener;
import com.galmenia.okbye.adapter.UserListAdapter;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.model.DOB_Users;
import com.galmenia.okbye.util.Constants;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayCouponActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout bCard1, bCard2, bCard3, bSave;
    private ImageView iBack;
    private EditText bMsg;

    private ContactDm dm;

    private RecyclerView recyclerView;
    private UserListAdapter userListAdapter;
    /**
     * Rebuilt on every successful user-list response and handed to the adapter; DeleteUser removes
     * entries from it and then notifies the adapter.
     */
    public ArrayList<DOB_Users> dobUsersArrayList;

    private SettingsDm settingsDm;
    private TextView not_found;
    private ProgressBar progressBar1, progressBar2;
    /**
     * sGender comes from the launching intent and goes with every list and message request; sMsg
     * holds the last text loaded from or sent to the server.
     */
    private String sGender, sMsg;
    /**
     * True once a message is known to exist on the server for this gender, loaded by getMsg or
     * saved by AddEditMsg, so Save switches from "add" to "edit"; either request reporting a
     * non-"1" success resets it to false.
     */
    private boolean addMsg = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_coupon);

        // SettingsDm must exist before any request is queued, because each getParams reads the
        // device id from it when Volley builds the request body.
        settingsDm = new SettingsDm(BirthdayCouponActivity.this);
        dm = settingsDm.getContact();
        recyclerView = findViewById(R.id.recycler_view);

        bCard1 = findViewById(R.id.bCard1);
        bCard2 = findViewById(R.id.bCard2);
        bCard3 = findViewById(R.id.bCard3);
        bSave = findViewById(R.id.bSave);
        iBack = findViewById(R.id.iBack);
        progressBar1 = findViewById(R.id.progressBar1);
        progressBar2 = findViewById(R.id.progressBar2);
        not_found = findViewById(R.id.not_found);

        bMsg = findViewById(R.id.bMsg);

        bCard1.setOnClickListener(this);
        bCard2.setOnClickListener(this);
        bCard3.setOnClickListener(this);
        bSave.setOnClickListener(this);
        iBack.setOnClickListener(this);


        // The gender extra must be present, since equals is called on it directly; "Male" selects
        // the blue message background and any other value the pink one.
        sGender = getIntent().getStringExtra("gender");
        if (sGender.equals("Male")) {
            bMsg.setBackgroundColor(getResources().getColor(R.color.material_blue));
        } else {
            bMsg.setBackgroundColor(getResources().getColor(R.color.material_pink));
        }

        // The list and message requests run independently, so their replies, and the hiding of
        // progressBar2 and progressBar1, may arrive in either order.
        getUserList(sGender);
        getMsg(sGender);
    }

    /**
     * Receives a position and user id from the list adapter and starts the server-side delete for
     * that id; the adapter is set again at once, before the delete reply arrives, so the row stays
     * until DeleteUser's callback removes it.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, final String id) {
            Log.e("sIdxxx", id);
            DeleteUser(id, position);

            recyclerView.setAdapter(userListAdapter);
        }
    };

    @Override
    public void onClick(View v) {
        // Each card button appends a blank line and a link built from CARD_URL and one of three
        // stored UIDs, keeping the existing text; nothing is sent until Save is pressed.
        switch (v.getId()) {
            case R.id.bCard1:
                bMsg.append("\n\n" + Constants.CARD_URL + settingsDm.getUID());
                break;
            case R.id.bCard2:
                bMsg.append("\n\n" + Constants.CARD_URL + settingsDm.getUIDTwo());
                break;
            case R.id.bCard3:
                bMsg.append("\n\n" + Constants.CARD_URL + settingsDm.getUIDThree());
                break;
            case R.id.bSave:
                // Both branches send the current box text; only the actionType differs, chosen by
                // addMsg.
                if (!addMsg) {
                    sMsg = bMsg.getText().toString();
                    AddEditMsg("add", sMsg, sGender);
                } else {
                    sMsg = bMsg.getText().toString();
                    AddEditMsg("edit", sMsg, sGender);
                }
                break;
            case R.id.iBack:
                onBackPressed();
                break;
        }
    }

    /**
     * Fetches the users for the given gender from DOB_API with actionType "get" and rebuilds the
     * list and adapter from the reply's data array.
     */
    public void getUserList(final String sGender) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constants.DOB_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A "success" other than "1" means no users: the spinner is hidden and
                            // the not-found label shown; a reply lacking "success" throws
                            // JSONException and leaves the spinner running.
                            if (jsonObject.getString("success").equals("1")) {

                                progressBar2.setVisibility(View.GONE);
                                not_found.setVisibility(View.GONE);

                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                dobUsersArrayList = new ArrayList<DOB_Users>();

                                // An empty data array still yields an empty adapter with the
                                // not-found label hidden; every entry needs id, phone, name,
                                // gender and dob, and a missing key throws JSONException, which
                                // ends the loop before the adapter is set.
                                if (jsonArray.length() != 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);

                                        DOB_Users users = new DOB_Users();
                                        users.setID(object.getString("id"));
                                        users.setPhone(object.getString("phone"));
                                        users.setName(object.getString("name"));
                                        users.setGender(object.getString("gender"));
                                        users.setDob(object.getString("dob"));
                                        dobUsersArrayList.add(users);
                                    }
                                }

                                // Layout manager and adapter are attached only after a successful
                                // reply, so the list stays blank until then.
                                userListAdapter = new UserListAdapter(BirthdayCouponActivity.this, dobUsersArrayList, onItemClickListener);
                                recyclerView.setLayoutManager(new LinearLayoutManager(BirthdayCouponActivity.this));
                                recyclerView.setAdapter(userListAdapter);

                            } else {
                                progressBar2.setVisibility(View.GONE);
                                not_found.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only server errors that carry a body are examined: the body is decoded with the
                // charset named in the response headers, UTF-8 if none, then parsed as JSON, and
                // decode or parse failures are printed; timeouts and connection errors leave the
                // spinner shown.
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (volleyError instanceof ServerError && networkResponse != null) {
                    try {
                        String res = new String(networkResponse.data,
                                HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Hashtable accepts no null values, so the device id and gender must be non-null
                // or building the request body throws.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("actionType", "get");
                params.put("device_id", settingsDm.getImeiNo());
                params.put("gender", sGender);
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Timeout 60000 ms, one retry, multiplier 1.0: Volley grows the timeout by timeout times
        // multiplier, so the retry waits 60000 + 60000 * 1.0 = 120000 ms; each call creates its
        // own request queue for this single request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Asks DOB_API to delete the user with id sID and, on a "1" reply, removes that user from the
     * shown list, shows the not-found label once the list is empty and refreshes the adapter; any
     * other reply changes nothing on screen.
     */
    public void DeleteUser(final String sID, final int pos) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.DOB_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Responcexxx", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("success").equals("1")) {

                        // Removes the deleted user by id, since an earlier delete may have moved
                        // it from the position it had at click time.
                        for (int i = 0; i < dobUsersArrayList.size(); i++) {
                            if (dobUsersArrayList.get(i).getID().equals(sID)) {
                                dobUsersArrayList.remove(i);
                                break;
                            }
                        }

                        if (dobUsersArrayList.size() == 0) {
                            not_found.setVisibility(View.VISIBLE);
                        }

                        userListAdapter.notifyDataSetChanged();
                        Toast.makeText(BirthdayCouponActivity.this, "User Delete Successfully", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Reached for a reply that is not JSON, lacks "success", or for any other
                    // exception thrown while updating the list.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (volleyError instanceof ServerError && networkResponse != null) {
                    try {
                        String res = new String(networkResponse.data,
                                HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("actionType", "delete");
                // Only the id is sent; unlike the other requests, no device id or gender goes with
                // a delete.
                params.put("id", sID);
                return params;
            }
        };

        // Same 60 s timeout and single 120 s retry as the other requests, on a new queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }


    /**
     * Sends the message text for a gender to DOB_MSG_API as "add" or "edit" and updates addMsg
     * from the reply: "1" shows a toast and sets it, anything else clears it so the next Save
     * sends "add".
     */
    public void AddEditMsg(final String sTypeAction, final String sMsg, final String sGender) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constants.DOB_MSG_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("success").equals("1")) {
                                Toast.makeText(BirthdayCouponActivity.this, "Message Save Successfully", Toast.LENGTH_LONG).show();
                                addMsg = true;
                            } else {
                                addMsg = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only server errors with a body are decoded and parsed; on any error addMsg keeps
                // its value, so the next Save repeats the same action.
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (volleyError instanceof ServerError && networkResponse != null) {
                    try {
                        String res = new String(networkResponse.data,
                                HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The device id must be non-null here as well, since Hashtable rejects null
                // values.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("actionType", sTypeAction);
                params.put("msg", sMsg);
                params.put("gender", sGender);
                params.put("device_id", settingsDm.getImeiNo());
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the stored message for the gender from DOB_MSG_API; on a "1" reply its text replaces
     * the whole box, including card links added before the reply arrived, and addMsg is set so
     * Save edits, while any other reply clears addMsg so Save adds.
     */
    public void getMsg(final String sGender) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constants.DOB_MSG_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("success").equals("1")) {
                                progressBar1.setVisibility(View.GONE);
                                sMsg = jsonObject.getString("data");
                                bMsg.setText(sMsg);
                                addMsg = true;
                            } else {
                                progressBar1.setVisibility(View.GONE);
                                addMsg = false;
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON or lacks "success" lands here before
                            // progressBar1 is hidden, and addMsg keeps its value.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure progressBar1 stays shown and addMsg keeps its value, false
                // unless a save has succeeded, so a later Save sends "add".
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (volleyError instanceof ServerError && networkResponse != null) {
                    try {
                        String res = new String(networkResponse.data,
                                HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Same actionType as getUserList; the endpoint, DOB_MSG_API rather than DOB_API,
                // decides what "get" returns.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("actionType", "get");
                params.put("gender", sGender);
                params.put("device_id", settingsDm.getImeiNo());
                return params;
            }
        };

        // Same retry policy as the other requests: a 60 s first attempt and one 120 s retry.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }
}
