package com.galmenia.okbye.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.galmenia.okbye.R;
import com.galmenia.okbye.common.CommonList;
import com.galmenia.okbye.common.Constants;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.data.Db;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.model.ClientAddress;
import com.galmenia.okbye.model.NumberNote;
import com.galmenia.okbye.newreminder.AlarmReceiver;
import com.galmenia.okbye.template.TemplateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the main screen, run as a user does: the GroupButton menu, the contacts rows and
 * their delete buttons, the template editor, and the number/address screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private ContactDm anna, ben;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Stored before any activity is built, so MainActivity starts with the flag already set.
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("PermissionAccept", true).apply();
        anna = contact("0501111111", "Anna");
        anna.note = "call back";
        anna.group = "VIP";
        anna.update(app);
        ben = contact("0502222222", "Ben");
        // One hour ahead, so Ben has a pending reminder. Carl has no note, group or date.
        ben.date = String.valueOf(System.currentTimeMillis() + 3600000);
        ben.update(app);
        contact("0503333333", "Carl").update(app);
    }

    private static ContactDm contact(String phone, String name) {
        return new ContactDm(phone, name);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void choose(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                ((MenuBuilder) popup.getMenu()).performItemAction(item, 0);
                // Filter results are applied on the main looper, so it is drained before the
                // caller counts rows.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private void menu(MainActivity activity, int title) {
        activity.groupButton.performClick();
        choose(app.getString(title));
    }

    private static View row(CommonList list, int position) {
        // A null convertView builds a fresh row for each call.
        return ((ListView) list).getAdapter().getView(position, null, list);
    }

    private static RecyclerView shown(Activity screen) {
        RecyclerView rows = screen.findViewById(R.id.lst_numbernote);
        // A RecyclerView creates child views only after layout. Without these calls getChildAt
        // returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        return rows;
    }

    private static int count(CommonList list) {
        return ((ListView) list).getAdapter().getCount();
    }

    private static String name(CommonList list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void groupButtonFiltersContactsAndRowsOpenAndClear() {
        MainActivity activity = start();
        CommonList list = activity.contacts;
        assertEquals(3, count(list));

        menu(activity, R.string.note);
        // The note filter switches the pager to page 1 and keeps only contacts with a note.
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(1, count(list));
        assertEquals("call back", ((TextView) row(list, 0).findViewById(R.id.note)).getText().toString());

        row(list, 0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Anna", ((ContactDm) details.getSerializableExtra(Constants.MYCLASS)).name);
        ContactDetailsActivity screen = Robolectric.buildActivity(ContactDetailsActivity.class, details).setup().get();
        EditText note = screen.findViewById(R.id.ed_eventName);
        assertEquals("call back", note.getText().toString());
        note.setText("call back at 5");
        screen.findViewById(R.id.tv_save).performClick();
        // The filter is reapplied so the list rereads the note saved on the details screen.
        menu(activity, R.string.note);
        assertEquals("call back at 5", ((TextView) row(list, 0).findViewById(R.id.note)).getText().toString());

        // On the note list, delete clears only the note, and the row drops out of the filtered
        // list.
        row(list, 0).findViewById(R.id.delete).performClick();
        assertEquals("", ContactDm.get(app, "0501111111").note);
        assertEquals(0, count(list));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Uses idX as the request code with the AlarmReceiver component, so deleting the reminder
        // can cancel exactly this alarm.
        alarms.set(AlarmManager.RTC_WAKEUP, Long.parseLong(ben.date), PendingIntent.getBroadcast(app,
                Integer.parseInt(ben.idX), new Intent(app, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
        menu(activity, R.string.reminder);
        assertEquals("Ben", name(list, 0));
        row(list, 0).findViewById(R.id.delete).performClick();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals("", ContactDm.get(app, "0502222222").date);

        activity.groupButton.performClick();
        choose(app.getString(R.string.groups));
        choose("VIP");
        assertEquals(1, count(list));
        assertEquals("Anna", name(list, 0));
        row(list, 0).findViewById(R.id.delete).performClick();
        assertEquals("", ContactDm.get(app, "0501111111").group);
        // Once no contact carries VIP, the group no longer exists.
        assertTrue(ContactDm.getGroups(app).isEmpty());

        menu(activity, R.string.all);
        assertEquals(3, count(list));
    }

    @Test
    public void aRecycledGroupRowShowsItsDeleteButtonAgain() {
        MainActivity activity = start();
        activity.groupButton.performClick();
        choose(app.getString(R.string.groups));
        choose(app.getString(R.string.all_groups));
        CommonList list = activity.contacts;
        int grouped = 0;
        while (!"Anna".equals(name(list, grouped))) grouped++;
        int ungrouped = grouped == 0 ? 1 : 0;
        View view = ((ListView) list).getAdapter().getView(ungrouped, null, list);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.delete).getVisibility());
        // Reuses the ungrouped row's view for Anna. The delete button must be made visible again,
        // because a reused view keeps its old visibility.
        view = ((ListView) list).getAdapter().getView(grouped, view, list);
        assertEquals("Anna", ((TextView) view.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.delete).getVisibility());
    }

    /** The phone's contacts as the contact picker returns them: one picked row. */
    public static class PickedContact extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"Dana", "0504444444"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private String storedTemplate() {
        Cursor cursor = new Db(app).getReadableDatabase().rawQuery("SELECT TEXT FROM TEMPLATES", null);
        // Null when the table is empty.
        String text = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return text;
    }

    private TemplateDialog openTemplate(MainActivity activity) {
        // With one stored template the list has two children, and the template is at index 1.
        activity.templatesList.getChildAt(1).performClick();
        return (TemplateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void templateIsEditedWithAPickedContactSavedAndDeleted() {
        new Db(app).getWritableDatabase().execSQL("INSERT INTO TEMPLATES(TEXT,SENT,TIMES_SENT) VALUES('Thanks for calling',0,0)");
        Robolectric.setupContentProvider(PickedContact.class, ContactsContract.AUTHORITY);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(2, activity.templatesList.getChildCount());

        TemplateDialog dialog = openTemplate(activity);
        EditText text = dialog.findViewById(R.id.text);
        assertEquals("Thanks for calling", text.getText().toString());
        dialog.findViewById(R.id.attach).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.intent.getType());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        // The picked contact is appended on a new line as "number - name".
        assertEquals("Thanks for calling\n0504444444 - Dana", text.getText().toString());
        dialog.findViewById(R.id.save).performClick();
        assertEquals("Thanks for calling\n0504444444 - Dana", storedTemplate());

        // Destroyed and restarted so the check reads the saved text from the database, not from
        // memory.
        controller.pause().stop().destroy();
        activity = start();
        // The templates list is filled through the main looper, so it is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thanks for calling\n0504444444 - Dana",
                ((TextView) activity.templatesList.getChildAt(1).findViewById(R.id.text)).getText().toString());
        openTemplate(activity).findViewById(R.id.delete).performClick();
        assertEquals(null, storedTemplate());
        // Only the other child remains once the template is deleted.
        assertEquals(1, count(activity.templatesList));
    }

    /** A gallery that gives a picture but no file path for it, and stores none (insert gives null). */
    public static class PathlessImages extends PickedContact {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{null});
            return cursor;
        }
    }

    @Test
    public void aTemplatePictureWithoutAPathOrACameraPictureNotStoredIsShownAsNone() {
        // Registered under both authorities: the stored image URI uses the first, and the camera
        // save goes through MediaStore.
        Robolectric.setupContentProvider(PathlessImages.class, "pathless.gallery");
        Robolectric.setupContentProvider(PathlessImages.class, MediaStore.AUTHORITY);
        new Db(app).getWritableDatabase().execSQL("INSERT INTO TEMPLATES(TEXT,IMAGE,SENT,TIMES_SENT) VALUES('Our menu','content://pathless.gallery/1',0,0)");
        MainActivity activity = start();
        View row = activity.templatesList.getChildAt(1);
        assertEquals("Our menu", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.image).getVisibility());

        TemplateDialog dialog = openTemplate(activity);
        // Hands the opened dialog to the activity, so the camera result has a dialog to update.
        activity.setTemplateDialog(dialog);
        activity.onActivityResult(CommonActivity.RESULT_CAMERA, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // The bitmap cannot be stored because insert gives null, so the dialog keeps its image
        // hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void mapsWithoutANavigationAppOpensItsStorePage() {
        new SettingsDm(app).addAddressList(new ClientAddress("5 Oak Ave #2"));
        ClientAddressActivity places = Robolectric.buildActivity(ClientAddressActivity.class).setup().get();
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        // With this on, only intents that resolve can start, and only the store intent resolves
        // here.
        shadowOf(app).checkActivities(true);
        shown(places).getChildAt(0).findViewById(R.id.gmaps).performClick();
        assertEquals(store.getData(), shadowOf(places).getNextStartedActivity().getData());
    }

    @Test
    public void menuOpensWrittenNumbersAndSavedAddresses() {
        SettingsDm settings = new SettingsDm(app);
        settings.addNumberNoteList(new NumberNote("0505555555", "Eli"));
        settings.addNumberNoteList(new NumberNote("0506666666", "Fay"));
        settings.addAddressList(new ClientAddress("1 Harbour St"));
        MainActivity activity = start();

        menu(activity, R.string.write_down_number);
        Intent numbers = shadowOf(activity).getNextStartedActivity();
        assertEquals(NumberNoteActivity.class.getName(), numbers.getComponent().getClassName());
        NumberNoteActivity notes = Robolectric.buildActivity(NumberNoteActivity.class, numbers).setup().get();
        RecyclerView rows = shown(notes);
        assertEquals(2, rows.getChildCount());
        // Rows keep insertion order: Fay was added second.
        assertEquals("Fay", ((TextView) rows.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // Deletes the first row, Eli, leaving Fay's number alone.
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(1, settings.getNumberList().size());
        assertEquals("0506666666", settings.getNumberList().get(0).getContactNo());

        menu(activity, R.string.save_address);
        Intent addresses = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClientAddressActivity.class.getName(), addresses.getComponent().getClassName());
        ClientAddressActivity places = Robolectric.buildActivity(ClientAddressActivity.class, addresses).setup().get();
        RecyclerView list = shown(places);
        assertEquals("1 Harbour St", ((TextView) list.getChildAt(0).findViewById(R.id.address)).getText().toString());
        list.getChildAt(0).findViewById(R.id.gmaps).performClick();
        // The address goes into a navigation URI with its spaces encoded as %20.
        assertEquals(Uri.parse("google.navigation:q=1%20Harbour%20St"), shadowOf(places).getNextStartedActivity().getData());
    }

    @Test
    public void numbersAndAddressesAreAddedOnTheirScreens() {
        MainActivity activity = start();
        menu(activity, R.string.write_down_number);
        NumberNoteActivity notes = Robolectric.buildActivity(NumberNoteActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        EditText number = notes.findViewById(R.id.ed_number);
        notes.findViewById(R.id.btn_add).performClick();
        // An empty number shows an error on the field and stores nothing; the list stays null, not
        // empty.
        assertEquals(app.getString(R.string.recovery_phone_empty), number.getError().toString());
        assertEquals(null, new SettingsDm(app).getNumberList());
        number.setText("0507777777");
        ((EditText) notes.findViewById(R.id.ed_name)).setText("Gil");
        notes.findViewById(R.id.btn_add).performClick();
        assertEquals("Gil", ((TextView) shown(notes).getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("0507777777", new SettingsDm(app).getNumberList().get(0).getContactNo());

        menu(activity, R.string.save_address);
        ClientAddressActivity places = Robolectric.buildActivity(ClientAddressActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        EditText address = places.findViewById(R.id.ed_address);
        places.findViewById(R.id.btn_add).performClick();
        // An empty address is refused in the same way, with its own message.
        assertEquals(app.getString(R.string.address_empty), address.getError().toString());
        address.setText("2 Bay Rd");
        places.findViewById(R.id.btn_add).performClick();
        assertEquals("2 Bay Rd", ((TextView) shown(places).getChildAt(0).findViewById(R.id.address)).getText().toString());
        assertEquals("2 Bay Rd", new SettingsDm(app).getAddressList().get(0).getAddress());
    }
}
