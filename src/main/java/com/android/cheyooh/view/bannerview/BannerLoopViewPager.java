/*
 * Pager for the banner that takes over ViewPager's scroller through reflection at construction, so
 * that every scroll it starts lasts a fixed 800 ms. Touch handling can also be switched off. When
 * gestures are disabled, or the parent throws IllegalArgumentException while handling a touch, the
 * event is reported as not consumed.
 */
package com.android.cheyooh.view.bannerview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class BannerLoopViewPager extends BannerParentViewPager {
    ViewPager.OnPageChangeListener mOuterPageChangeListener;
    private boolean isGestureEnabled = true;

    public BannerLoopViewPager(Context context) {
        super(context);
        init(context);
    }

    public BannerLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Casts whatever adapter is set, so any adapter other than a BannerAdapter throws
     * ClassCastException here.
     */
    public BannerAdapter getNewAdapter() {
        PagerAdapter adapter = super.getAdapter();
        return adapter != null ? (BannerAdapter) adapter : null;
    }

    public class FixedSpeedScroller extends Scroller {
        /**
         * Both startScroll overloads ignore the requested duration and use this value, so every
         * scroll the pager starts takes 800 ms.
         */
        private int mDuration = 800;

        /**
         * Create a Scroller with the specified interpolator. If the interpolator is null, the default (viscous) interpolator
         * will be used.
         */
        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.mDuration);
        }
    }

    private void init(Context context) {
        try {
            Field mScroller;
            // Replaces ViewPager's private mScroller field. If the field cannot be found or set,
            // the error is printed and the default scroller remains.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(context);
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets the parent or child views receive the gesture instead.
        boolean touchEvent = false;
        try {
            if (isGestureEnabled) {
                touchEvent = super.onInterceptTouchEvent(event);
            }
        } catch (IllegalArgumentException ex) {
        }
        return touchEvent;
    }

    public boolean isGestureEnabled() {
        return this.isGestureEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean touchEvent = false;
        try {
            if (isGestureEnabled) {
                touchEvent = super.onTouchEvent(ev);
            }
        } catch (IllegalArgumentException e) {
        }
        return touchEvent;
    }

    public void setGestureEnabled(boolean isGestureEnabled) {
        this.isGestureEnabled = isGestureEnabled;
    }

    @Override
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
    }
}
