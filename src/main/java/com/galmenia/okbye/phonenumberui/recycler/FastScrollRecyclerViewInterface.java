/*
 * Exposes a map from section label strings to integers for fast scrolling.
 */
package com.galmenia.okbye.phonenumberui.recycler;

import java.util.HashMap;

public interface FastScrollRecyclerViewInterface {
    public HashMap<String, Integer> getMapIndex();
}
