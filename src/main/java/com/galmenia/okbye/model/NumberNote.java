package com.galmenia.okbye.model;

/**
 * A written-down phone number with the name it belongs to (stored as JSON in SettingsDm).
 */
public class NumberNote {
    public String contactNo, contactName;

    /**
     * The number comes first and the name second, the reverse of Contact's constructor.
     */
    public NumberNote(String contactNo, String contactName) {
        this.contactNo = contactNo;
        this.contactName = contactName;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getContactName() {
        return contactName;
    }
}
