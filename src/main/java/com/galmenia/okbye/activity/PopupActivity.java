/*
 * Shows a popup screen for the contact stored in SettingsDm and offers ways to send things to that
 * contact: saved message templates, an emoji image link, the user's location, a picked contact or
 * the previous call, a business card link, a direct WhatsApp chat, and a card-payment setup flow.
 * onCreate reads the stored contact, binds the views and wires the click listeners, and set()
 * makes a contact the popup's target. set() runs again from changeRecordText and from the
 * CONTACT_DETAIL_CODE result. Location fixes and picked contacts arrive through onActivityResult
 * and feed openLcnDialog, whose send button opens a WhatsApp menu through openPopupMenu or a share
 * chooser. onRequestPermissionsResult replays the action tied to a granted request code, using
 * values held in fields.
 */
package com.galmenia.okbye.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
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
import com.galmenia.okbye.Gps.AppLocationService;
import com.galmenia.okbye.R;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.common.CommonList;
import com.galmenia.okbye.common.Constants;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.contact.RecordsButton;
import com.galmenia.okbye.contacts.Contact;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.listener.DialogListener;
import com.galmenia.okbye.paymeservice.android.PayMe;
import com.galmenia.okbye.paymeservice.android.model.Settings;
import com.galmenia.okbye.template.TemplateDialog;
import com.galmenia.okbye.template.TemplateDm;
import com.galmenia.okbye.template.TemplateItem;
import com.galmenia.okbye.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextToSpeech.OnInitListener through onInit, which picks a speech language and, when
 * the language is usable, enables btn_sms and speaks the prompt string.
 */
public class PopupActivity extends CommonActivity implements TextToSpeech.OnInitListener {

    TelephonyManager telephonyManager;
    /**
     * Request code for ContactDetailsActivity. onActivityResult matches it to reload the stored
     * contact and, on RESULT_OK, to show a snackbar.
     */
    public int CONTACT_DETAIL_CODE = 1541;

    CoordinatorLayout coordinatorLayout;
    FloatingActionButton addTemplate, img_whatsappdirect;
    ImageView btn_sms, btn_whatsappdirect;
    TextView title;
    CommonList templates;
    /**
     * The contact every send action targets. onCreate fills it from SettingsDm, and each set()
     * call replaces it.
     */
    ContactDm contactDm;

    FrameLayout b_one, b_two, b_three;
    FloatingActionButton backBtn;

    LinearLayout ll_whatsappdirect;
    LinearLayout ll_sendlocation, ll_sendcontact, ll_sendbcard, ll_coming_soon, ll_sendPrevious;
    LinearLayout ll_crm;
    RecordsButton records;
    LinearLayout ly_all_businesscards;
    AlertDialog alertDialog;

    /**
     * dialogSMS, msgSMS and posSMS are the arguments sendSMS needs, held so a grant for
     * MY_PERMISSIONS_REQUEST_SMS can replay the send. posSMS follows sendSMS: 1 is location, 2 is
     * contact.
     */
    Dialog dialogSMS;
    String msgSMS;
    int posSMS;
    private TextToSpeech tts;
    boolean isSendBcard = false;

    /**
     * Device default language code, taken in onCreate and compared in onInit to choose the speech
     * locale.
     */
    String CurrentLang;
    /**
     * Identifier read from getImeiNo in onCreate and posted as the "token" parameter by
     * check_Payme. The token read from the server response inside check_Payme is a separate local
     * variable.
     */
    String token = "";

    /**
     * Last network location fix. networKLocation or the request-100 task fills it, and
     * sendWhatsapp reads it into the maps link. It stays 0,0 until a fix arrives.
     */
    double latitude = 0;
    double longitude = 0;
    String address = "";
    String city = "";
    String state = "";
    String country = "";
    String postalCode = "";
    String knownName = "";

    LinearLayout ly1, ly2, ly3;
    private ImageView Selection;
    AppLocationService appLocationService;
    /**
     * msgBCSms, contactBCSms and activityBCSms are saved by sendBCSms so a grant for
     * MY_PERMISSIONS_REQUEST_BCARD_SMS can call openSMs again with the same values.
     */
    String msgBCSms;
    ContactDm contactBCSms;
    CommonActivity activityBCSms;
    String lastCall;
    /**
     * Text of the previous call, phone plus any name, built by the ll_sendPrevious click and sent
     * through OpenShareMenu.
     */
    String last2ndCall;
    TextView lastnum;
    /**
     * Set to true just before the location settings screen opens from showSettingsAlert.
     * onActivityResult clears it on any result.
     */
    boolean isStopFromApp = false;
    boolean isPreviousNumber = false;
    /**
     * Replaced in onCreate and in every set() call, so reads made after set() see the values
     * stored at that time.
     */
    SettingsDm settingsDm;

    /**
     * Request codes for runtime permission requests.
     */
    public static final int MY_PERMISSIONS_REQUEST_SMS = 500;
    /**
     * onRequestPermissionsResult maps each code to what it replays: 500 to sendSMS, 501 to
     * networKLocation, 502 to openSMs.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 501;
    public static final int MY_PERMISSIONS_REQUEST_BCARD_SMS = 502;

    Animation anim;

    /**
     * Builds the screen in order: stored contact, layout, settings and token, views, business-card
     * slots, speech engine, templates, listeners, then set(contactDm). It may then hand over to
     * ContactDetailsActivity when launched from the CRM service.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The contact is read before setContentView. Views such as the title only receive it when
        // set(contactDm) runs after the listeners are wired.
        contactDm = new SettingsDm(this).getContact();
        setContentView(R.layout.activity_popup);
        settingsDm = new SettingsDm(this);
        token = settingsDm.getImeiNo();
        appLocationService = new AppLocationService(PopupActivity.this);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        contact = (ImageView) findViewById(R.id.contact);
        title = (TextView) findViewById(R.id.name);

        btn_sms = (ImageView) findViewById(R.id.btn_sms);

        templates = (CommonList) findViewById(R.id.templates);
        addTemplate = (FloatingActionButton) findViewById(R.id.addTemplate);
        backBtn = (FloatingActionButton) findViewById(R.id.backBtn);
        btn_whatsappdirect = (ImageView) findViewById(R.id.btn_whatsappdirect);
        img_whatsappdirect = (FloatingActionButton) findViewById(R.id.whatsappdirect);
        ll_crm = (LinearLayout) findViewById(R.id.ll_crm);
        ll_whatsappdirect = (LinearLayout) findViewById(R.id.ll_whatsappdirect);
        ll_sendlocation = (LinearLayout) findViewById(R.id.ll_sendlocation);
        ll_sendcontact = (LinearLayout) findViewById(R.id.ll_sendcontact);
        ll_sendbcard = (LinearLayout) findViewById(R.id.ll_sendbcard);
        ll_coming_soon = (LinearLayout) findViewById(R.id.ll_coming_soon);
        ll_sendPrevious = (LinearLayout) findViewById(R.id.ll_sendPrevious);
        records = (RecordsButton) findViewById(R.id.records);

        b_one = (FrameLayout) findViewById(R.id.b_one);
        b_two = (FrameLayout) findViewById(R.id.b_two);
        b_three = (FrameLayout) findViewById(R.id.b_three);

        // Each business-card frame is made visible only when its slot is stored as present.
        // Otherwise it keeps the visibility given in the layout.
        SettingsDm sData = new SettingsDm(this);
        if (sData.getBCOnePresent()) {
            b_one.setVisibility(View.VISIBLE);
        }
        if (sData.getBCTwoPresent()) {
            b_two.setVisibility(View.VISIBLE);
        }
        if (sData.getBCThreePresent()) {
            b_three.setVisibility(View.VISIBLE);
        }
        ly1 = (LinearLayout) findViewById(R.id.ly1);
        ly2 = (LinearLayout) findViewById(R.id.ly2);
        ly3 = (LinearLayout) findViewById(R.id.ly3);
        ly_all_businesscards = (LinearLayout) findViewById(R.id.ly_all_businesscards);
        CurrentLang = Locale.getDefault().getLanguage();
        Log.e("lang", CurrentLang);

        // The engine created here is used by speakOut and is stopped and shut down in onDestroy.
        tts = new TextToSpeech(this, null);

        // The list first gets this activity, then all stored templates with Constants.NOPE.
        templates.set(this);
        templates.set(TemplateDm.getAll(this), Constants.NOPE);

        // set Listeners
        addTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps a new, empty TemplateDm in a TemplateItem bound to the list, so the dialog
                // edits a fresh template for the current contact.
                TemplateItem item = new TemplateItem(templates, new TemplateDm());
                new TemplateDialog(item, contactDm);
            }
        });

        //set back button
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in
                // the task, so that instance comes to the front. The popup then finishes.
                new Thread() {
                    public void run() {
                        Intent myIntent = new Intent(PopupActivity.this, MainActivity.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(myIntent);
                        finish();
                    }
                }.start();
            }
        });

        // set The saved List
        set(contactDm);

        send_location = (ImageView) findViewById(R.id.send_location);
        ll_sendlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertOpenEmoji();
            }
        });

        send_contact = (ImageView) findViewById(R.id.send_contact);
        ll_sendcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 102 is matched in onActivityResult. The picked phone's number and
                // name become the message for openLcnDialog(1, ...).
                stratContactActivity(102);
            }
        });

        send_to_other = (ImageView) findViewById(R.id.send_to_other);
        send_to_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.isOnline(PopupActivity.this)) {
                    // With which = 2, the dialog's send button shares the stored contact's phone,
                    // and its name when different, together with the typed text through a chooser.
                    openLcnDialog(2, "");
                } else {
                    Toast.makeText(PopupActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();
                }
            }
        });

        // The flag is cleared before the alert is built, so the recording error message appears
        // once. Both buttons of the alert do nothing.
        if (new SettingsDm(this).showRecordErrorMessage()) {
            new SettingsDm(this).setshowRecordErrorMessage(false);
            CommonHelper.showAlertDilaogOK(this, getString(R.string.rec_err_msg), new DialogListener() {
                @Override
                public void onPositiveClick(DialogInterface dialog, int which) {

                }

                @Override
                public void onNagativeClick(DialogInterface dialog, int which) {

                }
            });
        }

        // When started with ISFROMCRMSERVICE set, the popup forwards the stored contact straight
        // to ContactDetailsActivity and finishes. finish() only schedules the close, so the rest
        // of onCreate still runs.
        if (getIntent().getBooleanExtra(Constants.ISFROMCRMSERVICE, false)) {
            Intent contactDetails = new Intent(this, ContactDetailsActivity.class);
            contactDetails.putExtra(Constants.MYCLASS, new SettingsDm(this).getContact());
            contactDetails.putExtra(Constants.ADDCONTACTS, "");
            contactDetails.putExtra(Constants.ISFROMCRMSERVICE, true);
            contactDetails.putExtra(Constants.ISWRITENUMBER, new SettingsDm(this).getIsWrite());
            startActivity(contactDetails);
            this.finish();
        }

        //ll_whatsappdirect
        ll_whatsappdirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isOnline(PopupActivity.this)) {
                    // The direct-link send is recorded with METHOD_WAPP before the chat opens. It
                    // is recorded only when online.
                    CommonHelper.addDatatoSmsRecord(PopupActivity.this, Constants.TYPE_WHATSAPP_DIRECT_LINK,
                            Constants.METHOD_WAPP);
                    SettingsDm mySettingsDm = new SettingsDm(PopupActivity.this);
                    String msg = "" + mySettingsDm.getUname() + "\n" + mySettingsDm.getUTitle() + "\n" + com.galmenia.okbye.util.Constants.CARD_URL + mySettingsDm.getUID();
                    Log.e("contactDm", "" + contactDm);
                    new TemplateDm().openWhatsAppDirect(PopupActivity.this, contactDm);
                } else {
                    Toast.makeText(PopupActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();
                }
            }
        });

        ll_coming_soon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The server response in check_Payme decides which payment screen opens. Without a
                // connected network only the toast appears.
                if (isNetworkConnected()) {
                    check_Payme();

                } else {
                    Toast.makeText(PopupActivity.this, "Please Check you internet connection...", Toast.LENGTH_LONG).show();
                }
            }
        });


        ll_sendPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contacts list keeps calls in order, with the current call last. The previous
                // call is therefore at size-2: with 3 entries it is index 1. Fewer than 2 entries
                // means there is no previous call, as does a list never stored or deleted (null).
                if (settingsDm.getContactsNumber() != null && settingsDm.getContactsNumber().size() > 1) {
                    Contact previous = settingsDm.getContactsNumber().get(settingsDm.getContactsNumber().size() - 2);
                    // An unknown caller has no name, so only his number is sent.
                    last2ndCall = previous.phone + (previous.name == null ? "" : " " + previous.name);
                } else {
                    last2ndCall = "";
                    Toast.makeText(PopupActivity.this, " No Previous Call founded ", Toast.LENGTH_LONG).show();
                }
                // last2ndCall is empty when no previous call was found, so the share menu opens
                // only for a real previous call.
                if (last2ndCall != null && !last2ndCall.isEmpty()) {
                    OpenShareMenu(contactDm, view, last2ndCall);
                }
            }
        });

        // Speaks the prompt, shows the cards container and toggles each present card row. A
        // visible row is hidden, and a hidden row is shown and given a click that opens OpenMenu
        // with its card number. Example: with slots one and three present, the first tap shows ly1
        // and ly3 and a second tap hides both. With no slot present, BusinessCardActivity opens to
        // create card 1.
        ll_sendbcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("speakOut", "speakOut");
                String sayText = getString(R.string.muchmoremessage);
                speakOut(sayText);
                isSendBcard = true;
                ly_all_businesscards.setVisibility(View.VISIBLE);
                if (settingsDm.getBCOnePresent() || settingsDm.getBCTwoPresent() || settingsDm.getBCThreePresent()) {
                    if (settingsDm.getBCOnePresent()) {
                        if (ly1.getVisibility() == View.VISIBLE) {
                            ly1.setVisibility(View.GONE);
                        } else {
                            ly1.setVisibility(View.VISIBLE);
                            ly1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.e("OpenMenu", "ly1");
                                    OpenMenu(contactDm, v, "1");
                                }
                            });
                        }
                    }
                    if (settingsDm.getBCTwoPresent()) {
                        if (ly2.getVisibility() == View.VISIBLE) {
                            ly2.setVisibility(View.GONE);
                        } else {
                            ly2.setVisibility(View.VISIBLE);
                            ly2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.e("OpenMenu", "ly2");
                                    OpenMenu(contactDm, v, "2");
                                }
                            });
                        }
                    }
                    if (settingsDm.getBCThreePresent()) {
                        if (ly3.getVisibility() == View.VISIBLE) {
                            ly3.setVisibility(View.GONE);
                        } else {
                            ly3.setVisibility(View.VISIBLE);
                            ly3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.e("OpenMenu", "ly3");
                                    OpenMenu(contactDm, v, "3");
                                }
                            });
                        }
                    }
                } else {
                    Intent intent = new Intent(PopupActivity.this, BusinessCardActivity.class);
                    intent.putExtra("businessCardNo", "1");
                    startActivity(intent);
                }
            }

        });

        // Re-reads the stored contact on each tap. When the phone equals the name, which means no
        // saved name, the menu also offers Save. Call is always offered.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactDm contact = new SettingsDm(PopupActivity.this).getContact();
                PopupMenu popupMenu = new PopupMenu(PopupActivity.this, v);
                if (contact.getPhone().equals(contact.getName())) {

                    popupMenu.getMenu().add(R.string.save).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            Intent intent = new Intent(Intent.ACTION_INSERT);
                            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                            // The extra asks the contacts editor to return here once the contact
                            // is saved. It is added only on API levels above ICE_CREAM_SANDWICH,
                            // read from the string Build.VERSION.SDK.
                            if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                intent.putExtra("finishActivityOnSaveCompleted", true);
                            }
                            intent.putExtra(ContactsContract.Intents.Insert.PHONE, contact.getPhone());

                            // Uses BusinessCardActivity.PICK_CONTACT as the request code.
                            startActivityForResult(intent, BusinessCardActivity.PICK_CONTACT);
                            return false;
                        }
                    });

                }
                popupMenu.getMenu().add(R.string.call).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // ACTION_CALL places the call at once rather than opening the dialer. It
                        // needs the CALL_PHONE permission, which is why the lint check is
                        // suppressed above.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + contact.getPhone()));
                        startActivity(intent);
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

    }

    /**
     * True only when an active network exists and reports itself connected. No active network
     * gives false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }


    /**
     * Emoji drawables in grid order. urls holds the image link for the same index, so both arrays
     * must keep the same length and order. Example: the first cell shows e3 and shares the link
     * ending "e3.png"; e1 and e2 come last.
     */
    private static final Integer[] items = {
            R.drawable.e3,
            R.drawable.e4,
            R.drawable.e5,
            R.drawable.e6,
            R.drawable.e7,
            R.drawable.e8,
            R.drawable.e9,
            R.drawable.e10,
            R.drawable.e11,
            R.drawable.e12,
            R.drawable.e13,
            R.drawable.e14,
            R.drawable.e15,
            R.drawable.e16,
            R.drawable.e1,
            R.drawable.e2};

    /**
     * Each link is EMOJI_URL plus the file name of the drawable at the same index in items.
     */
    private static final String[] urls = {
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e3.png",
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e4.png",
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e5.png",
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e6.png",
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e7.png",
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e8.png",
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e9.png",
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e10.png",
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e11.png",
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e12.png",
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e13.png",
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e14.png",
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e15.png",
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e16.png",
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e1.png",
            com.galmenia.okbye.util.Constants.EMOJI_URL + "e2.png",

    };

    /**
     * Grid adapter whose cell count comes from mThumbIds. getView inflates a fresh emoji_cell on
     * each call without reusing convertView, and takes the image from the static items array by
     * position. The two arrays must therefore match, as they do when alertOpenEmoji passes items.
     */
    public class CustomGridAdapter extends BaseAdapter {
        private Activity mContext;
        public Integer[] mThumbIds;


        public CustomGridAdapter(PopupActivity c, Integer[] thumbIds) {
            mContext = c;
            mThumbIds = thumbIds;
        }

        @Override
        public int getCount() {
            return mThumbIds.length;
        }

        @Override
        public Object getItem(int position) {
            return mThumbIds[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.emoji_cell, parent, false);
            ImageView imgv = view.findViewById(R.id.imgv);

            imgv.setImageResource(items[position]);

            return imgv;
        }

    }

    /**
     * alertDialog is kept in a field so the grid's click listener can dismiss it before sharing. A
     * tap passes that index's drawable and link to shareDrawable.
     */
    private void alertOpenEmoji() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.emoji_layout, null);
        builder.setView(dialogLayout);
        alertDialog = builder.create();

        GridView grid = (GridView) dialogLayout.findViewById(R.id.grid);
        grid.setAdapter(new CustomGridAdapter(this, items));


        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                alertDialog.dismiss();
                shareDrawable(PopupActivity.this, items[position], urls[position]);

            }
        });

        alertDialog.show();
    }

    /**
     * Opens a WhatsApp chat with the popup's contact and the emoji link as text. The resourceId
     * parameter is not used here.
     */
    public void shareDrawable(final Context context, int resourceId, String msg) {

        String contactNumber = contactDm.getPhone();

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country code is upper-cased to match the ISO codes stored in the CountryCodes
        // array.
        String countryCodeValue = tm.getSimCountryIso().toUpperCase();
        String dialingCode = GetCountryZipCode(PopupActivity.this, countryCodeValue);
        // A number without a leading "+" is taken as local: one leading trunk 0 is dropped and the
        // dialing prefix for the SIM's country prepended. If the country is not found, the prefix
        // is empty.
        if (!contactNumber.startsWith("+")) {
            contactNumber = dialingCode + contactNumber.replaceFirst("^0", "");
            Log.e("savedNumber00", contactNumber);
        }
        // Plus signs and spaces are removed, so the phone query parameter holds digits only.
        contactNumber = contactNumber.replace("+", "").replace(" ", "");

        // The emoji link becomes the chat's text. FLAG_ACTIVITY_NEW_TASK lets the view intent
        // start from the given context.
        Intent sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + contactNumber + "&text=" + msg));
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(sharingIntent);
    }

    /**
     * Each CountryCodes entry is "prefix,ISO". The trimmed ISO part is compared to CountryID, and
     * the first match returns its prefix. Example: an entry "NN,XX" returns "NN" for CountryID
     * "XX". No match returns "".
     */
    public String GetCountryZipCode(Context context, String CountryID) {
        String CountryZipCode = "";
        String[] countryCodes = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            String[] parts = countryCodes[i].split(",");
            // An entry without a comma would throw ArrayIndexOutOfBoundsException at parts[1].
            if (parts[1].trim().equals(CountryID.trim())) {
                CountryZipCode = parts[0];
                break;
            }
        }
        Log.e("CountryZipCode", CountryZipCode);
        return CountryZipCode;
    }

    /**
     * Builds a one-item WhatsApp menu. A tap sends previousNumber as the message to the given
     * contact through openWhatsApp, but only when online. Offline it does nothing and shows no
     * toast.
     */
    private void OpenShareMenu(ContactDm contactDm, View v, String previousNumber) {
        Log.e("OpenMenu00", "ly1");
        PopupMenu popupMenu = new PopupMenu(this, v);

        ArrayList<String> shareItem = new ArrayList<>();
        shareItem.add(getResources().getString(R.string.whatsapp));

        for (String item : shareItem) {
            popupMenu.getMenu().add(item).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    // The tapped item is matched by its title against the WhatsApp string, so the
                    // check holds for any locale of that resource.
                    if (menuItem.toString().equalsIgnoreCase(getResources().getString(R.string.whatsapp))) {
                        if (Util.isOnline(PopupActivity.this)) {
                            new TemplateDm().openWhatsApp(PopupActivity.this, contactDm, previousNumber);
                        }
                    }
                    return false;
                }
            });
        }
        popupMenu.show();
    }

    //--------------------------------------------openMenu----------------------------------
    private void OpenMenu(ContactDm contactDm, View v, String businesscard_no) {
        // The card number chooses the link: "1" uses getUID, "2" getUIDTwo and "3" getUIDThree,
        // each only when that slot is present. The link is CARD_URL plus that UID, sent through
        // sendBC as TYPE_BUSINESS_CARD. Example: "2" with slot two absent sends nothing. With no
        // slot present, BusinessCardActivity opens to create card 1.
        Log.e("OpenMenu00", "ly1");
        PopupMenu popupMenu = new PopupMenu(this, v);

        ArrayList<String> shareItem = new ArrayList<>();
        shareItem.add(getResources().getString(R.string.whatsapp));

        for (String item : shareItem) {
            popupMenu.getMenu().add(item).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    if (menuItem.toString().equalsIgnoreCase(getResources().getString(R.string.whatsapp))) {
                        if (settingsDm.getBCOnePresent() || settingsDm.getBCTwoPresent() || settingsDm.getBCThreePresent()) {
                            if (settingsDm.getBCOnePresent()) {
                                if (businesscard_no.equalsIgnoreCase("1")) {
                                    if (Util.isOnline(PopupActivity.this)) {
                                        String msg = com.galmenia.okbye.util.Constants.CARD_URL + new SettingsDm(PopupActivity.this).getUID();
                                        Log.e("msg", "" + msg);
                                        new TemplateDm().sendBC(PopupActivity.this, contactDm, msg, Constants.TYPE_BUSINESS_CARD);
                                    } else {
                                        Toast.makeText(PopupActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            if (settingsDm.getBCTwoPresent()) {
                                if (businesscard_no.equalsIgnoreCase("2")) {
                                    if (Util.isOnline(PopupActivity.this)) {
                                        String msg = com.galmenia.okbye.util.Constants.CARD_URL + new SettingsDm(PopupActivity.this).getUIDTwo();
                                        Log.e("msg", "" + msg);
                                        new TemplateDm().sendBC(PopupActivity.this, contactDm, msg, Constants.TYPE_BUSINESS_CARD);
                                    } else {
                                        Toast.makeText(PopupActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            if (settingsDm.getBCThreePresent()) {
                                if (businesscard_no.equalsIgnoreCase("3")) {
                                    if (Util.isOnline(PopupActivity.this)) {
                                        String msg = com.galmenia.okbye.util.Constants.CARD_URL + new SettingsDm(PopupActivity.this).getUIDThree();
                                        Log.e("msg", "" + msg);
                                        new TemplateDm().sendBC(PopupActivity.this, contactDm, msg, Constants.TYPE_BUSINESS_CARD);
                                    } else {
                                        Toast.makeText(PopupActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else {
                            Intent intent = new Intent(PopupActivity.this, BusinessCardActivity.class);
                            intent.putExtra("businessCardNo", "1");
                            startActivity(intent);
                        }
                    }
                    return false;
                }
            });
        }
        popupMenu.show();
    }

    ImageView contact, send_contact, send_location, send_to_other;

    /**
     * Picking from the phone data type returns a URI to one phone row. onActivityResult reads that
     * row's DISPLAY_NAME and NUMBER columns.
     */
    private void stratContactActivity(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The snackbar is anchored to coordinatorLayout so it shows inside this screen's layout.
     */
    @Override
    public void showSnackbar(@StringRes int resId) {
        Snackbar.make(coordinatorLayout, resId, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Re-reads the stored contact so the title, records and send target all change, then refreshes
     * the contact shown in the templates list.
     */
    @Override
    public void changeRecordText() {
        set(new SettingsDm(this).getContact());
        templates.refreshContactlist();
    }

    /**
     * Reloads settings and reattaches the CRM click, so a fresh contact is read each time details
     * open. The passed contact becomes the popup's contact: it sets the title, the recordings the
     * records button opens, and whom the send actions go to.
     */
    public void set(final ContactDm contactDm) {
        this.contactDm = contactDm;
        settingsDm = new SettingsDm(this);

        title.setText(contactDm.toString());

        ll_crm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactDetails = new Intent(PopupActivity.this, ContactDetailsActivity.class);
                contactDetails.putExtra(Constants.MYCLASS, new SettingsDm(PopupActivity.this).getContact());
                contactDetails.putExtra(Constants.ADDCONTACTS, "");
                contactDetails.putExtra(Constants.ISFROMCRMSERVICE, false);
                contactDetails.putExtra(Constants.ISWRITENUMBER, new SettingsDm(PopupActivity.this).getIsWrite());

                // The result comes back under CONTACT_DETAIL_CODE, where the contact is reloaded
                // and set() runs again.
                startActivityForResult(contactDetails, CONTACT_DETAIL_CODE);
            }
        });

        boolean isRecordEnabled = new SettingsDm(this).getRecordEnabled();
        // The records button gets this contact's recordings, so each set() call replaces the list
        // it shows.
        records.set(this, contactDm.getRecords());
    }

    /**
     * POSTs the token to CHECK_PAYME. The listener reads the JSON reply and opens a setup, info or
     * settings payment screen, or a pending alert. Failures are only logged.
     */
    private void check_Payme() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, com.galmenia.okbye.util.Constants.CHECK_PAYME,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Ixx", "ohyehhh");
                        // Online is checked again when the reply arrives. If offline, the reply is
                        // ignored and only the toast shows.
                        if (Util.isOnline(PopupActivity.this)) {
                            try {
                                //converting response to json object
                                JSONObject obj = new JSONObject(response);

                                // getString throws JSONException when a key is missing. The catch
                                // below only logs it, so the user sees nothing.
                                String success = obj.getString("success");
                                Log.e("BcData", success);
                                if (success.equals("1")) {
                                    String token = obj.getString("token");
                                    String payment_type = obj.getString("payment_type");
                                    String payment_terminal = obj.getString("payment_terminal");
                                    String payment_status = obj.getString("status");
                                    // org.json's getString returns the text "null" for a JSON
                                    // null, so a null token or a status of "0" shows the pending
                                    // alert.
                                    if (token.equals("null")) {
                                        showAlert();
                                    } else if (payment_status.equals("0")) {
                                        showAlert();
                                    } else {
                                        // PayMe is initialised for PRODUCTION with the server
                                        // token. The token, payment type and terminal are then
                                        // stored for the payment screens.
                                        PayMe.initialize(new Settings(token, Settings.Environment.PRODUCTION));
                                        settingsDm.setPaymeToken(token);
                                        settingsDm.setPaymentType(payment_type);
                                        settingsDm.setPaymeMassOf(payment_terminal);
                                        // When getDontShow is true, the setup screen opens and the
                                        // popup finishes. Otherwise the card info screen opens
                                        // over it.
                                        if (settingsDm.getDontShow()) {
                                            Intent intent = new Intent(getApplicationContext(), CardPaymentSetupActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            // contactDm.phone is the caller the popup shows,
                                            // passed on as "lastNumber".
                                            intent.putExtra("lastNumber", contactDm.phone);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            Intent intent = new Intent(getApplicationContext(), CardInfoActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra("lastNumber", contactDm.phone);
                                            startActivity(intent);
                                        }
                                    }
                                } else {
                                    // Any success value other than "1" sends the user to the
                                    // payment settings screen.
                                    Intent intent = new Intent(getApplicationContext(), CardPaymentSettingsActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }

                            } catch (JSONException e) {
                                Log.e("I am Here xx", "" + e);
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(PopupActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a ServerError that carries a response is read. The body is decoded
                        // with the charset from the headers, defaulting to utf-8, then parsed and
                        // logged. Other errors are dropped, and nothing is shown to the user.
                        NetworkResponse networkResponse = error.networkResponse;
                        if (error instanceof ServerError && networkResponse != null) {
                            try {
                                String result = new String(networkResponse.data,
                                        HttpHeaderParser.parseCharset(networkResponse.headers, "utf-8"));
                                new JSONObject(result);
                                Log.e("Bcres$$", result);
                            } catch (UnsupportedEncodingException e) {
                                Log.e("Bce1$$", "" + e);
                                e.printStackTrace();
                            } catch (JSONException e) {
                                Log.e("Bce2$$", "" + e);
                                e.printStackTrace();
                            }
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable throws NullPointerException on a null value, so token must not be null
                // when Volley builds the request body.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("token", token);
                return params;
            }
        };

        // Creates a new request queue on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * A simple pending notice with one button. It opens when the server returns no token or a
     * status of "0".
     */
    public void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pending");
        builder.setMessage("PayMe activation in process...");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Each grant replays the action that asked for the permission, using state saved in fields
        // beforehand: msgSMS/posSMS/dialogSMS, or activityBCSms/contactBCSms/msgBCSms. A denial, or an empty
        // result when the request is interrupted, only shows a toast.
        switch (requestCode) {
            // Each case requires a non-empty result whose first entry is granted.
            case MY_PERMISSIONS_REQUEST_SMS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendSMS(msgSMS, posSMS, dialogSMS);
                } else {
                    Toast.makeText(PopupActivity.this, "Permission Denied!", Toast.LENGTH_SHORT).show();
                }
                return;
            case MY_PERMISSIONS_REQUEST_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    networKLocation();
                } else {
                    Toast.makeText(PopupActivity.this, "Permission Denied!", Toast.LENGTH_SHORT).show();
                }
                return;
            case MY_PERMISSIONS_REQUEST_BCARD_SMS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openSMs(activityBCSms, contactBCSms, msgBCSms);
                } else {
                    Toast.makeText(PopupActivity.this, "Permission Denied!", Toast.LENGTH_SHORT).show();
                }
                return;
        }

    }

    /**
     * Reads the network provider's location once. If there is a fix, it stores latitude and
     * longitude and wraps an empty background task in a progress dialog before opening
     * openLcnDialog(0, ...). If there is none, showSettingsAlert offers the location settings, and
     * the return is handled under request code 100.
     */
    public void networKLocation() {
        Location nwLocation = appLocationService.getLocation(LocationManager.NETWORK_PROVIDER);

        if (nwLocation != null) {

            latitude = nwLocation.getLatitude();
            longitude = nwLocation.getLongitude();

            new AsyncTask<Void, Void, Void>() {
                ProgressDialog progressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    progressDialog = new ProgressDialog(PopupActivity.this);
                    progressDialog.setMessage("getting Adress..");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    progressDialog.dismiss();
                    // which = 0 makes the send button post the typed text with the maps link for
                    // the stored latitude and longitude.
                    openLcnDialog(0, "loaction");
                }

                @Override
                protected Void doInBackground(Void... params) {

                    return null;
                }
            }.execute();

        } else {
            // can't get location, ask user to enable the network provider
            showSettingsAlert("NETWORK");
        }
    }

    /**
     * which selects the send. 0 sends the typed text as a location through openPopupMenu pos 1. 1
     * sends the typed text plus "\n" plus msg as a contact through pos 2. 2 shares the stored
     * contact header and the text through a chooser. Any other value does nothing. When offline, a
     * toast appears and the dialog stays open.
     */
    public void openLcnDialog(final int which, final String msg) {
        final Dialog dialog = new Dialog(PopupActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_send_lcn);

        final EditText moreText;
        moreText = (EditText) dialog.findViewById(R.id.text);
        final Button sendButton = (Button) dialog.findViewById(R.id.send);
        RelativeLayout ll_dialog = (RelativeLayout) dialog.findViewById(R.id.ll_dialog);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isOnline(PopupActivity.this)) {
                    String text;
                    switch (which) {
                        case 0:
                            text = moreText.getText().toString();
                            openPopupMenu(sendButton, text, 1, "", dialog);

                            break;
                        case 1:
                            text = moreText.getText().toString() + "\n" + msg;
                            openPopupMenu(sendButton, text, 2, "", dialog);
                            break;
                        case 2:
                            text = moreText.getText().toString();

                            ContactDm contact = new SettingsDm(PopupActivity.this).getContact();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // The header is the phone alone when the name equals it, ignoring
                            // case, otherwise "phone-name". Example: phone "555" and name "Desk"
                            // give "555-Desk\n" followed by the typed text.
                            if (contact.getPhone().equalsIgnoreCase(contact.getName()))
                                sendIntent.putExtra(Intent.EXTRA_TEXT, contact.getPhone() + "\n" + text);
                            else
                                sendIntent.putExtra(Intent.EXTRA_TEXT, contact.getPhone() + "-" + contact.getName() + "\n" + text);
                            sendIntent.setType("text/plain");
                            startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
                            dialog.dismiss();
                            break;
                    }
                } else {
                    Toast.makeText(PopupActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Appends a maps link built from the stored coordinates. Example: latitude 12.5 and longitude
     * 3.25 give "...q=12.5,3.25&iwloc=A". The dialog is dismissed whether or not the message went
     * out.
     */
    private void sendWhatsapp(String text, Dialog dialog) {
        ContactDm contact = new SettingsDm(PopupActivity.this).getContact();

        String msg = (text + "\nhttp://maps.google.com/maps?q=" + latitude + "," + longitude + "&iwloc=A");
        if (Util.isOnline(PopupActivity.this)) {
            new TemplateDm().openWhatsAppmessage(PopupActivity.this, contact, msg, dialog);
        } else {
            Toast.makeText(PopupActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();
        }

        dialog.dismiss();
    }

    /**
     * Sends the text to the stored contact through openWhatsApp when online. The dialog is
     * dismissed in either case.
     */
    private void sendWhatsappContact(String text, Dialog dialog) {
        ContactDm contact = new SettingsDm(PopupActivity.this).getContact();

        if (Util.isOnline(PopupActivity.this)) {
            new TemplateDm().openWhatsApp(PopupActivity.this, contact, text);
        } else {
            Toast.makeText(PopupActivity.this, R.string.interneet_msg, Toast.LENGTH_LONG).show();
        }
        dialog.dismiss();
    }

    /**
     * pos 1 sends a location and records TYPE_LOCATION, and pos 2 sends a contact and records
     * TYPE_CONTACT. Any other pos sends nothing but still records TYPE_CONTACT.
     */
    private void openPopupMenu(View v, final String sms, final int pos, final String phone, final Dialog dialog) {
        PopupMenu popupMenu = new PopupMenu(this, v);

        ArrayList<String> shareItem = new ArrayList<>();
        shareItem.add(getResources().getString(R.string.whatsapp));

        for (String item : shareItem) {
            popupMenu.getMenu().add(item).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    String type = Constants.TYPE_CONTACT;
                    if (menuItem.toString().equalsIgnoreCase(getResources().getString(R.string.whatsapp))) {
                        if (pos == 1) {
                            type = Constants.TYPE_LOCATION;
                            sendWhatsapp(sms, dialog);
                        } else if (pos == 2) {
                            type = Constants.TYPE_CONTACT;
                            sendWhatsappContact(sms, dialog);
                        }
                        dialog.dismiss();
                        // The record is added with METHOD_WAPP after the dialog closes. The online
                        // check sits inside the send helpers, so the record is added either way.
                        CommonHelper.addDatatoSmsRecord(PopupActivity.this, type, Constants.METHOD_WAPP);
                    }

                    return false;
                }
            });
        }
        popupMenu.show();

    }

    /**
     * Uses the same pos mapping as openPopupMenu, but records the send with METHOD_SMS.
     */
    private void sendSMS(String msg, int pos, Dialog dialog) {
        String type = Constants.TYPE_CONTACT;
        if (pos == 1) {
            type = Constants.TYPE_LOCATION;
            sendMessage(msg, dialog);
        } else if (pos == 2) {
            type = Constants.TYPE_CONTACT;
            sendContact(msg, dialog);
        }
        CommonHelper.addDatatoSmsRecord(PopupActivity.this, type, Constants.METHOD_SMS);
    }

    private void sendContact(String msg, Dialog dialog) {
    }

    private void sendMessage(String sms, Dialog dialog) {
    }

    /**
     * Function to show settings alert dialog
     * On pressing Settings button will lauch Settings Options
     */
    public void showSettingsAlert(String provider) {
        // Settings opens the location source settings with request code 100 and sets
        // isStopFromApp. Cancel only closes the alert.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(provider + " SETTINGS");

        alertDialog.setMessage(provider + " is not enabled! Want to go to settingsDm menu?");

        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isStopFromApp = true;
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 100);

            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isStopFromApp = false;
        // Request 100 is the return from location settings. A location is fetched only when the
        // network provider is now on; otherwise nothing happens.
        if (requestCode == 100) {
            LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
            boolean enabled = service
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // The network provider is both checked and read, as the settings alert asked for it.
            if (enabled) {
                new AsyncTask<Void, Void, Void>() {
                    Location nwLocation;
                    ProgressDialog progressDialog;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // The first read happens on the UI thread. If it already gives a fix, the
                        // polling loop below is skipped.
                        nwLocation = appLocationService
                                .getLocation(LocationManager.NETWORK_PROVIDER);
                        progressDialog = new ProgressDialog(PopupActivity.this);
                        progressDialog.setMessage(getResources().getString(R.string.waiting_for_location));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // poll once a second, for up to 30 seconds, until the network provider
                        // delivers a location
                        for (int i = 0; nwLocation == null && i < 30; i++) {
                            SystemClock.sleep(1000);
                            nwLocation = appLocationService
                                    .getLocation(LocationManager.NETWORK_PROVIDER);
                        }
                        // Still null when no location came within the wait.
                        if (nwLocation != null) {

                            // The coordinates are written on the background thread. sendWhatsapp
                            // reads them later, after onPostExecute has opened the dialog.
                            latitude = nwLocation.getLatitude();
                            longitude = nwLocation.getLongitude();

                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        progressDialog.dismiss();
                        if (nwLocation != null) {
                            // With a fix, the location dialog opens. After about 30 empty polls,
                            // only a toast shows.
                            openLcnDialog(0, "loaction");
                        } else {
                            Toast.makeText(PopupActivity.this, "Location not found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();

            }
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // Reads the first row of the picked phone. The message "number\nname" is passed on, so
            // the dialog sends the typed text, then the number, then the name, one per line.
            Uri result = data.getData();

            // Get the cursor
            Cursor cursor = managedQuery(result, null, null, null, null);
            // Move to first row
            cursor.moveToFirst();
            String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));

            String msg = number + "\n" + name;
            openLcnDialog(1, msg);

        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            // Request 103 reads the same two columns but passes only the number, as msg for which
            // = 2.
            Uri result = data.getData();

            // Get the cursor
            Cursor cursor = managedQuery(result, null, null, null, null);
            // Move to first row
            cursor.moveToFirst();
            String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
            openLcnDialog(2, number);

        }else if(requestCode == 105){
            // nothing to do for this request
        }else if(requestCode == CONTACT_DETAIL_CODE){

            // Both results reload the stored contact. Only RESULT_OK shows a snackbar, whose
            // string resource comes from the MESSAGE extra, so data must be present then.
            if(resultCode == RESULT_OK){
                set(new SettingsDm(this).getContact());
                showSnackbar(data.getIntExtra(Constants.MESSAGE, 0));
            }else{
                set(new SettingsDm(this).getContact());
            }

        }
    }

    @Override
    public void onDestroy() {
        // Don't forget to shutdown tts!
        if (tts != null) {
            // stop() halts any speech in progress before shutdown() releases the engine.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = 0;
            if (CurrentLang == "hi") {
                tts.setLanguage(new Locale("hin"));
            }
            if (CurrentLang == "iw") {
                tts.setLanguage(new Locale("iw"));
            }
            if (CurrentLang == "ar") {
                tts.setLanguage(new Locale("ar"));
            } else {
                result = tts.setLanguage(Locale.US);
            }
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                btn_sms.setEnabled(true);
                String sayText = getString(R.string.muchmoremessage);
                Log.e("speakOut00", "speakOut00");
                speakOut(sayText);
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    /**
     * QUEUE_FLUSH drops any pending speech before speaking. API 21 and up use the four-argument
     * speak with no utterance id; older releases use the three-argument form.
     */
    private void speakOut(String sayText) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(sayText, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            tts.speak(sayText, TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Stores the activity, contact and message in fields before calling openSMs, so
     * MY_PERMISSIONS_REQUEST_BCARD_SMS can replay the same call after a grant.
     */
    public void sendBCSms(CommonActivity act, ContactDm con, String msg) {

        activityBCSms = act;
        contactBCSms = con;
        msgBCSms = msg;

        openSMs(activityBCSms, contactBCSms, msgBCSms);
    }

    private void openSMs(CommonActivity act, ContactDm contact, String msg) {
    }
}
