package com.galmenia.okbye.adapter;

import android.view.View;

/**
 * Tap on a row's action, with the row position and the row's id.
 */
public interface OnItemClickListener {
    /**
     * The View tells which action was tapped; position is the row's adapter position.
     */
    void onItemClick(View v, int position, String id);
}
