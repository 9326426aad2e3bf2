package com.galmenia.okbye.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.model.ClientAddress;

import java.util.ArrayList;

/**
 * Rows of saved addresses; taps on delete, Google Maps and Waze go to the listener with the row's
 * position and address.
 */
public class ClientAddressListAdapter extends RecyclerView.Adapter<ClientAddressListAdapter.MyViewHolder> {
    Context context;
    ArrayList<ClientAddress> data;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String value);
    }

    public ClientAddressListAdapter(Context context, ArrayList<ClientAddress> list) {
        this.context = context;
        // The list is kept, not copied; changes to it show only after a notify call.
        this.data = list;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client_address, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.address.setText(data.get(position).getAddress());
        // One listener serves all three views; the receiver tells them apart by the View it gets.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    // The position is read at tap time, not the bound one, so a tap after rows
                    // were added or removed reports the row's current place.
                    listener.onItemClick(v, holder.getAdapterPosition(), data.get(holder.getAdapterPosition()).getAddress());
                }
            }
        };
        holder.delete.setOnClickListener(click);
        holder.gmaps.setOnClickListener(click);
        holder.waze.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView address;
        View delete, gmaps, waze;

        public MyViewHolder(View v) {
            super(v);
            address = v.findViewById(R.id.address);
            delete = v.findViewById(R.id.addressdelete);
            gmaps = v.findViewById(R.id.gmaps);
            waze = v.findViewById(R.id.waze);
        }
    }
}
