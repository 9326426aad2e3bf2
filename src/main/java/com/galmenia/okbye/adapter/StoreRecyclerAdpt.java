/*
 * Binds store entries to a grid with two row kinds: an add tile, and a store tile with title,
 * amount and edit, send and checkbox controls. A tap on the add tile flips isAddClicked and
 * rebinds every row, switching store tiles between send mode and selection mode. Check state is
 * written to each Store by the checkbox's change listener, and checkbox clicks are then reported
 * through OnItemClickListener with the position saved at bind time. Edit and send taps go to the
 * StoreItemClickListener from the constructor.
 */
package com.galmenia.okbye.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmenia.okbye.R;
import com.galmenia.okbye.model.Store;

import java.util.ArrayList;

public class StoreRecyclerAdpt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Shared with StoreLayoutHelper, which refills it; every entry must be a Store, since
     * getItemViewType and onBindViewHolder both cast it.
     */
    private ArrayList<Object> mDataArrayList;
    // context
    private Context mContext;

    public StoreItemClickListener mstoreItemClickListener;
    /**
     * false shows send icons and true shows checkboxes; it applies to the whole adapter, not to
     * one row.
     */
    Boolean isAddClicked = false;

    public StoreRecyclerAdpt(Context context, ArrayList<Object> mDataArrayList,
                             StoreItemClickListener mstoreItemClickListener) {
        this.mContext = context;
        this.mstoreItemClickListener = mstoreItemClickListener;
        this.mDataArrayList = mDataArrayList;
        this.mDataArrayList = mDataArrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any view type other than STORE, including the -1 from getItemViewType, gets the add-tile
        // layout.
        if (viewType == Store.STORE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.store_product_item, viewGroup, false);
            return new ImageStore(view);

        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.add_store_product, viewGroup, false);
            return new AddStore(view);
        }
    }

    @Override
    public int getItemViewType(int position) {

        switch (((Store) mDataArrayList.get(position)).Type) {
            case Store.Add_STORE:
                return Store.Add_STORE;
            case Store.STORE:
                return Store.STORE;
            default:
                return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // Types other than the two handled cases bind nothing and leave the inflated add-tile view
        // as created.
        switch (((Store) mDataArrayList.get(position)).Type) {
            case Store.Add_STORE:
                AddStore addStore = (AddStore) viewHolder;
                addStore.addStore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(isAddClicked){
                            isAddClicked=false;
                        }else{
                            isAddClicked=true;
                        }
                        // Rebinding every row is what applies the new mode to the store tiles.
                        notifyDataSetChanged();
                    }
                });

                break;
            case Store.STORE: {
                final ImageStore imageStore = (ImageStore) viewHolder;
                // Saved so ImageStore.onClick reports the row bound last.
                imageStore.position = position;
                final Store store_item = (Store) mDataArrayList.get(position);
                imageStore.title.setText(store_item.Store_title);
                imageStore.amount.setText(store_item.Store_amount);

                // This listener is set before setChecked below, so the change that setChecked
                // fires writes this row's own state back to this row instead of to the row the
                // view showed before.
                imageStore.chkSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            ((Store) mDataArrayList.get(position)).setCheck(true);
                        } else {
                            ((Store) mDataArrayList.get(position)).setCheck(false);
                        }
                    }
                });
                // A recycled view keeps the last row's tick, so the tick is set from this row.
                imageStore.chkSelected.setChecked(store_item.isCheck());

                imageStore.edit_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // An entry with ID "0" is reported as "add" and any other as "edit"; the
                        // match ignores case.
                        mstoreItemClickListener.editItemClicked(view, position,
                                store_item.ID.equalsIgnoreCase("0") ? "add" : "edit", store_item.ID, store_item.icon_ID,
                                store_item.Store_title, store_item.Store_amount);
                    }
                });
                // Example: in selection mode a row with ID 5 shows its checkbox and no send icon;
                // in send mode it shows the send icon and no checkbox.
                if (isAddClicked) {
                    imageStore.send_icon.setVisibility(View.GONE);
                    // Items with ID "0" never show a checkbox or a send icon; a recycled view that
                    // showed one hides it.
                    if (!store_item.ID.equalsIgnoreCase("0")) {
                        imageStore.chkSelected.setVisibility(View.VISIBLE);
                    } else {
                        imageStore.chkSelected.setVisibility(View.GONE);
                    }
                } else {
                    imageStore.chkSelected.setVisibility(View.GONE);
                    if (!store_item.ID.equalsIgnoreCase("0")) {
                        imageStore.send_icon.setVisibility(View.VISIBLE);
                        // The send listener is set only on rows that show the icon; rows with ID
                        // "0" keep it hidden.
                        imageStore.send_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mstoreItemClickListener.sendItemClicked(store_item.Store_title, store_item.Store_amount);
                            }
                        });
                    } else {
                        imageStore.send_icon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return mDataArrayList.size();
    }

    public class ImageStore extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView title, amount;
        public ImageView icon, edit_icon, send_icon;
        public CheckBox chkSelected;

        /**
         * Row index from the last bind, used by onClick.
         */
        int position;


        public ImageStore(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            amount = view.findViewById(R.id.amount);
            icon = view.findViewById(R.id.icon);
            edit_icon = view.findViewById(R.id.edit_icon);
            send_icon = view.findViewById(R.id.send_icon);

            chkSelected=view.findViewById(R.id.chkSelected);
            // Both controls start hidden; onBindViewHolder shows one of them according to
            // isAddClicked and the entry's ID.
            chkSelected.setVisibility(View.GONE);
            send_icon.setVisibility(View.GONE);

            // Only the checkbox reports through this holder's onClick; CompoundButton toggles
            // before calling click listeners, so the change listener has already updated isCheck
            // when the report goes out.
            chkSelected.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Checkbox clicks go nowhere until setListener is called.
            if (listener != null) {
                listener.onItemClick(view, position, ((Store) mDataArrayList.get(position)).ID);
            }
        }
    }

    public class AddStore extends RecyclerView.ViewHolder {

        public RelativeLayout addStore;

        public AddStore(View view) {
            super(view);
            addStore = view.findViewById(R.id.addStore);
        }
    }


    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, String itemID);
    }

}
