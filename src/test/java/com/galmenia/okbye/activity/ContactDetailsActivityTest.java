package com.galmenia.okbye.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.support.design.widget.CoordinatorLayout;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import android.app.AlarmManager;

import com.galmenia.okbye.R;
import com.galmenia.okbye.common.CommonClearButtonEdittext;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.newreminder.AlarmReceiver;
import com.galmenia.okbye.common.Constants;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.contacts.ContactsPickerActivity;
import com.galmenia.okbye.data.SettingsDm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Each test runs on a fresh Robolectric application, but the provider lists are static and are
 * emptied in setUp.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsActivityTest {

    final Application app = RuntimeEnvironment.getApplication();

    /** The calendar as the device's provider takes it: inserts get an id, updates and deletes are kept. */
    public static class Calendar extends ContentProvider {
        /**
         * Static, so a test can read what the provider instance created by Robolectric received.
         * These lists persist across tests unless cleared.
         */
        static final List<ContentValues> inserted = new ArrayList<>();
        static final List<Uri> deleted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Every insert answers with id 77, whatever the URI. The save test expects this id back in
         * the contact's debt field.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { inserted.add(values); return ContentUris.withAppendedId(uri, 77); }
        /**
         * Records the exact URI so a test can check which event id was deleted.
         */
        @Override public int delete(Uri uri, String s, String[] a) { deleted.add(uri); return 1; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }
    }

    /** The phone's contacts, as the picker reads them. */
    public static class PhoneContacts extends Calendar {
        /**
         * Ignores projection and selection and always returns the same two rows, in this order.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"Avi", "0521111111"});
            cursor.addRow(new Object[]{"Noa", "0522222222"});
            return cursor;
        }
    }

    @Before
    public void setUp() {
        // Clears the static lists first, or rows recorded by an earlier test would still be read
        // through get(0).
        Calendar.inserted.clear();
        Calendar.deleted.clear();
        // Registers each provider under its authority so the activity's resolver calls reach these
        // classes.
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * Opens the screen as the non-CRM flow does. The CRM test builds its intent without the last
     * two extras and gets the editable number.
     */
    static ContactDetailsActivity open(ContactDm dm) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailsActivity.class)
                .putExtra(Constants.MYCLASS, dm).putExtra(Constants.ADDCONTACTS, "")
                .putExtra(Constants.ISFROMCRMSERVICE, false);
        return Robolectric.buildActivity(ContactDetailsActivity.class, intent).setup().get();
    }

    /**
     * Returns the row read back from storage, not the object built here. Later checks such as
     * dm.idX depend on that stored copy.
     */
    static ContactDm stored(String phone, String name, String group, String note) {
        ContactDm dm = new ContactDm(phone, name);
        dm.group = group;
        dm.note = note;
        dm.update(RuntimeEnvironment.getApplication());
        return ContactDm.get(RuntimeEnvironment.getApplication(), phone);
    }

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Runs the item action the way a tap on the latest popup would. A missing title fails loudly
     * instead of silently doing nothing.
     */
    static void clickMenu(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                ((MenuBuilder) menu.getMenu()).performItemAction(item, 0);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * The snackbar is shown through the main looper, so the looper is drained first. Returns null
     * when no snackbar text view is present.
     */
    static String snackbar(Activity a) {
        idleMainLooper();
        TextView text = ((CoordinatorLayout) a.findViewById(R.id.coordinatorLayout)).findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void savesTheNewCallerWithNoteGroupDebtAndCalendarEvent() {
        // Both arguments are the same number, so the new caller's name field opens empty, as the
        // next check shows.
        new SettingsDm(app).setContact("0501234567", "0501234567");
        // Without this permission the save would not insert a calendar event, and get(0) below
        // would fail.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        ContactDetailsActivity a = open(new SettingsDm(app).getContact());

        assertEquals("", ((EditText) a.findViewById(R.id.ed_PersonName)).getText().toString());
        set(a, R.id.ed_PersonName, "Dana");
        set(a, R.id.ed_eventName, "Send the offer");
        set(a, R.id.group, "Clients");
        set(a, R.id.ed_debt, "1234567");
        // The debt field adds thousands separators as it is typed: "1234567" becomes "1,234,567".
        assertEquals("1,234,567", ((EditText) a.findViewById(R.id.ed_debt)).getText().toString());
        a.findViewById(R.id.ed_sDate).performClick();
        // The month is zero-based, as in java.util.Calendar, so 0 is January.
        pickDateThenTime(2030, 0, 15, 14, 30);
        a.findViewById(R.id.ed_eDate).performClick();
        pickDateThenTime(2030, 0, 15, 15, 0);
        a.findViewById(R.id.tv_save).performClick();

        ContactDm saved = ContactDm.get(app, "0501234567");
        assertFalse(saved.isNew());
        assertEquals("Dana", saved.name);
        assertEquals("Send the offer", saved.note);
        // The eventname field holds the unformatted digits typed into the debt field.
        assertEquals("1234567", saved.eventname);
        assertEquals("Clients", saved.group);
        // The debt field holds the id returned by the calendar insert (77). The delete test relies
        // on this to find the event.
        assertEquals("77", saved.debt);
        // The date is stored as year/day/month: 15 January 2030 becomes "2030/15/01".
        assertEquals("2030/15/01", saved.sDate);
        assertEquals("02:30 PM", saved.sTime);
        assertEquals("03:00 PM", saved.eTime);
        ContentValues event = Calendar.inserted.get(0);
        assertEquals("0501234567 Send the offer", event.getAsString(CalendarContract.Events.TITLE));
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.set(2030, 0, 15, 14, 30);
        // Compared in whole minutes because Calendar.set leaves the current seconds and
        // milliseconds in place.
        assertEquals(start.getTimeInMillis() / 60000, event.getAsLong(CalendarContract.Events.DTSTART) / 60000);
        // End 15:00 minus start 14:30 is 30 minutes.
        assertEquals(30, (event.getAsLong(CalendarContract.Events.DTEND) - event.getAsLong(CalendarContract.Events.DTSTART)) / 60000);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(R.string.insert_msg, shadowOf(a).getResultIntent().getIntExtra(Constants.MESSAGE, 0));
        assertTrue(a.isFinishing());
        // Reopening the saved contact formats the stored digits again.
        assertEquals("1,234,567", ((EditText) open(saved).findViewById(R.id.ed_debt)).getText().toString());
    }

    /**
     * Confirming the date dialog opens the time dialog, so the looper is idled before fetching the
     * latest dialog. Dates must be picked before times.
     */
    static void pickDateThenTime(int year, int month, int day, int hour, int minute) {
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
    }

    @Test
    public void inCrmModeTheNumberIsEditable() {
        stored("0501", "Avi", "", "");
        // This intent has no ISFROMCRMSERVICE or ADDCONTACTS extras, unlike open().
        Intent intent = new Intent(app, ContactDetailsActivity.class).putExtra(Constants.MYCLASS, ContactDm.get(app, "0501"));
        ContactDetailsActivity a = Robolectric.buildActivity(ContactDetailsActivity.class, intent).setup().get();
        EditText number = a.findViewById(R.id.edtxt_contactno);
        assertEquals(android.view.View.VISIBLE, number.getVisibility());
        assertEquals(android.view.View.GONE, a.findViewById(R.id.txt_contactno).getVisibility());
        number.setText("0509999999");
        a.findViewById(R.id.tv_save).performClick();
        // Saving under a changed number moves the row: the new number has the name and the old
        // number reads back as new.
        assertEquals("Avi", ContactDm.get(app, "0509999999").name);
        assertTrue(ContactDm.get(app, "0501").isNew());
    }

    @Test
    public void typingAnotherGroupNameRenamesTheGroup() {
        stored("0501", "Avi", "Friends", "");
        stored("0502", "Noa", "Friends", "");
        stored("0503", "Dan", "Work", "");
        stored("0504", "Eli", "", "");
        stored("0505", "Gil", "", "");

        // Renaming a group that other contacts share renames it for all of them. Contacts in other
        // groups keep theirs.
        ContactDetailsActivity a = open(ContactDm.get(app, "0501"));
        set(a, R.id.group, "Family");
        a.findViewById(R.id.tv_save).performClick();
        assertEquals("Family", ContactDm.get(app, "0501").group);
        assertEquals("Family", ContactDm.get(app, "0502").group);
        assertEquals("Work", ContactDm.get(app, "0503").group);
        // An existing contact reports update_msg; a new one reports insert_msg.
        assertEquals(R.string.update_msg, shadowOf(a).getResultIntent().getIntExtra(Constants.MESSAGE, 0));

        // A first group and a cleared group are this contact's own: no other contact moves.
        ContactDetailsActivity b = open(ContactDm.get(app, "0504"));
        set(b, R.id.group, "Work");
        b.findViewById(R.id.tv_save).performClick();
        assertEquals("", ContactDm.get(app, "0505").group);
        ContactDetailsActivity c = open(ContactDm.get(app, "0503"));
        set(c, R.id.group, "");
        c.findViewById(R.id.tv_save).performClick();
        assertEquals("", ContactDm.get(app, "0503").group);
        assertEquals("Work", ContactDm.get(app, "0504").group);
    }

    @Test
    public void anEmptyNameIsRefusedWithItsMessage() {
        stored("0501", "Avi", "", "");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        ContactDetailsActivity a = open(ContactDm.get(app, "0501"));
        set(a, R.id.ed_PersonName, "");
        a.findViewById(R.id.tv_save).performClick();

        // The refusal shows as a snackbar. The screen stays open, nothing is stored, and no event
        // is written.
        assertEquals(a.getString(R.string.name_cant_be_empty), snackbar(a));
        assertFalse(a.isFinishing());
        assertEquals("Avi", ContactDm.get(app, "0501").name);
        assertTrue(Calendar.inserted.isEmpty());
        set(a, R.id.ed_PersonName, "Avi B");
        a.findViewById(R.id.tv_save).performClick();
        // Once a name is present the same screen saves, and the event goes to calendar id 1.
        assertEquals(1L, (long) Calendar.inserted.get(0).getAsLong(CalendarContract.Events.CALENDAR_ID));
    }

    @Test
    public void backAsksToDiscardOnlyWhenSomethingChanged() {
        // An unchanged screen finishes at once on back, with no dialog.
        stored("0501", "Avi", "Friends", "Call back");
        ContactDetailsActivity a = open(ContactDm.get(app, "0501"));
        a.onBackPressed();
        assertTrue(a.isFinishing());

        ContactDetailsActivity b = open(ContactDm.get(app, "0501"));
        set(b, R.id.ed_eventName, "Call back tomorrow");
        // An edited note keeps the screen open and asks first.
        b.onBackPressed();
        assertFalse(b.isFinishing());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(b.getString(R.string.discard), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming discards the edit: the screen finishes and the stored note is unchanged.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertTrue(b.isFinishing());
        assertEquals("Call back", ContactDm.get(app, "0501").note);
    }

    @Test
    public void addsContactsPickedFromThePhone() {
        stored("0501", "Avi", "", "");
        ContactDetailsActivity a = open(ContactDm.get(app, "0501"));
        a.findViewById(R.id.addContacts).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ContactsPickerActivity.class.getName(), pick.intent.getComponent().getClassName());

        // Granted before the picker is built, so it reads the PhoneContacts rows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsPickerActivity picker = Robolectric.buildActivity(ContactsPickerActivity.class, pick.intent).setup().get();
        ListView list = picker.findViewById(R.id.contacts_list);
        assertEquals(2, list.getCount());
        // Position 1 is the second row, Noa.
        list.performItemClick(null, 1, 1);
        picker.findViewById(R.id.btn_pick_done).performClick();

        // Passes the picker's own result intent back, as the system would.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ListView added = a.findViewById(R.id.contactsViewer);
        assertEquals(1, added.getAdapter().getCount());
        assertEquals("0522222222", ((com.galmenia.okbye.contacts.Contact) added.getAdapter().getItem(0)).phone);
    }

    @Test
    public void optionsCallShareAndSaveToTheAddressBook() {
        new SettingsDm(app).setContact("0501234567", "0501234567");
        ContactDetailsActivity a = open(new SettingsDm(app).getContact());

        a.findViewById(R.id.option).performClick();
        clickMenu(a.getString(R.string.call));
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0501234567", dial.getDataString());

        a.findViewById(R.id.option).performClick();
        clickMenu(a.getString(R.string.share2));
        // Sharing goes through a chooser; the real share intent is wrapped inside EXTRA_INTENT.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is "number - name". Here the name equals the number.
        assertEquals("0501234567 - 0501234567", share.getStringExtra(Intent.EXTRA_TEXT));

        a.findViewById(R.id.option).performClick();
        clickMenu(a.getString(R.string.savetoadressbook));
        ShadowActivity.IntentForResult insert = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSERT, insert.intent.getAction());
        assertEquals("0501234567", insert.intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals(105, insert.requestCode);
    }
    @Test
    public void setsTheReminderChosenInThePickerThenDeleteTakesAlarmEventAndRowAway() {
        ContactDm dm = stored("0501", "Avi", "", "");
        // The debt field is read as the calendar event id on delete, so it must be numeric: 42
        // becomes Events/42 below.
        dm.debt = "42";
        dm.update(app);
        ContactDetailsActivity a = open(ContactDm.get(app, "0501"));
        CommonClearButtonEdittext reminder = a.findViewById(R.id.ed_reminder_new);
        // The reminder field opens the picker on a touch-up event, not on performClick.
        reminder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SmartreminderActivity.class.getName(), pick.intent.getComponent().getClassName());

        SmartreminderActivity picker = Robolectric.buildActivity(SmartreminderActivity.class, pick.intent).setup().get();
        picker.findViewById(R.id.img_onehour).performClick();
        // The value under "totalMinut" is used as the alarm trigger time and is stored in date.
        long when = shadowOf(picker).getResultIntent().getLongExtra("totalMinut", 0);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(CommonHelper.dateString(app, when), reminder.getText().toString());
        a.findViewById(R.id.tv_save).performClick();

        // The reminder is stored as that time in milliseconds, written as a string.
        assertEquals(String.valueOf(when), ContactDm.get(app, "0501").date);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(when, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // The alarm carries the contact's idX so the receiver can find the row.
        assertEquals(dm.idX, fired.getStringExtra("dm.idX"));

        ContactDetailsActivity b = open(ContactDm.get(app, "0501"));
        b.findViewById(R.id.option).performClick();
        // Delete asks for confirmation first. Confirming removes the row, its alarm and the
        // calendar event whose id is in debt.
        clickMenu(b.getString(R.string.deletecontact));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertTrue(ContactDm.get(app, "0501").isNew());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, 42), Calendar.deleted.get(0));
        assertEquals(R.string.delete_msg, shadowOf(b).getResultIntent().getIntExtra(Constants.MESSAGE, 0));
        assertTrue(b.isFinishing());
    }
}
