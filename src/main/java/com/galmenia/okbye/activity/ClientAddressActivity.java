/*
 * Keeps a list of client addresses stored through SettingsDm and lets the user add one, delete
 * one, or open it in a navigation app. onCreate wires the add button and then calls showList,
 * which reloads the whole list from storage and builds a new adapter on every call. Row clicks
 * come back through the adapter's listener with the clicked child view and the row position, and a
 * switch on the view id picks delete, maps or Waze. A delete updates storage first and then the
 * in-memory list held in addresses.
 */
package com.galmenia.okbye.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.adapter.ClientAddressListAdapter;
import com.galmenia.okbye.data.SettingsDm;
import com.galmenia.okbye.model.ClientAddress;

import java.util.ArrayList;

public class ClientAddressActivity extends AppCompatActivity {

    RecyclerView addressListView;

    ArrayList<ClientAddress> addresses;
    ClientAddressListAdapter clientAddressListAdapter;
    SettingsDm settingsDm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        addressListView = (RecyclerView) findViewById(R.id.lst_numbernote);

        settingsDm = new SettingsDm(this);
        final EditText address = (EditText) findViewById(R.id.ed_address);
        // Placeholder shown instead of the list when there are no addresses; showList looks up the
        // same view again as name.
        final View empty = findViewById(R.id.name);
        // An empty address is refused on its field; a new one is saved and the list reloaded.
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (address.getText().toString().trim().isEmpty()) {
                    address.setError(getString(R.string.address_empty));
                    return;
                }
                // The text is trimmed before saving, so "  12 Oak Rd " is stored as "12 Oak Rd".
                settingsDm.addAddressList(new ClientAddress(address.getText().toString().trim()));
                address.setText("");
                addressListView.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                // A fresh adapter is built from storage rather than adding a row to the old one,
                // so the list shows whatever SettingsDm now returns.
                showList();
            }
        });
        showList();
    }

    private void showList() {
        addresses = settingsDm.getAddressList();


        // A null or empty list hides the RecyclerView and shows the placeholder, and no adapter or
        // listener is set in that case.
        if (this.addresses != null && this.addresses.size() > 0) {

            clientAddressListAdapter = new ClientAddressListAdapter(ClientAddressActivity.this, addresses);

            LinearLayoutManager layout = new LinearLayoutManager(ClientAddressActivity.this);
            addressListView.setLayoutManager(layout);
            addressListView.setItemAnimator(new DefaultItemAnimator());
            addressListView.setAdapter(clientAddressListAdapter);

            clientAddressListAdapter.setListener(new ClientAddressListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, String value) {

                    switch (view.getId()) {

                        case R.id.addressdelete:
                            // Storage is updated before the in-memory list because both calls read
                            // the address at position from addresses, which the next call changes.
                            settingsDm.removeAddress(addresses.get(position).getAddress());
                            removeAddress(addresses.get(position).getAddress());
                            // Rows after the deleted one move up by one position when the list is
                            // redrawn.
                            clientAddressListAdapter.notifyDataSetChanged();
                            break;

                        case R.id.gmaps:
                            try {
                                // Uri.encode escapes spaces and punctuation, so "1 Main St" goes
                                // into the q parameter as "1%20Main%20St".
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("google.navigation:q=" + Uri.encode(addresses.get(position).getAddress())));
                                // NEW_TASK starts the navigation app in its own task rather than
                                // on top of this activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                // If Google Maps is not installed, open it in Google Play:
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
                                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(marketIntent);
                            }
                            break;

                        case R.id.waze:
                            try {
                                String url = "waze://?q=" + Uri.encode(addresses.get(position).getAddress());
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                // If Waze is not installed, open it in Google Play:
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                                marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(marketIntent);
                            }
                            break;

                    }

                }
            });

        } else {
            TextView name = (TextView) findViewById(R.id.name);
            addressListView.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes only the first entry whose address matches ignoring case, so of "Oak Rd" and "oak
     * rd" only the earlier goes; a null list is left alone.
     */
    public void removeAddress(String address) {
        if (addresses != null) {
            for (ClientAddress clientAddress :
                    addresses) {
                if (clientAddress.address.equalsIgnoreCase(address)) {
                    // The break right after remove is needed, because the for-each loop would
                    // throw ConcurrentModificationException if it went on after the list changed.
                    addresses.remove(clientAddress);
                    break;
                }
            }
        }
    }
}
