package com.galmenia.okbye.common.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager that CommonPager builds on.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    /**
     * This two-argument constructor is the one layout inflation uses when the pager is declared in
     * XML.
     */
    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
