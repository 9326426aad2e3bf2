/*
 * Opens the "okbye" SQLite database through SQLiteOpenHelper, creating the template and contact
 * tables on first use and, when the schema version rises, handing the upgrade to the contact table
 * alone.
 */
package com.galmenia.okbye.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.template.TemplateDm;

public class Db extends SQLiteOpenHelper
{
    /**
     * Raising this makes existing installs run onUpgrade when the database is next opened.
     */
    final static int DATABASE_VERSION = 5;


    public Db(Context context)
    {
        super(context, "okbye", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Log.e("version","onCreate");
        TemplateDm.createTable(db);
        ContactDm.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {


        Log.e("version","onUpgrade");
        Log.e("version"," oldVersion " + oldVersion);
        Log.e("version"," newVersion " + newVersion);
        if(newVersion > oldVersion)
        {

            // With a stored version of 4 and a current version of 5, only the contact table
            // changes.
            ContactDm.upgradeTable(db);
        }
    }

}
