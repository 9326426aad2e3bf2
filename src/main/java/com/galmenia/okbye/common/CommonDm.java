/*
 * Base class for records stored as rows of a SQLite table reached through Db, with id holding the
 * row's rowid. An id of 0 marks a record that has not been stored yet, so update inserts it and
 * records the new rowid, and later calls update that same row. Each update or delete opens its own
 * writable database and closes it before returning.
 */
package com.galmenia.okbye.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.StringRes;
import android.util.Log;

import com.galmenia.okbye.data.Db;

import java.io.Serializable;

public abstract class CommonDm implements Serializable {
    protected static String ID = "rowid";

    protected long id;

    public long getSId() {
        return id;
    }

    protected CommonDm() {
    }


    /**
     * The rowid is read only when the cursor is open and on a row; otherwise id stays 0 and the
     * record counts as new.
     */
    protected CommonDm(final Cursor cursor) {
        if (cursor != null && !cursor.isClosed() && !cursor.isAfterLast()) {
            id = cursor.getLong(cursor.getColumnIndex(ID));
        }
    }

    protected abstract ContentValues putValues();

    protected abstract String getTABLE();

    @StringRes
    protected abstract int toStringUpdated();

    @StringRes
    protected abstract int toStringDeleted();

    public boolean isNew() {
        return id == 0;
    }

    public enum ActionResult {
        inserted,
        updated
    }

    public ActionResult update(Context context) {
        final SQLiteDatabase db = new Db(context).getWritableDatabase();

        final ActionResult actionResult;

        if (isNew()) {
            // insert returns the new rowid, or -1 on failure; keeping the rowid means the next
            // call updates instead of inserting again.
            id = db.insert(getTABLE(), null, putValues());
            Log.e("this.ifff", id + "");
            actionResult = ActionResult.inserted;
        } else {
            // The row is matched by concatenating the id into the clause, for example "rowid=5".
            db.update(getTABLE(), putValues(), ID + "=" + id, null);
            actionResult = ActionResult.updated;
        }

        db.close();

        return actionResult;
    }

    public void delete(Context context) {
        SQLiteDatabase db = new Db(context).getWritableDatabase();
        db.delete(getTABLE(), ID + "=" + id, null);
        db.close();
    }

    public abstract CommonItem getItem(final CommonList parent);

    public abstract String toString();
}
