/*
 * A ViewPager that reports when the user swipes left while already on its last page.
 * onInterceptTouchEvent records where the press started. On each move that is more horizontal than
 * vertical and leftward, it calls sildeLastPage at most once per 800 ms. That call notifies the
 * listener only if the current item is the adapter's last. Paging itself is left to ViewPager
 * through the super call.
 */
package com.android.cheyooh.view.viewpager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SildeViewPager extends ViewPager {
    private SildeLastPageListener mSildeListener;

    /**
     * Press position from ACTION_DOWN; responseTime is the last time the last-page check ran.
     */
    private PointF downP = new PointF();
    private long responseTime = 0;

    public SildeViewPager(Context context) {
        super(context);
    }

    public SildeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void sildeLastPage() {
        int currentItem = getCurrentItem();
        PagerAdapter adapter = getAdapter();
        // An adapter must be set. With a count of 0 the last index is -1, so the listener is not
        // called.
        if (currentItem == adapter.getCount() - 1) {
            if (mSildeListener != null){
                mSildeListener.sildeLsatPage();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downP.x = ev.getX();
            downP.y = ev.getY();
            // Stops the parent from taking over this gesture, so drags reach the pager.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float offX = Math.abs(ev.getX() - downP.x);
            float offY = Math.abs(ev.getY() - downP.y);
            // Horizontal swipe to the left, throttled to once every 800 ms
            if (offY < offX) {
                if (ev.getX() < downP.x) {
                    if (System.currentTimeMillis() - responseTime > 800) {
                        sildeLastPage();
                        // The throttle timestamp is updated only when the check actually ran.
                        responseTime = System.currentTimeMillis();
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setSildeLastPageListener(SildeLastPageListener mSildeListener) {
        this.mSildeListener = mSildeListener;
    }

    public interface SildeLastPageListener{
        public void sildeLsatPage();
    }
}
