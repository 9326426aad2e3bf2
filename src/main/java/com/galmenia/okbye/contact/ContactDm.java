package com.galmenia.okbye.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.galmenia.okbye.R;
import com.galmenia.okbye.common.CommonDm;
import com.galmenia.okbye.common.CommonItem;
import com.galmenia.okbye.common.CommonList;
import com.galmenia.okbye.data.Db;
import com.galmenia.okbye.newreminder.Alarm;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A saved contact with its group, note, reminder and debt, kept in the CONTACTS table under the
 * implicit rowid. idX is the rowid as text, date the reminder time in epoch milliseconds.
 */
public class ContactDm extends CommonDm {

    public static final String RECORDS_FOLDER = "OkBye/Records";
    public static final String RECORDS_TEMP_FOLDER = "OkBye/RecordsTemp";

    private static final String TABLE = "CONTACTS";
    /**
     * The order here is the schema. The constructor reads v by index and putValues writes v in the
     * same order, so a new column goes at the end of all three lists.
     */
    private static final String[] COLUMNS = {"PHONE", "NAME", "GROUP_NAME", "NOTE", "DATE", "TIME",
            "DATE_DEBT", "TIME_DEBT", "PROBLEM", "NOTE_WWP", "NOTE_DEBT", "DEBT", "EVENTNAME",
            "SDATE", "STIME", "EDATE", "ETIME", "TIMESTAMP"};

    public String idX;
    /**
     * group starts as "" rather than null, which matches the not-grouped query and the empty-name
     * rule of updateGroup.
     */
    public String phone, name, group = "", note, date, time, date_debt, time_debt, problem,
            note_wwp, note_debt, debt, eventname, sDate, sTime, eDate, eTime;
    public Date timestamp;

    public ContactDm(String phone, String name) {
        this.phone = phone;
        this.name = name;
    }

    public ContactDm(Cursor cursor) {
        super(cursor);
        // Fields are filled only when the cursor stands on a row; otherwise they keep their
        // defaults.
        if (cursor != null && !cursor.isClosed() && !cursor.isAfterLast() && !cursor.isBeforeFirst()) {
            // idX holds id as text, the form Alarm takes.
            idX = String.valueOf(id);
            String[] v = new String[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                int index = cursor.getColumnIndex(COLUMNS[i]);
                // getColumnIndex gives -1 for a column the cursor lacks, which leaves that field
                // null instead of throwing.
                v[i] = index < 0 ? null : cursor.getString(index);
            }
            phone = v[0];
            name = v[1];
            group = v[2] == null ? "" : v[2];
            note = v[3];
            date = v[4];
            time = v[5];
            date_debt = v[6];
            time_debt = v[7];
            problem = v[8];
            note_wwp = v[9];
            note_debt = v[10];
            debt = v[11];
            eventname = v[12];
            sDate = v[13];
            sTime = v[14];
            eDate = v[15];
            eTime = v[16];
            // TIMESTAMP holds epoch milliseconds as text; a non-numeric value throws
            // NumberFormatException.
            timestamp = v[17] == null ? null : new Date(Long.parseLong(v[17]));
        }
    }

    public static void createTable(SQLiteDatabase db) {
        // Every column is TEXT, so DATE and TIMESTAMP compare as text. ORDER BY TIMESTAMP then
        // follows numeric order only while all values have the same number of digits.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + TABLE + "(");
        for (int i = 0; i < COLUMNS.length; i++) {
            sql.append(i == 0 ? "" : ",").append(COLUMNS[i]).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    /**
     * Runs on every version increase: creates the table if missing and adds any missing column.
     */
    public static void upgradeTable(SQLiteDatabase db) {
        createTable(db);
        for (String column : COLUMNS) {
            try {
                // Adding a column that already exists throws, so repeated runs only add what is
                // missing.
                db.execSQL("ALTER TABLE " + TABLE + " ADD COLUMN " + column + " TEXT");
            } catch (Exception e) {
                // the column exists already
            }
        }
    }

    private static ArrayList<ContactDm> query(Context context, String where, String[] args) {
        // Each call opens and closes its own connection.
        SQLiteDatabase db = new Db(context).getReadableDatabase();
        // SELECT * does not include the implicit rowid, so it is named first. Results come newest
        // first.
        Cursor cursor = db.rawQuery("SELECT rowid, * FROM " + TABLE
                + (where == null ? "" : " WHERE " + where) + " ORDER BY TIMESTAMP DESC", args);
        ArrayList<ContactDm> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            items.add(new ContactDm(cursor));
        }
        cursor.close();
        db.close();
        return items;
    }

    /**
     * The stored contact with this phone, or a new (unsaved) one when there is none.
     */
    public static ContactDm get(Context context, String phone) {
        ArrayList<ContactDm> items = query(context, "PHONE=?", new String[]{phone});
        // When several rows share a phone, the most recently saved one is returned. A new contact
        // has no name, so toString shows its phone.
        return items.isEmpty() ? new ContactDm(phone, null) : items.get(0);
    }

    /**
     * All contacts for the all-groups label, the ungrouped ones for the not-grouped label, else
     * those of the named group.
     */
    public static ArrayList<CommonDm> getAll(Context context, String group) {
        ArrayList<ContactDm> items;
        // The labels are matched against localized strings, so a group named exactly like a label
        // is read as that label.
        if (context.getString(R.string.all_groups).equals(group)) {
            items = query(context, null, null);
        } else if (context.getString(R.string.not_grouped).equals(group)) {
            // Both NULL and "" count as no group, since a saved row can hold either.
            items = query(context, "GROUP_NAME IS NULL OR GROUP_NAME=''", null);
        } else {
            items = query(context, "GROUP_NAME=?", new String[]{group});
        }
        return new ArrayList<CommonDm>(items);
    }

    /**
     * The reminders of the group as alarms; only contacts with a reminder date.
     */
    public static ArrayList<Alarm> getAllForAlarm(Context context, String group) {
        ArrayList<Alarm> alarms = new ArrayList<>();
        for (CommonDm dm : getAll(context, group)) {
            ContactDm c = (ContactDm) dm;
            if (c.date != null && !c.date.isEmpty()) {
                // date must be epoch milliseconds as text; anything else throws
                // NumberFormatException.
                alarms.add(new Alarm(c.idX, c.name, Long.parseLong(c.date)));
            }
        }
        return alarms;
    }

    public static ArrayList<String> getGroups(Context context) {
        SQLiteDatabase db = new Db(context).getReadableDatabase();
        // <>'' also drops NULL rows, since a comparison with NULL is never true.
        Cursor cursor = db.rawQuery("SELECT DISTINCT GROUP_NAME FROM " + TABLE
                + " WHERE GROUP_NAME<>'' ORDER BY GROUP_NAME", null);
        ArrayList<String> groups = new ArrayList<>();
        while (cursor.moveToNext()) {
            groups.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return groups;
    }

    /**
     * Renames a group for all its contacts, only from one named group to another: an empty name
     * means no group, so giving one contact its first group or clearing its group moves no other.
     */
    public static void updateGroup(Context context, String oldGroup, String newGroup) {
        if (oldGroup.isEmpty() || newGroup.isEmpty()) return;
        SQLiteDatabase db = new Db(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("GROUP_NAME", newGroup);
        db.update(TABLE, values, "GROUP_NAME=?", new String[]{oldGroup});
        db.close();
    }

    @Override
    protected ContentValues putValues() {
        // Every save stamps the current time, so the last contact saved sorts first in query.
        timestamp = new Date();
        String[] v = {phone, name, group, note, date, time, date_debt, time_debt, problem, note_wwp,
                note_debt, debt, eventname, sDate, sTime, eDate, eTime,
                String.valueOf(timestamp.getTime())};
        ContentValues values = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            values.put(COLUMNS[i], v[i]);
        }
        return values;
    }

    @Override
    public ActionResult update(Context context) {
        ActionResult result = super.update(context);
        // idX is refreshed from id after saving so that the two stay equal.
        idX = String.valueOf(id);
        return result;
    }

    @Override
    protected String getTABLE() {
        return TABLE;
    }

    @Override
    protected int toStringUpdated() {
        return R.string.contact_updated;
    }

    @Override
    protected int toStringDeleted() {
        return R.string.contact_deleted;
    }

    @Override
    public CommonItem getItem(CommonList parent) {
        return new ContactItem(parent, this);
    }

    /**
     * The call recordings of this contact, kept in its own folder under RECORDS_FOLDER.
     */
    public List<File> getRecords() {
        // The folder is named after the phone. listFiles gives null for a missing or unreadable
        // folder, and this turns that into an empty list.
        File[] files = new File(Environment.getExternalStorageDirectory(), RECORDS_FOLDER + "/" + phone).listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    public void deleteRecord() {
        // Only the files are deleted and the folder stays. The result of each delete is ignored.
        for (File file : getRecords()) {
            file.delete();
        }
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getDate() {
        return date;
    }

    @Override
    public String toString() {
        // Falls back to the phone when the name is null or empty.
        return name == null || name.isEmpty() ? phone : name;
    }
}
