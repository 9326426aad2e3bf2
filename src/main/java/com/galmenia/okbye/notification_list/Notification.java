/*
 * Holds one notification's title, description, tag and database id, as DBHandler writes and reads
 * them.
 */
package com.galmenia.okbye.notification_list;

public class Notification {
    private String title;
    private String Desc;
    /**
     * Stays 0 unless set; DBHandler fills it from the row id on read and ignores it on insert.
     */
    private int id;

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    private String Tag;

    public Notification() {
        super();
    }

    public Notification(String title, String desc, String tag) {
        super();
        this.title = title;
        Desc = desc;
        Tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
