/*
 * Provides a button that opens the record history for a list of audio files. openPopup can instead
 * list the files in a popup menu labelled by modification date, and picking an entry opens a
 * RecordDialog for that file.
 */
package com.galmenia.okbye.contact;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.galmenia.okbye.activity.CommonActivity;
import com.galmenia.okbye.activity.RecordHistoryActivity;
import com.galmenia.okbye.common.CommonHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordsButton extends Button {

	public RecordsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRecordText() {
		
	}

	/**
	 * Emptiness is checked when set is called, so the chosen click behaviour stays until set is
	 * called again. A click copies the current list into an ArrayList and passes it as the
	 * "records" extra.
	 */
	public void set(final CommonActivity activity, final List<File> files){
		if (files.isEmpty()) {
			this.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(activity, "No Record Available.", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			this.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, RecordHistoryActivity.class).putExtra("records", new ArrayList<>(files)));
				}
			});
		}
	}

	public void openPopup(final CommonActivity activity, final List<File> files) {
		PopupMenu popup = new PopupMenu(getContext(), this);
		for (final File record : files) {
			// Each menu title is the file's last-modified time formatted by
			// CommonHelper.dateString.
			MenuItem item = popup.getMenu().add(CommonHelper.dateString(getContext(), record.lastModified()));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem arg0) {
					// A file deleted after the menu was built is skipped, so no dialog opens for
					// it.
					if (record.exists()) {
						new RecordDialog(activity, record);
					}
					return false;
				}
			});
		}
		popup.show();
	}
}
