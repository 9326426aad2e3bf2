package com.galmenia.okbye.adapter;

/**
 * Told when a section is opened or closed.
 */
public interface SectionStateChangeListener {
    /**
     * isOpen is the section's state after the change.
     */
    void onSectionStateChanged(Section section, boolean isOpen);
}
