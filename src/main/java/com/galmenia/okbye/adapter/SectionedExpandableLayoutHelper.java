/*
 * Owns the data behind SectionedExpandableGridAdapter: each Section with its item list, kept in
 * insertion order, flattened into the list the adapter shares. Callers add sections and items,
 * then call notifyDataSetChanged, which rebuilds that list and refreshes the grid; changes show
 * only after that call. It also receives toggle changes from the adapter, setting a section's
 * isExpanded and rebuilding.
 */
package com.galmenia.okbye.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.galmenia.okbye.model.AdvImageList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedExpandableLayoutHelper implements SectionStateChangeListener {

    // data array
    public ArrayList<Object> mDataArrayList = new ArrayList<>();

    /**
     * Insertion order here is the order sections appear on screen.
     */
    private LinkedHashMap<Section, ArrayList<AdvImageList>> mSectionDataMap = new LinkedHashMap<>();
    /**
     * Name lookup for addItem, replaceItem and replaceTopicItem; a name never passed to addSection
     * yields null and those calls throw.
     */
    private HashMap<String, Section> mSectionMap = new HashMap<>();

    private SectionedExpandableGridAdapter mSectionedExpandableGridAdapter;
    RecyclerView mRecyclerView;

    public SectionedExpandableLayoutHelper(Context context, RecyclerView recyclerView,
                                           ItemClickListener mItemClickListener, int numberOfColumns,
                                           ItemLongClickListener mitemLongClickListener) {
        final GridLayoutManager layoutManager = new GridLayoutManager(context, numberOfColumns);
        recyclerView.setLayoutManager(layoutManager);
        mSectionedExpandableGridAdapter = new SectionedExpandableGridAdapter(context, mDataArrayList, layoutManager, mItemClickListener, this, mitemLongClickListener);
        recyclerView.setAdapter(mSectionedExpandableGridAdapter);
        mRecyclerView = recyclerView;
    }

    public void notifyDataSetChanged() {
        generateDataList();
        mSectionedExpandableGridAdapter.notifyDataSetChanged();
    }

    public void addSection(String sectionName, ArrayList<AdvImageList> al, int sectionId) {

        Section section = new Section(sectionName, sectionId);

        mSectionMap.put(sectionName, section);
        // The caller's list is stored, not copied, so addItem and replaceItem change that same
        // list.
        mSectionDataMap.put(section, al);
    }

    public void addItem(String sectionName, AdvImageList Image) {
        Section section = mSectionMap.get(sectionName);
        mSectionDataMap.get(section).add(Image);
    }

    public void replaceItem(String sectionName, AdvImageList Image, int idx) {
        Section section = mSectionMap.get(sectionName);
        mSectionDataMap.get(section).set(idx, Image);
    }

    /**
     * Looks up the section by sectionName and renames it to newName; the lookup key itself is not
     * changed.
     */
    public void replaceTopicItem(String newName, String sectionName, int idx) {

        Log.e("XXXXX", mSectionMap.get(sectionName).name + " ..");
        mSectionMap.get(sectionName).setName(newName);

    }

    private void generateDataList() {

        // Cleared and refilled in place because the adapter holds this same list object; a new
        // list would not reach the adapter.
        mDataArrayList.clear();

        for (Map.Entry<Section, ArrayList<AdvImageList>> entry : mSectionDataMap.entrySet()) {
            Section section = entry.getKey();
            // Example: A expanded with two items and B collapsed with three give [A, a1, a2, B],
            // four rows.
            mDataArrayList.add(section);
            if (section.isExpanded) {
                mDataArrayList.addAll(entry.getValue());
            }
        }
    }

    @Override
    public void onSectionStateChanged(Section section, boolean isOpen) {

        // setChecked during binding fires this while the RecyclerView is laying out, when
        // notifyDataSetChanged is not allowed; such calls are dropped and leave isExpanded
        // unchanged.
        if (!mRecyclerView.isComputingLayout()) {
            section.isExpanded = isOpen;
            notifyDataSetChanged();
        }
    }
}
