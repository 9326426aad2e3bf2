package com.galmenia.okbye.adapter;

/**
 * A header of the sectioned grid: its name, its id and whether its items are shown.
 */
public class Section {

    public String name;
    public int sectionId;
    public boolean isExpanded;

    public Section(String name, int sectionId) {
        this.name = name;
        this.sectionId = sectionId;
        // New sections start open, with their items shown.
        isExpanded = true;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
