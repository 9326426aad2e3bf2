package com.galmenia.okbye.model;

import android.content.ContentValues;

import com.galmenia.okbye.common.CommonDm;
import com.galmenia.okbye.common.CommonItem;
import com.galmenia.okbye.common.CommonList;

/**
 * A guide video (title and YouTube address) shown in a CommonList with the YOUTUBE filter; not
 * stored in the local database.
 */
public class GuideModel extends CommonDm {
    private String title, url;

    public GuideModel(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Storage hooks return null or 0 because these objects are never saved and have no table.
     */
    @Override
    protected ContentValues putValues() {
        return null;
    }

    @Override
    protected String getTABLE() {
        return null;
    }

    @Override
    protected int toStringUpdated() {
        return 0;
    }

    @Override
    protected int toStringDeleted() {
        return 0;
    }

    @Override
    public CommonItem getItem(CommonList parent) {
        return null;
    }

    /**
     * Lists show the title; the URL is read through getUrl.
     */
    @Override
    public String toString() {
        return title;
    }
}
