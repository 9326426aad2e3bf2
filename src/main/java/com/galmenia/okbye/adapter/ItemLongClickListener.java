package com.galmenia.okbye.adapter;

import android.view.View;

import com.galmenia.okbye.model.AdvImageList;

/**
 * Long presses in the sectioned grid: on a section header, or on an item.
 */
public interface ItemLongClickListener {
    /**
     * A long press on a section header at that position.
     */
    void itemlongClicked(View view, Section section, int position);

    /**
     * A long press on an item, given as its model.
     */
    void itemlongClicked(AdvImageList advImageList);
}
