/*
 * Serializable holder of nine public text fields describing an Adv entry, read and written
 * directly or through matching getter and setter pairs. No constructor is declared, so every field
 * stays null until it is set.
 */
package com.galmenia.okbye.model;

import java.io.Serializable;

public class AdvImage implements Serializable {
    /**
     * All values, including ID and Topic_ID, are kept as strings. The fields are public, so
     * callers can skip the setters, and being Serializable lets an instance be put in an Intent or
     * Bundle extra.
     */
    public String ID,Adv_Img, Adv_Name, Description, Contact_Name, Contact_Number,Tag_Line,Topic_ID,Topic_NAME;

    public String getAdv_Img() {
        return Adv_Img;
    }

    public void setAdv_Img(String adv_Img) {
        Adv_Img = adv_Img;
    }

    public String getAdv_Name() {
        return Adv_Name;
    }

    public void setAdv_Name(String adv_Name) {
        Adv_Name = adv_Name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getContact_Name() {
        return Contact_Name;
    }

    public void setContact_Name(String contact_Name) {
        Contact_Name = contact_Name;
    }

    public String getContact_Number() {
        return Contact_Number;
    }

    public void setContact_Number(String contact_Number) {
        Contact_Number = contact_Number;
    }

    public String getTag_Line() {
        return Tag_Line;
    }

    public void setTag_Line(String tag_Line) {
        Tag_Line = tag_Line;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTopic_ID() {
        return Topic_ID;
    }

    public void setTopic_ID(String topic_ID) {
        Topic_ID = topic_ID;
    }

    public String getTopic_NAME() {
        return Topic_NAME;
    }

    public void setTopic_NAME(String topic_NAME) {
        Topic_NAME = topic_NAME;
    }
}
