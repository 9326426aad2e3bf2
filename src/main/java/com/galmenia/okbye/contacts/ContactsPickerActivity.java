package com.galmenia.okbye.contacts;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmenia.okbye.R;

import java.util.ArrayList;

/**
 * Lists the phone's contacts with a check box each; Done returns the checked ones as
 * "SelectedContacts" (Parcelable Contacts) with RESULT_OK.
 */
public class ContactsPickerActivity extends AppCompatActivity {

    ListView contactsList;
    ArrayList<Contact> contacts = new ArrayList<Contact>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_picker);
        contactsList = (ListView) findViewById(R.id.contacts_list);
        // Multiple choice mode is what makes getCheckedItemPositions track every row.
        contactsList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            // Until the user answers, the list is empty and Done returns an empty selection. The
            // request code is not checked in the result handler.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }

        findViewById(R.id.btn_pick_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Contact> selected = new ArrayList<Contact>();
                SparseBooleanArray checked = contactsList.getCheckedItemPositions();
                // List positions equal indexes into contacts, because loadContacts fills rows and
                // contacts together. Rows never touched read as false.
                for (int i = 0; i < contacts.size(); i++) {
                    if (checked.get(i)) {
                        selected.add(contacts.get(i));
                    }
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra("SelectedContacts", selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void loadContacts() {
        ArrayList<String> rows = new ArrayList<String>();
        // The phone table has one row per number, so a contact with several numbers appears once
        // for each.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // A null cursor leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
                rows.add(cursor.getString(0) + "\n" + cursor.getString(1));
            }
            cursor.close();
        }
        contactsList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If permission is refused, nothing loads and the list stays empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
    }
}
