/*
 * Serializable record of an Adv image, with integer ID, Topic_ID and Topic_POS plus image and
 * description text. It is filled once through its only constructor and can be changed later
 * through public fields or setters.
 */
package com.galmenia.okbye.model;

import java.io.Serializable;

public class AdvImageList implements Serializable {

    public int ID, Topic_ID;
    public int Topic_POS;
    public String Adv_Img, Description;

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
     * The parameter order (ID, Topic_ID, Topic_POS, Adv_Img, Description) differs from the
     * assignment order, which has no effect because each field is set exactly once.
     */
    public AdvImageList(int ID, int Topic_ID, int Topic_POS, String Adv_Img, String Description) {
        this.ID = ID;
        this.Topic_ID = Topic_ID;
        this.Adv_Img = Adv_Img;
        this.Description = Description;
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
