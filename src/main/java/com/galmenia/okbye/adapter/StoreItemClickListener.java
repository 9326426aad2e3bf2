/*
 * Callbacks from StoreRecyclerAdpt: edit or add taps, and send taps with title and amount.
 */
package com.galmenia.okbye.adapter;

import android.view.View;

public interface StoreItemClickListener {
    void editItemClicked(View view,int position,String from, String id, int iconId, String title, String amount);
    void sendItemClicked(String title,String amount);
}
