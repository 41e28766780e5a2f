package com.ixnefen.h3y.view.compont.indicator;

import android.support.v4.view.ViewPager;

/**
 * Indicators get the ViewPager's page-change callbacks through this listener, so they can follow
 * scrolling.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page of both the ViewPager and indicator.
     */
    void setCurrentItem(int item);

}
