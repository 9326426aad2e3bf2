package com.galmenia.okbye.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.model.NumberNote;

import java.util.ArrayList;

/**
 * Rows of written-down numbers; taps on the row, call, delete and share views go to the listener
 * with the row's position and number.
 */
public class NumberNoteListAdapter extends RecyclerView.Adapter<NumberNoteListAdapter.MyViewHolder> {
    Context context;
    ArrayList<NumberNote> data;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View caller, int position, String message);
    }

    public NumberNoteListAdapter(Context context, ArrayList<NumberNote> list) {
        this.context = context;
        // The list is kept, not copied; changes to it show only after a notify call.
        this.data = list;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_number_note, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        NumberNote note = data.get(position);
        holder.name.setText(note.getContactName());
        holder.number.setText(note.getContactNo());
        // One listener serves the row and its three actions; the receiver tells them apart by the
        // View it gets.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    // The position is read at tap time, so a tap after rows were added or removed
                    // reports the row's current place and number.
                    listener.onItemClick(v, holder.getAdapterPosition(), data.get(holder.getAdapterPosition()).getContactNo());
                }
            }
        };
        // A tap on the row itself also reaches the listener, with the row's own view.
        holder.itemView.setOnClickListener(click);
        holder.call.setOnClickListener(click);
        holder.delete.setOnClickListener(click);
        holder.share.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, number;
        View call, delete, share;

        public MyViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            number = v.findViewById(R.id.number);
            call = v.findViewById(R.id.call);
            delete = v.findViewById(R.id.delete);
            share = v.findViewById(R.id.share);
        }
    }
}
