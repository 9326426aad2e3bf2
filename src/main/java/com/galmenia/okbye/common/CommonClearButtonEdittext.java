/*
 * A MaterialEditText that shows a clear icon at the trailing edge (the left edge in RTL) while it
 * holds text. On touch release, a hit on the icon empties the field and calls the callback's
 * onClear, and any other release calls performClickOperation. Both listeners are installed in the
 * constructor. The callback is optional, can be attached later with setListener, and is checked
 * for null before each call.
 */
package com.galmenia.okbye.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galmenia.okbye.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class CommonClearButtonEdittext extends MaterialEditText {
    Context context;
    /**
     * The layout direction is fixed at construction and decides both where the icon sits and which
     * edge is hit-tested.
     */
    final boolean isRtl;
reminderEdittextCallback callback;


    public CommonClearButtonEdittext(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        isRtl = CommonHelper.isRTL();
        setEdittext();
    }


    public void setListener(Context context, reminderEdittextCallback callback){
        this.context=context;
        this.callback=callback;
    }




    private void setEdittext() {

            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(final View v, final MotionEvent event) {
                    // The clear icon's slot in getCompoundDrawables(): 2, the right one, or 0, the
                    // left one, in RTL layouts, where the clear icon is drawn.
                    int clearIconIndex = 2;

                    if (isRtl) {
                        clearIconIndex = 0;
                    }

                    Log.e("ontouch", "ontouch");

                    // Only the release is handled. Down and move events return false so the view
                    // still sees them, but the release is consumed, so the view's own onTouchEvent
                    // never gets it.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                            Log.e("ontouch", "ACTION_UP");



                        // With no icon (an empty field), the whole field acts as a click target.
                        if (getCompoundDrawables()[clearIconIndex] == null) {
                            Log.e("ontouch", "DRAWABLE_RIGHT NULL");
                            performClickAction();
                            return true;
                        }

                        // The hit width comes from the drawable bounds, which
                        // setCompoundDrawablesWithIntrinsicBounds set to the icon's intrinsic
                        // size. For example, in RTL with paddingLeft 16 and a 48 px icon, any x
                        // below 64 clears the field.
                        if (isRtl && event.getX() < getPaddingLeft() +
                                getCompoundDrawables()[clearIconIndex].getBounds().width() || !isRtl && event.getX() > getWidth() -
                                getPaddingRight() - getCompoundDrawables()[clearIconIndex].getBounds().width()) {

                            Log.e("ontouch", "true");

                            setText("");
                            // onClear runs after the text is emptied, so the callback sees an
                            // empty field.
                            onClear();
                            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            return true;
                        }else {
                            performClickAction();
                            Log.e("ontouch", "false");
                            return true;

                        }


                    }

                    return false;
                }
            });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The icon follows the text length after every edit, including the setText("")
                // call from the clear tap.
                if (s.length()>0 ) {
                    final Drawable clearButton = getResources().getDrawable(R.drawable.clear);
                    if (isRtl) {
                        setCompoundDrawablesWithIntrinsicBounds(clearButton, null, null, null);
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(null, null, clearButton, null);
                    }

                }else{
                    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                }
            }
        });

    }

    private void performClickAction() {
        if(callback!=null) {
            callback.performClickOperation();
        }
    }

    private void onClear() {
        if(callback!=null) {
            callback.onClear();
        }
    }


}
