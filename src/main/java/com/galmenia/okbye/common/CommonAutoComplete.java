/*
 * An auto-complete field that opens its suggestion list on focus even when empty, and records
 * whether the user has typed since the last suggestion was picked. While it holds text, it shows a
 * clear icon at the trailing edge (the left edge in RTL), and tapping the icon empties the field.
 * set() installs the adapter, the initial text and the text watcher; until set() is called,
 * changed stays false and no clear icon is shown.
 */
package com.galmenia.okbye.common;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.galmenia.okbye.R;

import java.util.ArrayList;

public class CommonAutoComplete extends AutoCompleteTextView {
    /**
     * The layout direction is read once, at construction, and used both to place the icon and to
     * hit-test it.
     */
    final boolean isRtl;

    public CommonAutoComplete(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        isRtl = CommonHelper.isRTL();
    }

    @Override
    protected void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        if (focused) {
            // CAUTION: this is a hack to make the drop-down list be displayed on
            // focus without typing anything!
            performFiltering(getText(), 0);
        }
    }

    @Override
    public boolean enoughToFilter() {
        // CAUTION: this is a hack to make the drop-down list be displayed on
        // focus without typing anything!
        return true;
    }

    boolean changed;

    /**
     * True once the text was typed; picking a suggestion from the list does not count.
     */
    public boolean hasChanged() {
        return changed;
    }

    /**
     * The suggestion list calls this when an entry is picked. super.replaceText fires
     * afterTextChanged, which sets changed to true, so the reset has to come after it.
     */
    @Override
    protected void replaceText(CharSequence text) {
        super.replaceText(text);
        changed = false;
    }

    public void set(final ArrayList<String> list, final String initialValue) {
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, list));
        // The initial text is set before the watcher is added, so the initial value does not count
        // as a change.
        setText(initialValue);
        // Shows or hides the icon for the initial text, since the watcher will only react to later
        // edits.
        setClearButton();

        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                changed = true;
                setClearButton();
            }
        });
    }

    private void setClearButton() {
        // With empty text, both the icon and its touch listener are removed, so a touch at the
        // edge does nothing special.
        if (length() == 0) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            setOnTouchListener(null);
        } else {
            final Drawable clearButton = getResources().getDrawable(R.drawable.clear);

            if (isRtl) {
                setCompoundDrawablesWithIntrinsicBounds(clearButton, null, null, null);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, clearButton, null);
            }

            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    // Index 2 is the right slot and index 0 is the left slot in
                    // getCompoundDrawables().
                    int clearIconIndex = 2;

                    if (isRtl) {
                        clearIconIndex = 0;
                    }

                    if (getCompoundDrawables()[clearIconIndex] == null) {
                        return false;
                    }

                    // Checks for a hit on the icon's width inside the padding. For example, in LTR
                    // with width 400, paddingRight 16 and a 48 px icon, any x above 336 clears the
                    // field. This check runs for every touch action, not only on release.
                    if (isRtl && event.getX() < getPaddingLeft() +
                            clearButton.getIntrinsicWidth() || !isRtl && event.getX() > getWidth() -
                            getPaddingRight() - clearButton.getIntrinsicWidth()) {
                        setText("");
                        setClearButton();
                    }

                    // Returning false leaves the event to the view's normal handling, such as
                    // placing the cursor.
                    return false;
                }
            });
        }
    }

}
