/*
 * Shows advertisement banners in a looping ViewPager with a row of radio-button page indicators
 * and an optional bottom line, and flips pages automatically on a timer. Each constructor sets
 * defaults and then calls init, which inflates the layout, attaches a BannerAdapter over an empty
 * list and builds the indicators. setBanners later swaps in the real list, jumps the pager to a
 * far position so it can scroll both ways, and rebuilds the indicators. startSwitch schedules a
 * TimerTask whose page change is posted to mHandler, and touches pause and resume that timer.
 * onPageSelected folds the pager position back to a banner index, checks the matching indicator
 * and passes that index to the adapter.
 */
package com.android.cheyooh.view.bannerview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.parse.weatheroil.WeatherOilData;
import com.android.cheyooh.interfaces.OnAdActivityClickListener;
import com.android.cheyooh.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends LinearLayout implements ViewPager.OnPageChangeListener {

	 // RadioGroup是Radioutton的集合类
	private RadioGroup mRadioGroup;
    // 底部的线
    private View bottomLine;

    // 适配器
    private BannerAdapter mAdapter;
    // 定时器
    private Timer mTimer;
    // 消息处理
    private Handler mHandler;
    // 当前的位置
    private int mCurrentIndex;
    // 是否显示指示标志
    private boolean showPageChooser;
    // 自动轮播时间
    private float periodTime;
    // 是否显示下面的线
    private boolean showBottomLine;
    // 轮播的广告
    private List<AdvertisementModel> mBanners;

    // 轮播的ViewPager
    private BannerLoopViewPager mViewPager;

    /**
     * Banner height in dp. Only the four-argument constructor sets it, and init applies it only
     * when it is above zero; otherwise the pager keeps the height from the layout.
     */
    private int mBannerHeight;

    // 功能描述: 是否允许手势滑动
    private boolean isGestureEnabled;

    /**
     * The defaults are gestures on, a 3.5 second period, and indicators and bottom line shown.
     * They must be set before init, because init reads showBottomLine and showPageChooser.
     */
    public BannerView(Context context) {
        super(context);
        isGestureEnabled = true;
        mHandler = new Handler();
        mCurrentIndex = 0;
        showBottomLine = true;
        periodTime = 3.5f;
        showPageChooser = true;
        init(true);
    }

    /**
     * Used when the view is inflated from XML. The attributes go only to the superclass, so the
     * defaults match the one-argument constructor.
     */
    public BannerView(Context context, AttributeSet attrs){
        super(context, attrs);
        isGestureEnabled = true;
        mHandler = new Handler();
        mCurrentIndex = 0;
        showBottomLine = true;
        periodTime = 3.5f;
        showPageChooser = true;
        init(true);
    }

    public BannerView(Context context, boolean showBottomLine) {
        super(context);
        isGestureEnabled = true;
        // showBottomLine is stored before init so that init can hide the line when it is false.
        this.showBottomLine = showBottomLine;
        mHandler = new Handler();
        mCurrentIndex = 0;
        periodTime = 3.5f;
        showPageChooser = true;
        init(true);
    }

    /**
     * 实例化BannerView
     * @param context
     * @param bannerHeight Banner高度， dp
     */
    public BannerView(Context context, boolean showBottomLine,
                      int bannerHeight) {
        super(context);
        isGestureEnabled = true;
        // The height must be set before init, which reads it to size the pager.
        mBannerHeight = bannerHeight;
        mHandler = new Handler();
        mCurrentIndex = 0;
        showBottomLine = true;
        periodTime = 3.5f;
        showPageChooser = true;
        init(false);
    }

    // 只有一页时停止轮播并禁止手势滑动
    private void checkPageGestureCanTouch() {
        // Runs only while gestures are enabled. With one page or none the timer is stopped and
        // swiping is turned off; with more pages swiping is turned back on.
        if (isGestureEnabled) {
            if (mAdapter.getmList().size() <= 1) {
                stopSwitch();
                setViewPageGestureEndabled(false);
                showBottomLine = false;
            } else {
                showBottomLine = true;
                setViewPageGestureEndabled(true);
            }
        }
    }

    private RadioButton createRadioButton() {
        // Each indicator is 10 dp wide, converted to pixels, and wraps its height. The selector
        // drawable shows which button is checked.
        RadioButton btn = new RadioButton(getContext());;;
        // 设置RadioButton的大小
        btn.setLayoutParams(new RadioGroup.LayoutParams(DensityUtil.dip2px(
                getContext(),
                10.0f), RadioGroup.LayoutParams.WRAP_CONTENT));
        btn.setGravity(Gravity.BOTTOM);
        btn.setButtonDrawable(R.drawable.radio_btn_selector);
        return btn;
    }

    private void init(boolean tag) {
        // The layout is inflated without a parent and then added with addView, so this
        // LinearLayout becomes its container.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.home_banner_layout, null);

        // 功能描述: 根据xml获取布局
        mViewPager = (BannerLoopViewPager) view
                .findViewById(R.id.home_banner_viewpager);

        // 功能描述: 设置预加载的数量，来保证视图的流畅的滑动
        mViewPager.setOffscreenPageLimit(5);

        // Only a positive height replaces the pager's layout params. The dp value is converted
        // with DensityUtil.dip2px before use.
        if (mBannerHeight > 0) {
            mViewPager
                    .setLayoutParams(
                            new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    DensityUtil.dip2px(getContext(),
                                            mBannerHeight)));
        }

        mRadioGroup = (RadioGroup) view
                .findViewById(R.id.home_banner_radiogroup);
        bottomLine = view.findViewById(R.id.home_banner_line);
        // The line's visibility is decided once here, from showBottomLine.
        if (!showBottomLine) {
            bottomLine.setVisibility(View.GONE);
        }
        // 功能描述: 将视图view放到这个控件中
        addView(view);

        // Starts with an empty list so that updateRadioGroup and the adapter have something to
        // read before setBanners is called.
        mBanners = new ArrayList<AdvertisementModel>();

        mAdapter = new BannerAdapter(getContext());
        mAdapter.setBanners(mBanners);
        // 功能描述: 为它设置适配器
        mViewPager.setAdapter(mAdapter);

        // 滑动改变时间监听
        mViewPager.setOnPageChangeListener(this);
        // With the empty list this hides the indicator group.
        updateRadioGroup();
    }

    /**
     * Rebuilds the indicators from mBanners. They are cleared when the chooser is off and hidden
     * for fewer than two banners. Otherwise there is one button per banner, with the one at
     * mCurrentIndex checked, so mCurrentIndex must be below the banner count.
     */
    private void updateRadioGroup() {
        if (!showPageChooser) {
            mRadioGroup.removeAllViews();
            return;
        }

        mRadioGroup.removeAllViews();
        if (mBanners.size() < 2) {
            mRadioGroup.setVisibility(View.GONE);
            return;
        }

        mRadioGroup.setVisibility(View.VISIBLE);
        // 每一页一个指示按钮
        for (int i = 0;i<mBanners.size();++i) {
            mRadioGroup.addView(createRadioButton());
        }
        // 选中当前页对应的按钮
        ((RadioButton) mRadioGroup.getChildAt(mCurrentIndex)).setChecked(true);
    }

    /**
     * Runs on the Timer's own thread, so the page change is posted to mHandler and happens on the
     * thread that built the view. Each run moves one page past the current item with smooth
     * scrolling.
     */
    private class AutoPageChangeTask extends TimerTask {
        @Override
        public void run() {
            if (mBanners != null) {
                final int index = mViewPager.getCurrentItem() + 1;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(index, true);
                    }
                });
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses auto-flipping when a finger goes down and restarts it on up or cancel, so the
        // page doesn't move under the user. The event is still passed on unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopSwitch();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startSwitch();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public BannerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        /*
		 * Sometimes the ViewPager throws
		 * IllegalArgumentException: pointerIndex out of range
		 * while handling touch events; it is ignored here.
		 */
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        // Folds the pager position back to a banner index; for example, with 4 banners position
        // 203 becomes 3. Positions below the size, and an empty adapter, leave the index
        // unchanged.
        if (index >= mAdapter.getSize() && mAdapter.getSize() > 0)
            index = index % mAdapter.getSize();
        // The indicator group is empty when there is one banner or the chooser is off, so the null
        // check only skips checking a button in that case.
        mCurrentIndex = index;
        if (showPageChooser && mRadioGroup.getChildAt(index) != null) {
            ((RadioButton) mRadioGroup.getChildAt(index)).setChecked(true);
        }
        // The adapter gets the folded index, not the raw pager position.
        mAdapter.reportAdhubShow(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Same guard as onInterceptTouchEvent: if the superclass throws
            // IllegalArgumentException, the event is reported as not consumed.
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    /**
     * 轮播项目的单击事件接口
     *
     * @param listener
     */
    public void setBannerClickListener(OnAdActivityClickListener listener) {
        mAdapter.setBannerItmeClickListener(listener);
    }

    /**
     * Callbacks for the weather area, one for choosing a city and one for opening weather details.
     * setBannerWeatherClickListener hands the listener to the adapter.
     */
    public interface BannerWeatherClickListener {
        void onCityChoose();

        void onWeatherDetail();
    }

    public void setBannerWeatherClickListener(BannerWeatherClickListener listener) {
        mAdapter.setmListener(listener);
    }

    public void setBanners(List<AdvertisementModel> banners) {
        // A null or empty list is ignored, so the previous banners and pages stay.
        if (banners == null || banners.size() == 0) {
            return;
        }

        mBanners = banners;
        mAdapter.setBanners(mBanners);
        // Setting the adapter again makes the pager rebuild its pages for the new list.
        mViewPager.setAdapter(mAdapter);
        // Starting at size × 50 leaves room to swipe backwards. For example, 4 banners start at
        // 200, and 200 % 4 = 0 maps that position to the first banner's indicator.
        mViewPager.setCurrentItem(banners.size() * 50); // 无限滚动

        // 功能描述: 检测单页手势是否可以滑动
        checkPageGestureCanTouch();
        // Rebuilt after the list changes so that there is one indicator per new banner.
        updateRadioGroup();
    }

    public void setCity(String city) {
        mAdapter.setCity(city);
    }

    /**
     * Seconds between automatic flips. The value is read only when startSwitch schedules the
     * timer, so a running timer keeps its old period until it is restarted.
     */
    public void setPeriodTime(float periodTime) {
        this.periodTime = periodTime;
    }

    public void setShowPageChooser(boolean enable) {
        showPageChooser = enable;
        // Turning the chooser off clears the buttons at once. Turning it on adds nothing until
        // updateRadioGroup runs again from setBanners.
        if (!showPageChooser) {
            mRadioGroup.removeAllViews();
        }
    }

    public void setViewPageGestureEndabled(boolean isGestureEnabled) {
        this.isGestureEnabled = true;
        mViewPager.setGestureEnabled(isGestureEnabled);
    }

    public void setWeatherOil(WeatherOilData data) {
        mAdapter.setWeatherOilAndNotifyChange(data);
    }

    public boolean isShowPageChooser() {
        return showPageChooser;
    }

    public void startSwitch() {
        // Any running timer is cancelled first so that only one runs, and a cancelled Timer can't
        // be reused, so a new one is made each time. With one banner or none, nothing is
        // scheduled. The period in seconds becomes milliseconds for both the first delay and the
        // repeat; for example, 3.5 becomes 3500.
        stopSwitch();
        if (mBanners == null || mBanners.size() <= 1) {
            return;
        }
        mTimer = new Timer();
        mTimer.schedule(new AutoPageChangeTask(),
                (int) (periodTime * 1000),
                (int) (periodTime * 1000));
    }

    // 停止自动翻页
    public void stopSwitch() {
        // Does nothing when no timer exists, so it can be called repeatedly, as dispatchTouchEvent
        // and startSwitch do.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

}
