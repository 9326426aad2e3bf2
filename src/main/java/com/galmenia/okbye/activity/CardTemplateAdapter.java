/*
 * Adapts a list of TemplateDetails to grid cells, inflating the given row layout and loading each
 * template's thumbnail into the row's image with Picasso. The row count comes straight from the
 * list passed in, which is also handed to ArrayAdapter, so getItem and getView read the same
 * items.
 */
package com.galmenia.okbye.activity;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.model.TemplateDetails;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CardTemplateAdapter extends ArrayAdapter<TemplateDetails> {
    int layoutResourceId;
    Context mContext;
    ArrayList<TemplateDetails> templatelist = null;


    /**
     * The context is cast to Activity in getView to get its inflater, so it must be an Activity.
     */
    public CardTemplateAdapter(@NonNull Context context, int layoutResourceId, ArrayList<TemplateDetails> templatelist) {
        super(context,layoutResourceId,templatelist);
        this.layoutResourceId=layoutResourceId;
        mContext=context;
        this.templatelist=templatelist;
    }

    @Override
    public int getCount() {
        return templatelist.size();
    }
    @Nullable
    @Override
    public TemplateDetails getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Recycled rows are reused as they are, and only new rows are inflated; the image is
        // reloaded for every position either way.
        if(convertView==null)
        {
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId,parent,false);
        }
        String url=templatelist.get(position).getTmp_thumbnail();
        String tmp_color=templatelist.get(position).getTmp_color();

        ImageView tampateimage = convertView.findViewById(R.id.tampateimage);
        // Loads the thumbnail URL into the row's image, resized to 200 by 250 pixels.
        Picasso.with(mContext)
                .load(url)
                .resize(200, 250)
                .into(tampateimage);
        return convertView;
    }
}
