/*
 * Home-screen view for the user's cars: a ViewPager of cars fed by BreakRulesAdapter with
 * radio-button indicators, or a no-data layout when there are no cars. init inflates the layout,
 * wires both add-car images and the no-data layout to open AddCarActivity, and creates the
 * adapter. The adapter is attached to the pager only when setBanners receives a non-empty list.
 * setBanners then switches visibility, starts the pager far from zero for endless scrolling and
 * rebuilds the indicators. onPageSelected folds the pager position back to a car index and checks
 * the matching indicator.
 */
package com.android.cheyooh.view.breakrules;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.violate.AddCarActivity;
import com.android.cheyooh.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class BreakRulesView extends LinearLayout implements ViewPager.OnPageChangeListener {

    // RadioGroup是Radioutton的集合类
    private RadioGroup mRadioGroup;

    // 适配器
    private BreakRulesAdapter mAdapter;
    // 当前的位置
    private int mCurrentIndex;
    // 轮播的内容
    private List<UserCarInfo> mBanners;

    /**
     * Has no adapter until setBanners gets at least one car.
     */
    private ViewPager mViewPager;

    /**
     * Shown instead of the pager when there are no cars; tapping it opens the add-car screen.
     */
    private RelativeLayout noDataLayout;

    /**
     * Both images open the add-car screen. addCarHasRules is shown only while cars are listed.
     */
    private ImageView addCarRules, addCarHasRules;

    public BreakRulesView(Context context) {
        super(context);
        // mCurrentIndex is set before init because updateRadioGroup, called from init, reads it.
        mCurrentIndex = 0;
        init();
    }

    public BreakRulesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCurrentIndex = 0;
        init();
    }

    public BreakRulesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCurrentIndex = 0;
        init();
    }

    private RadioButton createRadioButton() {
        // Indicators here are 15 dp wide and centered, and they use their own selector drawable.
        RadioButton btn = new RadioButton(getContext());
        ;
        // 设置RadioButton的大小
        btn.setLayoutParams(new RadioGroup.LayoutParams(DensityUtil.dip2px(
                getContext(),
                15.0f), RadioGroup.LayoutParams.WRAP_CONTENT));
        btn.setGravity(Gravity.CENTER);
        btn.setButtonDrawable(R.drawable.linear_radio_btn_selector);
        return btn;
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.home_breakrules_layout, null);

        mViewPager = (ViewPager) view.findViewById(R.id.home_break_vp);


        mRadioGroup = (RadioGroup) view
                .findViewById(R.id.home_break_radiogroup);
        noDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_layout);
        addCarRules = (ImageView) view.findViewById(R.id.add_car_rules);
        addCarHasRules = (ImageView) view.findViewById(R.id.add_car_has_rules);
        // 功能描述: 将视图view放到这个控件中
        addView(view);

        addCarRules.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddCarActivity.class);
                getContext().startActivity(intent);
            }
        });
        addCarHasRules.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddCarActivity.class);
                getContext().startActivity(intent);
            }
        });

        noDataLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddCarActivity.class);
                getContext().startActivity(intent);
            }
        });

        // Empty until setBanners so that updateRadioGroup can read it during init.
        mBanners = new ArrayList<UserCarInfo>();

        // Not attached to the pager here; setBanners does that once data arrives.
        mAdapter = new BreakRulesAdapter(getContext());

        // 滑动改变时间监听
        mViewPager.setOnPageChangeListener(this);
        updateRadioGroup();
    }

    private void updateRadioGroup() {

        // Two or more cars get one button each, with the button at mCurrentIndex checked, so
        // mCurrentIndex must be below the car count. Fewer than two cars hide the group.
        mRadioGroup.removeAllViews();
        if (mBanners.size() < 2) {
            mRadioGroup.setVisibility(View.GONE);
            return;
        }

        mRadioGroup.setVisibility(View.VISIBLE);
        // 每一页一个指示按钮
        for (int i = 0; i < mBanners.size(); ++i) {
            mRadioGroup.addView(createRadioButton());
        }
        // 选中当前页对应的按钮
        ((RadioButton) mRadioGroup.getChildAt(mCurrentIndex)).setChecked(true);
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
        // For example, with 3 cars position 152 becomes 2. With one car the adapter reports a
        // single page, so the index is already 0.
        if (index >= mAdapter.getSize() && mAdapter.getSize() > 0)
            index = index % mAdapter.getSize();
        mCurrentIndex = index;
        // The group has no buttons for fewer than two cars, so this check skips that case.
        if (mRadioGroup.getChildAt(index) != null) {
            ((RadioButton) mRadioGroup.getChildAt(index)).setChecked(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
        }
        return false;
    }


    public void setBanners(List<UserCarInfo> banners) {
        // A null or empty list shows the no-data layout and hides the pager, the indicators and
        // the second add-car image. The method then returns, keeping the previous list in
        // mBanners.
        noDataLayout.setVisibility(GONE);
        if (banners == null || banners.size() == 0) {
            addCarHasRules.setVisibility(GONE);
            noDataLayout.setVisibility(VISIBLE);
            mViewPager.setVisibility(GONE);
            mRadioGroup.setVisibility(GONE);
            return;
        } else {
            addCarHasRules.setVisibility(VISIBLE);
            noDataLayout.setVisibility(GONE);
            mViewPager.setVisibility(VISIBLE);
            // The group is made visible here, but updateRadioGroup hides it again for a single
            // car.
            mRadioGroup.setVisibility(VISIBLE);
        }

        mBanners = banners;
        mAdapter.setDatas(mBanners);
        // Attaching the adapter again after setDatas makes the pager rebuild from the new list.
        mViewPager.setAdapter(mAdapter);
        // For example, 3 cars start at position 150, which maps to car 0. With one car the count
        // is 1, so the pager clamps the position to 0.
        mViewPager.setCurrentItem(banners.size() * 50); // 无限滚动

        updateRadioGroup();
    }

}
