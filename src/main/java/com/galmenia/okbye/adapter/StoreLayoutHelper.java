/*
 * Sets up a grid of store entries with StoreRecyclerAdpt and keeps the list of checked entries.
 * Entries come in through addSection and reach the adapter only when notifyDataSetChanged copies
 * them into the shared mDataArrayList. Checkbox taps arrive through the adapter's listener and
 * update selectedStoreList, which getSelectedProducts returns.
 */
package com.galmenia.okbye.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmenia.okbye.model.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StoreLayoutHelper {

    // data array
    public ArrayList<Object> mDataArrayList = new ArrayList<>();
    private LinkedHashMap<String, ArrayList<Store>> mSectionDataMap = new LinkedHashMap<>();
    private HashMap<String, Section> mSectionMap = new HashMap<>();
    private StoreRecyclerAdpt mStoreRecyclerAdpt;
    RecyclerView mRecyclerView;
    /**
     * Holds new Store objects built from a tapped entry's ID, title and amount; the listener keeps
     * at most one per ID.
     */
    public ArrayList<Store> selectedStoreList = new ArrayList<>();
    public StoreItemClickListener storeItemClickListener;
    public Integer totalAmount;

    public StoreLayoutHelper(Context context, RecyclerView recyclerView,
                             StoreItemClickListener mItemClickListener, int numberOfColumns,
                             ItemLongClickListener mitemLongClickListener) {

        final GridLayoutManager layoutManager = new GridLayoutManager(context, numberOfColumns);
        recyclerView.setLayoutManager(layoutManager);

        mStoreRecyclerAdpt = new StoreRecyclerAdpt(context, mDataArrayList, mItemClickListener);
        recyclerView.setAdapter(mStoreRecyclerAdpt);
        mStoreRecyclerAdpt.setListener(new StoreRecyclerAdpt.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, String itemID) {

                // A tapped row's earlier entry is dropped, and the row is added again only when it
                // is now checked.
                for (int i = selectedStoreList.size() - 1; i >= 0; i--) {
                    // Walks from the end so a removal does not shift the next element to check out
                    // of the loop's path.
                    if (selectedStoreList.get(i).ID.equals(itemID)) selectedStoreList.remove(i);
                }
                // isCheck already holds the new state here, since the checkbox toggles before its
                // click is reported. Example: checking the entry with ID 7 appends one copy;
                // unchecking it only removes the copy.
                if (((Store) mDataArrayList.get(position)).isCheck()) {

                    String id = ((Store) mDataArrayList.get(position)).ID;
                    String title = ((Store) mDataArrayList.get(position)).Store_title;
                    String amount = ((Store) mDataArrayList.get(position)).Store_amount;


                    Store s=new Store(id,title,amount);
                    selectedStoreList.add(s);
                }
            }
        });
        mRecyclerView = recyclerView;
    }

    public void notifyDataSetChanged() {
        generateDataList();
        mStoreRecyclerAdpt.notifyDataSetChanged();
    }

    public void addSection(ArrayList<Store> al) {

        // Every call uses the same key, so a second call replaces the earlier list rather than
        // adding another section.
        mSectionDataMap.put("", al);
    }

    public ArrayList<Store> getSelectedProducts() {
        return selectedStoreList;
    }

    public void addItem(String sectionName, Store Store) {
        mSectionDataMap.get(sectionName).add(Store);
    }

    public void replaceItem(String sectionName, Store store, int idx) {
        mSectionDataMap.get("").set(idx, store);
    }


    private void generateDataList() {

        // The adapter holds this same list object, so it is cleared and refilled in place.
        mDataArrayList.clear();

        for (Map.Entry<String, ArrayList<Store>> entry : mSectionDataMap.entrySet()) {
            mDataArrayList.addAll(entry.getValue());
        }
    }

}
