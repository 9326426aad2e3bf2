/*
 * Feeds a list of BusinessCategory entries to a drop-down list widget. Each row is inflated from
 * the given layout resource, and its spn_txt text shows the category's getCate_NAME value. getView
 * and getDropDownView both delegate to createItemView, so closed and open rows look the same. The
 * IsFromStepper flag switches the text to black at size 14.
 */
package com.galmenia.okbye.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.model.BusinessCategory;

import java.util.ArrayList;

public class BusinessCategoryArrayAdapter extends BaseAdapter {
    private final ArrayList<BusinessCategory> items;
    private final int mResource;
    private final LayoutInflater mInflater;
    private final Context mContext;
    private Boolean IsFromStepper;
    public BusinessCategoryArrayAdapter(Context context, int resource, ArrayList<BusinessCategory> objects,Boolean IsFromStepper) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mResource = resource;
        // The caller's list is kept by reference, not copied, so getCount and the rows reflect
        // whatever that list holds at draw time.
        items = objects;
        this.IsFromStepper=IsFromStepper;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    /**
     * Inflates a new row on each call with attachToRoot false, so parent only supplies layout
     * params. The resource must contain a TextView with id spn_txt, and position must lie in
     * 0..getCount()-1 or items.get throws.
     */
    private View createItemView(int position, View convertView, ViewGroup parent){
        final View view = mInflater.inflate(mResource, parent, false);
        TextView textView = view.findViewById(R.id.spn_txt);
        // IsFromStepper is unboxed here, so it must not be null; 14 is in sp, since
        // setTextSize(float) uses scaled pixels.
        if(IsFromStepper) {
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(14);
        }
        textView.setText(items.get(position).getCate_NAME());

        return view;
    }
}
