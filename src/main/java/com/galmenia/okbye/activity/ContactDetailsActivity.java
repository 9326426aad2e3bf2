package com.galmenia.okbye.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galmenia.okbye.R;
import com.galmenia.okbye.common.CommonAutoComplete;
import com.galmenia.okbye.common.CommonClearButtonEdittext;
import com.galmenia.okbye.common.CommonDm;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.common.Constants;
import com.galmenia.okbye.common.reminderEdittextCallback;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.contact.ContactListManager;
import com.galmenia.okbye.contact.ContactStatusEnum;
import com.galmenia.okbye.contacts.Contact;
import com.galmenia.okbye.contacts.ContactsPickerActivity;
import com.galmenia.okbye.contacts.ViewContactsListAdapter;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.newreminder.AlarmReceiver;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * Extends CommonActivity and overrides its showSnackbar and changeRecordText hooks.
 */
public class ContactDetailsActivity extends CommonActivity {

    ImageButton call;
    TextView txt_contactno;
    EditText txt_name, edNumber;
    EditText txt_note;
    EditText txt_debt;
    EditText txt_sDate;
    EditText txt_sTime;
    EditText txt_eDate;
    EditText txt_eTime;
    /**
     * The record being edited, taken first from the Constants.MYCLASS extra. It is replaced after
     * the first save of a new contact and after the address book editor returns, and the listeners
     * read this field when they run, so they see the current record.
     */
    ContactDm dm;
    TextView txt_record;
    ImageButton img_option;
    TextView tv_save;
    DatePickerDialog fromDatePickerDialog;
    private TextView ed_reminder_hour;
    private TextView ed_reminder_date;
    CommonClearButtonEdittext ed_reminder_new;
    private CommonAutoComplete group;
    TextView tv_group;
    /**
     * Settings store. Its contact list is cleared in onCreate, and the edited number is written
     * into it through setEditNumber on save, on back press and in checkChange.
     */
    SettingsDm sm;
    CoordinatorLayout coordinatorLayout;
    ListView contactsViewer;
    ImageView addContacts;
    ArrayList<Contact> contactArrayList;
    /**
     * Comma-joined names and phones built by getContacts.
     */
    String sAddedName;
    String sAddedPhone;
    /**
     * Extra contacts shown in contactsViewer. It is null until contacts are picked or
     * setMulContacts runs, and checkChange treats any non-null list as an unsaved change.
     */
    ArrayList<Contact> addContactArrayList;
    ViewContactsListAdapter viewContactsListAdapter;
    String groupName;
    ImageView pName, pNotes, pReminder, pGroup;
    ArrayList<Contact> cArrayList;
    /**
     * Contact handed to addContactItem, kept so that onActivityResult can update it when request
     * 105 returns.
     */
    ContactDm addressBookContact;


    private SimpleDateFormat dateFormatter;
    int monthOfYearOk, yearOK, dayOfMonthOk;
    /**
     * Epoch millis of the reminder chosen in the reminder screen. It stays null until that screen
     * returns OK, and setDm schedules an alarm only when it is set.
     */
    Long reminderTime;
    /**
     * Formatted text of the reminder stored at load time. The reminder field is compared with it
     * to detect an edit, so it must be produced by the same CommonHelper.dateString call as the
     * field text.
     */
    String oldReminderDate = "";
    /**
     * Obtained in init, which initReminder calls before anything can reach setAlarm or
     * cancelAlarm.
     */
    private AlarmManager mAlarmManager;

    /**
     * Id of the calendar event last inserted or updated here, which setDm copies into dm.debt. It
     * starts at 0, which the save and delete checks read as no event. For example, an insert
     * without permission leaves 0, dm.debt becomes "0", and the next save inserts again.
     */
    long eventID;
    /**
     * Passed as CALENDAR_ID to addEvents and incremented after each insert attempt, so the first
     * insert from this activity targets calendar 1 and a second one calendar 2.
     */
    long eId = 1;
    /**
     * Start and end of the event, both initialised to the current time. setData parses the stored
     * strings into them, the pickers set their fields, and addEvents and updateEvent read their
     * millis. Only their contents change, because the references are final.
     */
    final Calendar startCalendar = Calendar.getInstance();
    final Calendar endCalendar = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        new SettingsDm(this).getContact();

        // dm must be read before the init calls below, because initGroupButton, initReminder and
        // setData all dereference it.
        dm = (ContactDm) getIntent().getSerializableExtra(Constants.MYCLASS);
        sm = new SettingsDm(this);
        sm.removeAllContacts();
        setContentView(R.layout.activity_contact_details);
        // Bound first because showSnackbar anchors every message to this layout.
        initCordinateLayout();
        initview();
        initGroupButton();
        initReminder();
        initReminderEdittext();
        setData(dm);
        // Bound last. setMargin writes to tv_save, so it must not run before this call.
        initSaveTextView();

        // The flag defaults to true when the extra is absent, so a caller that passes nothing gets
        // the amber layout and the editable number field instead of the tappable number text.
        boolean isFromCrmService = getIntent().getBooleanExtra(Constants.ISFROMCRMSERVICE, true);
        if (isFromCrmService) {
            coordinatorLayout.setBackgroundColor(Color.parseColor("#ffbf00"));
            pName.setImageResource(R.drawable.full_name_black);
            pNotes.setImageResource(R.drawable.notes_black);
            pReminder.setImageResource(R.drawable.reminder_black);
            pGroup.setImageResource(R.drawable.group_black);
            txt_contactno.setVisibility(View.GONE);
            edNumber.setVisibility(View.VISIBLE);

            edNumber.setText(dm.getPhone() == null ? "" : dm.getPhone());
            tv_group.setTextColor(Color.parseColor("#000000"));
        } else {
            coordinatorLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            txt_contactno.setVisibility(View.VISIBLE);
            edNumber.setVisibility(View.GONE);
        }

        // The menu is rebuilt on each tap, so its items reflect dm at that moment: Call and Share
        // are always present, Save to address book appears only for a name that equals the phone
        // ignoring case, and Delete appears only for a record that is not new.
        img_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Log.e("popup", "popup");
                final PopupMenu menu = new PopupMenu(ContactDetailsActivity.this, v);
                menu.getMenu().add(getResources().getString(R.string.call)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        return dial();
                    }
                });
                menu.getMenu().add(getResources().getString(R.string.share2)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        Log.e("whichOneClicked", "oneeeeeeeeee");
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // Shares plain text in the form name, dash, phone, e.g. "Ann - 123".
                        sendIntent.putExtra(Intent.EXTRA_TEXT, dm.getName() + " - " + dm.getPhone());
                        sendIntent.setType("text/plain");

                        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));

                        return true;
                    }
                });

                if (dm.getName() != null && dm.getName().length() > 0) {
                    Log.e("contact", dm.getName());

                    // A name equal to the phone marks a contact with no real name, which is when
                    // the address book option is offered.
                    if (dm.getName().equalsIgnoreCase(dm.getPhone())) {
                        Log.e("contact", "listener set");
                        menu.getMenu().add(getResources().getString(R.string.savetoadressbook)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                Log.e("whichOneClicked", "oneeeeeeeeee");
                                addContactItem(dm);
                                return true;
                            }
                        });

                    }
                }
                if (!dm.isNew()) {
                    menu.getMenu().add(getResources().getString(R.string.deletecontact)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            showDeleteAlertDilaog();
                            return true;
                        }
                    });
                }
                menu.show();
            }
        });

    }

    private void setNewContacts() {

        addContactArrayList.add(new Contact(dm.name, dm.phone));
        if (addContactArrayList != null) {
            for (int i = 0; i < addContactArrayList.size(); i++) {
                if (i >= 1) {
                    addContactArrayList.add(new Contact(addContactArrayList.get(i).name, addContactArrayList.get(i).phone));

                }
            }
        }
        viewContactsListAdapter = new ViewContactsListAdapter(this, addContactArrayList);
        contactsViewer.setAdapter(viewContactsListAdapter);


    }

    /**
     * Splits the ADDCONTACTS extra. Element 0 fills the main name and number fields, and each
     * later element becomes an extra contact shown in contactsViewer. With three contacts, the
     * first goes into the fields and the other two into the list.
     */
    private void setMulContacts() {
        contactArrayList = getIntent().getParcelableArrayListExtra(Constants.ADDCONTACTS);
        if (contactArrayList != null) {
            addContactArrayList = new ArrayList<Contact>();
            for (int i = 0; i < contactArrayList.size(); i++) {
                if (i == 0) {
                    txt_contactno.setText(contactArrayList.get(0).phone);
                    txt_name.setText(contactArrayList.get(0).name);
                } else if (i >= 1) {
                    addContactArrayList.add(new Contact(contactArrayList.get(i).name, contactArrayList.get(i).phone));

                }
            }
        }
        viewContactsListAdapter = new ViewContactsListAdapter(this, addContactArrayList);
        contactsViewer.setAdapter(viewContactsListAdapter);


    }


    private void initCordinateLayout() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
    }

    @Override
    public void showSnackbar(@StringRes int messageId) {
        Snackbar snackbar =
                Snackbar.make(coordinatorLayout, messageId, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Opens the dialer with "tel:" plus the phone instead of placing the call, so the CALL_PHONE
     * permission is not needed. It returns true so a menu click counts as handled.
     */
    private boolean dial() {
        Log.e("whichOneClicked", "oneeeeeeeeee");
        Uri uri = Uri.parse("tel:" + dm.getPhone());
        startActivity(new Intent(Intent.ACTION_DIAL, uri));
        return true;
    }

    /**
     * The checks come first, so an empty name or a group named like a status label stops the save
     * before any calendar or database write.
     */
    private void onSaveClicked() {


        if (txt_name.getText().length() <= 0) {

            showSnackbar(R.string.name_cant_be_empty);
            return;
        }

        // A group name that equals any ContactStatusEnum label, ignoring case and surrounding
        // spaces, is rejected with a warning.
        ContactStatusEnum contactStatusEnumValues[] = ContactStatusEnum.values();
        String groupNameValue = group.getText().toString().trim();
        for (ContactStatusEnum contactStatusEnum : contactStatusEnumValues) {

            if (contactStatusEnum.getLabel().equalsIgnoreCase(groupNameValue)) {
                showSnackbar(R.string.group_name_warninig);

                return;
            }

        }

        // The calendar event is written once the checks pass, so that eventID is ready when setDm
        // copies it into dm.debt. An empty or "0" debt means no event exists yet, so a new one is
        // inserted; any other value is treated as an existing event id and that event is updated.
        if (dm.debt != null && !dm.debt.isEmpty() && !dm.debt.equalsIgnoreCase("0")) {

            updateEvent(Long.parseLong(dm.debt), txt_note.getText().toString());
        } else {
            addEvents(eId, txt_note.getText().toString());
            eId++;
        }

        // isNew is captured before the block below, because that block replaces dm with the stored
        // contact and dm.isNew() may then answer differently.
        boolean isNew = dm.isNew();
        if (dm.isNew()) {


            // A new contact is written first and then reloaded from SettingsDm, so setDm below
            // compares the fields with the stored copy and writes the changes onto it.
            dm.update(this);
            dm = new SettingsDm(this).getContact();
            new SettingsDm(this).setIswrite(false);
            Log.e("myid", dm.idX + " ff");
            Intent data = new Intent();
            data.putExtra(Constants.MESSAGE, R.string.insert_msg);
            setResult(RESULT_OK, data);
            CommonHelper.addDatatoSmsRecord(this, Constants.TYPE_SAVE_CONTACT_CLICK, "savecontactclick");


        }

        // setDm returns false when no field differs. The activity then closes without another
        // update, and the result set above for a new contact still stands.
        if (setDm()) {

            Intent data = new Intent();
            // dm.update sits on the left of ||, so it runs on every call. The insert message is
            // chosen when this update inserted or when the contact was new at the start.
            if (dm.update(this) == CommonDm.ActionResult.inserted || isNew) {
                Log.e("myid", dm.idX + " ff");
                data.putExtra(Constants.MESSAGE, R.string.insert_msg);
            } else {
                Log.e("myidUpdate", dm.idX + " ff");
                data.putExtra(Constants.MESSAGE, R.string.update_msg);
            }
            setResult(RESULT_OK, data);

            finish();
        } else {
            finish();
        }


    }


    /**
     * This inserts an event spanning startCalendar to endCalendar in the device's default time zone,
     * with a random opaque colour. Without the WRITE_CALENDAR permission it returns before
     * inserting, and eventID keeps its previous value.
     */
    public void addEvents(long id, String note) {
        Random rnd = new Random();
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, id);
        // The title is the phone followed by the note, e.g. phone "123" with note "Lunch" gives
        // "123 Lunch". The description holds the note alone.
        values.put(CalendarContract.Events.TITLE, dm.getPhone() + " " + note);
        values.put(CalendarContract.Events.DESCRIPTION, note);

        values.put(CalendarContract.Events.DTSTART, startCalendar.getTimeInMillis());
        values.put(CalendarContract.Events.DTEND, endCalendar.getTimeInMillis());
        values.put(CalendarContract.Events.ALL_DAY, 0);   // 0 for false, 1 for true
        values.put(CalendarContract.Events.HAS_ALARM, 1); // 0 for false, 1 for true
        values.put(CalendarContract.Events.EVENT_COLOR, color);
        String timeZone = TimeZone.getDefault().getID();
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
        Log.e("descxx", txt_debt.getText().toString());
        // Because the check sits here, the values are built but nothing is written and no toast is
        // shown without permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        // A null Uri from insert also leaves eventID unchanged.
        if (uri == null) return;

        // get the event ID that is the last element in the Uri
        eventID = Long.parseLong(uri.getLastPathSegment());
        Toast.makeText(getApplicationContext(), "Event Save in Calender Please Check In Calender", Toast.LENGTH_LONG).show();

    }

    /**
     * Rewrites the title, description, times and time zone of event id, but leaves its calendar
     * and colour as they were. eventID is set to id so that setDm writes the same id back into
     * dm.debt.
     */
    private void updateEvent(long id, String note) {

        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, dm.getPhone() + " " + note);
        values.put(CalendarContract.Events.DESCRIPTION, note);

        values.put(CalendarContract.Events.DTSTART, startCalendar.getTimeInMillis());
        values.put(CalendarContract.Events.DTEND, endCalendar.getTimeInMillis());
        values.put(CalendarContract.Events.ALL_DAY, 0);   // 0 for false, 1 for true
        values.put(CalendarContract.Events.HAS_ALARM, 1); // 0 for false, 1 for true
        String timeZone = TimeZone.getDefault().getID();
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
        Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
        cr.update(updateUri, values, null, null);
        eventID = id;
        Toast.makeText(getApplicationContext(), "Event Updated in Calender Please Check In Calender", Toast.LENGTH_LONG).show();

    }

    /**
     * The parameter shadows the eventID field, and only the passed id is used.
     */
    private void deleteEvent(long eventID) {

        ContentResolver contentResolver = getContentResolver();

        // Use an event's ID and the content resolver
        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
        contentResolver.delete(deleteUri, null, null);
        Toast.makeText(getApplicationContext(), "Event Deleted from Calender", Toast.LENGTH_LONG).show();

    }


    /**
     * Joins the main name and number with the extra contacts, e.g. "Ann, Bob" and "123, 456".
     * addContactArrayList must be non-null before this runs.
     */
    public void getContacts() {
        List names = new ArrayList();
        List phones = new ArrayList();
        names.add((txt_name.getText().toString()));
        phones.add(txt_contactno.getText().toString());
        for (int x = 0; x < addContactArrayList.size(); x++) {

            names.add(addContactArrayList.get(x).name);
            phones.add(addContactArrayList.get(x).phone);
        }
        sAddedName = TextUtils.join(", ", names);
        sAddedPhone = TextUtils.join(", ", phones);


    }


    private void initSaveTextView() {
        tv_save = (TextView) findViewById(R.id.tv_save);


        tv_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                onSaveClicked();


            }
        });
    }

    /**
     * Converts dp to px with +0.5 rounding, e.g. 3dp at density 1.5 gives 4.5 + 0.5 = 5px, and
     * sets that as the left margin. params must be MarginLayoutParams or the cast throws, and they
     * are applied to tv_save whatever view they came from.
     */
    public void setMargin(Context context, ViewGroup.LayoutParams params, int dpValue) {

        int px = (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
        ((ViewGroup.MarginLayoutParams) params).setMargins(px, 0, 0, 0);
        tv_save.setLayoutParams(params);
    }

    /**
     * Fills the group field with the existing groups from ContactDm and preselects dm.group, so dm
     * must already be set.
     */
    private void initGroupButton() {

        group = (CommonAutoComplete) findViewById(R.id.group);
        group.set(ContactDm.getGroups(this), dm.group);
    }


    /**
     * Dates are parsed with "yyyy/dd/MM hh:mm aa", the day before the month. This must stay in
     * step with showStartDate and showStartTime, which write "yyyy/dd/MM" and "hh:mm aa". Together
     * they give text such as "2020/25/12 03:05 PM", which this method reads back into the calendars.
     */
    private void setData(final ContactDm dm) {

        txt_contactno.setText(dm.getPhone() == null ? "" : dm.getPhone());
        Log.e("eventIdxx", "" + dm.debt);
        txt_note.setText(dm.note == null ? "" : dm.note);
        txt_debt.setText(dm.eventname == null ? "" : dm.eventname);

        // The date and time strings are joined with a space and parsed. When either is missing,
        // e.g. both null giving " ", parse throws and the calendars keep their previous values,
        // the current time at first. A failure on the start string also skips the end string,
        // since both sit in one try.
        try {
            SimpleDateFormat startFormat = new SimpleDateFormat("yyyy/dd/MM hh:mm aa", Locale.US);
            Date startDate = startFormat.parse((dm.sDate == null ? "" : dm.sDate) + " " + (dm.sTime == null ? "" : dm.sTime));

            startCalendar.setTime(startDate);

            SimpleDateFormat endFormat = new SimpleDateFormat("yyyy/dd/MM hh:mm aa", Locale.US);
            Date endDate = endFormat.parse((dm.eDate == null ? "" : dm.eDate) + " " + (dm.eTime == null ? "" : dm.eTime));

            endCalendar.setTime(endDate);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        txt_sDate.setText(dm.sDate == null ? "" : dm.sDate);
        txt_eDate.setText(dm.eDate == null ? "" : dm.eDate);
        txt_sTime.setText(dm.sTime == null ? "" : dm.sTime);
        txt_eTime.setText(dm.eTime == null ? "" : dm.eTime);


        // groupName replaces the group chosen by initGroupButton only when it is non-null.
        if (groupName != null)

        {

            group.set(ContactDm.getGroups(this), groupName);
        }


        edNumber.setText(dm.phone == null ? "" : dm.phone);
        if (dm.getName() != null && dm.getName().length() > 0) {

            Log.e("contact", dm.getName());


            txt_name.setText(dm.getName() == null ? "" : dm.getName());


            // A name equal to the phone is treated as unnamed: the field is cleared and focused
            // and the keyboard is shown. Any other name keeps the keyboard hidden.
            if (dm.getName().equalsIgnoreCase(dm.getPhone())) {

                txt_name.setText("");
                Log.e("contact", "focusing");
                txt_name.setFocusableInTouchMode(true);
                txt_name.requestFocus();
                InputMethodManager imgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(txt_name, InputMethodManager.SHOW_IMPLICIT);

            } else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                Log.e("contact", "not focusing");
                txt_name.setText(dm.getName() == null ? "" : dm.getName());
            }


        }


    }


    /**
     * Binds the fields and wires the pickers and click targets. txt_contactno is bound at the end,
     * which is still before setData and the onCreate branch use it.
     */
    private void initview() {
        img_option = (ImageButton) findViewById(R.id.option);
        txt_name = (MaterialEditText) findViewById(R.id.ed_PersonName);
        pName = (ImageView) findViewById(R.id.pName);
        pNotes = (ImageView) findViewById(R.id.pNotes);
        pReminder = (ImageView) findViewById(R.id.pReminder);
        pGroup = (ImageView) findViewById(R.id.pGroup);
        tv_group = (TextView) findViewById(R.id.textView);
        edNumber = (EditText) findViewById(R.id.edtxt_contactno);
        txt_note = (MaterialEditText) findViewById(R.id.ed_eventName);
        txt_debt = (MaterialEditText) findViewById(R.id.ed_debt);
        txt_sDate = (MaterialEditText) findViewById(R.id.ed_sDate);
        txt_sTime = (MaterialEditText) findViewById(R.id.ed_sTime);
        txt_eDate = (MaterialEditText) findViewById(R.id.ed_eDate);
        txt_eTime = (MaterialEditText) findViewById(R.id.ed_eTime);

        txt_sDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pickers open on the date currently held in the calendar, so a stored date
                // reopens where it was.
                new DatePickerDialog(ContactDetailsActivity.this, startDateListener, startCalendar
                        .get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });


        txt_eDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ContactDetailsActivity.this, endDateListener, endCalendar
                        .get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });
        txt_sTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startTimeListener is assigned only in showStartDate, so before a start date is
                // picked this dialog is built with a null listener. Passing false selects the
                // 12-hour clock, matching the "hh:mm aa" text.
                new TimePickerDialog(ContactDetailsActivity.this, startTimeListener, startCalendar
                        .get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), false).show();

            }
        });


        txt_eTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the start time: endTimeListener is assigned in showEndDate.
                new TimePickerDialog(ContactDetailsActivity.this, endTimeListener, endCalendar
                        .get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), false).show();

            }
        });

        contactsViewer = (ListView) findViewById(R.id.contactsViewer);
        addContacts = (ImageView) findViewById(R.id.addContacts);
        addContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addContactIntent = new Intent(ContactDetailsActivity.this, ContactsPickerActivity.class);

                // The picked contacts come back to onActivityResult under
                // BusinessCardActivity.PICK_CONTACT.
                startActivityForResult(addContactIntent, BusinessCardActivity.PICK_CONTACT);
            }
        });

        txt_debt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // CommonHelper.insertCommaIntoNumber rewrites the text on each change. For that
                // reason setDm and checkChange remove "," before comparing with dm.eventname.
                CommonHelper.insertCommaIntoNumber(txt_debt, s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        txt_contactno = (TextView) findViewById(R.id.txt_contactno);
        // Tapping the shown number opens the dialer, the same as the menu's Call item.
        txt_contactno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dial();
            }
        });


    }

    /**
     * Assigned by showStartDate and showEndDate, and null until then.
     */
    TimePickerDialog.OnTimeSetListener startTimeListener, endTimeListener;
    /**
     * Choosing a date writes it into startCalendar and then opens the time picker straight away, so
     * date and time are set together.
     */
    final DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            startCalendar.set(Calendar.YEAR, year);
            startCalendar.set(Calendar.MONTH, monthOfYear);
            startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            showStartDate();

        }

    };
    /**
     * Mirrors startDateListener for endCalendar. showEndDate then opens the end time picker.
     */
    final DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            endCalendar.set(Calendar.YEAR, year);
            endCalendar.set(Calendar.MONTH, monthOfYear);
            endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            showEndDate();

        }

    };

    /**
     * Writes the date as "yyyy/dd/MM" with the day before the month, e.g. 3 July 2021 becomes
     * "2021/03/07". It then builds startTimeListener and opens the time picker seeded from
     * startCalendar. Locale.US keeps the digits ASCII so that setData can parse them back.
     */
    private void showStartDate() {
        String myFormat = "yyyy/dd/MM";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txt_sDate.setText(sdf.format(startCalendar.getTime()));

        startTimeListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                startCalendar.set(Calendar.MINUTE, minute);
                showStartTime();
            }
        };
        new TimePickerDialog(ContactDetailsActivity.this, startTimeListener, startCalendar
                .get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE), false).show();
    }

    private void showEndDate() {
        String myFormat = "yyyy/dd/MM";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        txt_eDate.setText(sdf.format(endCalendar.getTime()));

        endTimeListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                endCalendar.set(Calendar.MINUTE, minute);
                showEndTime();
            }
        };
        new TimePickerDialog(ContactDetailsActivity.this, endTimeListener, endCalendar
                .get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE), false).show();

    }

    /**
     * Writes 12-hour text with an AM/PM marker in Locale.US, e.g. 09:30 becomes "09:30 AM", the
     * form setData reads back.
     */
    private void showStartTime() {
        String timeFormat = "hh:mm aa";
        SimpleDateFormat sdfTime = new SimpleDateFormat(timeFormat, Locale.US);
        txt_sTime.setText(sdfTime.format(startCalendar.getTime()));
    }

    private void showEndTime() {
        String timeFormat = "hh:mm aa";
        SimpleDateFormat sdfTime = new SimpleDateFormat(timeFormat, Locale.US);
        txt_eTime.setText(sdfTime.format(endCalendar.getTime()));
    }


    /**
     * A field, not a local. setDm only ever sets it to true, so once one call finds a change,
     * later calls in the same activity also return true.
     */
    boolean isReturn = false;

    /**
     * Copies each edited field into dm when it differs from the stored value, with null counted as
     * empty, and reports whether anything changed. Name and number are taken only when non-empty,
     * so clearing them keeps the old values. dm.debt is overwritten with eventID on every call
     * without counting as a change.
     */
    boolean setDm() {

        if (!txt_name.getText().toString().equalsIgnoreCase("")) {

            if (!txt_name.getText().toString().equals(dm.name == null ? "" : dm.name)) {

                dm.name = txt_name.getText().toString();
                isReturn = true;

            }
        }

        dm.debt = String.valueOf(eventID);


        if (!edNumber.getText().toString().equalsIgnoreCase("")) {

            if (!edNumber.getText().toString().equals(dm.phone == null ? "" : dm.phone)) {

                dm.phone = edNumber.getText().toString();
                isReturn = true;
                // The changed number is also saved into SettingsDm.
                sm.setEditNumber(edNumber.getText().toString());

            }
        }

        // The reminder is compared as displayed text against oldReminderDate. Any difference first
        // clears dm.date and cancels the alarm, and then a non-empty new text with a reminderTime
        // gets a new alarm. Clearing the field therefore leaves dm.date empty with no alarm, while
        // picking a new time replaces the old alarm.
        if (!ed_reminder_new.getText().toString().equalsIgnoreCase(oldReminderDate == null ? "" : oldReminderDate)) {
            dm.date = "";
            Log.e("clearAlarm", "clearAlarm");
            cancelAlarm();
            isReturn = true;
        }


        if (!ed_reminder_new.getText().toString().equalsIgnoreCase("")) {
            if (!ed_reminder_new.getText().toString().equalsIgnoreCase(oldReminderDate == null ? "" : oldReminderDate)) {
                Log.e("clearAlarm", "cancel");
                if (reminderTime != null) {
                    // dm.date is set before setAlarm because the alarm fires at
                    // Long.parseLong(dm.date).
                    dm.date = reminderTime + "";
                    setAlarm();
                    isReturn = true;
                }
            }
        }

        if (!txt_note.getText().toString().equals(dm.note == null ? "" : dm.note)) {
            dm.note = txt_note.getText().toString();
            isReturn = true;
        }
        if (!txt_debt.getText().toString().replace(",", "").equals(dm.eventname == null ? "" : dm.eventname)) {
            dm.eventname = txt_debt.getText().toString().replace(",", "");
            isReturn = true;
        }
        if (!txt_sDate.getText().toString().replace(",", "").equals(dm.sDate == null ? "" : dm.sDate)) {
            dm.sDate = txt_sDate.getText().toString().replace(",", "");
            isReturn = true;
        }
        if (!txt_sTime.getText().toString().replace(",", "").equals(dm.sTime == null ? "" : dm.sTime)) {
            dm.sTime = txt_sTime.getText().toString().replace(",", "");
            isReturn = true;
        }
        if (!txt_eDate.getText().toString().replace(",", "").equals(dm.eDate == null ? "" : dm.eDate)) {
            dm.eDate = txt_eDate.getText().toString().replace(",", "");
            isReturn = true;
        }
        if (!txt_eTime.getText().toString().replace(",", "").equals(dm.eTime == null ? "" : dm.eTime)) {
            dm.eTime = txt_eTime.getText().toString().replace(",", "");
            isReturn = true;
        }


        // When the group text differs and the control reports a change, ContactDm.updateGroup
        // receives the old and new names before dm.group takes the new text.
        if (!group.getText().toString().equals(dm.group == null ? "" : dm.group)) {

            if (dm.group != group.getText().toString() && group.hasChanged()) {

                ContactDm.updateGroup(this, dm.group, group.getText().toString());
            }
            dm.group = group.getText().toString();
            isReturn = true;
        }
        if (isReturn) {
            return true;
        } else {
            return false;
        }


    }


    /**
     * init runs first so that mAlarmManager exists. With no stored date, oldReminderDate and the
     * field both stay empty and no reminder change is detected.
     */
    private void initReminder() {
        init();
        ed_reminder_new = (CommonClearButtonEdittext) findViewById(R.id.ed_reminder_new);
        ed_reminder_new.setListener(this, new reminderEdittextCallback() {


            @Override
            public void performClickOperation() {
                // The reminder screen reports back under request code 100.
                Intent reminderIntent = new Intent(ContactDetailsActivity.this, SmartreminderActivity.class);
                startActivityForResult(reminderIntent, 100);

            }

            @Override
            public void onClear() {
            }


        });


        CommonHelper.alignText(ed_reminder_new);

        if (dm.date != null && !dm.date.isEmpty()) {
            ed_reminder_new.setText(CommonHelper.dateString(getApplicationContext(), Long.parseLong(dm.date)));
            oldReminderDate = CommonHelper.dateString(getApplicationContext(), Long.parseLong(dm.date));
        }


    }


    private void initReminderEdittext() {


    }


    /**
     * Shows fromDatePickerDialog, which must be assigned before this call.
     */
    public void showDatePickerDialog() {
        fromDatePickerDialog.show();

    }


    private void init() {

        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }


    /**
     * This method is used to set the alarm in the AlarmManager on date & time of an activity.
     */
    private void setAlarm() {

        Log.e("Bugid(SA)", dm.idX);
        Intent intent = new Intent(this, AlarmReceiver.class);
        // The extras carry the record to AlarmReceiver. With FLAG_UPDATE_CURRENT, a later setAlarm
        // for the same idX replaces them on the existing PendingIntent.
        intent.putExtra("dm.idX", dm.idX);
        intent.putExtra("dm.name", dm.name + "");
        intent.putExtra("dm.date", dm.date);
        intent.putExtra("dm.phone", dm.getPhone());
        intent.putExtra("dm.time", reminderTime);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A time already in the past only shows a snackbar, while dm.date has still been set by
        // setDm.
        if (System.currentTimeMillis() > reminderTime) {
            Log.e("TAG_ALAARMxx", "date time outdated" + dm.date);
            showSnackbar(R.string.alarm_msg);

        } else {

            // The request code is the numeric idX, so idX must parse as an int. cancelAlarm builds
            // a matching PendingIntent from the same receiver class and code, because extras take
            // no part in PendingIntent matching.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Integer.parseInt(dm.idX), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // From Android P onward, the exact alarm is also allowed to fire while the device is
            // idle.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                Log.e("test", ">= 23");
                mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, Long.parseLong(dm.date), pendingIntent);
            } else {
                Log.e("test", "minimum");
                mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, Long.parseLong(dm.date), pendingIntent);
            }
            Log.e("TAG_ALAARM", "AlarmListAdapter.setAlarm(" + dm.idX + ", '" + dm.name + "', " + dm.date + " " + reminderTime + ")");
        }
    }


    /**
     * This method is used to cancel the already set alarm from the AlarmManager.
     */
    private void cancelAlarm() {
        Intent intent = new Intent(this, AlarmReceiver.class);

        // Matches the alarm set by setAlarm through the same receiver class and request code, so
        // idX must parse as an int here too.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Integer.parseInt(dm.idX), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.cancel(pendingIntent);
        Log.e("TAG_ALAARM", "AlarmListAdapter.cancelAlarm(" + dm.idX + ", '" + dm.name + "', " + dm.date + " )");


    }

    /**
     * Opens the system insert-contact screen with the phone and a placeholder name. The contact is
     * kept in addressBookContact so that request 105 can update it.
     */
    public void addContactItem(final ContactDm addressBookContact) {
        this.addressBookContact = addressBookContact;

        Intent contactsIntent = new Intent(Intent.ACTION_INSERT);
        contactsIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        contactsIntent.putExtra(ContactsContract.Intents.Insert.PHONE, addressBookContact.getPhone());
        contactsIntent.putExtra(ContactsContract.Intents.Insert.NAME, getString(R.string.unnamed));

        startActivityForResult(contactsIntent, 105);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked here. SettingsDm stores the phone with whatever name the
        // address book now holds for it.
        if (requestCode == 105) {
            Log.e("no00", 1 + dm.getPhone());
            new SettingsDm(this).setContact(dm.getPhone(), ContactListManager.getContactName(this, dm.getPhone()));

            // A new record is reloaded from SettingsDm. An existing one takes the address book
            // name and is saved, and when no name is found nothing changes.
            if (addressBookContact.isNew()) {
                Log.e("no01", 1 + dm.getPhone());

                dm = new SettingsDm(this).getContact();
                setData(dm);

            } else {
                Log.e("no02", 1 + dm.getPhone());

                if (ContactListManager.getContactName(this, addressBookContact.getPhone()) == null) {
                    return;
                } else {
                    addressBookContact.name = ContactListManager.getContactName(this, addressBookContact.getPhone());
                    addressBookContact.update(this);

                    dm = addressBookContact;
                    setData(dm);

                }

            }

        }
        if (requestCode == 100) {

            if (resultCode == RESULT_OK) {
                data.getStringExtra("min");
                // The reminder screen returns "totalMinut" as epoch millis, 0 if the extra is
                // absent. The value is shown formatted and kept in reminderTime for setDm.
                reminderTime = data.getLongExtra("totalMinut", 0);
                ed_reminder_new.setText(CommonHelper.dateString(getApplicationContext(), reminderTime));

                Log.e("reminderTime", reminderTime + "");
                CommonHelper.alignText(ed_reminder_new);

            }

        } else if (requestCode == BusinessCardActivity.PICK_CONTACT) {
            if (resultCode == RESULT_OK) {

                // Selected contacts are copied into new Contact objects. The adapter is created on
                // first use over a new, empty addContactArrayList, which also makes checkChange
                // report a change.
                ArrayList<Contact> c = data.getParcelableArrayListExtra("SelectedContacts");

                ArrayList<Contact> selectedContacts = new ArrayList<Contact>();
                if (c != null) {
                    for (int i = 0; i < c.size(); i++) {
                        String sPhone = c.get(i).phone;
                        String sName = c.get(i).name;
                        selectedContacts.add(new Contact(sName, sPhone));
                    }

                    if (viewContactsListAdapter == null) {
                        addContactArrayList = new ArrayList<Contact>();
                        viewContactsListAdapter = new ViewContactsListAdapter(this, addContactArrayList);
                        contactsViewer.setAdapter(viewContactsListAdapter);
                    }
                    viewContactsListAdapter.addContacts(selectedContacts);
                    viewContactsListAdapter.notifyDataSetChanged();
                }


            }

        }

    }


    boolean isChange = false;

    @Override
    public void onBackPressed() {


        // With unsaved changes the discard dialog decides. Otherwise the number field is saved to
        // SettingsDm before closing.
        if (checkChange()) {
            showAlertDilaog();


        } else {

            sm.setEditNumber(edNumber.getText().toString());
            super.onBackPressed();
        }


    }


    /**
     * Runs the same comparisons as setDm but ignores case. An edit that only changes letter case,
     * e.g. "ann" to "Ann", therefore lets Back close without asking, while Save would still store
     * it. Unlike setDm it writes nothing into dm.
     */
    boolean checkChange() {

        isChange = false;

        if (!txt_name.getText().toString().equalsIgnoreCase("")) {

            if (!txt_name.getText().toString().equalsIgnoreCase(dm.name == null ? "" : dm.name)) {
                isChange = true;


            }
        }

        if (!edNumber.getText().toString().equalsIgnoreCase("")) {

            if (!edNumber.getText().toString().equalsIgnoreCase(dm.phone == null ? "" : dm.phone)) {
                isChange = true;
                sm.setEditNumber(edNumber.getText().toString());

            }
        }

        // Any picked contacts count as a change, even when the list they produced is empty.
        if (addContactArrayList != null) {

            isChange = true;

        }

        if (!ed_reminder_new.getText().toString().equalsIgnoreCase(oldReminderDate == null ? "" : oldReminderDate)) {
            isChange = true;
        }

        if (!txt_note.getText().toString().equalsIgnoreCase(dm.note == null ? "" : dm.note)) {
            isChange = true;
        }

        if (!txt_debt.getText().toString().replace(",", "").equalsIgnoreCase(dm.eventname == null ? "" : dm.eventname)) {
            isChange = true;
        }

        if (!txt_sDate.getText().toString().replace(",", "").equalsIgnoreCase(dm.sDate == null ? "" : dm.sDate)) {
            isChange = true;
        }

        if (!txt_sTime.getText().toString().replace(",", "").equalsIgnoreCase(dm.sTime == null ? "" : dm.sTime)) {
            isChange = true;
        }

        if (!txt_eDate.getText().toString().replace(",", "").equalsIgnoreCase(dm.eDate == null ? "" : dm.eDate)) {
            isChange = true;
        }

        if (!txt_eTime.getText().toString().replace(",", "").equalsIgnoreCase(dm.eTime == null ? "" : dm.eTime)) {
            isChange = true;
        }
        if (!group.getText().toString().equalsIgnoreCase(dm.group == null ? "" : dm.group)) {

            isChange = true;


        }


        if (isChange) {
            return true;
        } else {
            return false;
        }


    }


    /**
     * Yes closes without saving. setCancelable(false) blocks both outside taps and Back, so one of
     * the two buttons must be chosen.
     */
    private void showAlertDilaog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.discard)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
    }

    private void showDeleteAlertDilaog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure?")
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The calendar event is removed only when dm.debt holds an id other than
                        // empty or "0".
                        if (dm.debt != null && !dm.debt.isEmpty() && !dm.debt.equalsIgnoreCase("0")) {


                            deleteEvent(Long.parseLong(dm.debt));
                        }
                        Intent data = new Intent();
                        data.putExtra(Constants.MESSAGE, R.string.delete_msg);
                        Log.e("whichOneClicked", "oneeeeeeeeee");
                        setResult(RESULT_OK, data);
                        // The result, the alarm cancellation and both deletions all happen before
                        // finish closes the screen.
                        cancelAlarm();
                        dm.delete(ContactDetailsActivity.this);
                        dm.deleteRecord();
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.show();
    }


    /**
     * Below Android M, permissions are granted at install, so it returns true. From M onward it
     * checks CALL_PHONE and, when the permission is missing, requests it with request code 1 and
     * returns false, leaving the outcome to the permission callback.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {

                Log.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else {
            Log.v("TAG", "Permission is granted");
            return true;
        }
    }


    /**
     * Empty override of the base hook.
     */
    @Override
    public void changeRecordText() {

    }


}
