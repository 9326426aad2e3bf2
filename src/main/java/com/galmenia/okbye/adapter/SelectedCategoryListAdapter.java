/*
 * Shows categories as chips, each labelled with the category name. Tapping a chip reports its
 * position and the category as a string to the listener given to setListener; tapping its close
 * icon removes that category from the shared list and redraws.
 */
package com.galmenia.okbye.adapter;

import android.content.Context;
import android.support.design.chip.Chip;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmenia.okbye.R;
import com.galmenia.okbye.model.Category;

import java.util.ArrayList;

public class SelectedCategoryListAdapter extends RecyclerView.Adapter<SelectedCategoryListAdapter.MyViewHolder> {

    Context context;
    ArrayList<Category> data;

    public SelectedCategoryListAdapter(Context context, ArrayList<Category> data) {
        this.context = context;
        this.data = data;
    }

    private OnItemClickListener listener;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_seleted_category, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        final Category c = data.get(position);

        holder.selectedCateName.setText(c.getCate_NAME());


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Listeners are attached once per holder and read getAdapterPosition when tapped, so they act
     * on whatever row the holder shows at that moment.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Chip selectedCateName;

        public MyViewHolder(View itemView) {
            super(itemView);
            selectedCateName = itemView.findViewById(R.id.selectedCateName);
            selectedCateName.setOnClickListener(this);

            selectedCateName.setOnCloseIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the entry from the caller's list, so the removal shows wherever that
                    // list is used. A second tap before the list is laid out again has no
                    // position and removes nothing.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        data.remove(getAdapterPosition());
                        // notifyDataSetChanged rebinds every row, so each chip after the removed
                        // one moves down one position.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored until setListener is called, and while the holder has no adapter
            // position.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // The third argument is String.valueOf of the Category itself, its toString, not a
                // separate ID field.
                listener.onItemClick(view, getAdapterPosition(), String.valueOf(data.get(getAdapterPosition())));
            }
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String id);
    }
}
