package com.galmenia.okbye.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.common.CommonHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per recording, in the order given, showing when it was recorded.
 */
public class RecordHistoryAdapter extends ArrayAdapter<File> {
    int layoutResourceId;

    public RecordHistoryAdapter(@NonNull Context context, int layoutResourceId, ArrayList<File> records) {
        // ArrayAdapter keeps this list itself, so changes to it show after notifyDataSetChanged.
        super(context, layoutResourceId, records);
        this.layoutResourceId = layoutResourceId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A recycled row is reused when given, and a new one inflated only otherwise.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        TextView date = convertView.findViewById(R.id.txt_recorddate);
        // lastModified is in epoch milliseconds and is 0 for a file that no longer exists.
        date.setText(CommonHelper.dateString(getContext(), getItem(position).lastModified()));
        return convertView;
    }
}
