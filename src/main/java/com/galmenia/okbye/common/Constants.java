/*
 * Shared string keys and values: intent extra names, message method and event type labels, and the
 * filter strings CommonList compares case-insensitively. Values are plain fields read directly by
 * other classes.
 */
package com.galmenia.okbye.common;

public class Constants {
    public static String MESSAGE = "MESSAGE";
    public static String MYCLASS = "MyClass";
    public static String ADDCONTACTS = "ADDCONTACTS";
    public static String ISFROMSERVICE = "isFromService";
    public static String ISFROMCRMSERVICE = "isFromCRMService";
    public static String ISWRITENUMBER = "isWriteNumber";
    public static int beFreindRepetationCount = 50;
    public static String METHOD_WAPP = "Whatsapp";
    public static String METHOD_SMS = "SMS";
    public static String TYPE_BUSINESS_CARD = "business card";
    public static String TYPE_RECORD_CLICK = "record click";
    public static String TYPE_WHATSAPP_DIRECT_LINK = "whatsapp direct click";
    public static String TYPE_TEMPLATE = "template";
    public static String TYPE_CONTACT = "contact";
    public static String TYPE_LOCATION = "location";
    public static String TYPE_SAVE_CONTACT_CLICK = "save contact click";
    public static String OFFER = "offer";
    /**
     * Filter values for CommonList: EMPTY and ZERO each make it a single placeholder row, CONTACTS
     * shows DOB_Users rows and YOUTUBE guide rows.
     */
    public static String CONTACTS = "Contacts";
    public static String EMPTY = "empty";
    public static String GROUP_CONTACT = "groupContact";
    public static String YOUTUBE = "YOUTUBE GUIDE";
    public static String ZERO = "zero";
    public static String NOPE = "nope";

}
