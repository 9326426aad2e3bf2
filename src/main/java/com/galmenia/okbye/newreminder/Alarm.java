package com.galmenia.okbye.newreminder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A stored reminder as BootCompletedReceiver sets it again: the contact's id and name and the
 * reminder's date ("dd-MM-yyyy") and time ("HH:mm").
 */
public class Alarm {
    private String idX;
    private String name;
    private long millis;

    public Alarm(String idX, String name, long millis) {
        this.idX = idX;
        this.name = name;
        this.millis = millis;
    }

    public String getIdX() {
        return idX;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. It uses the
        // default time zone, so the same millis can show another date after a zone change.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(millis));
    }

    public String getTime() {
        return new SimpleDateFormat("HH:mm").format(new Date(millis));
    }
}
