/*
 * Renders one contact row: set() inflates item_contact into this view and binds its text views.
 * set(ContactDm) shows the record's string form, its last-modified time and the note indicator.
 */
package com.galmenia.okbye.contact;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.common.CommonHelper;
import com.galmenia.okbye.common.CommonItem;
import com.galmenia.okbye.common.CommonList;

public class ContactItem extends CommonItem<ContactDm> {

  private TextView name;
  private TextView modified;
  private TextView note;

  public ContactItem(CommonList list, ContactDm dm) {
    super(list, dm);
  }

  @Override
  protected void set() {
    ((LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_contact, this);
    name = (TextView) findViewById(R.id.name);
    modified = (TextView) findViewById(R.id.modified);
    note=(TextView)findViewById(R.id.note);
    CommonHelper.alignText(name);
  }

  @Override
  public void set(ContactDm dm) {
    this.dm = dm;
    name.setText(dm.toString());
    // The time is shown with date and clock time but no year. With a null timestamp the view keeps
    // its previous text.
    if (dm.timestamp != null)
      modified.setText(DateUtils.formatDateTime(getContext(),
          dm.timestamp.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_TIME));
        // The note view is shown whenever note is non-null, even when it is empty; only its
        // visibility is changed here.
        if(dm.note!=null)
        {
          note.setVisibility(VISIBLE);
        }
        else
        {
          note.setVisibility(GONE);
        }
  }
}
