/*
 * Shows a fixed list of prebuilt views as ViewPager pages, adding the view at a position to the
 * container when the pager instantiates it and removing it again when the page is destroyed.
 */
package com.prirerex.pajs.ui.adapter.shop;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * ViewPager适配器
 */
public class CommonViewPagerAdapter extends PagerAdapter {
    private List<View> mViewList;

    public CommonViewPagerAdapter(List<View> mViewList) {
        this.mViewList = mViewList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison
        // matches each page to its own view.
        return view == object;
    }
}
