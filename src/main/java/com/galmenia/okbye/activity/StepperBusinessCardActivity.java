/*
 * Runs a multi-step business-card wizard and uploads the finished card to the server. onCompleted
 * reads the collected values from the static myBundle under fixed keys and calls
 * UploadFileToServer. Its AsyncTask turns the two image URIs into file paths on the UI thread,
 * builds and posts a multipart form in the background, then hands the reply to responseTask on the
 * UI thread. responseTask stores the returned card id and details in SettingsDm card slots and
 * finishes with result 1111. The device token sent with each upload is read from SettingsDm once
 * in onCreate.
 */
package com.galmenia.okbye.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galmenia.okbye.R;
import com.galmenia.okbye.adapter.StepperAdapter;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.util.Constants;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StepperBusinessCardActivity extends AppCompatActivity implements StepperLayout.StepperListener {
    StepperLayout mStepperLayout;
    private StepperAdapter mStepperAdapter;
    Toolbar toolbar;
    SettingsDm settingsDm;
    /**
     * Set to the upload endpoint in onPreExecute and read in doInBackground.
     */
    String url = "";
    /**
     * Device token from SettingsDm.getImeiNo, sent under Constants.DEVICE.
     */
    String token = "";

    /**
     * Static, so its values are shared process-wide and outlive this activity instance;
     * onCompleted reads string values from it by key.
     */
    public static Bundle myBundle = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stepper_business_card);

        toolbar = findViewById(R.id.toolbar);
        mStepperLayout = findViewById(R.id.stepperLayout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("OkBye");
        settingsDm = new SettingsDm(this);
        token = settingsDm.getImeiNo();
        mStepperAdapter = new StepperAdapter(getSupportFragmentManager(), this);
        mStepperLayout.setAdapter(mStepperAdapter);
        // The activity receives the wizard's complete, error, step and return events.
        mStepperLayout.setListener(this);
    }

    @Override
    public void onCompleted(View completeButton) {
        // The keys read here must match the ones under which the values were stored; a missing key
        // gives null from getString.
        UploadFileToServer(myBundle.getString("Business_Name"), myBundle.getString("Name"), myBundle.getString("Business_Category"),
                myBundle.getString("Bg_Image"), myBundle.getString("Profile_Image"), myBundle.getString("Business_Description"),
                myBundle.getString("Business_Phone"), myBundle.getString("Business_Email"), myBundle.getString("Business_Location"),
                myBundle.getString("latitude"), myBundle.getString("longitude"));

    }

    @Override
    public void onError(VerificationError verificationError) {
        // Shows the message of the step's VerificationError.
        Toast.makeText(this, "onError! -> " + verificationError.getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStepSelected(int newStepPosition) {
    }

    @Override
    public void onReturn() {
        // Leaving the wizard from its start closes the activity without uploading.
        finish();
    }

    /**
     * Captures the eleven card values as finals for the AsyncTask; the upload is fire-and-forget
     * and its reply is handled in onPostExecute.
     */
    public void UploadFileToServer(final String business_Name, final String name, final String business_Category, final String bg_Image, final String profile_Image, final String business_Description, final String business_Phone, final String business_Email, final String business_Location, final String latitude, final String longitude) {
        new AsyncTask<String, String, String>() {
            ProgressDialog loadingUpload;
            String eventType = "";
            String bg_image = "";
            String dpImage = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Indeterminate, non-cancelable dialog that stays up until onPostExecute dismisses
                // it.
                loadingUpload = ProgressDialog.show(StepperBusinessCardActivity.this, getString(R.string.uploading), getString(R.string.wait_msg_2), false, false);
                eventType = "Add";
                url = Constants.POST_BC_DATA;
                // Paths are resolved here on the UI thread; an empty path is treated below as "no
                // image chosen".
                bg_image = BusinessCardActivity.getPathFromUri(StepperBusinessCardActivity.this, Uri.parse(bg_Image));
                dpImage = BusinessCardActivity.getPathFromUri(StepperBusinessCardActivity.this, Uri.parse(profile_Image));
            }

            private OkHttpClient client;
            String responseStr = "";

            @Override
            protected String doInBackground(String... strings) {
                // Each image body is built only when its path is non-empty, with the MIME type
                // taken from the file path.
                RequestBody bgImagebody = null;
                if (!bg_image.equalsIgnoreCase("")) {
                    File fileBg = new File(bg_image);
                    String mimeTypeBg = BusinessCardActivity.getMimeType(fileBg.getPath());
                    bgImagebody = RequestBody.create(MediaType.parse(mimeTypeBg), fileBg);
                }

                RequestBody dpImagebody = null;
                if (!dpImage.equalsIgnoreCase("")) {
                    File file_dp = new File(dpImage);
                    String mimeTypeDp = BusinessCardActivity.getMimeType(file_dp.getPath());
                    dpImagebody = RequestBody.create(MediaType.parse(mimeTypeDp), file_dp);
                }
                OkHttpClient client = new OkHttpClient();
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                // Without a profile image an empty text field is sent under the same name, so the
                // form always carries both image fields; file parts are named "profile" and
                // "background".
                if (!dpImage.equalsIgnoreCase(""))
                    builder.addFormDataPart(Constants.PROFILE, "profile", dpImagebody);
                else {
                    Log.e("updatevalidation", "PROFILE is null");
                    builder.addFormDataPart(Constants.PROFILE, "");
                }
                if (!bg_image.equalsIgnoreCase(""))
                    builder.addFormDataPart(Constants.BG_IMAGE, "background", bgImagebody);
                else {
                    Log.e("updatevalidation", "BG_IMAGE is null");
                    builder.addFormDataPart(Constants.BG_IMAGE, "");
                }

                builder.addFormDataPart(Constants.FULLNAME, name);
                builder.addFormDataPart(Constants.TITLE, business_Name);
                builder.addFormDataPart(Constants.PHONE_NUMBER, business_Phone);
                builder.addFormDataPart(Constants.CONTENT, business_Description);
                builder.addFormDataPart(Constants.EMAIL, business_Email);
                builder.addFormDataPart(Constants.LOCATION, business_Location);
                builder.addFormDataPart(Constants.LATITUDE, latitude);
                builder.addFormDataPart(Constants.LONGITUDE, longitude);
                builder.addFormDataPart(Constants.BUSINESS_CATEGORY, business_Category);
                builder.addFormDataPart(Constants.DEVICE, token);
                // Editing names the card to update.
                if (getIntent().getStringExtra("uid") != null)
                    builder.addFormDataPart(Constants.BC_ID, getIntent().getStringExtra("uid"));

                RequestBody body = builder.build();
                Request request = new Request.Builder().url(url).post(body).build();

                // A dedicated client with a 15-minute read timeout, so a slow server reply does
                // not end the upload; connect and write are limited to 60 seconds.
                OkHttpClient uploadClient = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.MINUTES)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build();
                try {
                    Response responses = uploadClient.newCall(request).execute();
                    // A non-2xx reply is closed and thrown into the catch, leaving responseStr
                    // empty.
                    if (!responses.isSuccessful()) {
                        responses.close();
                        throw new IOException("Error : " + responses);
                    }
                    responseStr = responses.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // An empty string here means the upload failed; responseTask then does nothing.
                return responseStr;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                loadingUpload.dismiss();
                // The dialog is dismissed before the reply is handled, so it never stays up after
                // the task ends.
                responseTask(result, business_Name, name, business_Category, business_Phone);
            }
        }.execute();
    }

    /**
     * Saves the card into one of three slots, then toasts and returns result 1111 to the caller;
     * an empty response does nothing and keeps the screen open, and a refused one only toasts.
     */
    private void responseTask(String s, String title, String name, String businessCategory, String phoneNumber) {
        if (s != null && !s.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                // getInt also accepts the string "1", since Android's JSONObject converts numeric
                // strings.
                if (jsonObject.getInt("success") == 1) {
                    String uid = jsonObject.getString("id");
                    // A missing "photo" key throws partway through the slot writes, so earlier
                    // setters may already have run while the toast, result and finish are skipped.
                    JSONObject details = jsonObject.getJSONObject("data");
                    SettingsDm settingsDm = new SettingsDm(this);
                    // An edit updates every slot whose stored id equals the returned id; for
                    // example, id "42" stored in slot two rewrites only the slot-two fields.
                    if (uid.equalsIgnoreCase(settingsDm.getUID())) {
                        settingsDm.setBCOnePresent(true);
                        settingsDm.setUID(uid);
                        settingsDm.setUName(name);
                        settingsDm.setUTitle(title);
                        settingsDm.setUProfile(details.getString("photo"));
                        settingsDm.setBusinessCategory(businessCategory);
                        settingsDm.setPhoneNumber(phoneNumber);
                    }
                    if (uid.equalsIgnoreCase(settingsDm.getUIDTwo())) {
                        settingsDm.setBCTwoPresent(true);
                        settingsDm.setUIDTwo(uid);
                        settingsDm.setUNameTwo(name);
                        settingsDm.setUTitleTwo(title);
                        settingsDm.setUProfile2(details.getString("photo"));
                        settingsDm.setBusinessCategory2(businessCategory);
                        settingsDm.setPhoneNumber2(phoneNumber);
                    }
                    if (uid.equalsIgnoreCase(settingsDm.getUIDThree())) {
                        settingsDm.setBCThreePresent(true);
                        settingsDm.setUIDThree(uid);
                        settingsDm.setUNameThree(name);
                        settingsDm.setUTitleThree(title);
                        settingsDm.setUProfile3(details.getString("photo"));
                        settingsDm.setBusinessCategory3(businessCategory);
                        settingsDm.setPhoneNumber3(phoneNumber);
                    }
                    // The "businessCardNo" extra picks the slot for the card; values other than
                    // "1", "2" or "3" write no slot, though the toast and result still follow.
                    if (getIntent().getStringExtra("businessCardNo") != null && getIntent().getStringExtra("businessCardNo") != " ") {
                        if (getIntent().getStringExtra("businessCardNo").equalsIgnoreCase("1")) {
                            settingsDm.setBCOnePresent(true);
                            settingsDm.setUID(uid);
                            settingsDm.setUName(name);
                            settingsDm.setUTitle(title);
                            settingsDm.setUProfile(details.getString("photo"));
                            settingsDm.setBusinessCategory(businessCategory);
                            settingsDm.setPhoneNumber(phoneNumber);
                        } else if (getIntent().getStringExtra("businessCardNo").equalsIgnoreCase("2")) {
                            settingsDm.setBCTwoPresent(true);
                            settingsDm.setUIDTwo(uid);
                            settingsDm.setUNameTwo(name);
                            settingsDm.setUTitleTwo(title);
                            settingsDm.setUProfile2(details.getString("photo"));
                            settingsDm.setBusinessCategory2(businessCategory);
                            settingsDm.setPhoneNumber2(phoneNumber);
                        } else if (getIntent().getStringExtra("businessCardNo").equalsIgnoreCase("3")) {
                            settingsDm.setBCThreePresent(true);
                            settingsDm.setUIDThree(uid);
                            settingsDm.setUNameThree(name);
                            settingsDm.setUTitleThree(title);
                            settingsDm.setUProfile3(details.getString("photo"));
                            settingsDm.setBusinessCategory3(businessCategory);
                            settingsDm.setPhoneNumber3(phoneNumber);
                        }
                    }
                } else {
                    // A refused upload shows the server's message and keeps the wizard open.
                    Toast.makeText(this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                    return;
                }
                // The reply's "msg" chooses between the created and updated toasts; a missing
                // "msg" throws, so no toast, result or finish happens.
                if (jsonObject.getString("msg").equalsIgnoreCase("Successfully Created.")) {
                    Toast.makeText(this, R.string.sc, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.su, Toast.LENGTH_LONG).show();
                }
                // The 1111 code lets BusinessCardActivity close itself too.
                setResult(1111, new Intent());
                // Finishing after setResult delivers the 1111 code to the calling activity.
                finish();
            } catch (JSONException e) {
                // A parse failure is only logged and the wizard stays open.
                e.printStackTrace();
            }
        }
    }

}
