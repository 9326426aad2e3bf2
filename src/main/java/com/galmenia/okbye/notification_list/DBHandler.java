/*
 * Stores notifications in a local SQLite table and reads them back as Notification objects for the
 * list screens. Each public method opens the database through SQLiteOpenHelper, which creates the
 * table on first use and rebuilds it when the version number rises. Rows come back newest first by
 * the auto-assigned id. The read methods map columns by position, so they depend on the column
 * order fixed in onCreate. Deletion matches on title, not on id.
 */
package com.galmenia.okbye.notification_list;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "notification";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops
     * every stored notification.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String KEY_MSG = "msg";

    private static final String TABLE_NOTIFY = "notify";

    private static final String KEY_ID = "id";

    private static final String KEY_TITLE = "title";

    private static final String SELECT = "SELECT";

    private static final String FROM = "FROM";

    private static final String WHERE = "WHERE";
    private static final String KEY_TAG = "tag";

    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order id, title, msg, tag gives the indexes 0 to 3 that the read methods use,
        // so adding or reordering columns shifts them. As INTEGER PRIMARY KEY, id takes the SQLite
        // row id, so an insert without it usually gets one above the current largest, which is
        // what ORDER BY id DESC relies on for newest first.
        String CREATE_NOTIFY_TABLE = "CREATE TABLE " + TABLE_NOTIFY + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT,"
                + KEY_MSG + " TEXT," + KEY_TAG + " TEXT"+ ")";


        db.execSQL(CREATE_NOTIFY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rebuilds the schema from scratch instead of migrating it, so all rows are lost on any
        // version change.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFY);
        onCreate(db);
    }

    /**
     * The id is left out so that SQLite assigns it; the id on the passed object is ignored and not
     * updated.
     */
    public void addNotify(Notification notification) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, notification.getTitle());
        values.put(KEY_MSG, notification.getDesc());
        values.put(KEY_TAG, notification.getTag());

        // Inserting Row
        db.insert(TABLE_NOTIFY, null, values);
        db.close(); // Closing database connection

    }

    public List<Notification> getNotify() {
        List<Notification> notifications = new ArrayList<Notification>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFY+" ORDER BY "+KEY_ID+" DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Notification notification = new Notification();
                // getString returns the integer id in text form, which is parsed back: for id 7 it
                // reads "7" and yields 7.
                notification.setId(Integer.parseInt(cursor.getString(0)));
                notification.setTitle(cursor.getString(1));
                notification.setDesc(cursor.getString(2));
                notification.setTag(cursor.getString(3));

                // Adding notification to list
                notifications.add(notification);
            } while (cursor.moveToNext());
        }

        // return notification list
        return notifications;
    }
    /**
     * Uses the same mapping as getNotify with LIMIT 5, so a table of three rows returns three and
     * an empty table returns an empty list.
     */
    public List<Notification> getFiveNotify() {
        List<Notification> notifications = new ArrayList<Notification>();
        // Select the five newest rows
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFY+" ORDER BY "+KEY_ID+" DESC" + " limit 5";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Notification notification = new Notification();
                notification.setId(Integer.parseInt(cursor.getString(0)));
                notification.setTitle(cursor.getString(1));
                notification.setDesc(cursor.getString(2));
                notification.setTag(cursor.getString(3));

                // Adding notification to list
                notifications.add(notification);
            } while (cursor.moveToNext());
        }

        // return notification list
        return notifications;
    }
    /**
     * The tag is bound as a query argument and compared with SQLite's default case-sensitive
     * equality, so "link" does not match rows tagged "Link"; a null argument becomes the text
     * "null" through String.valueOf.
     */
    public List<Notification> getFiveNotifyWithTag(String noticategory) {
        List<Notification> notifications = new ArrayList<Notification>();
        // Select the five newest rows with the given tag
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFY+" WHERE tag=?"+" ORDER BY "+KEY_ID+" DESC" + " limit 5";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ String.valueOf(noticategory) });

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Notification notification = new Notification();
                notification.setId(Integer.parseInt(cursor.getString(0)));
                notification.setTitle(cursor.getString(1));
                notification.setDesc(cursor.getString(2));
                notification.setTag(cursor.getString(3));
                notifications.add(notification);
            } while (cursor.moveToNext());
        }

        // return notification list
        return notifications;
    }

    /**
     * Counts by loading every row and reading the size of the cursor.
     */
    public int getNotifyCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NOTIFY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }


    /**
     * Removes every row whose title equals the argument, so two notifications both titled "Update"
     * are deleted together; zero matches deletes nothing.
     */
    public void deleteNotify(String title) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NOTIFY, KEY_TITLE + " = ?",
                new String[] { String.valueOf(title) });
        db.close();
    }

}
