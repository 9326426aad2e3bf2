/*
 * Stores message templates in a SQLite table and sends them, mostly by opening WhatsApp chats.
 * getAll reads rows into TemplateDm objects, most-sent first, and adds placeholder entries
 * depending on the exact class of the calling activity. putValues maps the fields back to columns
 * for the inherited update. The sending methods share one pattern: a local phone number gets the
 * SIM country's dialing code from GetCountryZipCode, "+" and spaces are removed, and a view intent
 * for the WhatsApp send link goes to the business app first, the standard app second, and the
 * store page otherwise. send also raises the template's counters and adds an SMS record.
 */
package com.galmenia.okbye.template;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.CommonActivity;
import com.galmenia.okbye.activity.MainActivity;
import com.galmenia.okbye.activity.PopupActivity;
import com.galmenia.okbye.common.CommonDm;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.common.CommonItem;
import com.galmenia.okbye.common.CommonList;
import com.galmenia.okbye.common.Constants;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.data.Db;
import com.galmenia.okbye.data.SettingsDm;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TemplateDm extends CommonDm {

    /**
     * Table and column names shared by createTable, getAll, the cursor constructor and putValues;
     * renaming one changes the schema and every query together.
     */
    private static String TABLE = "TEMPLATES";
    private static String TEXT = "TEXT";
    private static String IMAGE = "IMAGE";
    private static String SENT = "SENT";
    private static String TIMES_SENT = "TIMES_SENT";

    /**
     * Template body, written to the TEXT column; it stays null for the placeholder entries built
     * by the boolean constructors.
     */
    String text;
    /**
     * Optional attachment, kept as a Uri in memory and as its string form in the IMAGE column.
     */
    Uri image;
    /**
     * Send count since the last clearSent, while timesSent is never reset and decides the order in
     * getAll.
     */
    int sent;
    int timesSent;

    private static final String EXTRA_TEXT = "";
    /**
     * Package-private flags that mark placeholder list entries; only the constructors set them.
     */
    boolean isFriend = false;
    boolean isbCard = false;
    boolean isSavecontact = false;
    boolean isNotification = false;

    public TemplateDm() {
    }

    public TemplateDm(boolean isSavecontact) {
        this.isSavecontact = isSavecontact;
    }

    /**
     * Builds a placeholder entry with no text or image, used by getAll for the top entry in
     * MainActivity and for the repeated entries in PopupActivity.
     */
    public TemplateDm(boolean isFriend, boolean isbCard, boolean isNotification) {
        this.isFriend = isFriend;
        this.isbCard = isbCard;
        this.isNotification = isNotification;
    }

    /**
     * Declares only the four template columns; the ID selected in getAll is not declared here.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE +
                "(" +
                TEXT + " TEXT," +
                IMAGE + " TEXT," +
                SENT + " INTEGER," +
                TIMES_SENT + " INTEGER)"
        );
    }

    /**
     * Reads columns by name, so the query that produced the cursor must select all four; a null
     * cursor leaves every field at its default.
     */
    public TemplateDm(Cursor cursor) {
        super(cursor);
        if (cursor != null) {
            text = cursor.getString(cursor.getColumnIndex(TEXT));

            final String imageUri = cursor.getString(cursor.getColumnIndex(IMAGE));
            // A NULL IMAGE column leaves image null, which putValues writes back as NULL, so a
            // missing image survives a save.
            if (imageUri != null) {
                image = Uri.parse(imageUri);
            }

            sent = cursor.getInt(cursor.getColumnIndex(SENT));
            timesSent = cursor.getInt(cursor.getColumnIndex(TIMES_SENT));
        }
    }

    /**
     * Returns templates ordered by TIMES_SENT, highest first, with placeholder entries mixed in
     * according to the caller's class.
     */
    public static ArrayList<CommonDm> getAll(Context context) {

        final SQLiteDatabase database = new Db(context).getReadableDatabase();

        Cursor cursor = database.rawQuery("SELECT " + ID +
                "," + TEXT +
                "," + IMAGE +
                "," + SENT +
                "," + TIMES_SENT +
                " FROM " + TABLE + " ORDER BY + " + TIMES_SENT + " DESC", null);
        ArrayList<CommonDm> items = new ArrayList<>();
        // Exact class comparison, so a subclass of MainActivity gets no top entry; in MainActivity
        // one business-card and notification placeholder is placed before all templates.
        if (context.getClass() == MainActivity.class) {
            items.add(new TemplateDm(false, true, true));
        }
        while (cursor.moveToNext()) {
            items.add(new TemplateDm(cursor));
            if (context.getClass() == PopupActivity.class) {
                // Insert a "be friend" entry after every few templates
                if (cursor.getPosition() != 0) {
                    if (cursor.getPosition() % Constants.beFreindRepetationCount == 0) {
                        items.add(new TemplateDm(true, false, true));
                    }
                }
            }
        }

        SettingsDm sample = new SettingsDm(context);
        sample.getContact();

        database.close();
        cursor.close();

        return items;
    }

    /**
     * Makes one update call per device account whose name is an email address and whose type
     * matches the Google account type, using that address as the template text.
     */
    public static void updateDefault(Context context) {

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {

                String possibleEmail = account.name;
                String type = account.type;

                // String.matches needs the whole type to match the pattern.
                if (type.matches("com.google")) {
                    TemplateDm dm = new TemplateDm();
                    dm.text = possibleEmail;
                    dm.update(context);
                }
            }
        }

    }

    /**
     * Writes a new template with fixed business-card text through the inherited update.
     */
    public static void updateBusinessCardComingSoon(Context context) {
        TemplateDm dm = new TemplateDm();
        dm.text = "Hey,This is my Business Card call me...";
        dm.update(context);
    }

    public static void updateBusinessCardDetail(Context context, String providerId) {

        TemplateDm dm = new TemplateDm();

        dm.update(context);
    }


    /**
     * Sets SENT to 0 on every row and leaves TIMES_SENT alone, so the ordering in getAll is not
     * affected.
     */
    public static void clearSent(Context context) {
        final SQLiteDatabase database = new Db(context).getWritableDatabase();
        database.execSQL("UPDATE " + TABLE + " SET " + SENT + "=0");
    }

    @Override
    protected String getTABLE() {
        return TABLE;
    }

    @Override
    protected int toStringUpdated() {

        return R.string.template_updated;
    }

    @Override
    protected int toStringDeleted() {
        return R.string.template_deleted;
    }

    @Override
    protected ContentValues putValues() {
        ContentValues values = new ContentValues();
        values.put(TEXT, text);
        values.put(IMAGE, image != null ? image.toString() : null);
        values.put(SENT, sent);
        values.put(TIMES_SENT, timesSent);
        return values;
    }

    @Override
    public CommonItem<TemplateDm> getItem(CommonList commonList) {

        CommonItem<TemplateDm> commonItem;
        if (commonList.getContext().getClass() == PopupActivity.class) {
            final ContactDm contactDm = new SettingsDm(commonList.getContext()).getContact();


            commonItem = new TemplateItem(commonList, this, contactDm);
        } else {

            commonItem = new TemplateItem(commonList, this);
        }

        return commonItem;
    }

    @Override
    public String toString() {
        // Can return null for placeholder entries, which have no text.
        return text;
    }

    public Uri getImage() {
        return image;
    }

    /**
     * Both counters go up by one per call before the row is saved, so the next getAll ranks this
     * template higher.
     */
    public void increaseTimesSent(Context context) {
        timesSent++;
        sent++;

        this.update(context);
    }

    /**
     * Opens a WhatsApp chat with the text filled in, then raises the counters and adds an SMS
     * record of the template type. startActivity returns immediately, so the counters and the
     * record change even when the store page opens instead.
     */
    public void send(CommonActivity a, ContactDm contact) {

        openWhatsApp(a, contact, EXTRA_TEXT + text);
        increaseTimesSent(a);
        CommonHelper.addDatatoSmsRecord(a, Constants.TYPE_TEMPLATE, Constants.METHOD_SMS);

    }

    private void openSMs(CommonActivity a, ContactDm contact, String text) {
    }

    public void send(CommonActivity a, String group, ArrayList<CommonDm> sendTo) {

        // Every element must be a ContactDm, because the cast fails for any other CommonDm. The
        // group argument is not used here.
        for (CommonDm item : sendTo) {
            // Each contact gets its own intent and its own counter increase, so a list of three
            // contacts raises sent and timesSent by three.
            send(a, (ContactDm) item);
        }
    }


    /**
     * Shares the template text, and its image if present, through the system chooser.
     */
    public void share(CommonActivity a) {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");

        // With an image present the type becomes image/jpeg, replacing text/plain, and the stream
        // extra is attached; the read-permission flag lets the receiving app open a content Uri.
        if (image != null && image.toString().length() > 0) {
            sendIntent.putExtra(Intent.EXTRA_STREAM, image);
            sendIntent.setType("image/jpeg");
        }

        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        a.startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Adds the record under the caller's businessCard type with the WhatsApp method before opening
     * the chat; it does not change the template counters.
     */
    public void sendBC(CommonActivity a, ContactDm contact, String bText, String businessCard) {
        CommonHelper.addDatatoSmsRecord(a, businessCard, Constants.METHOD_WAPP);
        openWhatsApp(a, contact, bText);

    }

    public void sendBCSms(CommonActivity a, ContactDm contact, String bText) {

        openSMs(a, contact, bText);

    }

    /**
     * Sends plain text to the first resolved activity whose package starts with "com.whatsapp".
     * That prefix matches both the standard and the business package, so the order in which the
     * package manager lists them decides which one gets the intent.
     */
    public static void shareWhatsApp(Activity activity, String text) {

        boolean waInstalled = false;
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        List<ResolveInfo> resInfos = activity.getApplicationContext().getPackageManager().queryIntentActivities(sendIntent, 0);
        if (!resInfos.isEmpty())
            for (ResolveInfo resInfo : resInfos) {
                if (resInfo.activityInfo.packageName.startsWith("com.whatsapp")) {
                    ComponentName component = new ComponentName(resInfo.activityInfo.applicationInfo.packageName, resInfo.activityInfo.name);
                    sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // setFlags replaces any earlier flags; NO_HISTORY keeps the WhatsApp screen
                    // off the back stack once the user leaves it.
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    sendIntent.setComponent(component);
                    waInstalled = true;
                    break;
                }
            }

        if (waInstalled) {
            activity.startActivity(sendIntent);
        } else {
            // When no WhatsApp activity accepts the intent, nothing starts and only a toast is
            // shown.
            Toast.makeText(activity, "Send", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens a chat with the contact and no text. The phone number must be non-empty, because
     * charAt(0) throws on an empty string.
     */
    public void openWhatsAppDirect(CommonActivity a, ContactDm contact) {

        String savedNumber = contact.getPhone();
        Log.e("firstchar", savedNumber.charAt(0) + "");
        TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
        // GetCountryZipCode compares ISO codes after trimming but with case, so the uppercased SIM
        // value must match the case used in the resource.
        String simCountryIso = tm.getSimCountryIso().toUpperCase();
        String simCountryCodee = GetCountryZipCode(a, simCountryIso);
        Log.e("simCountryCode", simCountryCodee);
        Log.e("23m", "outgoing call savedNumber : " + contact.getPhone());
        // A number without a leading "+" is treated as local: one leading trunk 0 is dropped and
        // the SIM country's dialing code put in front. For example, "0537778899" with code "972"
        // becomes "972537778899". If the SIM country is not found, the prefix is empty.
        if (!savedNumber.startsWith("+")) {
            savedNumber = simCountryCodee + savedNumber.replaceFirst("^0", "");
            Log.e("savedNumber00", savedNumber);
        }
        // Removes any "+" and spaces left in the number, so "+972 53 777" becomes "97253777", the
        // digits-only form the send link uses.
        savedNumber = savedNumber.replace("+", "").replace(" ", "");
        boolean isAppInstalled = whatsappInstalledOrNot("com.whatsapp", a);
        boolean isBuisnessInstalled = whatsappInstalledOrNot("com.whatsapp.w4b", a);

        // When both apps are installed the business app is preferred, because it is checked first.
        if (isBuisnessInstalled) {
            String data = "https://api.whatsapp.com/send?phone=" + savedNumber;
            Intent waIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
            waIntent.setPackage("com.whatsapp.w4b");

            a.startActivity(waIntent);
        } else if (isAppInstalled) {
            String data = "https://api.whatsapp.com/send?phone=" + savedNumber;
            Intent waIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
            waIntent.setPackage("com.whatsapp");

            a.startActivity(waIntent);
        } else {
            // The store fallback always points at the standard app.
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(a, "WhatsApp not Installed",
                    Toast.LENGTH_SHORT).show();
            a.startActivity(goToMarket);
        }

    }


    /**
     * Takes a plain Context, which is why the chat intents below carry FLAG_ACTIVITY_NEW_TASK:
     * starting an activity from outside an activity needs it.
     */
    public void openWhatsAppRecording(Context a, String number) {

        // A null or empty number shows a toast instead. This check also prevents the charAt(0) call
        // from failing on an empty string.
        if (number != null && !number.isEmpty()) {


            String savedNumber = number;
            Log.e("firstchar", savedNumber.charAt(0) + "");
            TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountryIso = tm.getSimCountryIso().toUpperCase();
            String simCountryCodee = GetCountryZipCode(a, simCountryIso);
            Log.e("simCountryCode", simCountryCodee);
            Log.e("23m", "outgoing call savedNumber : " + number);
            if (!savedNumber.startsWith("+")) {
                savedNumber = simCountryCodee + savedNumber.replaceFirst("^0", "");
                Log.e("savedNumber00", savedNumber);
            }
            savedNumber = savedNumber.replace("+", "").replace(" ", "");
            boolean isAppInstalled = whatsappInstalledOrNot("com.whatsapp", a);
            boolean isBuisnessInstalled = whatsappInstalledOrNot("com.whatsapp.w4b", a);

            if (isBuisnessInstalled) {
                String data = "https://api.whatsapp.com/send?phone=" + savedNumber;
                Intent waIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                waIntent.setPackage("com.whatsapp.w4b");
                waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                a.startActivity(waIntent);
            } else if (isAppInstalled) {
                String data = "https://api.whatsapp.com/send?phone=" + savedNumber;
                Intent waIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                waIntent.setPackage("com.whatsapp");
                waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                a.startActivity(waIntent);
            } else {

                Uri uri = Uri.parse("market://details?id=com.whatsapp");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                Toast.makeText(a, "WhatsApp not Installed",
                        Toast.LENGTH_SHORT).show();
                a.startActivity(goToMarket);

            }
        } else {
            Toast.makeText(a, "number not found", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Like openWhatsAppRecording, but the send link also carries the text. The store intent here
     * sets NEW_TASK as well.
     */
    public void sendBcardWhatsApp(Context a, String number, String text) {
        if (number != null && !number.isEmpty()) {

            String savedNumber = number;
            Log.e("firstchar", savedNumber.charAt(0) + "");
            TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountryIso = tm.getSimCountryIso().toUpperCase();
            String simCountryCodee = GetCountryZipCode(a, simCountryIso);
            Log.e("simCountryCode", simCountryCodee);
            Log.e("23m", "outgoing call savedNumber : " + number);
            if (!savedNumber.startsWith("+")) {
                savedNumber = simCountryCodee + savedNumber.replaceFirst("^0", "");
                Log.e("savedNumber00", savedNumber);
            }
            savedNumber = savedNumber.replace("+", "").replace(" ", "");
            boolean isAppInstalled = whatsappInstalledOrNot("com.whatsapp", a);
            boolean isBuisnessInstalled = whatsappInstalledOrNot("com.whatsapp.w4b", a);
            if (isBuisnessInstalled) {

                // URLEncoder turns spaces into "+" and escapes reserved characters, so "call me"
                // becomes "call+me" in the link.
                String data = "https://api.whatsapp.com/send?phone=" + savedNumber + "&text=" + URLEncoder.encode(text);

                Intent waIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                waIntent.setPackage("com.whatsapp.w4b");
                a.startActivity(waIntent);

            } else if (isAppInstalled) {

                String data = "https://api.whatsapp.com/send?phone=" + savedNumber + "&text=" + URLEncoder.encode(text);

                Intent waIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
                waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                waIntent.setPackage("com.whatsapp");
                a.startActivity(waIntent);

            } else {
                Uri uri = Uri.parse("market://details?id=com.whatsapp");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Toast.makeText(a, "WhatsApp not Installed",
                        Toast.LENGTH_SHORT).show();
                a.startActivity(goToMarket);
            }
        } else {
            Toast.makeText(a, "number not found", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * This adds the country prefix only (in place of a local number's leading 0), and sendWhatsapp
     * strips "+" and spaces afterwards. It has no null or empty check, so contact.getPhone() must
     * return a value.
     */
    public void openWhatsApp(CommonActivity a, ContactDm contact, String text) {
        String savedNumber = contact.getPhone();
        TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = tm.getSimCountryIso().toUpperCase();
        String simCountryCodee = GetCountryZipCode(a, simCountryIso);
        if (!savedNumber.startsWith("+")) {
            savedNumber = simCountryCodee + savedNumber.replaceFirst("^0", "");
        }

        sendWhatsapp(savedNumber, a, text);
    }

    /**
     * Shared end step of openWhatsApp. It takes an Activity and starts the intents without
     * NEW_TASK, and it assumes that the country prefix has already been applied.
     */
    private void sendWhatsapp(String phone, Activity a, String text) {
        String sendNumber = phone;
        sendNumber = sendNumber.replace("+", "").replace(" ", "");
        boolean isAppInstalled = whatsappInstalledOrNot("com.whatsapp", a);
        boolean isBuisnessInstalled = whatsappInstalledOrNot("com.whatsapp.w4b", a);

        if (isBuisnessInstalled) {

            String data = "https://api.whatsapp.com/send?phone=" + sendNumber + "&text=" + URLEncoder.encode(text);


            Intent waIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
            waIntent.setPackage("com.whatsapp.w4b");
            a.startActivity(waIntent);

        } else if (isAppInstalled) {

            String data = "https://api.whatsapp.com/send?phone=" + sendNumber + "&text=" + URLEncoder.encode(text);


            Intent waIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
            waIntent.setPackage("com.whatsapp");
            a.startActivity(waIntent);

        } else {


            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(a, "WhatsApp not Installed",
                    Toast.LENGTH_SHORT).show();

            a.startActivity(goToMarket);

        }
    }

    /**
     * Same number handling as openWhatsAppDirect, with text added to the link. The dialog is
     * dismissed only when a chat opens, so it stays open when the store page opens.
     */
    public void openWhatsAppmessage(CommonActivity a, ContactDm contact, String text, Dialog dialog) {


        String savedNumber = contact.getPhone();
        Log.e("firstchar", savedNumber.charAt(0) + "");
        TelephonyManager tm = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = tm.getSimCountryIso().toUpperCase();
        String simCountryCodee = GetCountryZipCode(a, simCountryIso);
        Log.e("simCountryCode", simCountryCodee);
        Log.e("23m", "outgoing call savedNumber : " + contact.getPhone());
        if (!savedNumber.startsWith("+")) {
            savedNumber = simCountryCodee + savedNumber.replaceFirst("^0", "");
        }
        savedNumber = savedNumber.replace("+", "").replace(" ", "");
        boolean isAppInstalled = whatsappInstalledOrNot("com.whatsapp", a);
        boolean isBuisnessInstalled = whatsappInstalledOrNot("com.whatsapp.w4b", a);
        if (isBuisnessInstalled) {

            String data = "https://api.whatsapp.com/send?phone=" + savedNumber + "&text=" + URLEncoder.encode(text);

            Intent waIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
            waIntent.setPackage("com.whatsapp.w4b");
            a.startActivity(waIntent);
            dialog.dismiss();
        } else if (isAppInstalled) {

            String data = "https://api.whatsapp.com/send?phone=" + savedNumber + "&text=" + URLEncoder.encode(text);

            Intent waIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
            waIntent.setPackage("com.whatsapp");
            a.startActivity(waIntent);
            dialog.dismiss();
        } else {


            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(a, "WhatsApp not Installed",
                    Toast.LENGTH_SHORT).show();

            a.startActivity(goToMarket);

        }
    }

    /**
     * Reports whether a package is installed by looking up its info; NameNotFoundException means
     * not installed. Since Android 11 this lookup also fails for packages that are not visible to
     * the calling app.
     */
    private boolean whatsappInstalledOrNot(String packageName, Context c) {
        PackageManager pm = c.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Returns one phone number per raw contact of the WhatsApp account type, or an empty list when
     * there are none. A contact linked to several raw contacts can appear more than once.
     */
    public static ArrayList<String> getContactNumberWhatsapp(Context c) {
        ContentResolver contentResolver = c.getContentResolver();
        Cursor cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID},
                ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?",
                new String[]{"com.whatsapp"}, null);

        ArrayList<String> myWhatsappNumber = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    String whatsappContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));

                    if (whatsappContactId != null) {
                        // Looks up the phone rows of the linked contact and keeps only the number
                        // from the first row it returns.
                        Cursor whatsAppContactCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER,
                                        ContactsContract.Data.DISPLAY_NAME}, ContactsContract.Data.CONTACT_ID + " = ?", new String[]{whatsappContactId}, null);
                        if (whatsAppContactCursor != null) {

                            whatsAppContactCursor.moveToFirst();
                            String id = whatsAppContactCursor.getString(whatsAppContactCursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                            String name = whatsAppContactCursor.getString(whatsAppContactCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                            String number = whatsAppContactCursor.getString(whatsAppContactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            whatsAppContactCursor.close();
                            myWhatsappNumber.add(number);
                        }
                    }

                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        Log.e("myWhatsappContacts", "" + myWhatsappNumber);
        Log.e("myWhatsappContacts00", "" + myWhatsappNumber.size());

        return myWhatsappNumber;
    }

    // Looks up the dialing code for a SIM country ISO code in the CountryCodes resource ("code,ISO" entries)
    public String GetCountryZipCode(Context a, String code) {
        String CountryZipCode = "";
        String[] countryCodes = a.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < countryCodes.length; i++) {
            String[] parts = countryCodes[i].split(",");

            // Every entry needs a comma, because an entry without one makes parts[1] throw.
            if (parts[1].trim().equals(code.trim())) {
                CountryZipCode = parts[0];
                break;
            }
        }
        Log.e("CountryZipCode", CountryZipCode);

        return CountryZipCode;
    }
}
