/*
 * Base for tabbed screens. A subclass provides the root view and a pager adapter. onCreate sets
 * the view, then init finds the ViewPager and tab strip inside it, attaches the adapter and binds
 * the strip to the pager. The activity registers itself as the page-change listener through the
 * strip and leaves the three callbacks empty for subclasses to override.
 */
package com.velvador.musicplayer.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velvador.musicplayer.R;
import com.torridex.commonlib.ViewUtil;
import com.torridex.commonlib.views.PagerSliderAdapter;
import com.torridex.commonlib.views.PagerSlidingTabStrip;

public abstract class BasePagerActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener{
    protected View mContentView;
    protected ViewPager mViewPager;
    protected PagerSlidingTabStrip mTabs;
    protected PagerSliderAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = attachView();
        setContentView(mContentView);
        init();
    }

    private void init() {
        mViewPager = ViewUtil.findView(mContentView,R.id.pagers);
        mTabs = ViewUtil.findView(mContentView,R.id.tabs);
        mTabs.setOnPageChangeListener(this);

        // Called after mViewPager and mTabs are assigned, so a subclass may use them when building
        // its adapter.
        mPagerAdapter = attachAdapter();
        mViewPager.setAdapter(mPagerAdapter);

        mTabs.setViewPager(mViewPager);
        mTabs.setTabsValue();
    }

    protected abstract PagerSliderAdapter attachAdapter();
    /**
     * Called from onCreate after super.onCreate; the returned view must contain R.id.pagers and
     * R.id.tabs, which init looks up inside it.
     */
    protected abstract View attachView();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
