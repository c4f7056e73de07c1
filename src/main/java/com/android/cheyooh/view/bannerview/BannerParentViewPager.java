package com.android.cheyooh.view.bannerview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Base of the banner pager; BannerLoopViewPager adds the looping, the fixed scroll speed and the
 * gesture switch on top of the plain ViewPager.
 */
public class BannerParentViewPager extends ViewPager {

    public BannerParentViewPager(Context context) {
        super(context);
    }

    /**
     * The attribute-set constructor lets the pager be inflated from an XML layout.
     */
    public BannerParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
