package com.galmenia.okbye.model;

/**
 * A saved client address (stored as JSON in SettingsDm).
 */
public class ClientAddress {
    public String address;

    /**
     * The address is kept as given, null included.
     */
    public ClientAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
