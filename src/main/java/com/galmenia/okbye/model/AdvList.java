/*
 * Serializable record shaped like AdvImageList with an added Topic_Name, set through a single
 * six-argument constructor. There is no no-argument constructor, so every instance needs all its
 * values up front.
 */
package com.galmenia.okbye.model;

import java.io.Serializable;

public class AdvList implements Serializable {

    public int ID, Topic_ID;
    public String Topic_Name;
    public int Topic_POS;
    public String Adv_Img, Description;

    public String getTopic_Name() {
        return Topic_Name;
    }

    public void setTopic_Name(String topic_Name) {
        Topic_Name = topic_Name;
    }

    public int getTopic_POS() {
        return Topic_POS;
    }

    public void setTopic_POS(int topic_POS) {
        Topic_POS = topic_POS;
    }


    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }


    /**
     * Arguments go in the order ID, Topic_ID, Topic_Name, Topic_POS, Adv_Img, Description. Mixing
     * up the int arguments or the three strings would still compile, so callers must keep this
     * order.
     */
    public AdvList(int ID, int Topic_ID, String Topic_Name, int Topic_POS, String Adv_Img, String Description) {
        this.ID = ID;
        this.Topic_ID = Topic_ID;
        this.Adv_Img = Adv_Img;
        this.Description = Description;
        this.Topic_Name = Topic_Name;
        this.Topic_POS = Topic_POS;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getAdv_Img() {
        return Adv_Img;
    }

    public void setAdv_Img(String adv_Img) {
        Adv_Img = adv_Img;
    }

    public int getTopic_ID() {
        return Topic_ID;
    }

    public void setTopic_ID(int topic_ID) {
        Topic_ID = topic_ID;
    }

}
