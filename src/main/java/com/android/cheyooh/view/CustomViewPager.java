package com.android.cheyooh.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that can hand touches to its page. While a zoomed picture is being moved the page
 * keeps every touch (setIsNeedHandleEvent(false)); once the picture reaches an edge the pager
 * takes over again, but only for drags in the direction that leaves the picture
 * (setReverseTouchNotHandleEvent): drags the other way still move the picture.
 */
public class CustomViewPager extends ViewPager {

    /** Direction of a finger drag. */
    public enum TouchOrientation {
        LEFT, RIGHT
    }

    private boolean isNeedHandleEvent = true;
    /** The drag direction the pager still takes; null for both. */
    private TouchOrientation handledOrientation;
    private float downX;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Turns the pager's own paging on or off. Each call clears the direction limit, which
     * setReverseTouchNotHandleEvent can set again.
     */
    public void setIsNeedHandleEvent(boolean isNeedHandleEvent) {
        this.isNeedHandleEvent = isNeedHandleEvent;
        // Because this clears the limit, setReverseTouchNotHandleEvent must come after it to take
        // effect.
        this.handledOrientation = null;
    }

    /**
     * The pager takes only drags toward orientation; drags the reverse way are left to the page.
     * For example RIGHT at a picture's left edge: a drag to the right turns to the previous page,
     * a drag to the left moves the picture.
     */
    public void setReverseTouchNotHandleEvent(TouchOrientation orientation) {
        this.handledOrientation = orientation;
    }

    private boolean isHandled(MotionEvent ev) {
        if (!isNeedHandleEvent) {
            return false;
        }
        // Only MOVE events are filtered by direction. DOWN, UP and CANCEL still reach the pager,
        // so it sees each gesture start and end.
        if (handledOrientation == null || ev.getAction() != MotionEvent.ACTION_MOVE) {
            return true;
        }
        float dx = ev.getX() - downX;
        // dx is measured from the gesture's DOWN, and 0 passes either way. Example: down at 100,
        // move to 80 gives dx -20. With RIGHT the pager declines, and the page moves the picture.
        return handledOrientation == TouchOrientation.RIGHT ? dx >= 0 : dx <= 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This is recorded before the check, so every gesture is measured from its own down.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        if (!isHandled(ev)) {
            // Declining to intercept leaves the touch with the page.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        if (!isHandled(ev)) {
            // Not consumed, so the pager does not page.
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
