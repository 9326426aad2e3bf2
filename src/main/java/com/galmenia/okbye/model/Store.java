/*
 * Serializable row model carrying an id, title, amount, a Type code, a position, an icon_ID and a
 * checked flag. Add_STORE and STORE are the two Type codes, 0 and 1.
 */
package com.galmenia.okbye.model;

import java.io.Serializable;

public class Store implements Serializable {
    public static final int Add_STORE = 0;
    public static final int STORE = Add_STORE + 1;
    public String ID, Store_title, Store_amount;
    public int Type;
    public boolean isCheck;
    public int Store_pos, icon_ID;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public Store(int Type, String ID, int icon_ID, int Store_pos, String Store_title, String Store_amount) {
        this.Type = Type;
        this.ID = ID;
        this.icon_ID = icon_ID;
        this.Store_pos = Store_pos;
        this.Store_title = Store_title;
        this.Store_amount = Store_amount;
    }

    /**
     * This short form leaves Type at 0, which equals Add_STORE. It also leaves icon_ID and
     * Store_pos at 0 and isCheck false.
     */
    public Store(String ID, String Store_title, String Store_amount) {
        this.ID = ID;
        this.Store_title = Store_title;
        this.Store_amount = Store_amount;
    }

}
