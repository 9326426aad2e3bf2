/*
 * Backs a list view of contacts, showing each contact's name and phone with a delete icon. The
 * adapter holds the list it was given by reference, so removals and additions change the caller's
 * list as well. A delete tap removes that entry and calls notifyDataSetChanged to redraw the rows,
 * but addContacts only appends.
 */
package com.galmenia.okbye.contacts;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmenia.okbye.R;

import java.util.ArrayList;

public class ViewContactsListAdapter extends BaseAdapter {
	Context context;

	ArrayList<Contact> contactsList;

	String filterContactName;

	public ViewContactsListAdapter(Context context, ArrayList<Contact> contactsList) {
		this.context = context;
		this.contactsList = contactsList;
	}

	public void addContacts(ArrayList<Contact> contactToAdd) {
		contactsList.addAll(contactToAdd);
	}

	@Override
	public int getCount() {
		return contactsList.size();
	}

	@Override
	public Contact getItem(int location) {
		return contactsList.get(location);
	}

	@Override
	public long getItemId(int location) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are inflated once and then recycled, with their child views cached in a ViewHolder
		// tag so later binds skip findViewById.
		if (convertView == null) {
			// The context must be an Activity, or this cast throws ClassCastException.
			LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
			convertView = mInflater.inflate(R.layout.contact_item_edit, parent, false);

			holder = new ViewHolder();

			holder.del_contact = (ImageView) convertView.findViewById(R.id.del_contact);
			holder.cName = (TextView) convertView.findViewById(R.id.cName);
			holder.cPhone = (TextView) convertView.findViewById(R.id.cPhone);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.cName.setText(contactsList.get(position).name);
		holder.cPhone.setText(contactsList.get(position).phone);

		// The listener is replaced on every bind, so a recycled row removes the position it
		// currently shows rather than the one it was first inflated for.
		holder.del_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				contactsList.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		ImageView del_contact;
		TextView cName;
		TextView cPhone;
	}
}
