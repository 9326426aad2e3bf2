/*
 * Keeps a list of phone numbers with optional names. The add button stores a note through
 * SettingsDm and then reloads, and showList rebuilds the RecyclerView from SettingsDm on every
 * call. Row taps come back through the adapter's listener, where the clicked view's id chooses
 * between placing a call, deleting the note or sharing its text. numberNotesList holds the list
 * loaded by the last showList, and row positions index into it.
 */
package com.galmenia.okbye.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.adapter.NumberNoteListAdapter;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.model.NumberNote;

import java.util.ArrayList;

public class NumberNoteActivity extends AppCompatActivity {

    RecyclerView lst_numbernote;
    NumberNoteListAdapter numberNoteListAdapter;
    SettingsDm settingsDm;
    /**
     * Filled by each showList call and handed to the adapter's constructor; the delete handler
     * trims it by contact number.
     */
    ArrayList<NumberNote> numberNotesList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_note);

        lst_numbernote = findViewById(R.id.lst_numbernote);


        settingsDm = new SettingsDm(this);
        final EditText number = findViewById(R.id.ed_number);
        final EditText name = findViewById(R.id.ed_name);
        // The view with id name serves as the empty-list message; it is hidden once a note is
        // added.
        final View empty = findViewById(R.id.name);
        // An empty number is refused on its field; a new note is saved and the list reloaded.
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (number.getText().toString().trim().isEmpty()) {
                    number.setError(getString(R.string.recovery_phone_empty));
                    return;
                }
                // Only the number is trimmed; the name may be blank and is stored as typed.
                settingsDm.addNumberNoteList(new NumberNote(number.getText().toString().trim(), name.getText().toString()));
                number.setText("");
                name.setText("");
                // Showing the list here matters when it was empty before, because showList's else
                // branch had hidden it and showList never shows it again.
                lst_numbernote.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                showList();
            }
        });
        // Runs once at start so saved notes appear before any add.
        showList();
    }

    private void showList() {
        numberNotesList = settingsDm.getNumberList();

        // A null or empty result takes the else branch, which hides the list and shows the message
        // view.
        if (numberNotesList!=null && numberNotesList.size()>0) {

            // A new adapter and layout manager are built on every call, so each add resets the
            // list and its scroll position.
            numberNoteListAdapter = new NumberNoteListAdapter(this, numberNotesList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NumberNoteActivity.this);
            lst_numbernote.setLayoutManager(linearLayoutManager);
            lst_numbernote.setItemAnimator(new DefaultItemAnimator());
            lst_numbernote.setAdapter(numberNoteListAdapter);

            numberNoteListAdapter.setListener(new NumberNoteListAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(View caller, int position, String message) {

                    // The id of the tapped view chooses the action; position indexes
                    // numberNotesList.
                    switch(caller.getId()){

                        case R.id.call:
                            // Intent to make a call
                            String url = "tel:"+ numberNotesList.get(position).getContactNo();
                            // ACTION_CALL dials at once instead of opening the dialer, which is
                            // why CALL_PHONE is checked first.
                            Intent i = new Intent(Intent.ACTION_CALL);
                            i.setData(Uri.parse(url));

                            // Without the permission this tap returns without calling: on API 23
                            // and above a request with code 100 is raised, and below that nothing
                            // happens.
                            if (ActivityCompat.checkSelfPermission(NumberNoteActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    //on API 23 and above, request the permission at runtime
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 100);
                                }
                                return;
                            } else {
                                startActivity(i);
                            }

                            break;

                        // Tapping the row itself places the same call as the call button.
                        case R.id.ly1:
                            // Intent to make a call
                            String urlNote = "tel:"+ numberNotesList.get(position).getContactNo();
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse(urlNote));

                            if (ActivityCompat.checkSelfPermission(NumberNoteActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    //on API 23 and above, request the permission at runtime
                                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 100);
                                }
                                return;
                            } else {
                                startActivity(intent);
                            }

                            break;

                        case R.id.delete:

                            // The stored note is removed first by contact number, then the same
                            // number is dropped from the in-memory list before the adapter is told
                            // to redraw.
                            settingsDm.removeNumberNote(numberNotesList.get(position).getContactNo());
                            removeNumberNote(numberNotesList.get(position).getContactNo());
                            numberNoteListAdapter.notifyDataSetChanged();
                            break;

                        case R.id.share:

                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                // Shares plain text such as "Home - 5551234" through a chooser.
                                shareIntent.putExtra(Intent.EXTRA_TEXT, numberNotesList.get(position).getContactName() + " - " + numberNotesList.get(position).getContactNo());
                                shareIntent.setType("text/plain");
                                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
                            break;
                    }
                }
            });

        }else {

            TextView name = (TextView) findViewById(R.id.name);
            lst_numbernote.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
        }



    }

    /**
     * Drops the first note whose contactNo matches, ignoring case. Returning right after remove
     * keeps the for-each loop from running on over the changed list. No match, or a null list,
     * leaves the list unchanged.
     */
    public void removeNumberNote(String numberNote){

        if (numberNotesList!=null){
            for(NumberNote  nn : numberNotesList) {
                if(nn.contactNo.equalsIgnoreCase(numberNote)) {
                    numberNotesList.remove(nn);
                    return;
                }
            }

        }

    }
}
