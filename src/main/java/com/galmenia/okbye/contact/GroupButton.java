/*
 * A text view that works as the contact screen's mode selector. A tap (once set has been called),
 * or a call to setMenu, opens a popup of the six ContactStatusEnum labels. The chosen entry
 * changes the shown text, may switch the CommonPager page, and reloads the CommonList with
 * contacts from ContactDm. The Groups entry opens a second popup with all groups, not grouped and
 * every stored group name. openLcnDialog runs a separate flow: a dialog collects text, then either
 * offers a WhatsApp popup that sends through TemplateDm and logs the send with CommonHelper, or
 * shares the saved contact as plain text. getContacts posts the device id to a remote API and
 * appends the parsed users to MainActivity.contactsList.
 */
package com.galmenia.okbye.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.ClientAddressActivity;
import com.galmenia.okbye.activity.MainActivity;
import com.galmenia.okbye.activity.NumberNoteActivity;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.common.CommonList;
import com.galmenia.okbye.common.CommonPager;
import com.galmenia.okbye.common.Constants;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.model.DOB_Users;
import com.galmenia.okbye.template.TemplateDm;
import com.galmenia.okbye.util.Util;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupButton extends android.support.v7.widget.AppCompatTextView {

    AlertDialog alert;
    /**
     * Field initializers run after the superclass constructor has stored the context, so
     * getContext() already returns it here. getContacts reads the device id from this object.
     */
    SettingsDm settingsDm = new SettingsDm(getContext());

    public GroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The starting text is the All label, the same string that the ALL menu branch sets.
        setText(ContactStatusEnum.ALL.getLabel());
    }


    /**
     * This only registers the click listener, so taps do nothing until it is called. The list and
     * pager are captured by the listeners and used on every later menu choice.
     */
    public void set(final MainActivity mActivity, final CommonList list, final CommonPager pager) {

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("Click", "click");
                ArrayList<String> contactList = new ArrayList<String>();
                // Each label is inserted at its enum id. Because the ids run 0 to 5 in declaration
                // order, each index equals the list's current size, so every insert is an append.
                // An id out of that sequence would make ArrayList.add throw
                // IndexOutOfBoundsException.
                contactList.add(ContactStatusEnum.ALL.getId(),ContactStatusEnum.ALL.getLabel());
                contactList.add(ContactStatusEnum.GROUPS.getId(),ContactStatusEnum.GROUPS.getLabel());
                contactList.add(ContactStatusEnum.REMINDERS.getId(),ContactStatusEnum.REMINDERS.getLabel());
                contactList.add(ContactStatusEnum.NOTES.getId(),ContactStatusEnum.NOTES.getLabel());
                contactList.add(ContactStatusEnum.WRITENUMBERNAME.getId(),ContactStatusEnum.WRITENUMBERNAME.getLabel());
                contactList.add(ContactStatusEnum.ADDRESS.getId(),ContactStatusEnum.ADDRESS.getLabel());

                PopupMenu popup = new PopupMenu(getContext(), GroupButton.this);

                // Every item gets its own listener, but each listener dispatches on the tapped
                // item's text.
                for (final String title : contactList) {
                    popup.getMenu().add(title).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Modes are matched by label text, ignoring case. If two labels were
                            // equal ignoring case, the earlier branch would always win.
                            if (item.toString().equalsIgnoreCase(ContactStatusEnum.ALL.getLabel())) {

                                setText(item.toString());
                                // All keeps the current pager page. It reloads every contact,
                                // using the all-groups string as ContactDm's group filter and the
                                // All label as the list mode.
                                list.set(ContactDm.getAll(getContext(), getResources().getString(R.string.all_groups)), ContactStatusEnum.ALL.getLabel());
                            } else if (item.toString().equalsIgnoreCase(ContactStatusEnum.GROUPS.getLabel())) {

                                Log.e("groupid", " 1");
                                // The pager moves to page 1 before the group popup appears, so the
                                // page changes even if the user closes the second popup without
                                // choosing.
                                pager.setCurrentItem(1);
                                final ArrayList<String> groupNames = ContactDm.getGroups(getContext());
                                // Both entries are inserted at index 0, so they end up in reverse
                                // call order. For stored groups [Family, Work] the menu becomes
                                // [all groups, not grouped, Family, Work].
                                groupNames.add(0, getResources().getString(R.string.not_grouped));
                                groupNames.add(0, getResources().getString(R.string.all_groups));
                                PopupMenu groupPopup = new PopupMenu(getContext(), GroupButton.this);
                                for (final String title : groupNames) {
                                    Log.e("groupName1", "" + title);
                                    groupPopup.getMenu().add(title).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                        @Override
                                        public boolean onMenuItemClick(MenuItem item) {


                                            // The tapped group name becomes both the button text
                                            // and ContactDm's group filter, and the list switches
                                            // to the group-contact mode. Returning true marks the
                                            // tap as handled.
                                            setText(item.toString());
                                            list.set(ContactDm.getAll(getContext(), item.toString()), Constants.GROUP_CONTACT);

                                            return true;
                                        }
                                    });
                                }
                                groupPopup.show();
                            } else if (item.toString().equalsIgnoreCase(ContactStatusEnum.REMINDERS.getLabel())) {
                                Log.e("groupid", " 3");
                                setText(item.toString());

                                pager.setCurrentItem(1);

                                // Reminders loads the same unfiltered contact set as All. It
                                // differs only in the mode label handed to the list and in moving
                                // the pager to page 1.
                                list.set(ContactDm.getAll(getContext(), getResources().getString(R.string.all_groups)), ContactStatusEnum.REMINDERS.getLabel());
                            } else if (item.toString().equalsIgnoreCase(ContactStatusEnum.NOTES.getLabel())) {
                                Log.e("groupid", " 3");
                                setText(item.toString());

                                pager.setCurrentItem(1);

                                // Notes follows the same pattern as Reminders, with the Notes
                                // label as the list mode.
                                list.set(ContactDm.getAll(getContext(), getResources().getString(R.string.all_groups)), ContactStatusEnum.NOTES.getLabel());
                            } else if (item.toString().equalsIgnoreCase(ContactStatusEnum.WRITENUMBERNAME.getLabel())) {


                                Log.e("groupid", " 5");
                                // Writing down a number opens its own activity. The button text,
                                // pager and list stay as they were.
                                Intent intent = new Intent(getContext(), NumberNoteActivity.class);
                                getContext().startActivity(intent);
                            } else if (item.toString().equalsIgnoreCase(ContactStatusEnum.ADDRESS.getLabel())) {


                                Log.e("groupid", " 5");
                                // Saving an address likewise only launches an activity and leaves
                                // the list state unchanged.
                                Intent intent = new Intent(getContext(), ClientAddressActivity.class);
                                getContext().startActivity(intent);
                            }
                            // Returning false reports the tap as not consumed, so the menu's own
                            // item handling runs as well.
                            return false;

                        }

                    });
                }

                popup.show();
            }
        });
    }

    /**
     * Sends actionType Get and the stored device id as a POST to the API URL. When the success
     * flag is "1", each entry of the data array becomes a DOB_Users object appended to the shared
     * MainActivity.contactsList. The response arrives later through Volley's callback, so the list
     * is not yet filled when this method returns.
     */
    private void getContacts() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                com.galmenia.okbye.util.Constants.DOB_API,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("responsereg", response);
                        JSONObject reader = null;
                        try {
                            reader = new JSONObject(response);
                            // getString throws if success is absent. The catch below turns that
                            // into a stack trace, and no users are added.
                            String success = reader.getString("success");

                            Log.e("onResponse: ", response.toString());
                            if (success.equals("1")) {
                                // Entries are appended without clearing the list or checking for
                                // duplicates, so each call adds to whatever it already holds. If
                                // entry i lacks a key, the loop stops there and entries before i
                                // are kept.
                                JSONArray jsonArray = reader.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    DOB_Users dob_users = new DOB_Users();
                                    dob_users.setID(jsonObject.getString("id"));
                                    dob_users.setName(jsonObject.getString("name"));
                                    dob_users.setPhone(jsonObject.getString("phone"));
                                    dob_users.setDob(jsonObject.getString("dob"));
                                    dob_users.setGender(jsonObject.getString("gender"));
                                    MainActivity.contactsList.add(dob_users);


                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP error only writes a log line; the shared list is left
                        // untouched.
                        Log.e("responsereg", "error");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these pairs into the POST body.
                Map<String, String> params = new Hashtable<>();
                params.put("actionType", "Get");
                params.put("device_id", settingsDm.getImeiNo());
                return params;
            }
        };

        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        // Initial timeout 0 ms, at most one retry, backoff multiplier 1. With caching off, every
        // call goes to the server.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);

    }

    /**
     * Shows the compose dialog, and which decides what Send does. With 0, the typed text goes to
     * the WhatsApp popup as a location send. With 1, spMessage is appended on a new line and
     * offered as a contact send. With 2, the saved contact is shared directly. Any other value
     * makes Send do nothing. When offline, a toast is shown and the dialog stays open.
     */
    public void openLcnDialog(final int which, final String spMessage) {

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_send_lcn);


        final EditText moreText = (EditText) dialog.findViewById(R.id.text);
        final Button send = (Button) dialog.findViewById(R.id.send);
        RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.ll_dialog);


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isOnline(getContext())) {
                    switch (which) {
                        case 0:
                            String mes = moreText.getText().toString();
                            openPopupMenu(send, mes, 1, "", dialog);
                            break;


                        case 1:
                            // Example: typed text "hello" and spMessage "extra" give
                            // "hello\nextra".
                            String mapmes = moreText.getText().toString() + "\n" + spMessage;
                            openPopupMenu(send, mapmes, 2, "", dialog);
                            break;


                        case 2:
                        /*
						 * sendContact
						 */

                            String evmesg = moreText.getText().toString();
                            SettingsDm mSettingsDM = new SettingsDm(getContext());
                            // Reads the contact last stored in settings. The message starts with
                            // its phone, then "-" and its name unless phone and name match
                            // ignoring case. For example, phone 100, name Ann and text hi give
                            // "100-Ann\nhi"; if phone and name are both 100, the result is
                            // "100\nhi".
                            ContactDm contact = mSettingsDM.getContact();

                            String number = contact.getPhone();

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);

                            if (contact.getPhone().equalsIgnoreCase(contact.getName())) {
                                sendIntent.putExtra(Intent.EXTRA_TEXT, contact.getPhone() + "\n" + evmesg);
                            } else {
                                sendIntent.putExtra(Intent.EXTRA_TEXT, contact.getPhone() + "-" + contact.getName() + "\n" + evmesg);
                            }
                            sendIntent.setType("text/plain");
                            // The chooser offers every app that accepts text/plain. The dialog
                            // closes right after launching it, not after the share finishes.
                            getContext().startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
                            dialog.dismiss();
                            break;


                        default:
                            break;
                    }
                } else {
                    Toast.makeText(getContext(), R.string.interneet_msg, Toast.LENGTH_LONG).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows a one-entry WhatsApp menu anchored at the send button, where pos picks the sender.
     * With 1, WhatsApp opens for the saved contact's phone and a location send is logged. With 2,
     * mes itself is passed and a contact send is logged.
     */
    private void openPopupMenu(View view, final String mes, final int pos,
                               String emailId, final Dialog dialog) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        ArrayList<String> contactList = new ArrayList<String>();
        contactList.add(getResources().getString(R.string.whatsapp));
        for (final String title : contactList) {
            popup.getMenu().add(title).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.toString().equalsIgnoreCase(getResources().getString(R.string.whatsapp))) {

                        // type starts as the contact type, so a pos other than 1 or 2 sends
                        // nothing but is still recorded as a contact send.
                        String type = Constants.TYPE_CONTACT;

                        if (pos == 1) {
                            type = Constants.TYPE_LOCATION;
                            sendWhatsapp(mes, dialog);
                        } else if (pos == 2) {
                            type = Constants.TYPE_CONTACT;
                            sendWhatsappContact(mes, dialog);

                        }
                        dialog.dismiss();
                        // The record is written after the helper returns, even when the helper
                        // only showed the offline toast.
                        CommonHelper.addDatatoSmsRecord(getContext(), type, Constants.METHOD_WAPP);

                    }
                    return false;
                }
            });

        }
        popup.show();

    }

    /**
     * Reads the saved contact and, when online, has TemplateDm open WhatsApp with that contact's
     * phone; when offline, it shows a toast. The dialog is dismissed in both cases.
     */
    private void sendWhatsapp(String mes, Dialog dialog) {
        SettingsDm mSettingsDM = new SettingsDm(getContext());
        ContactDm contact = mSettingsDM.getContact();
        if (Util.isOnline(getContext())) {
            TemplateDm mTemplateDm = new TemplateDm();

            mTemplateDm.openWhatsAppRecording(getContext(), contact.getPhone());
        } else {
            Toast.makeText(getContext(), R.string.interneet_msg, Toast.LENGTH_LONG).show();
        }
        dialog.dismiss();
    }

    /**
     * Same as sendWhatsapp, except that TemplateDm receives the composed message text instead of
     * the contact's phone.
     */
    private void sendWhatsappContact(String mes, Dialog dialog) {
        SettingsDm mSettingsDM = new SettingsDm(getContext());
        ContactDm contact = mSettingsDM.getContact();
        if (Util.isOnline(getContext())) {
            TemplateDm mTemplateDm = new TemplateDm();

            mTemplateDm.openWhatsAppRecording(getContext(), mes);
        } else {
            Toast.makeText(getContext(), R.string.interneet_msg, Toast.LENGTH_LONG).show();
        }
        dialog.dismiss();
    }

    private void sendContact(String mes, Dialog dialog) {
    }

    private void sendMessage(String msg, Dialog dialog) {
    }

    /**
     * Builds and shows the same six-mode popup and handlers as the click listener in set, but
     * opens it at once instead of waiting for a tap. A change to one copy must be repeated in the
     * other to keep both menus the same.
     */
    public void setMenu(final MainActivity mActivity, final CommonList list, final CommonPager pager) {
        Log.e("Click", "click");
        ArrayList<String> contactList = new ArrayList<String>();
        // Same rule as in set: ids double as insertion indices and must stay 0 to 5 in order.
        contactList.add(ContactStatusEnum.ALL.getId(),ContactStatusEnum.ALL.getLabel());
        contactList.add(ContactStatusEnum.GROUPS.getId(),ContactStatusEnum.GROUPS.getLabel());
        contactList.add(ContactStatusEnum.REMINDERS.getId(),ContactStatusEnum.REMINDERS.getLabel());
        contactList.add(ContactStatusEnum.NOTES.getId(),ContactStatusEnum.NOTES.getLabel());
        contactList.add(ContactStatusEnum.WRITENUMBERNAME.getId(),ContactStatusEnum.WRITENUMBERNAME.getLabel());
        contactList.add(ContactStatusEnum.ADDRESS.getId(),ContactStatusEnum.ADDRESS.getLabel());

        PopupMenu popup = new PopupMenu(getContext(), this);

        for (final String title : contactList) {
            popup.getMenu().add(title).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.toString().equalsIgnoreCase(ContactStatusEnum.ALL.getLabel())) {

                        setText(item.toString());
                        list.set(ContactDm.getAll(getContext(), getResources().getString(R.string.all_groups)), ContactStatusEnum.ALL.getLabel());
                    } else if (item.toString().equalsIgnoreCase(ContactStatusEnum.GROUPS.getLabel())) {

                        Log.e("groupid", " 1");
                        // As in set, the page switches before the group popup appears, whether or
                        // not a group is then picked.
                        pager.setCurrentItem(1);


                        final ArrayList<String> groupNames = ContactDm.getGroups(getContext());
                        groupNames.add(0, getResources().getString(R.string.not_grouped));
                        // The two fixed entries end up first, all groups before not grouped, ahead
                        // of the stored names.
                        groupNames.add(0, getResources().getString(R.string.all_groups));
                        PopupMenu groupPopup = new PopupMenu(getContext(), GroupButton.this);
                        for (final String title : groupNames) {
                            Log.e("groupName2", "" + title);
                            groupPopup.getMenu().add(title).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {


                                    setText(item.toString());
                                    // The group name is both the shown text and the contact
                                    // filter; the list mode is the group-contact constant.
                                    list.set(ContactDm.getAll(getContext(), item.toString()), Constants.GROUP_CONTACT);

                                    return true;
                                }
                            });
                        }
                        groupPopup.show();
                    } else if (item.toString().equalsIgnoreCase(ContactStatusEnum.REMINDERS.getLabel())) {
                        Log.e("groupid", " 3");
                        setText(item.toString());

                        pager.setCurrentItem(1);

                        // Reminders reuses the unfiltered contact set; only the mode label differs
                        // from All.
                        list.set(ContactDm.getAll(getContext(), getResources().getString(R.string.all_groups)), ContactStatusEnum.REMINDERS.getLabel());
                    } else if (item.toString().equalsIgnoreCase(ContactStatusEnum.NOTES.getLabel())) {
                        Log.e("groupid", " 3");
                        setText(item.toString());

                        pager.setCurrentItem(1);

                        // Notes behaves like Reminders apart from the mode label.
                        list.set(ContactDm.getAll(getContext(), getResources().getString(R.string.all_groups)), ContactStatusEnum.NOTES.getLabel());
                    } else if (item.toString().equalsIgnoreCase(ContactStatusEnum.WRITENUMBERNAME.getLabel())) {


                        Log.e("groupid", " 5");
                        Intent intent = new Intent(getContext(), NumberNoteActivity.class);
                        // The activity launch leaves the button text and list unchanged.
                        getContext().startActivity(intent);
                    } else if (item.toString().equalsIgnoreCase(ContactStatusEnum.ADDRESS.getLabel())) {


                        Log.e("groupid", " 5");
                        Intent intent = new Intent(getContext(), ClientAddressActivity.class);
                        getContext().startActivity(intent);
                    }
                    // Returning false lets the menu's own item handling run after this listener.
                    return false;

                }

            });
        }

        popup.show();
    }

}
