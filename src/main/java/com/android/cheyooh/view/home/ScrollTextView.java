/*
 * Text switcher for ad titles with two modes. With showType 1, scroll starts a Timer that posts to
 * the given Handler, every displayTime milliseconds, a step that shows the next title from mData
 * and wraps to the start. In the other mode, setShowModel shows one fixed title. A click reports
 * the ad currently in view to the listener. The timer is stopped on detach and restarted on attach
 * using the saved Handler.
 */
package com.android.cheyooh.view.home;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollTextView extends TextSwitcher implements
        View.OnClickListener, ViewSwitcher.ViewFactory {
    /* 展示类型 1 向上滚动的列表 */
    private int showType = 0;

    /* 显示时间 */
    private long displayTime = 0;

    /* 显示内容 */
    private AdvertisementModel showModel;

    private Timer timer;

    private Handler scrollHandler;

    private Context mContext;
    private AttributeSet attrs;

    private ArrayList<?> mData = null;
    /* 向上滚动获取数据的步骤 */
    int step = 0;

    /**
     * Returns the index of the title on screen, since step has already moved past it, and 0 before
     * the first tick. Example: with 3 items, after item 2 is shown step is 3 and this gives 2; the
     * next tick wraps step to 0, shows item 0 and leaves step at 1.
     */
    public int getNowStep() {
        return (step == 0) ? 0 : (step - 1);
    }

    /* 页面事件响应监听 */
    private OnAdActivityClickListener listener;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.attrs = attrs;
        setFactory(this);
        setOnClickListener(this);
    }

    /**
     * ViewSwitcher calls this factory for each child view it needs. Passing attrs gives each
     * TextView the same XML attributes, and single-line text with an end ellipsis keeps long
     * titles to one line.
     */
    @Override
    public View makeView() {
        TextView rTextView = new TextView(mContext, attrs);
        rTextView.setGravity(Gravity.LEFT);
        rTextView.setSingleLine();
        rTextView.setEllipsize(TextUtils.TruncateAt.END);
        rTextView.setTextColor(mContext.getResources().getColor(
                R.color.color_989898));
        return rTextView;
    }

    @Override
    public void onClick(View v) {
        // 处理广告栏的点击
        if (listener != null) {
            // In scrolling mode mData must be set, since its size is read here; the bound check
            // skips clicks when the step points past the list.
            if (this.showType == 1) {
                if (getNowStep() < mData.size()) {
                    listener.onAdItemClick((AdvertisementModel) mData
                            .get(getNowStep()));
                }
            } else {
                listener.onAdItemClick(showModel);
            }
        }
    }

    /**
     * Does nothing unless showType is 1, as set by setScrollModel. displayTime is raised to at
     * least 1000 ms, so 500 becomes 1000. A delay of 0 makes the first title appear on the first
     * tick without waiting.
     */
    public void scroll(Handler hadler) {
        if (showType == 1 && timer == null) {
            if (this.displayTime < 1000)
                this.displayTime = 1000;
            // Created only once; a second scroll call is ignored while the timer exists. It is
            // cancelled on detach and started again on attach.
            scrollHandler = hadler;
            timer = new Timer();
            timer.schedule(new MyTimerTask(hadler), 0, this.displayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // scrollHandler is only set by an earlier scroll call, so this restarts scrolling only for
        // a view that was scrolling before.
        if (scrollHandler != null) {
            scroll(scrollHandler);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Removes both animations, so later text changes swap without a transition.
     */
    public void setAnimationNomarl() {
        this.setInAnimation(null);
        this.setOutAnimation(null);
    }

    public void setAnimationUpScroll() {
        this.setInAnimation(mContext, R.anim.in_from_down);
        this.setOutAnimation(mContext, R.anim.out_to_up);
    }

    /**
     * Runs on the Timer's own thread and does no view work there. It posts that work to the
     * handler, so the title change and the step update both run on the handler's thread.
     */
    class MyTimerTask extends TimerTask {

        Handler handler;

        public MyTimerTask(Handler handler) {

            this.handler = handler;

        }

        @Override
        public void run() {

            handler.post(new Runnable() {

                @Override
                public void run() {
                    final String showString;

                    showString = getShowValue();
                    ScrollTextView.this.setText(showString);
                }

            });

        }

        /**
         * Returns null when no data is set. Otherwise it wraps step to 0 once it passes the end,
         * returns that item's title and advances step.
         */
        String getShowValue() {
            String result = null;
            if (mData != null) {
                if (step >= mData.size()) {
                    step = 0;
                }
                result = ((AdvertisementModel) mData.get(step)).getTitle();
                step++;
            }
            return result;
        }
    }

    public void setListener(OnAdActivityClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the data without resetting step; a step past the new end wraps on the next tick.
     */
    public void setModel(ArrayList<?> arrData) {
        this.mData = arrData;
    }

    /**
     * Must be called before scroll, which only starts for showType 1. A new displayTime only takes
     * effect when a timer is created, after any running one has been cancelled.
     */
    public void setScrollModel(int showType, long displayTime,
                               ArrayList<?> arrData) {
        this.showType = showType;
        this.displayTime = displayTime;
        this.mData = arrData;
    }

    /**
     * model must be non-null, since its title is read at once. It is the item a click reports when
     * showType is not 1.
     */
    public void setShowModel(AdvertisementModel model) {
        this.showModel = model;
        this.setText(model.getTitle());
    }

}
