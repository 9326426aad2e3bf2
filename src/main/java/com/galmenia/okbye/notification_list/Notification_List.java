/*
 * Opens a screen that reads every stored notification once, newest first, and lists them in a
 * vertical RecyclerView through NotificationAdapter.
 */
package com.galmenia.okbye.notification_list;

import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.galmenia.okbye.R;

import java.util.ArrayList;
import java.util.List;

public class Notification_List extends AppCompatActivity {

    private RecyclerView recyclerView;
    List<Notification> notificationList = new ArrayList<>();
    DBHandler handler;
    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification__list);

        recyclerView = (RecyclerView) findViewById(R.id.list_Notificationlist);

        handler = new DBHandler(this);
        // Read only here, so notifications stored while the screen is open appear only when the
        // screen is created again.
        notificationList = handler.getNotify();
        if (notificationList == null) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.empty_list_text),
                    Toast.LENGTH_SHORT).show();
        } else {
            // An empty table still gets the adapter below, so the list shows no rows alongside the
            // toast.
            if (notificationList.size() == 0){
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.empty_list_text),
                        Toast.LENGTH_SHORT).show();
            }
            if (recyclerView != null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
            }

            if (notificationList != null) {
                // The adapter keeps this same list, so deletions made through it also remove
                // entries from notificationList.
                recyclerView.setAdapter(new NotificationAdapter(this, notificationList));
            }
        }
    }
}
