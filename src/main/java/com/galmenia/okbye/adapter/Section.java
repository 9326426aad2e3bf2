package com.galmenia.okbye.adapter;

/**
 * A header of the sectioned grid: its name, its id and whether its items are shown.
 */
public class Section {

    public String name;
    public int sIdl;
    public boolean isExpanded;

    public Section(String name, int sIdl) {
        this.name = name;
        this.sIdl = sIdl;
        isExpanded = true;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
