package com.torridex.commonlib.views;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.torridex.commonlib.R;

/**
 * Tab strip over a ViewPager: one tab per page, titled by the pager's adapter. A tap selects the
 * page, and the selected tab is marked by its colour and an indicator.
 */
public class PagerSlidingTabStrip extends TabLayout {

    private ViewPager.OnPageChangeListener mPageListener;

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener hears the page events of the pager given to setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        setupWithViewPager(pager);
        if (mPageListener != null) {
            pager.addOnPageChangeListener(mPageListener);
        }
    }

    /**
     * Applies the strip's colours and sizes from the resources.
     */
    public void setTabsValue() {
        setBackgroundColor(getResources().getColor(R.color.main_color));
        setTabTextColors(getResources().getColor(R.color.tab_text_color), getResources().getColor(R.color.tab_selected_color));
        setSelectedTabIndicatorColor(getResources().getColor(R.color.tab_selected_color));
        setSelectedTabIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.tab_indicator_height));
        setTabMode(MODE_FIXED);
    }
}
