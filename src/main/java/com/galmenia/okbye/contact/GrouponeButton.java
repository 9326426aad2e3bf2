/*
 * A secondary group selector. A tap, once set has been called, shows a two-entry popup of all
 * groups and not grouped. The pick becomes the button text and the mode handed to CommonList,
 * while the contacts loaded always come from the all-groups filter. groupAlertDialog instead lists
 * any given group names and loads the chosen group with the NOPE mode.
 */
package com.galmenia.okbye.contact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.MainActivity;
import com.galmenia.okbye.common.CommonList;
import com.galmenia.okbye.common.Constants;

import java.util.ArrayList;

public class GrouponeButton extends Button {

    /**
     * Holds the dialog built by groupAlertDialog so that its row listener can dismiss it; each
     * call replaces it.
     */
    AlertDialog alert;


    public GrouponeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(getResources().getString(R.string.groups));
    }


    public void set(final MainActivity mActivity, final CommonList list) {

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<String> contactList = new ArrayList<String>();
                contactList.add(0, getResources().getString(R.string.all_groups));
                contactList.add(1, getResources().getString(R.string.not_grouped));

                PopupMenu popup = new PopupMenu(getContext(), GrouponeButton.this);

                for (final String title : contactList) {
                    popup.getMenu().add(title).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Both entries fetch the same all-groups contact set. Only the mode
                            // string passed to list.set tells them apart.
                            if (item.toString().equalsIgnoreCase(getResources().getString(R.string.all_groups))) {

                                setText(item.toString());
                                list.set(ContactDm.getAll(getContext(), getResources().getString(R.string.all_groups)), GrouponeButton.this.getContext().getString(R.string.all_groups));

                            } else if (item.toString().equalsIgnoreCase(getResources().getString(R.string.not_grouped))) {

                                Log.e("groupid", " 1");

                                setText(item.toString());
                                list.set(ContactDm.getAll(getContext(), getResources().getString(R.string.all_groups)), GrouponeButton.this.getContext().getString(R.string.not_grouped));
                            }
                            return false;

                        }

                    });
                }

                popup.show();
            }
        });
    }

    /**
     * Tapping row i sets groupNames[i] as the button text, loads contacts for that group and
     * closes the dialog through alert. alert is assigned before the dialog is shown, so it is set
     * by the time any row is tapped.
     */
    private void groupAlertDialog(final ArrayList<String> groupNames, final CommonList list) {
        final CharSequence[] items = groupNames.toArray(new CharSequence[groupNames.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                setText(items[item].toString());
                list.set(ContactDm.getAll(getContext(), items[item].toString()), Constants.NOPE);
                alert.dismiss();
            }
        });
        alert = builder.create();
        alert.show();
    }

}
