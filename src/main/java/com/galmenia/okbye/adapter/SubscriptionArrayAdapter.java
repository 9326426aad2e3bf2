/*
 * Adapts a list of Topic objects for a spinner, using the same row for the closed view and the
 * drop-down view. Each row is inflated fresh from the given layout and shows the topic name,
 * except position 0, which shows the select-topic prompt.
 */
package com.galmenia.okbye.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.model.Topic;

import java.util.ArrayList;

public class SubscriptionArrayAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<Topic> items;
    private final LayoutInflater mInflater;
    private final int mResource;

    public SubscriptionArrayAdapter(Context context, int resource, ArrayList<Topic> items) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The count includes position 0, so the first list element takes the prompt's slot and its
        // name is never shown.
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    private View createItemView(int position, View convertView, ViewGroup parent){

        // convertView is ignored, so every call, closed or drop-down, inflates a new view from
        // mResource; that layout must contain topic_txt.
        final View view = mInflater.inflate(mResource, parent, false);
        TextView topicView = view.findViewById(R.id.topic_txt);

        if(position == 0){
            // Position 0 shows the prompt instead of a topic name.
            topicView.setText(mContext.getResources().getString(R.string.select_topic));
        } else {
            topicView.setText(items.get(position).getTopic_NAME());
        }

        return view;
    }


}
