/*
 * Extends the AppCompat image view so that, when adjustViewBounds is on and exactly one dimension
 * is fixed by the parent, the other dimension follows the drawable's aspect ratio; in every other
 * case measuring is left to the superclass. setAdjustViewBounds stores the flag in a field because
 * onMeasure reads it, and isInScrollingContainer decides whether the derived size may exceed the
 * size the parent offered.
 */
package com.galmenia.okbye.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

public class AdjustableImageView extends AppCompatImageView {
    /**
     * Mirrors the value last passed to setAdjustViewBounds; false before any call.
     */
    boolean mAdjustViewBounds;

    public AdjustableImageView(Context context) {
        super(context);
    }

    public AdjustableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        mAdjustViewBounds = adjustViewBounds;
        super.setAdjustViewBounds(adjustViewBounds);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (mAdjustViewBounds) {
            int dWidth = d.getIntrinsicWidth();
            int dHeight = d.getIntrinsicHeight();
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);

            if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
                // Width follows the drawable's ratio with integer division: height 200 on a
                // 400x300 drawable gives 200*400/300 = 266.
                int width = heightSize * dWidth / dHeight;
                // Inside a scrolling ancestor the derived width is kept as is; otherwise it is
                // capped by the width the parent offered, so 266 with a 250 limit becomes 250.
                if (isInScrollingContainer()) {
                    setMeasuredDimension(width, heightSize);
                } else {
                    setMeasuredDimension(Math.min(width, widthSize),
                            Math.min(heightSize, heightSize));
                }
            } else if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
                // Height follows the same ratio from the fixed width: width 300 on a 400x300
                // drawable gives 300*300/400 = 225, capped by heightSize outside scrolling
                // containers.
                int height = widthSize * dHeight / dWidth;
                if (isInScrollingContainer()) {
                    setMeasuredDimension(widthSize, height);
                } else {
                    setMeasuredDimension(Math.min(widthSize, widthSize),
                            Math.min(height, heightSize));
                }
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Walks up the parents and returns true at the first ViewGroup whose
     * shouldDelayChildPressedState is true, as scrolling containers such as ScrollView report; it
     * stops at the first parent that is not a ViewGroup.
     */
    public boolean isInScrollingContainer() {
        ViewParent p = getParent();
        while (p != null && p instanceof ViewGroup) {
            if (((ViewGroup) p).shouldDelayChildPressedState()) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }
}
