/*
 * Six contact view modes, each pairing an id with a label read from the app's string resources.
 * GroupButton lists the labels as menu entries and maps a tapped entry back to its mode by
 * comparing label text.
 */
package com.galmenia.okbye.contact;

import com.galmenia.okbye.R;
import com.galmenia.okbye.appclass.AppController;

public enum ContactStatusEnum {

    /**
     * Labels are read once, when the enum class first loads, so AppController.getInstance() must
     * already return the running application at that point.
     */
    ALL(0,AppController.getInstance().getString(R.string.all)),
    GROUPS(1,AppController.getInstance().getString(R.string.groups)),
    REMINDERS(2,AppController.getInstance().getString(R.string.reminder)),
    NOTES(3,AppController.getInstance().getString(R.string.note)),
    WRITENUMBERNAME(4,AppController.getInstance().getString(R.string.write_down_number)),
    ADDRESS(5,AppController.getInstance().getString(R.string.save_address));

    private Integer id;
    private String label;

    private ContactStatusEnum(Integer id, String label) {
        this.id = id;
        this.label = label;
    }

    public Integer getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
