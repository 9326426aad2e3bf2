/*
 * Plain holder of a category id and name, both kept as strings and null until their setters run.
 */
package com.galmenia.okbye.model;

public class Category {
    public String Cate_ID, Cate_NAME;

    public String getCate_ID() {
        return Cate_ID;
    }

    public void setCate_ID(String cate_ID) {
        Cate_ID = cate_ID;
    }

    public String getCate_NAME() {
        return Cate_NAME;
    }

    public void setCate_NAME(String cate_NAME) {
        Cate_NAME = cate_NAME;
    }
}
