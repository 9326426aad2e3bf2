/*
 * Renders one row of a list as a message template, a business card row with three card slots, or a
 * notification preview, depending on the flags of the TemplateDm passed to set(TemplateDm). set()
 * inflates the layout and binds the slot buttons, and addBCardView() redraws the three slots from
 * the card state held in SettingsDm. Tapping an empty slot opens a terms dialog, then either
 * fetches the user's cards from the server with Volley or opens BusinessCardActivity to create
 * one. Tapping a filled slot opens a popup menu that views, shares, edits or deletes that card by
 * its uid. Slots 2 and 3 respond only while the activity's billing service reports a subscription.
 */
package com.galmenia.okbye.template;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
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
import com.galmenia.okbye.activity.BusinessCardActivity;
import com.galmenia.okbye.activity.CommonActivity;
import com.galmenia.okbye.activity.ContactDetailsActivity;
import com.galmenia.okbye.activity.DummyActivity;
import com.galmenia.okbye.activity.MainActivity;
import com.galmenia.okbye.activity.PopupActivity;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.common.CommonItem;
import com.galmenia.okbye.common.CommonList;
import com.galmenia.okbye.common.Constants;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.listener.DeleteCardListener;
import com.galmenia.okbye.listener.DialogListener;
import com.galmenia.okbye.notification_list.DBHandler;
import com.galmenia.okbye.notification_list.HomeNotificationAdapter;
import com.galmenia.okbye.notification_list.Notification;
import com.galmenia.okbye.notification_list.Notification_List;
import com.galmenia.okbye.util.DividerItemDecorator;
import com.galmenia.okbye.util.Util;
import com.facebook.FacebookSdk;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List row bound to a TemplateDm; view fields are looked up in set() and reused by every later
 * redraw.
 */
public class TemplateItem extends CommonItem<TemplateDm> {

    /**
     * Slot 1 views: tv_add_bc shows the add or card label, and tv_msg shows the stored card name
     * when slot 1 holds a card.
     */
    TextView tv_msg,tv_add_bc;
    private LinearLayout ll_bc_comingsoon;
    private LinearLayout ly_share_option;
    RelativeLayout rl_main_ll;
    CommonActivity commonActivity;
    private RelativeLayout notification_layout;
    /**
     * Notification preview state: the adapter and list are rebuilt on each addNotification() call
     * from a fresh DBHandler.
     */
    HomeNotificationAdapter homeNotificationAdapter;
    List<Notification> notificationList;
    DBHandler handler;
    private RecyclerView recyclerView;
    private ImageView icon, image;
    private TextView text, ll_ViewMore;
    private LinearLayout ll_savecontact;
    public int CONTACT_DETAIL_CODE = 1541;
    /**
     * Created in set(); addBCardView() and the slot click handlers read card presence, uids and
     * names through this instance, while parseJson writes through its own new instances.
     */
    SettingsDm settingsDm;
    /**
     * Shared by getBusinessCardData(), which shows it, and the response and error paths, which
     * dismiss it.
     */
    ProgressDialog loading;
    private FrameLayout frame1,frame2,frame3;
    private LinearLayout l2_bc,l3_bc;
    private TextView tv_add_bc_two,
            tv_add_bc_three;
    /**
     * Initialised while the object is built and read again in set(); the "agreed" flag written by
     * the terms dialog lives in this preference file.
     */
    SharedPreferences tarms = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    /**
     * Loaded from the "agreed" preference in set(); the terms dialog writes that preference.
     */
    boolean iagreed ;
    /**
     * Holds the most recent terms dialog so the agree handler can dismiss it; each bc_tarms call
     * replaces it.
     */
    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    /**
     * Base constructor: the row at list position 0 only logs on a tap, and every other position
     * opens a TemplateDialog for this item.
     */
    public TemplateItem(CommonList list, final TemplateDm dm) {
        super(list, dm);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Isxxxx","ClickedXXXXXXXX");
                // Position is looked up on each click rather than stored, so the check follows the
                // row's current place in the list.
                int position = list.getPositionForView(v);
                if(position == 0){
                    Log.e("positionxxxx","first position ");
                }else {
                    new TemplateDialog(TemplateItem.this);
                }

            }
        });
    }

    /**
     * Constructor for rows shown against a specific contact; it replaces the base click handler
     * unless the template is a business card row.
     */
    public TemplateItem(CommonList list, final TemplateDm dm, final ContactDm contactDm) {
        this(list, dm);
        // icon is assigned only in set(), so set() must already have run by the time this line
        // executes.
        icon.setVisibility(View.VISIBLE);
        // Business card rows keep the listener from the base constructor; their slots get their
        // own handlers in set() and addBCardView().
        if (!this.dm.isbCard) {

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dm is checked again at click time because set(TemplateDm) can replace it
                    // after the listener was attached.
                    if (TemplateItem.this.dm.isbCard) {
                        return;
                    }

                    // Priority order: a new contact with save-contact enabled opens contact
                    // details first, a friend template opens the recommendation dialog next, and
                    // otherwise the share menu opens when online.
                    if (contactDm.isNew() && dm.isSavecontact) {

                        icon.setVisibility(View.GONE);

                        openContactDetailIntent();
                        return;
                    }

                   else if (dm.isFriend) {
                        // Passes the list's activity so the dialog can reach it later through
                        // sendRecommandationMessage.
                        openRecomandationDialog(list.getActivity(), contactDm, dm);
                        return;
                    }

                    // Offline taps only show a toast; the menu is built only with a connection.
                    if (!Util.isOnline(getContext())) {
                        Toast.makeText(getContext(), R.string.interneet_msg, Toast.LENGTH_LONG).show();
                    }else {
                        OpenMenu(dm,contactDm,v);
                    }

                }
            });

        }
    }

    /**
     * Builds a popup menu anchored at the tapped view and matches the chosen item by its label
     * text against string resources.
     */
    public void OpenMenu(final TemplateDm dm, final ContactDm contactDm, View v) {
        PopupMenu popupMenu = new PopupMenu(list.getContext(), v);
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(getResources().getString(R.string.whatsapp));

        // Each label gets its own listener, so the comparison below decides the action by text,
        // not by menu id.
        for (String label : arrayList) {
            MenuItem menuItem = popupMenu.getMenu().add(label);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(final MenuItem item) {

                   // Case-insensitive match against the localized string, so the comparison
                   // follows the current locale's resources.
                   if (item.toString().equalsIgnoreCase(getResources().getString(R.string.whatsapp))) {
                        Log.e("onMenuItemClickxx", "whatsapp");

                       // Sending happens only when the hosting context is exactly PopupActivity;
                       // in any other host the item does nothing.
                       if (list.getContext().getClass() == PopupActivity.class) {

                           if (!Util.isOnline(getContext())) {
                               Toast.makeText(getContext(), R.string.interneet_msg, Toast.LENGTH_LONG).show();
                           }else {

                               new SettingsDm(getContext());
                               // Sends the template text to the contact with the template type
                               // constant.
                               dm.sendBC(list.getActivity(), contactDm, dm.text, Constants.TYPE_TEMPLATE);
                           }
                       }
                    } else if (item.toString().equalsIgnoreCase(getResources().getString(R.string.edit))) {
                        new TemplateDialog(TemplateItem.this,contactDm);
                    }

                    // Returning false leaves the click unconsumed, so the menu's own handling
                    // continues.
                    return false;
                }
            });
        }

        popupMenu.show();

    }


    /**
     * Marks the card row as already sent: check icon, secondary text colour, and the row stops
     * responding to taps.
     */
    private void chnageBusinessCardIconAndTextcolorSms(){
        icon.setImageDrawable(getResources().getDrawable(R.drawable.check_all));
        tv_msg.setTextColor(getResources().getColor(R.color.colorTextSecondary));
        setOnClickListener(null);
    }



    /**
     * Inflates item_template into this view, looks up every child view, loads the terms flag and
     * attaches the three slot click handlers.
     */
    @Override
    protected void set() {

        settingsDm = new SettingsDm(getContext());

        // The layout is inflated with this view as parent, so findViewById below searches the
        // freshly added children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_template, this);
        icon = findViewById(R.id.icon);
        text = findViewById(R.id.text);
        image = findViewById(R.id.image);
        ll_bc_comingsoon = findViewById(R.id.ll_bc_comingsoon);
        ll_savecontact = findViewById(R.id.ll_save_contact);
        tv_add_bc = findViewById(R.id.tv_add_bc);
        tv_msg = findViewById(R.id.tv_msg);
        ly_share_option = findViewById(R.id.ly_share_option);
        rl_main_ll = findViewById(R.id.rl_main_ll);
        // Text alignment is applied once here; addBCardView applies it again to the slot labels
        // after changing their text.
        CommonHelper.alignText(text);
        notification_layout = findViewById(R.id.notification_layout);
        frame1 = findViewById(R.id.frame1);
        frame2 = findViewById(R.id.frame2);
        frame3 = findViewById(R.id.frame3);

        l2_bc = findViewById(R.id.l2_bc);
        tv_add_bc_two = findViewById(R.id.tv_add_bc_two);
        tv_msg_two = findViewById(R.id.tv_msg_two);

        l3_bc = findViewById(R.id.l3_bc);
        tv_add_bc_three = findViewById(R.id.tv_add_bc_three);
        tv_msg_three = findViewById(R.id.tv_msg_three);

        // Reloads the preference file and caches the agreed flag at bind time.
        tarms = getContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        iagreed = tarms.getBoolean("agreed",false);



        // Slot 1 needs no subscription: a present card opens the card menu with its uid, a missing
        // one starts the terms dialog for slot 1.
        tv_add_bc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dm.isbCard) {

                    if (settingsDm.getBCOnePresent()) {
                        Log.e("test", "getBCOnePresent");
                        openDummyActivity(settingsDm.getUID(), v);
                    } else {
                        Log.e("test", "getBCOnePresent000");
                      bc_tarms(1);
                    }

                } else {

                    new TemplateDialog(TemplateItem.this);
                }


            }
        });

        // Slot 2 handler: without a subscription the tap does nothing at all.
        tv_add_bc_two.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Subscription state is read at click time from the hosting activity's billing
                // service.
                if (list.getActivity().getBillingService().isSubscribed()){
                    Log.e("Subscribe","Subscribe");
                    if (dm.isbCard){

                        if (settingsDm.getBCTwoPresent()){
                            Log.e("test","getBCTwoPresent");
                            openDummyActivity(settingsDm.getUIDTwo(),v);
                        }else {
                            Log.e("test","getBCTwoPresent00");
                            bc_tarms(2);
                        }
                    }else {
                        new TemplateDialog(TemplateItem.this);
                    }
                }
            }
        });

        // Slot 3 mirrors slot 2, using the third uid and slot number 3.
        tv_add_bc_three.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (list.getActivity().getBillingService().isSubscribed()) {
                    if (dm.isbCard) {
                        if (settingsDm.getBCThreePresent()) {
                            Log.e("test", "getBCThreePresent");
                            openDummyActivity(settingsDm.getUIDThree(), v);
                        } else {
                            Log.e("test", "getBCThreePresent00");
                            bc_tarms(3);
                        }
                    } else {
                        new TemplateDialog(TemplateItem.this);
                    }
                }

            }
        });



    }

    /**
     * Shows the terms dialog for slot bc_no; the agree text reacts only after the checkbox is
     * ticked, and agreeing stores the flag and continues to openBusinessCardActivity with that
     * slot.
     */
    private void bc_tarms(final int bc_no){
        builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View linearlayout = inflater.inflate(R.layout.dialog_bc_tarms,null);

        final CheckBox checkBox = linearlayout.findViewById(R.id.checkbox);
        final TextView tAgree = linearlayout.findViewById(R.id.agree);

        // The agree listener is attached when the box is checked; unchecking greys the text and
        // sets it unclickable, which blocks that listener until the box is checked again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.e("chekedxx",String.valueOf(isChecked));
                // Checked state turns the agree text red and attaches the click handler for the
                // slot captured in bc_no.
                if (isChecked){

                    tAgree.setTextColor(getResources().getColor(R.color.red));
                    tAgree.setClickable(true);
                    tAgree.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Slot 1 maps to "1", slot 2 to "2", and any other value, including 3,
                            // to "3".
                            if (bc_no == 1){
                                alertDialog.dismiss();

                                // apply() writes the flag asynchronously; the next step does not
                                // wait for it.
                                SharedPreferences.Editor preferences = tarms.edit();

                                preferences.putBoolean("agreed",true);
                                preferences.apply();

                                openBusinessCardActivity("1");

                            }else if (bc_no == 2){
                                alertDialog.dismiss();
                                SharedPreferences.Editor preferences = tarms.edit();

                                preferences.putBoolean("agreed",true);
                                preferences.apply();

                                openBusinessCardActivity("2");
                            }else {
                                alertDialog.dismiss();
                                SharedPreferences.Editor preferences = tarms.edit();

                                preferences.putBoolean("agreed",true);
                                preferences.apply();

                                openBusinessCardActivity("3");
                            }
                        }
                    });
                }else {

                    // Unchecking only changes colour and clickability; the listener object stays
                    // attached.
                    tAgree.setTextColor(getResources().getColor(R.color.light_gray_bg));
                    tAgree.setClickable(false);
                }

            }
        });

        // The view is set on the created dialog rather than the builder, then shown; the field
        // keeps it for dismissal.
        alertDialog = builder.create();
        alertDialog.setView(linearlayout);
        alertDialog.show();
    }

    /**
     * Offers view, share, edit and delete for the card with the given uid, but only when the list
     * lives in MainActivity; in other hosts the tap has no effect.
     */
    private void openDummyActivity(final String uid, final View view) {

        // Compares the exact runtime class, so subclasses of MainActivity do not qualify.
        if (list.getContext().getClass() == MainActivity.class) {

            PopupMenu popupMenu = new PopupMenu(getContext(), view);
            ArrayList<String> arrayList = new ArrayList<String>();
            arrayList.add(getResources().getString(R.string.view));
            arrayList.add(getResources().getString(R.string.share));
            arrayList.add(getResources().getString(R.string.edit));
            arrayList.add(getContext().getString(R.string.delete));

            for (String label : arrayList) {
                MenuItem menuItem = popupMenu.getMenu().add(label);
                menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // The chosen label is compared against each resource string in turn; the
                        // first match wins.
                        if (item.toString().equalsIgnoreCase(getResources().getString(R.string.view))) {

                            viewBusinessCard(uid);

                        } else if (item.toString().equalsIgnoreCase(getResources().getString(R.string.share))) {

                            shareBusinessCard(uid);

                        } else if (item.toString().equalsIgnoreCase(getResources().getString(R.string.edit))) {

                            editBusinessCard(uid);

                        } else if (item.toString().equalsIgnoreCase(getContext().getString(R.string.delete))) {

                            deleteBusinessCard(uid);
                        }

                        return false;
                    }
                });
            }

            popupMenu.show();
        }
    }

    /**
     * Asks for confirmation, then deletes the card on the server; a negative answer and a server
     * error both leave everything unchanged.
     */
    private void deleteBusinessCard(final String uid) {
        CommonHelper.showAlertDilaog(getContext(), null, new DialogListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, int which) {


                if (!Util.isOnline(getContext())) {
                    Toast.makeText(getContext(), R.string.interneet_msg, Toast.LENGTH_LONG).show();
                }else {
                    // On success the local slot for this uid is cleared and the slots are redrawn.
                    CommonHelper.deleteBusinessCard(uid, getContext(), new DeleteCardListener() {
                        @Override
                        public void onSucess() {

                            settingsDm.clearBusinessCard(uid);

                            addBCardView();
                        }

                        @Override
                        public void onError() {

                        }
                    });
                    // The slots are also redrawn right after the request is started, before any
                    // response arrives, so the card still appears until onSucess clears it.
                    addBCardView();
                }


            }

            @Override
            public void onNagativeClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * Opens the editor for an existing card, which needs a connection and both storage
     * permissions.
     */
    private void editBusinessCard(final String uid) {
        if (!Util.isOnline(getContext())) {
            Toast.makeText(getContext(), R.string.interneet_msg, Toast.LENGTH_LONG).show();
        }else {
            // When permissions are missing they are requested and nothing opens now; the user has
            // to tap edit again after granting.
            boolean permissionGranted = checkReadWritePermissions(list.getActivity());
            if (permissionGranted)
            {
                Intent intent = new Intent(getContext(), BusinessCardActivity.class);
                intent.putExtra("forEdit", true);
                intent.putExtra("uid", uid);
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Shows the card with the given uid in DummyActivity; offline, only a toast appears.
     */
    private void viewBusinessCard(final String uid) {

        if (!Util.isOnline(getContext())) {
            Toast.makeText(getContext(), R.string.interneet_msg, Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(getContext(), DummyActivity.class);
        // NEW_TASK lets the start succeed even when the context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uid", uid);
        getContext().startActivity(intent);
    }

    /**
     * Shares a plain-text link to the card through the system chooser.
     */
    private void shareBusinessCard(final String uid) {

        //share business card

        String base = com.galmenia.okbye.util.Constants.CARD_URL;
        // The link is the fixed base URL with the uid appended directly, so for uid "42" the text
        // is CARD_URL followed by "42".
        String msg = base + uid;

        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setType("text/plain");
        share_intent.putExtra(Intent.EXTRA_TEXT, msg);
        getContext().startActivity(Intent.createChooser(share_intent, getResources().getString(R.string.share_using)));

    }

    /**
     * Opens the card editor in create mode. businessCardNo is "1", "2" or "3" from the terms
     * dialog, also when the server reports no cards.
     */
    private void openBusinesscardIntent(String businessCardNo) {

        Intent intent = new Intent(getContext(), BusinessCardActivity.class);
        intent.putExtra("forEdit", false);
        intent.putExtra("businessCardNo", businessCardNo);
        getContext().startActivity(intent);

    }

    /**
     * Entry point after the terms are accepted: needs a connection, then either fetches existing
     * cards or opens the creation editor.
     */
    private void openBusinessCardActivity(String businessCardNo) {

        if (!Util.isOnline(getContext())) {
            Toast.makeText(getContext(), R.string.interneet_msg, Toast.LENGTH_LONG).show();
            return;
        }

        // getFirst() is 0 until parseJson calls setFirst(), so the first accepted slot tap queries
        // the server, and later taps go straight to the editor for the chosen slot.
        if (settingsDm.getFirst() == 0) {
            getBusinessCardData(businessCardNo);
            Log.e("test","getBusinessCardData");
        } else {
            Log.e("test","openBusinesscardIntent");
            openBusinesscardIntent(businessCardNo);
        }

    }


    /**
     * Opens contact details for the contact stored in settings rather than the contactDm the row
     * was built with.
     */
    private void openContactDetailIntent() {

        Intent intent = new Intent(getContext(), ContactDetailsActivity.class);

        // A local SettingsDm instance is used here; the field may not exist yet when this runs.
        SettingsDm settingsDm = new SettingsDm(getContext());
        ContactDm contact = settingsDm.getContact();
        intent.putExtra(Constants.MYCLASS, contact);
        intent.putExtra(Constants.ADDCONTACTS, "");
        intent.putExtra(Constants.ISFROMCRMSERVICE, false);
        intent.putExtra(Constants.ISWRITENUMBER, false);
        getContext().startActivity(intent);
    }

    /**
     * Resolves a content uri to a file path through the MediaStore DATA column; null uri or an
     * empty result gives null.
     */
    public String getPath(Uri uri) {

        if (uri == null) return null;

        String[] projection = {MediaStore.Images.Media.DATA};

        // Queried through the application context so the lookup does not depend on the row's
        // context.
        Cursor cursor = getContext().getApplicationContext().getContentResolver().query(uri, projection, null, null, null);
        String path = null;
        // Only the first row is read; with no rows the path stays null.
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(projection[0]);
            path = cursor.getString(column_index);
        }
        cursor.close();

        return path;
    }

    /**
     * Decodes a reduced preview of the image file: the first pass reads only the size, and the
     * second decodes with a sample size derived from it.
     */
    public Bitmap getPreview(String path) {

        File image = new File(path);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds the decoder fills outWidth and outHeight and returns no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), bounds);
        // A size of -1 means the file could not be decoded, so no preview is returned.
        if (bounds.outWidth == -1 || bounds.outHeight == -1)
            return null;

        // The longer side drives the scaling, e.g. 1200 by 800 gives 1200.
        int originalSize = (bounds.outHeight > bounds.outWidth) ? bounds.outHeight
                : bounds.outWidth;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Integer division by 200: 1200 gives 6, which the decoder rounds down to 4; images under
        // 200 pixels give 0, which it treats as 1 (full size).
        opts.inSampleSize = originalSize / 200;
        return BitmapFactory.decodeFile(image.getPath(), opts);
    }

    /**
     * Binds a template: friend rows show a fixed prompt, business card rows redraw the three
     * slots, and any other row shows its text and optional image; notification rows additionally
     * load the notification list.
     */
    @Override
    public void set(TemplateDm dm) {
        this.dm = dm;

        // Friend rows hide the image and leave the icon invisible but still taking up space.
        if (dm.isFriend) {
            text.setText(getContext().getString(R.string.be_a_friend));
            image.setVisibility(View.GONE);
            icon.setVisibility(View.INVISIBLE);
            icon.setImageDrawable(null);
            text.setTextColor(getResources().getColor(R.color.colorPrimary));

        } else if (dm.isbCard) {
            // Card rows skip text and image handling entirely; addBCardView hides both.
            Log.e("TemplateItem","True");
            addBCardView();
        }else {

            // A null text leaves whatever the view already shows.
            if (dm.text != null) {
                text.setText(dm.text);
            }

            // An empty uri string counts as no image.
            if (dm.image != null && dm.image.toString().length() > 0) {

                String path = getPath(dm.image);
                // A uri whose file path cannot be resolved is shown as no image.
                if (path == null) {
                    image.setVisibility(View.GONE);
                } else {
                    // getPreview may return null, and setting a null bitmap clears the image while
                    // it is still made visible.
                    Bitmap originalBitmap = getPreview(path);

                    image.setImageBitmap(originalBitmap);
                    image.setVisibility(View.VISIBLE);
                }
            } else {
                image.setVisibility(View.GONE);
            }

            if (dm.text != null) {
                // Any text containing "@" switches to the primary colour and the message icon.
                if (dm.text.contains("@")) {
                    text.setTextColor(getResources().getColor(R.color.colorPrimary));
                    icon.setImageDrawable(getResources().getDrawable(R.drawable.message_primary));
                }
            }

            // A sent template inside PopupActivity stops reacting to taps and loses its
            // background.
            if (dm.sent > 0) {
                if (getContext().getClass() == PopupActivity.class) {
                    setOnClickListener(null);
                    setBackground(null);
                }
            }
        }

        // Runs after the branch above, so any of the three kinds of rows can also carry the
        // notification list.
        if (dm.isNotification) {
            addNotification();
        }
    }

    /**
     * Shows or hides the save-contact area based on whether the stored contact is new; inside
     * MainActivity the row hands off to delete() instead.
     */
    private void addSavecontact () {
        Log.e("saverecordbutton","addSavecontact outside");

        SettingsDm settingsDm = new SettingsDm(getContext());
        ContactDm contact = settingsDm.getContact();
        // Exact class comparison, as elsewhere in this class.
        if (list.getContext().getClass() == MainActivity.class) {
            delete();
        } else {
            Log.e("saverecordbutton","addSavecontact inside");
            // New contacts get the save-contact area; known ones hide it and call deleteSC().
            if (contact.isNew()) {
                Log.e("saverecordbutton","addSavecontact isnew");
                ll_savecontact.setVisibility(View.VISIBLE);
                icon.setVisibility(View.GONE);
                icon.setImageDrawable(null);
            } else {
                Log.e("saverecordbutton","addSavecontact isnotnew");
                ll_savecontact.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                icon.setImageDrawable(null);
                deleteSC();
            }
        }

    }

    /**
     * Wires the view-more link and fills the notification list; the whole layout stays hidden when
     * the database returns null or no entries.
     */
    private void addNotification() {

        // View-more opens the full notification list screen.
        ll_ViewMore    = findViewById(R.id.ll_ViewMore);
        ll_ViewMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Notification_List.class);
                // started from the application context, so it needs its own task
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FacebookSdk.getApplicationContext().startActivity(intent);

            }
        });
        // A divider decoration is added every time this runs.
        recyclerView = findViewById(R.id.list_Notificationlist);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.divider);

        DividerItemDecorator itemDecorator = new DividerItemDecorator(drawable);

        recyclerView.addItemDecoration(itemDecorator);
        handler = new DBHandler(getContext());
        // The list is read from a new DBHandler on each call.
        notificationList = handler.getFiveNotify();
        if (null != notificationList) {
            if (notificationList.size() != 0) {
                notification_layout.setVisibility(View.VISIBLE);
                getNotification();

            } else {
                notification_layout.setVisibility(View.GONE);
            }

        }else {
            notification_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Attaches a vertical layout manager and a new adapter over notificationList; the layout is
     * hidden only when the list is null.
     */
    private void getNotification() {
        if (notificationList != null) {
            if (recyclerView != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);

                // A cache of five views matches the size of the list that getFiveNotify() is named
                // for.
                recyclerView.setItemViewCacheSize(5);

            }
            if (notificationList != null) {
                homeNotificationAdapter = new HomeNotificationAdapter(getContext(), notificationList);
                recyclerView.setAdapter(homeNotificationAdapter);
            } else {
                notification_layout.setVisibility(View.GONE);
            }
        } else {
            notification_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the three card slots from SettingsDm: each slot shows the stored name when present
     * or an add label otherwise, and each gets a click handler matching the ones attached in
     * set().
     */
    private void addBCardView () {
        Log.e("tmplteItem","addBCardView");
        text.setVisibility(View.GONE);
        image.setVisibility(View.GONE);

        // These slot containers repeat the label handlers from set(), so a tap on the container or
        // on the label takes the same path.
        ll_bc_comingsoon.setVisibility(View.VISIBLE);
        ll_bc_comingsoon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dm.isbCard) {

                    if (settingsDm.getBCOnePresent()) {
                        Log.e("test", "getBCOnePresent");
                        openDummyActivity(settingsDm.getUID(),v);
                    } else {
                        Log.e("test", "getBCOnePresent000");
                        bc_tarms(1);// tarms dilog
                    }

                } else {

                    new TemplateDialog(TemplateItem.this);
                }

            }
        });
        ll_bc_comingsoon.setClickable(true);

        // Slots 2 and 3 require a subscription at tap time; without one the tap is ignored.
        l2_bc.setVisibility(View.VISIBLE);
        l2_bc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.getActivity().getBillingService().isSubscribed()){
                    Log.e("Subscribe","Subscribe");
                    if (dm.isbCard){
                        if (settingsDm.getBCTwoPresent()){
                            Log.e("test","getBCTwoPresent");
                            openDummyActivity(settingsDm.getUIDTwo(),v);
                        }else {
                            Log.e("test","getBCTwoPresent00");

                            bc_tarms(2);// tarms dilog
                        }
                    }else {
                        new TemplateDialog(TemplateItem.this);
                    }
                }
            }
        });
        l2_bc.setClickable(true);

        l3_bc.setVisibility(View.VISIBLE);
        l3_bc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.getActivity().getBillingService().isSubscribed()) {
                    if (dm.isbCard) {
                        if (settingsDm.getBCThreePresent()) {
                            Log.e("test", "getBCThreePresent");
                            openDummyActivity(settingsDm.getUIDThree(),v);
                        } else {
                            Log.e("test", "getBCThreePresent00");
                            bc_tarms(3);// tarms dilog
                        }
                    } else {
                        new TemplateDialog(TemplateItem.this);
                    }
                }
            }
        });
        l3_bc.setClickable(true);

        // In MainActivity the icon is hidden; elsewhere the card icon shows, or the check icon
        // once the card SMS is recorded as sent.
        if (list.getContext().getClass() == MainActivity.class) {
            icon.setVisibility(View.GONE);
            icon.setImageDrawable(null);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(getResources().getDrawable(R.drawable.bc_icon));
            // Once sent, the row stops handling taps and its background resource is cleared.
            if (settingsDm.isSentBCSms()) {
                icon.setImageDrawable(getResources().getDrawable(R.drawable.check_all));
                tv_msg.setTextColor(getResources().getColor(R.color.colorTextSecondary));
                setOnClickListener(null);
                rl_main_ll.setBackgroundResource(0);
            }

        }

            // Each present slot shows the card label, the stored name and its frame; a missing
            // slot shows the add label and hides name and frame.
            if (settingsDm.getBCOnePresent()) {
                tv_add_bc.setText(R.string.digital_card);
                tv_msg.setText(settingsDm.getUname());
                tv_msg.setVisibility(View.VISIBLE);
                frame1.setVisibility(View.VISIBLE);
                ly_share_option.setVisibility(View.VISIBLE);
                CommonHelper.alignText(tv_add_bc);
                CommonHelper.alignText(tv_msg);
            } else {
                tv_add_bc.setText(R.string.add_business_card);
                tv_msg.setVisibility(View.GONE);
                frame1.setVisibility(View.GONE);
                ly_share_option.setVisibility(View.GONE);
                CommonHelper.alignText(tv_add_bc);
            }

            // Slot 2 follows the same pattern with the second name and frame2.
            if (settingsDm.getBCTwoPresent()){
                tv_add_bc_two.setText(R.string.digital_card);
                tv_msg_two.setText(settingsDm.getUnameTwo());
                tv_msg_two.setVisibility(View.VISIBLE);
                frame2.setVisibility(View.VISIBLE);
                // ly_share_option is shared by all slots and set by each in turn, so slot 3's
                // state decides it: slots 1 and 2 present with slot 3 empty leaves it hidden.
                ly_share_option.setVisibility(View.VISIBLE);
                CommonHelper.alignText(tv_add_bc_two);
                CommonHelper.alignText(tv_msg_two);

            }else {
                tv_add_bc_two.setText(R.string.add_business_card);
                tv_msg_two.setVisibility(View.GONE);
                frame2.setVisibility(View.GONE);
                ly_share_option.setVisibility(View.GONE);
                CommonHelper.alignText(tv_add_bc_two);
            }

            // Slot 3 is drawn last, so its branch sets the final visibility of the shared options
            // row.
            if (settingsDm.getBCThreePresent()){
                tv_add_bc_three.setText(R.string.digital_card);
                tv_msg_three.setText(settingsDm.getUnameThree());
                tv_msg_three.setVisibility(View.VISIBLE);
                frame3.setVisibility(View.VISIBLE);
                ly_share_option.setVisibility(View.VISIBLE);
                CommonHelper.alignText(tv_add_bc_three);
                CommonHelper.alignText(tv_msg_three);
            }else {
                tv_add_bc_three.setText(R.string.add_business_card);
                tv_msg_three.setVisibility(View.GONE);
                frame3.setVisibility(View.GONE);
                ly_share_option.setVisibility(View.GONE);
                CommonHelper.alignText(tv_add_bc_three);
            }


    }

    /**
     * Shows a title-less dialog whose send button closes it and hands the activity and contact to
     * sendRecommandationMessage.
     */
    public void openRecomandationDialog(final CommonActivity activity, final ContactDm contactDm, TemplateDm dm) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_send_recommandation);

        Button button = dialog.findViewById(R.id.send);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The dialog is dismissed before sending, so it closes even if the send step does
                // nothing.
                sendRecommandationMessage(activity, contactDm);

            }
        });

        dialog.show();
    }

    /**
     * Title-less dialog with share, view and edit actions; every action dismisses it first and
     * always works on the slot 1 card.
     */
    public void openBcardDialog(final Context context) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bcard_action);

        TextView tv_share_bc = dialog.findViewById(R.id.tv_share);
        TextView tv_view_bc = dialog.findViewById(R.id.tv_view);
        TextView tv_edit_bc = dialog.findViewById(R.id.tv_edit);

        tv_share_bc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Share builds the link from the slot 1 uid with the same base URL as
                // shareBusinessCard.
                String get_uid = new SettingsDm(getContext()).getUID();
                String base = com.galmenia.okbye.util.Constants.CARD_URL;
                String msg = base + get_uid;

                Intent share_intent = new Intent(Intent.ACTION_SEND);
                share_intent.setType("text/plain");
                share_intent.putExtra(Intent.EXTRA_TEXT, msg);
                context.startActivity(Intent.createChooser(share_intent, getResources().getString(R.string.share_using)));
            }
        });

        tv_view_bc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (!Util.isOnline(getContext())) {
                    Toast.makeText(getContext(), R.string.interneet_msg, Toast.LENGTH_LONG).show();
                }else {

                    // View starts DummyActivity without a uid extra, unlike viewBusinessCard.
                    Intent intent = new Intent(getContext(), DummyActivity.class);
                    getContext().startActivity(intent);
                }
            }
        });

        tv_edit_bc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (!Util.isOnline(context)) {
                    Toast.makeText(context, R.string.interneet_msg, Toast.LENGTH_LONG).show();
                }else {

                    // Edit requires storage permissions; on a first refusal they are requested and
                    // nothing opens.
                    boolean permissionGranted = checkReadWritePermissions(list.getActivity());

                    if (permissionGranted) {

                        Intent intent = new Intent(context, BusinessCardActivity.class);
                        intent.putExtra("forEdit", true);
                        context.startActivity(intent);

                    }
                }
            }
        });

        dialog.show();
    }
/**
 * Called by the recommendation dialog after it closes; its body is empty, so pressing send only
 * closes the dialog.
 */
private void sendRecommandationMessage(CommonActivity activity, ContactDm contactDm) {
    }

    /**
     * Requests the user's existing cards from the server and passes the body to parseJson with the
     * slot that was tapped.
     */
    private void getBusinessCardData(final String businessCardNo) {

        loading = new ProgressDialog(getContext());
        loading.setMessage(getResources().getString(R.string.gettting_data));
        loading.setTitle(getResources().getString(R.string.wait_msg));
        loading.setCancelable(false);
        // Non-cancelable, so the user waits until the response or error path dismisses it.
        loading.show();

        Log.e("myurl", com.galmenia.okbye.util.Constants.GET_LIST);

        // The token value is appended straight after "token=" with no encoding, so the GET_LIST
        // constant must already end with the query separator.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                com.galmenia.okbye.util.Constants.GET_LIST + "token=" + settingsDm.getImeiNo(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("BcData",response);
                        // Connectivity is checked again when the response arrives; when offline
                        // the body is dropped and only the toast appears.
                        if (!Util.isOnline(getContext())) {
                                loading.dismiss();
                                Toast.makeText(getContext(), R.string.interneet_msg, Toast.LENGTH_LONG).show();
                        }else {
                                parseJson(response, businessCardNo);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors close the progress dialog and show a fixed toast; nothing else
                        // changes and getFirst() stays 0, so the next tap fetches again.
                        loading.dismiss();
                        Toast.makeText(getContext(), "ERRROR", Toast.LENGTH_LONG).show();
                    }
                }) {
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers ask intermediaries not to serve a cached list.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cache-Control", "no-cache, must-revalidate, no-store, max-age=0, private");

                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Hashtable<String, String> params = new Hashtable<String, String>();
                return params;
            }
        };

        // A new request queue is created for each fetch.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);

    }

    /**
     * Handles the card list response: records that the fetch happened, fills up to three slots on
     * success, or opens the creation editor for the tapped slot otherwise.
     */
    private void parseJson(String response, String businessCardNo) {
        loading.dismiss();
        // setFirst runs before parsing, so even a malformed body stops later taps from fetching
        // again.
        settingsDm.setFirst();
        Log.e("tmplteItem","parseJson");
        try {

            JSONObject jsonObj = new JSONObject(response);

            // The success field is compared as a string; getString also returns a number 1 as "1".
            if (jsonObj.getString("success").equals("1")){

                settingsDm.setRecoveryPhone(jsonObj.getString("recovery_phone"));

                JSONArray jsonArray = jsonObj.getJSONArray("data");
                // Only the first three entries fill slots 1 to 3, and later entries are ignored.
                // The "already have a card" toast and the redraw run once per entry.
                for (int i=0;i< jsonArray.length();i++){
                    Log.e("tmplteItem","jsonarray");
                    JSONObject jsonObject_data = jsonArray.getJSONObject(i);

                    // The toast appears for every entry in the array.
                    Toast.makeText(getContext(), R.string.alredy_have_bc, Toast.LENGTH_LONG).show();
                    // A fresh SettingsDm is used for writing; the field instance re-reads the
                    // stored values when addBCardView runs.
                    SettingsDm settingsDm = new SettingsDm(getContext());

                    Log.e("tmplteItem","jsonObject");

                    // Entry index i selects the slot: 0 writes the plain setters, 1 the Two
                    // setters, 2 the Three setters.
                    if (i == 0){
                        Log.e("tmplteItem","first");
                        settingsDm.setUID(jsonObject_data.getString("id"));
                        settingsDm.setUName(jsonObject_data.getString("name"));
                        settingsDm.setUTitle(jsonObject_data.getString("proffesion"));
                        settingsDm.setBCOnePresent(true);
                        addBCardView();

                    }

                    if (i == 1){
                        Log.e("tmplteItem","second");
                        settingsDm.setUIDTwo(jsonObject_data.getString("id"));
                        settingsDm.setUNameTwo(jsonObject_data.getString("name"));
                        settingsDm.setUTitleTwo(jsonObject_data.getString("proffesion"));
                        settingsDm.setBCTwoPresent(true);
                        addBCardView();
                    }

                    if (i == 2){
                        Log.e("tmplteItem","third");
                        settingsDm.setUIDThree(jsonObject_data.getString("id"));
                        settingsDm.setUNameThree(jsonObject_data.getString("name"));
                        settingsDm.setUTitleThree(jsonObject_data.getString("proffesion"));
                        settingsDm.setBCThreePresent(true);
                    }
                    // When success is "1" but the data array is empty, nothing is stored, no slot
                    // is redrawn and no editor opens.
                    addBCardView();
                }
            }else {
                // When "success" is not "1", the editor opens for the slot that was tapped. The
                // progress dialog was already dismissed at the top.
                loading.dismiss();
                openBusinesscardIntent(businessCardNo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both write and read storage permissions are granted; otherwise
     * requests both and returns false, leaving the result to the activity.
     */
    public static boolean checkReadWritePermissions(CommonActivity activity) {
        int permissionWriteCheck = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionReadCheck = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        //request the storage permissions if either one is missing
        if (permissionWriteCheck != PackageManager.PERMISSION_GRANTED
                || permissionReadCheck != PackageManager.PERMISSION_GRANTED) {

            // The answer arrives later in the activity's permission result callback under request
            // code MY_PERMISSIONS_READ_WRITE.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_READ_WRITE);

            // A false result means the caller must not proceed now; nothing here retries after the
            // grant.
            return false;
        }

        return true;
    }

    /**
     * Public request code constants; 601 is the one used by checkReadWritePermissions.
     */
    public final static int MY_PERMISSIONS_REQUEST_SMS = 600;
    public static final int MY_PERMISSIONS_READ_WRITE = 601;

    /**
     * Public static key string, not final, so other code can reassign it.
     */
    public static String  MYCLASS = "MyClass";

    /**
     * Slot 2 and 3 name views, assigned in set() together with the other slot views and filled by
     * addBCardView().
     */
    private TextView tv_msg_two,tv_msg_three;
}
