/*
 * Lists recorded call files passed in the "records" extra and replays one in a RecordDialog when
 * tapped, if the file still exists. The header shows the contact stored in SettingsDm, read at
 * creation and again whenever changeRecordText is invoked.
 */
package com.galmenia.okbye.activity;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.adapter.RecordHistoryAdapter;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.contact.RecordDialog;
import com.galmenia.okbye.data.SettingsDm;

import java.io.File;
import java.util.ArrayList;

public class RecordHistoryActivity extends CommonActivity {
    ListView lst_recordlist;
    TextView txt_lastcall;

    RecordHistoryAdapter recordHistoryAdapter;
    ArrayList<File> recordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_history);

        lst_recordlist = findViewById(R.id.lst_recordlist);

        // Must be bound before set runs, because set writes the stored contact's toString into
        // this view.
        txt_lastcall = findViewById(R.id.name);
        set(new SettingsDm(this).getContact());

        // Unchecked cast of the serialized extra. The same list instance backs the adapter and the
        // click handler, so a tapped position indexes both alike.
        recordList = (ArrayList<File>) getIntent().getSerializableExtra("records");


        recordHistoryAdapter = new RecordHistoryAdapter(RecordHistoryActivity.this, R.layout.item_recordhistoy, recordList);
        lst_recordlist.setAdapter(recordHistoryAdapter);

        lst_recordlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File fileToReplay = recordList.get(position);
                // A file removed after the list was built is ignored on tap instead of opening the
                // dialog.
                if (fileToReplay.exists()) new RecordDialog(RecordHistoryActivity.this, fileToReplay);
            }
        });
    }

    @Override
    public void changeRecordText() {
        ContactDm newContact = new SettingsDm(this).getContact();
        set(newContact);
    }

    public void set(ContactDm contactDm){
        txt_lastcall.setText(contactDm.toString());
    }

    @Override
    public void showSnackbar(@StringRes int v) {
    }

}
