package com.galmenia.okbye.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.model.Installments;

import java.util.ArrayList;

/**
 * Shows the installment counts to choose from; the chosen one (1 until a tap) is highlighted.
 */
public class InstalmentListAdapter extends RecyclerView.Adapter<InstalmentListAdapter.MyViewHolder> {

    Context context;
    ArrayList<Installments> data;
    /**
     * Index of the highlighted row; starts at 0, the first row.
     */
    int selected = 0;

    public InstalmentListAdapter(Context context, ArrayList<Installments> data) {
        this.context = context;
        this.data = data;
    }

    private OnItemClickListener listener;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_installment, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.installName.setText(data.get(position).getInstall_NAME());
        // Every bound row is set either way, so a recycled view does not keep an old highlight.
        holder.installName.setSelected(position == selected);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView installName;

        public MyViewHolder(View itemView) {
            super(itemView);
            installName = itemView.findViewById(R.id.installName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position at tap time, which may differ from the one the row was bound with.
            selected = getAdapterPosition();
            // Rebinds all rows so the old highlight is cleared and the new one drawn.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(view, selected, data.get(selected).getInstall_NAME());
            }
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String name);
    }
}
