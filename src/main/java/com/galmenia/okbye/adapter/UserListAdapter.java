/*
 * Shows a list of DOB_Users records as rows inflated from user_dob_item, each with the person's
 * name, date and phone. A tap on a row's delete icon goes to the OnItemClickListener given at
 * construction, along with the row's current adapter position and the record's ID. The adapter
 * keeps the caller's list itself rather than a copy, so the caller must notify the adapter after
 * changing that list.
 */
package com.galmenia.okbye.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.model.DOB_Users;

import java.util.ArrayList;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.MyViewHolder> {
    Context context;

    private OnItemClickListener listener;

    ArrayList<DOB_Users> data;


    public UserListAdapter(Context applicationContext, ArrayList<DOB_Users> list, OnItemClickListener listener) {
        this.context = applicationContext;
        this.data = list;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_dob_item, parent, false);

        return new MyViewHolder(v);


    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The row is read at the bind position, which is known even while a layout change is
        // pending.
        final DOB_Users dob_user = data.get(position);


        holder.uName.setText(dob_user.getName());
        holder.uDate.setText(dob_user.getDob());
        holder.uPhone.setText(dob_user.getPhone());


            Log.e("uIdxx", dob_user.ID);


        // A recycled holder gets a new click listener on each bind, which replaces the one from
        // its earlier row.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not at bind time, so it reflects any
                // moves since then; it can be RecyclerView.NO_POSITION (-1) if the row has just
                // been removed.
                listener.onItemClick(v, holder.getAdapterPosition(), dob_user.getID());

                    }
        });

    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up the row's views once per inflated layout, so that binding a row does not search the
     * view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder  {
        TextView uName;
        LinearLayout ly1;
        TextView uDate;
        TextView uPhone;
        int position;
        ImageView delete;

        public MyViewHolder(View v) {
            super(v);
            uName = v.findViewById(R.id.uName);
            uDate = v.findViewById(R.id.uDate);
            uPhone = v.findViewById(R.id.uPhone);
            delete = v.findViewById(R.id.delete);


        }

    }
}
