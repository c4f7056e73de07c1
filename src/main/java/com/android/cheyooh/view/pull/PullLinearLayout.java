package com.android.cheyooh.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.android.cheyooh.interfaces.pull.RefreshingListener;

/**
 * LinearLayout whose content can be pulled down to ask for a refresh. The content follows the
 * finger at half its travel; let go past the threshold, it calls onHeaderRefreshing once and
 * springs back. Further pulls are ignored until stopRefresh. The content itself shows the
 * progress (the screen puts its loading state in it).
 */
public class PullLinearLayout extends LinearLayout {

    /** Pull distance, in dp, that starts a refresh. */
    private static final int REFRESH_DISTANCE_DP = 60;

    private RefreshingListener refreshingListener;
    private final Scroller scroller;
    private final int refreshDistance;
    private boolean refreshing;
    private float startY;

    public PullLinearLayout(Context context) {
        this(context, null);
    }

    public PullLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        // Converts dp to pixels. Example: at density 3 this is 180px.
        refreshDistance = (int) (REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setPullRefreshingListener(RefreshingListener listener) {
        this.refreshingListener = listener;
    }

    /**
     * Ends the refresh that the last pull started, so the next pull asks again.
     */
    public void stopRefresh() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                startY = event.getY();
                // Returning true claims the gesture, so the moves and the release reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content moves half the finger's travel. Example: a 240px drag moves it
                // 120px.
                int pull = (int) ((event.getY() - startY) / 2);
                // Only downward pulls move the content
                scrollTo(0, -Math.max(pull, 0));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // getScrollY is negative while the content is pulled down. refreshing stays true
                // until stopRefresh, so repeated pulls do not call the listener again.
                if (-getScrollY() >= refreshDistance && !refreshing) {
                    refreshing = true;
                    if (refreshingListener != null) {
                        refreshingListener.onHeaderRefreshing();
                    }
                }
                // Springs back from the current position to 0 over the scroller's default
                // duration, whether or not a refresh started.
                scroller.startScroll(0, getScrollY(), 0, -getScrollY());
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }
}
