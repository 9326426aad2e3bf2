/*
 * Static helpers that query the device contacts through the PhoneLookup filter URI, which matches
 * a phone number against stored contact numbers.
 */
package com.galmenia.okbye.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

public class ContactListManager {


  /**
   * Returns true when at least one contact matches the number. The cursor is closed in finally on
   * both outcomes.
   */
  public static boolean contactExists(Context context, String number) {
    /// number is the phone number
    Uri lookupUri = Uri.withAppendedPath(
        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
        Uri.encode(number));
    String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME };
    Cursor cur = context.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
    try {
      if (cur.moveToFirst()) {
        return true;
      }
    } finally {
      if (cur != null)
        cur.close();
    }
    return false;
  }

  /**
   * Returns the first matching contact's display name. It returns null when there is no match or
   * the cursor is null, and "name" when the query throws SecurityException, as it does without
   * contacts read permission. A null or empty phone is replaced by fixed digits before querying.
   */
  public static String getContactName(Context context, String phone) {
    Log.e("phonenumber",phone+"dsdad");
    ContentResolver cr = context.getContentResolver();
    if(phone==null||phone.equalsIgnoreCase(""))
    {
      Log.e("phonenumber","phone no is null");
      phone="0000000000";
    }
    try {
      Cursor cursor = cr.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)), new String[]{
          ContactsContract.PhoneLookup._ID,
          ContactsContract.PhoneLookup.NUMBER,
          ContactsContract.PhoneLookup.DISPLAY_NAME
      }, null, null, null);

      if (cursor == null) {
        return null;
      } else {
        String contactName = null;
        if(cursor.moveToFirst()) {
          contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }

        // Closes the cursor on both the found and not-found paths before returning.
        if(cursor != null && !cursor.isClosed()) {
          cursor.close();
        }

        return contactName;
      }
    }
    catch (SecurityException e)
    {
      e.printStackTrace();
    }

    return "name";

  }
}
