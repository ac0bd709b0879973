/*
 * Pages are the caller's prebuilt views, and each view itself is the key instantiateItem returns,
 * which is why isViewFromObject is an identity check.
 */
package com.calmeto.mops.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页：每页一个现成的 View
 */
public final class GuidePagerAdapter extends PagerAdapter {

    private final ArrayList<View> pages;

    public GuidePagerAdapter(ArrayList<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A view with a parent cannot be added again, so destroyItem's removeView is what lets the
        // same page be attached once more later.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
