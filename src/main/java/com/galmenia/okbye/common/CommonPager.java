/*
 * Pages through CommonList views that are added with add and shown once setadapter attaches the
 * adapter. Pages are never destroyed, so every list keeps its state while swiped away.
 */
package com.galmenia.okbye.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galmenia.okbye.common.pager.RtlViewPager;

import java.util.ArrayList;

public class CommonPager extends RtlViewPager {
    VmPagerAdapter adapter = new VmPagerAdapter();


    public CommonPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(CommonList commonList) {
        adapter.views.add(commonList);
    }
    public void setadapter(){
        setAdapter(adapter);
    }

    class VmPagerAdapter extends PagerAdapter {
        ArrayList<View> views = new ArrayList<View>();
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            // A page view may still sit in an old parent, and a view can have only one parent, so
            // it is detached before being added.
            if (view.getParent() != null)
                ((ViewGroup)view.getParent()).removeView(view);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

}
