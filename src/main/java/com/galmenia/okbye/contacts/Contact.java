package com.galmenia.okbye.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone contact (name and number) passed between screens and kept as JSON in SettingsDm.
 */
public class Contact implements Parcelable {
    public String name, phone;

    public Contact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    /**
     * Reads in the order writeToParcel writes (name, then phone); the two must change together.
     */
    protected Contact(Parcel in) {
        name = in.readString();
        phone = in.readString();
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
    }
}
