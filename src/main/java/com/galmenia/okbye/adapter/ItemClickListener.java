package com.galmenia.okbye.adapter;

import android.view.View;

/**
 * Taps in the sectioned grid: on an item, or on a section header.
 */
public interface ItemClickListener {
    /**
     * A tap on an item, with its topic, image, description and id.
     */
    void itemClicked(View view, int topicId, int topicPos, String advImg, String description, int id);

    /**
     * A tap on a section header.
     */
    void itemClicked(View view, Section section, int sectionId);
}
