package com.galmenia.okbye.model;

import android.content.ContentValues;

import com.galmenia.okbye.common.CommonDm;
import com.galmenia.okbye.common.CommonItem;
import com.galmenia.okbye.common.CommonList;

/**
 * A birthday user from the server; shown in the contacts CommonList (CONTACTS filter), not
 * stored in the local database.
 */
public class DOB_Users extends CommonDm {
    public String ID;
    private String name, phone, dob, gender;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * The storage hooks of CommonDm return null or 0 because these objects exist only in memory
     * and have no table.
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

    /**
     * No CommonItem is built here; getItem gives null for these objects.
     */
    @Override
    public CommonItem getItem(CommonList parent) {
        return null;
    }

    /**
     * The name as lists show it; null until setName is called.
     */
    @Override
    public String toString() {
        return name;
    }
}
