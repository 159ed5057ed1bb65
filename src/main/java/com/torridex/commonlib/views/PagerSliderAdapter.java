/*
 * Supplies a ViewPager with pages from a list of fragments. FragmentPagerAdapter asks getItem for
 * a page's fragment by position, and tab strips read getPageTitle.
 */
package com.torridex.commonlib.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment; the title at the same index names its tab.
 */
public class PagerSliderAdapter extends FragmentPagerAdapter {

    /**
     * Both lists are held by reference. titles needs at least as many entries as fragments, since
     * getCount uses fragments' size and getPageTitle indexes titles by the same position.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public PagerSliderAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
