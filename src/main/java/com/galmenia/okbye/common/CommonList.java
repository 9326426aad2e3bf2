/*
 * Shows one kind of row list at a time, chosen by a filter string: contacts with reminders, notes
 * or groups, all contacts, DOB_Users rows, video guides, or a single placeholder row. set(dms,
 * filter) prunes the given list in place through filterBtSelection, toggles the activity's
 * newsletter button and builds a CommonAdapter whose getView branches on that same filter to
 * inflate and bind a layout. Row taps open contact details, and delete buttons clear one contact
 * field, save it through update and drop the row, cancelling the alarm first for reminders.
 * set(CommonActivity) has to run before set(dms, filter), because that method and the tap handlers
 * call into the activity.
 */
package com.galmenia.okbye.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.activity.CommonActivity;
import com.galmenia.okbye.activity.ContactDetailsActivity;
import com.galmenia.okbye.contact.ContactDm;
import com.galmenia.okbye.contact.ContactStatusEnum;
import com.galmenia.okbye.model.DOB_Users;
import com.galmenia.okbye.model.GuideModel;
import com.galmenia.okbye.newreminder.AlarmReceiver;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonList extends ListView {
    /**
     * Null until set(dms, filter) runs; update checks for that, while delete and remove expect it
     * to exist.
     */
    private CommonAdapter adapter;
    private CommonActivity activity;
    /**
     * The list returned by filterBtSelection, which is the caller's list itself and also the list
     * the adapter holds, so rows added or removed through the adapter show up in getDms.
     */
    ArrayList<CommonDm> dmsNew;
    String searchtext = "";
    String filter;
    int flags = 25;
    /**
     * Length in milliseconds of the expand-arrow rotation on guide rows.
     */
    private static final int DURATION = 250;
    /**
     * Set only by the XML constructor; the rest of the class reads getContext() instead.
     */
    Context context;
    public CommonList(Context context) {
        super(context);
    }

    /**
     * Used when the list is inflated from a layout; it binds no activity, so set(CommonActivity)
     * must be called before set(dms, filter).
     */
    public CommonList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    /**
     * Used when the list is built in code; binds the activity at once and gives the list its
     * divider and a white background.
     */
    public CommonList(CommonActivity activity) {
        super(activity);
        set(activity);
        setDivider(getResources().getDrawable(R.drawable.divider));
        setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    /**
     * Persists dm first. Only a fresh insert is added to the shown list, at index 1 (0 while the
     * list is empty), and leaves the ZERO placeholder for the list's own filter. Does nothing
     * until an adapter exists.
     */
    public void update(CommonDm dm) {
        if (adapter == null) {
            return;
        }
        CommonDm.ActionResult actionResult = dm.update(getContext());
        if (actionResult == CommonDm.ActionResult.inserted) {
            adapter.dms.add(Math.min(1, adapter.dms.size()), dm);
            adapter.filter = filter;
        }
        // Runs for plain updates as well as inserts, so an edited row is redrawn with its new
        // fields.
        adapter.notifyDataSetChanged();
    }

    public CommonAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Drops dm from the shown rows and refreshes them, then deletes it from storage via dm.delete;
     * needs an adapter.
     */
    public void delete(CommonDm dm) {
        adapter.dms.remove(dm);
        adapter.notifyDataSetChanged();
        dm.delete(getContext());
    }
    /**
     * Same steps, in the same order, as delete.
     */
    public void deleteggg(CommonDm dm){
        adapter.dms.remove(dm);
        adapter.notifyDataSetChanged();
        dm.delete(getContext());
    }
    /**
     * Redraws the current rows, and does nothing before an adapter exists.
     */
    public void refreshContactlist(){
        if(adapter != null){
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only removes dm from the shown rows; storage is not touched, so callers that need the change
     * kept save it first, as the delete buttons do through update.
     */
    public void remove(CommonDm dm) {
        adapter.dms.remove(dm);
        adapter.notifyDataSetChanged();
    }

    public void set(CommonActivity activity) {
        this.activity = activity;
    }

    /**
     * Rebuilds the adapter for filter, which must not be null, from dms after pruning it in place,
     * so the caller's list loses the pruned items too. CONTACTS and EMPTY keep their filter
     * whatever the size; any other filter that leaves no rows falls back to ZERO. Example: NOTES
     * over three contacts that all lack a note removes all three, so the adapter gets ZERO and
     * shows one row with the contact_explama text.
     */
    public void set(ArrayList<CommonDm> dms, String filter) {
        this.filter = filter;
        // Only GROUP_CONTACT shows the newsletter button; every other filter hides it, which needs
        // the activity already bound.
        if(filter.equalsIgnoreCase(Constants.GROUP_CONTACT)){
            getActivity().showHideNewsLetterButton(true);
        }else{
            getActivity().showHideNewsLetterButton(false);
        }
        dmsNew = filterBtSelection(dms, filter);
        if(filter.equalsIgnoreCase(Constants.CONTACTS)){
            adapter = new CommonAdapter(dmsNew,filter);
        }else if(!filter.equalsIgnoreCase(Constants.EMPTY)){
            if(dmsNew == null || dmsNew.size() <=0){
                Log.e("sssss","ttttt");
                adapter = new CommonAdapter(dmsNew,Constants.ZERO);
            }else{
                adapter = new CommonAdapter(dmsNew,filter);
            }
        }else{
            adapter = new CommonAdapter(dmsNew,filter);
        }setAdapter(adapter);
    }



    /**
     * Stores the search text and then runs the two-argument set.
     */
    public void set(ArrayList<CommonDm> dms, String filter,String searchtext) {
        this.searchtext = searchtext;
        set(dms,filter);
    }

    public ArrayList<CommonDm> getDms() {
        return dmsNew;
    }

    public CommonActivity getActivity() {
        return activity;
    }

    /**
     * Holds the rows and a filter that picks both the row count and the layout. With EMPTY or ZERO
     * it is a single placeholder row and never reads dms, so dms may be null there.
     */
    class CommonAdapter extends BaseAdapter {
        ArrayList<CommonDm> dms;
        String filter;

        CommonAdapter(ArrayList<CommonDm> dms, String filter) {
            Log.e("openXXXXXXX"," aaaaaa"+filter);
            this.dms = dms;
            this.filter = filter;
        }

        @Override
        public int getCount() {
            // Example: ZERO with an empty or null list gives 1; NOTES with four rows gives 4.
            if (filter.equalsIgnoreCase(Constants.EMPTY) || filter.equalsIgnoreCase(Constants.ZERO)) return 1;
            else return dms.size();
        }

        @Override
        public Object getItem(int position) {
            // Placeholder modes have no item to return, so the position itself is handed back.
            if (filter.equalsIgnoreCase(Constants.EMPTY) || filter.equalsIgnoreCase(Constants.ZERO)) return position;
            else return dms.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so a row's id shifts when an earlier row is removed.
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            Log.e("open",position+" aaaaaa"+filter);
            // Reminder rows: the stored date string is parsed with Long.parseLong, so a
            // non-numeric value throws NumberFormatException; empty dates were already pruned by
            // filterBtSelection.
            if (filter.equalsIgnoreCase(ContactStatusEnum.REMINDERS.getLabel())) {
                if (view == null)
                    view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_contact_debt, parent, false);

                TextView name = (TextView) view.findViewById(R.id.name);
                TextView detail = (TextView) view.findViewById(R.id.tv_ebt_amount);
                final ContactDm contactDm = (ContactDm) dms.get(position);
                final int who = ContactStatusEnum.REMINDERS.getId();
                bindDeleteButton(view, contactDm, who);
                name.setText(contactDm.getName());
                detail.setText(CommonHelper.dateString(getContext(), Long.parseLong(contactDm.getDate())));
                CommonHelper.alignText(name);
                CommonHelper.alignText(detail);
                // Unlike the other contact rows, a reminder tap starts the details screen with
                // startActivity, so no result comes back to the activity.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), ContactDetailsActivity.class);
                        intent.putExtra(Constants.MYCLASS, contactDm);
                        intent.putExtra(Constants.ADDCONTACTS, "");
                        intent.putExtra(Constants.ISFROMCRMSERVICE, false);
                        intent.putExtra(Constants.ISWRITENUMBER,false);
                        getContext().startActivity(intent);
                    }
                });
            }else if (filter.equalsIgnoreCase(ContactStatusEnum.NOTES.getLabel())) {
                if (view == null)
                    view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_contact_wwp, parent, false);
                final ContactDm contactDm = (ContactDm) dms.get(position);
                final int who = ContactStatusEnum.NOTES.getId();
                bindDeleteButton(view, contactDm, who);

                TextView name = (TextView) view.findViewById(R.id.name);
                TextView detail = (TextView) view.findViewById(R.id.note);
                name.setText(contactDm.getName());
                detail.setText(contactDm.getNote());
                CommonHelper.alignText(name);
                CommonHelper.alignText(detail);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContactDeatailActivity(contactDm);
                    }
                });
            } else if(filter.equalsIgnoreCase(ContactStatusEnum.WRITENUMBERNAME.getLabel())){
                if (view == null)
                    view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_contact_wwp, parent, false);
                final ContactDm contactDm = (ContactDm) dms.get(position);
                final int who = ContactStatusEnum.NOTES.getId();
                bindDeleteButton(view,contactDm,who);

                TextView name = (TextView) view.findViewById(R.id.name);
                TextView detail = (TextView) view.findViewById(R.id.note);
                name.setText(contactDm.getName());
                detail.setText(contactDm.getNote());
                CommonHelper.alignText(name);
                CommonHelper.alignText(detail);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContactDeatailActivity(contactDm);
                    }
                });
            }else if (filter.equalsIgnoreCase(Constants.GROUP_CONTACT)) {
                if (view == null)
                    view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_contact_group, parent, false);

                TextView name = (TextView) view.findViewById(R.id.name);
                final ContactDm contactDm = (ContactDm) dms.get(position);
                final int who = ContactStatusEnum.GROUPS.getId();
                bindDeleteButton(view, contactDm, who);
                name.setText(contactDm.getName());
                CommonHelper.alignText(name);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContactDeatailActivity(contactDm);
                    }
                });
            } else if (filter.equalsIgnoreCase(ContactStatusEnum.ALL.getLabel())) {
                if (view == null)
                    view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_contact_record, parent, false);

                TextView name = (TextView) view.findViewById(R.id.name);
                View marginView = view.findViewById(R.id.view_margin);
                final ContactDm contactDm = (ContactDm) dms.get(position);
                name.setText(contactDm.getName());
                CommonHelper.alignText(name);
                marginView.setVisibility(View.VISIBLE);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openContactDeatailActivity(contactDm);
                    }
                });

            } else if (filter.equalsIgnoreCase(Constants.CONTACTS)) {

                DOB_Users users = (DOB_Users) dms.get(position);
                if(view == null)view = ((Activity)getContext()).getLayoutInflater().
                        inflate(R.layout.all_user_dob_item, parent, false);

                TextView txtName = (TextView) view.findViewById(R.id.uName);
                TextView txtPhone = (TextView) view.findViewById(R.id.uPhone);
                ImageView uDelete = (ImageView) view.findViewById(R.id.uDelete);

                Log.e("uNamexxx",users.getName());

                txtName.setText(users.getName());
                txtPhone.setText(users.getPhone());
            }else if(filter.equalsIgnoreCase(Constants.EMPTY)){
                if(view == null) {
                    view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.no_record_layout, parent, false);
                }
                TextView txtInfo = (TextView) view.findViewById(R.id.name);
                txtInfo.setText(R.string.nmf);

            }
            else if(filter.equalsIgnoreCase(Constants.ZERO)){
                Log.e("I Amxx","HERE");
                if(view == null)view = ((Activity)getContext()).getLayoutInflater().
                        inflate(R.layout.no_record_layout, parent, false);
                TextView txtInfo = (TextView) view.findViewById(R.id.name);
                txtInfo.setText(R.string.contact_explama);
            }else if(filter.equalsIgnoreCase(Constants.YOUTUBE)){
                    final GuideModel guide = (GuideModel)dms.get(position);
                    if(view == null)view = ((Activity)getContext()).getLayoutInflater().
                            inflate(R.layout.guide_items, parent, false);
                TextView txtTitle = (TextView)view.findViewById(R.id.mTitle);
                final ImageView mExpand = (ImageView) view.findViewById(R.id.imageViewExpand);
                final ImageView mImage = (ImageView)view.findViewById(R.id.guidImg);
                final LinearLayout linImg = (LinearLayout)view.findViewById(R.id.linImg);
                LinearLayout linMain = (LinearLayout)view.findViewById(R.id.linLayout1);

                    Log.e("GuideTitle",guide.getUrl());

                    txtTitle.setText(guide.getTitle());
                    String url = guide.getUrl();
                    // Takes the text after watch?v=, /videos/ or embed/ up to the first #, & or ?,
                    // so a url ending in watch?v=abc123&t=5 yields abc123.
                    Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
                    Matcher matcher = compiledPattern.matcher(url);
                    // When no id is found Glide is not called and the thumbnail is left as it is.
                    if(matcher.find()){
                        String video = matcher.group();
                        String YoutubeThumbnail = "https://img.youtube.com/vi/" + video + "/hqdefault.jpg" ;
                        Glide.with(getActivity())
                                .load(YoutubeThumbnail)
                                .into(mImage);
                    }
                    // setPackage limits the view intent to the YouTube app package, so the url is
                    // opened only there.
                    mImage.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(guide.getUrl()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setPackage("com.google.android.youtube");
                            getContext().startActivity(intent);

                        }
                    });
                    // Header taps toggle linImg, where GONE means expand. The arrow icon is
                    // swapped and spun half a turn about its centre, -180 degrees on expand and
                    // 180 on collapse; setFillAfter keeps the turned pose once the animation ends.
                    linMain.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(linImg.getVisibility() == View.GONE){

                                expand(linImg);
                                mExpand.setImageResource(R.drawable.ic_collapse);
                                final Animation rotate = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                rotate.setFillAfter(true);
                                rotate.setDuration(DURATION);
                                mExpand.startAnimation(rotate);
                            }else{
                                collapse(linImg);
                                mExpand.setImageResource(R.drawable.ic_expand);
                                final Animation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                rotate.setFillAfter(true);
                                rotate.setDuration(DURATION);
                                mExpand.startAnimation(rotate);
                            }
                        }
                    });
                } else {
                    // Any other filter lets the item build its own view, passing this list;
                    // convertView is not reused.
                    return dms.get(position).getItem(CommonList.this);
                }
            return view;
        }

        /**
         * Wires the delete button for a row. Deleting clears only the field that matches who,
         * saves it, and drops the row. A group row with an empty group has its button hidden but
         * not unbound; other rows show it again, as a recycled view may have had it hidden.
         */
        private void bindDeleteButton(View view,  ContactDm contactDm,int who){
            ImageButton delete = (ImageButton) view.findViewById(R.id.delete);
            // contactDm.group must not be null for group rows, since equalsIgnoreCase is called on
            // it.
            if (who == ContactStatusEnum.GROUPS.getId() && contactDm.group.equalsIgnoreCase("")) {
                delete.setVisibility(View.INVISIBLE);
            } else {
                delete.setVisibility(View.VISIBLE);
                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each branch clears one field, saves through update, then removes the row
                        // without touching storage again.
                        if (who == ContactStatusEnum.NOTES.getId()) {
                            contactDm.note = "";
                            update(contactDm);
                            remove(contactDm);
                        } else if (who == ContactStatusEnum.REMINDERS.getId()) {
                            // The pending alarm is looked up by idX, so it can be cancelled before
                            // the date is wiped.
                            cancelAlarm(contactDm);
                            contactDm.date = "";
                            update(contactDm);
                            remove(contactDm);
                        } else if (who == ContactStatusEnum.GROUPS.getId()) {
                            contactDm.group = "";
                            update(contactDm);
                            remove(contactDm);
                        }
                        getActivity().showSnackbar(R.string.contact_deleted);
                        getActivity().showSnackbar(R.string.contact_updated);
                    }
                });
            }
        }
    }

    /**
     * Measures v for its full height, starts it at 1 pixel and visible, then grows its height
     * linearly with the animation; on the last frame the height goes back to WRAP_CONTENT so later
     * content changes still size it. Example: a 300 px target at density 2.0 grows over 150 ms and
     * is 150 px high at the halfway point.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration((int)(targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Shrinks v from its current measured height to nothing and then sets it GONE; the last
     * partial height is left in its layout params, which expand overwrites when it runs. Example:
     * 200 px at density 2.0 runs 100 ms and is 150 px high a quarter of the way in.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        a.setDuration((int)(initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Same extras as the reminder tap, but started for result with CONTACT_DETAIL_CODE_M so the
     * activity gets a callback when the details screen closes.
     */
    private void openContactDeatailActivity(ContactDm contactDm){
        Intent intent = new Intent(getContext(), ContactDetailsActivity.class);
        intent.putExtra(Constants.MYCLASS, contactDm);
        intent.putExtra(Constants.ADDCONTACTS, "");
        intent.putExtra(Constants.ISFROMCRMSERVICE, false);
        intent.putExtra(Constants.ISWRITENUMBER,false);
        getActivity().startActivityForResult(intent, CommonActivity.CONTACT_DETAIL_CODE_M);
    }


    /**
     * Prunes dms in place and returns the same list. NOTES drops contacts without a note,
     * REMINDERS those without a date, and the localized groups label those with no records; other
     * filters leave it unchanged. Items must be ContactDm for the three pruning filters.
     */
    private ArrayList<CommonDm> filterBtSelection(ArrayList<CommonDm> dms, String filter){
        if (filter.equalsIgnoreCase(ContactStatusEnum.NOTES.getLabel())) {
            for (int i = 0; i < dms.size(); ++i) {
                ContactDm dm = (ContactDm) dms.get(i);
                if (dm.getNote() == null || dm.getNote().isEmpty()) {
                    Log.e("remove","remove_wwp");
                    dms.remove(i);
                    // Steps back so the item that shifted into slot i is checked too. Example: [no
                    // note, no note, note] removes index 0 twice and keeps the last.
                    --i;
                }
            }
        } else if (filter.equalsIgnoreCase(ContactStatusEnum.REMINDERS.getLabel())) {
            for (int i = 0; i < dms.size(); ++i) {
                ContactDm dm = (ContactDm) dms.get(i);
                if (dm.getDate() == null || dm.getDate().isEmpty()) {
                    Log.e("remove","remove_reminder");
                    dms.remove(i);
                    --i;
                }
            }
        }else if (filter.equalsIgnoreCase((getContext().getString(R.string.groups)))) {
            for (int i = 0; i < dms.size(); ++i) {
                ContactDm dm = (ContactDm) dms.get(i);
                if (dm.getRecords() == null || dm.getRecords().size() <= 0) {
                    Log.e("remove","remove_records");
                    dms.remove(i);
                    --i;
                }
            }
        }
        return dms;
    }
    /**
     * Colours the first case-insensitive match of searchText in the view's current text, taking
     * positions from the lower-cased copy and applying them to the original. Example: Anna Banana
     * with ANA colours the ana of Banana, span 6 to 9. An empty searchText matches at 0 with an
     * empty span, so nothing changes visibly.
     */
    protected void highlightMatch(TextView detail,String  searchText ) {
        String originalText = detail.getText().toString();
       String text = originalText.toLowerCase();
       searchText = searchText.toLowerCase();
        Log.e("newCountry_th",text+" "+searchText);
        if (text.contains(searchText)) {
            Log.e("test",text +" contains: "+searchText);
            int startPos = text.indexOf(searchText);
            int endPos = startPos + searchText.length();
            Spannable spanRange = Spannable.Factory.getInstance().newSpannable(originalText);
            int green = 0xFF00FF00;
            ForegroundColorSpan fcsGreen = new ForegroundColorSpan(green);
            spanRange.setSpan(fcsGreen, startPos,  endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            detail.setText(spanRange, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Rebuilds a broadcast PendingIntent for AlarmReceiver with request code idX;
     * AlarmManager.cancel removes only alarms whose PendingIntent matches this one in request code
     * and intent. idX must be a numeric string or parseInt throws NumberFormatException.
     */
    private void cancelAlarm(ContactDm dm) {
        AlarmManager alarm = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        Log.e("Bugid(CA)","" + dm.idX);

        Intent intent = new Intent(getActivity(), AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), Integer.parseInt(dm.idX), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // cancel the pending intent for alarm manager
        alarm.cancel(pendingIntent);

        Log.e("TAG_ALAARM", "AlarmListAdapter.cancelAlarm(" + dm.idX + ", '" + dm.name + "', " + dm.date + " )");
    }


}
