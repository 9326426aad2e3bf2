/*
 * Holder of one note string, either set through the constructor or left null and assigned later.
 */
package com.galmenia.okbye.model;

public class ImportantNote {

    public String Note;

    public ImportantNote() {
        super();
    }

    public ImportantNote(String note) {
        super();
        this.Note = note;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        this.Note = note;
    }
}
