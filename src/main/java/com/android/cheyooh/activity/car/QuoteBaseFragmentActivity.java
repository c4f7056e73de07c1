/*
 * Base for the car-quote fragment activities: subclasses supply setCurrentTab and getQuoteType,
 * and QuoteTouchListener logs an analytics event when a bottom tab is pressed. The event id
 * depends on the tab index and on whether getQuoteType returns 2, which selects the "z5_" ids.
 */
package com.android.cheyooh.activity.car;

import android.view.MotionEvent;
import android.view.View;

import com.android.cheyooh.activity.BaseFragmentActivity;
import com.android.cheyooh.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 选车Activity基类（Fragment）
 * 
 */
public abstract class QuoteBaseFragmentActivity extends BaseFragmentActivity {

    /**
     * Not called in this class; each subclass decides what switching to a tab means.
     */
    public abstract void setCurrentTab(int index);

    /**
     * Read on every tab press: 2 selects the "z5_" event ids, and any other value selects the
     * plain ones.
     */
    public abstract int getQuoteType();

    /**
     * ButtonOnTouch事件处理类
     */
    protected class QuoteTouchListener implements View.OnTouchListener {
        /**
         * 底部标签栏Cell索引
         */
        private int tabIndex;

        /**
         * 构造方法
         * 
         * @param tabIndex
         *            int 底部标签栏Cell索引
         */
        public QuoteTouchListener(int tabIndex) {
            // The index is fixed per listener, so each tab needs its own instance.
            this.tabIndex = tabIndex;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN counts, so one press logs one event however many move or up events
            // follow.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LogUtil.debug("QuoteBaseFragmentActivity", "onTouch : "
                        + tabIndex);
                // For example, tab 2 logs "z5_3" when getQuoteType is 2 and "5" otherwise, while
                // tab 3 logs "3", so the plain ids do not follow tab order.
                if (tabIndex == 0) {
                    if (getQuoteType() == 2) {
                        MobclickAgent.onEvent(
                                QuoteBaseFragmentActivity.this, "z5_1");
                    } else {
                        MobclickAgent.onEvent(
                                QuoteBaseFragmentActivity.this, "1");
                    }
                } else if (tabIndex == 1) {
                    if (getQuoteType() == 2) {
                        MobclickAgent.onEvent(
                                QuoteBaseFragmentActivity.this, "z5_2");
                    } else {
                        MobclickAgent.onEvent(
                                QuoteBaseFragmentActivity.this, "2");
                    }
                } else if (tabIndex == 2) {
                    if (getQuoteType() == 2) {
                        MobclickAgent.onEvent(
                                QuoteBaseFragmentActivity.this, "z5_3");
                    } else {
                        MobclickAgent.onEvent(
                                QuoteBaseFragmentActivity.this, "5");
                    }
                } else if (tabIndex == 3) {
                    if (getQuoteType() == 2) {
                        MobclickAgent.onEvent(
                                QuoteBaseFragmentActivity.this, "z5_4");
                    } else {
                        MobclickAgent.onEvent(
                                QuoteBaseFragmentActivity.this, "3");
                    }
                } else if (tabIndex == 4) {
                    // Tab 4 has no "z5_" event and logs only for other quote types; indices
                    // outside 0 to 4 log nothing.
                    if (getQuoteType() != 2) {
                        MobclickAgent.onEvent(
                                QuoteBaseFragmentActivity.this, "4");
                    }
                } 
            }
            // Returning false leaves the touch unconsumed, so the view still handles its own
            // click.
            return false;
        }
    }
}
