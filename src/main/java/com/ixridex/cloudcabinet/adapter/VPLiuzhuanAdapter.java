/*
 * Serves ViewPager pages from a fixed list of fragments: the page count is the list size, and each
 * position returns the fragment at that index.
 */
package com.ixridex.cloudcabinet.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 左右滑动页面的 ViewPager 适配器
 */
public class VPLiuzhuanAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public VPLiuzhuanAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter keeps fragments it has created in the manager, so this is asked
        // only the first time a page is needed.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
