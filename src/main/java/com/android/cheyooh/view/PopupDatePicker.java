/*
 * Shows a bottom-anchored popup with three cyclic wheels for year, month and day, and hands the
 * chosen date back as a "yyyy-MM-dd" string. The constructor inflates the layout, wires the wheels
 * and buttons, then seeds the wheels from the default date or from today. Scrolling a wheel
 * updates the selected numbers in onChanged, and a month or leap-year change rebuilds the day
 * wheel so it always has the right number of days. Confirm builds the date string for the
 * listener. Both buttons close the popup through an exit animation.
 */
package com.android.cheyooh.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.cheyooh.R;
import com.android.cheyooh.view.picker.ArrayWheelAdapter;
import com.android.cheyooh.view.picker.OnWheelChangedListener;
import com.android.cheyooh.view.picker.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PopupDatePicker extends PopupWindow implements OnClickListener, View.OnKeyListener, OnWheelChangedListener {

	/**
	 * Used only to post the real window dismissal after the exit animation ends; being static, one
	 * Handler is shared by every picker.
	 */
	private static Handler mHandler = new Handler();
	
	private LinearLayout mRootView;
	private WheelView mYearView, mMonthView, mDayView;
	private ArrayList<String> mYearList, mMonthList, mDayList;
	/**
	 * Months with 30 days, filled in initDates; any month not listed here, except February, gets
	 * 31 days.
	 */
	private ArrayList<Integer> mSmallMonth;

	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private SimpleDateFormat mCompactFormat = new SimpleDateFormat("yyyyMMdd",Locale.CHINA);
	private Context mContext;
	private boolean mIsShow = false;
	private View mParent;
	/**
	 * The current selection as plain numbers (month is 1–12), kept in step with the wheels by
	 * onChanged and read when Confirm is pressed.
	 */
	private int mSelectDay, mSelectMonth, mSelectYear;
	/**
	 * Leap state of the selected year; initDayView reads it to choose 28 or 29 days for February.
	 */
	private boolean mIsLeepYear = false;//默认为平年

	private OnDateResultListener mListener;//返回日期监听器
	
	/**
	 * Parsed with mFormat, so it must be in "yyyy-MM-dd" form to be used.
	 */
	private String mDefualtDate;
	
	public PopupDatePicker(Context context, View parent, String defualtDate, OnDateResultListener listener) {
		super(context);

		mContext = context;
		mParent = parent;
		mListener = listener;
		mDefualtDate = defualtDate;

		mRootView = (LinearLayout)View.inflate(context, R.layout.popup_datepicker_layout, null);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setContentView(mRootView);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent));
		setFocusable(true);
		setOutsideTouchable(true);

		initViews(mRootView);
		initDates();
	}

	/**
	 * 初始化日期
	 */
	private void initDates() {
		//设置小月
		mSmallMonth = new ArrayList<Integer>();
		mSmallMonth.add(4);
		mSmallMonth.add(6);
		mSmallMonth.add(9);
		mSmallMonth.add(11);

		Calendar c = Calendar.getInstance();
		int currYear = 0, currMonth = 0, currDay = 0; 
		//初始化日期
		if(!TextUtils.isEmpty(mDefualtDate)) {
			try {
				c.setTime(mFormat.parse(mDefualtDate));
				currYear = c.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so adding 1 gives the 1–12 numbers used in the
				// month labels.
				currMonth = c.get(Calendar.MONTH) + 1;
				currDay = c.get(Calendar.DAY_OF_MONTH);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else {
			currYear = c.get(Calendar.YEAR);
			currMonth = c.get(Calendar.MONTH) + 1;
			currDay = c.get(Calendar.DAY_OF_MONTH);
		}

		// Order matters: the year step sets mIsLeepYear and the month step sets mSelectMonth, and
		// initDayView needs both to size the day list.
		initYearView(currYear);

		initMonthView(currMonth);

		initDayView(currDay);

		mYearView.setCyclic(true);
		mMonthView.setCyclic(true);
		mDayView.setCyclic(true);

		mYearView.setVisibleItems(7);
		mMonthView.setVisibleItems(7);
		mDayView.setVisibleItems(7);

		//添加滚动事件监听
		mYearView.addChangingListener(this);
		mMonthView.addChangingListener(this);
		mDayView.addChangingListener(this);
	}

	private void initDayView(int defualtDay) {
		// Day count: February gets 29 or 28 by the leap flag, the months in mSmallMonth get 30,
		// and every other month gets 31.
		int endDay = 31;
		boolean hasDay = false;
		int currPosition = 0;
		if(mSelectMonth == 2 && mIsLeepYear) {
			endDay = 29;
		} else if (mSelectMonth == 2 && !mIsLeepYear) {
			endDay = 28;
		} else {
			if(mSmallMonth.contains(mSelectMonth)) {
				endDay = 30;
			}
		}
		mDayList = new ArrayList<String>();
		for(int i = 1; i <= endDay; i++) {
			String day = i + "日";
			mDayList.add(day);
			if(i == defualtDay) {
				mSelectDay = i;
				hasDay = true;
				currPosition = i - 1;
			}
		}
		// Clamps a day past the month's end to its last day; for example, day 31 in a non-leap
		// February is not in 1..28, so day 28 is selected.
		if(!hasDay) {
			mSelectDay = endDay;
			currPosition = mDayList.size()-1;
		}
		// A fresh adapter replaces the whole list each time, so the wheel shrinks or grows when
		// the month changes.
		mDayView.setAdapter(new ArrayWheelAdapter<String>(mDayList.toArray(new String[mDayList.size()]), 40));
		mDayView.setCurrentItem(currPosition);
	}

	private void initMonthView(int defualtMonth) {
		int currPosition = 0;
		mMonthList = new ArrayList<String>();
		for(int i = 1; i <= 12; i++) {
			String m = i + "月";
			mMonthList.add(m);
			if(i == defualtMonth) {
				mSelectMonth = i;
				currPosition = i-1;
			}
		}
		mMonthView.setAdapter(new ArrayWheelAdapter<String>(mMonthList.toArray(new String[mMonthList.size()]), 20));
		mMonthView.setCurrentItem(currPosition);
	}

	private void initViews(View v) {
		mYearView = (WheelView)v.findViewById(R.id.popup_datepicker_year);
		mMonthView = (WheelView)v.findViewById(R.id.popup_datepicker_month);
		mDayView = (WheelView)v.findViewById(R.id.popup_datepicker_day);
		v.findViewById(R.id.popup_datepicker_cancle_btn).setOnClickListener(this);
		v.findViewById(R.id.popup_datepicker_confirm).setOnClickListener(this);
	}

	private void initYearView(int defualtYear) {
		int endYear = Calendar.getInstance().get(Calendar.YEAR);
		// The wheel lists 41 years, from 20 before the current year to 20 after it.
		int starYear = endYear - 20;
		endYear = endYear + 20;
		mYearList = new ArrayList<String>();
		int currPosition = 0;
		boolean hasYear = false;
		for(int i = starYear; i <= endYear; i++) {
			String s = i + "年";
			mYearList.add(s);
			if(i == defualtYear) {
				hasYear = true;
				mSelectYear = i;
				currPosition = i-starYear;
			}
		}
		// If the default year is outside the range, the wheel stays at position 0 and the leap
		// state is taken from the first listed year.
		mIsLeepYear = isLeepYear(hasYear ? defualtYear : starYear);
		mYearView.setAdapter(new ArrayWheelAdapter<String>(mYearList.toArray(new String[mYearList.size()]), 50));
		mYearView.setCurrentItem(currPosition);
	}
	
	/**
	 * 判断是否是闰年
	 * @param year 年份
	 * @return true 是, false 否
	 */
	private boolean isLeepYear(int year) {
		// Gregorian rule: a year divisible by 100 is a leap year only if it is also divisible by
		// 400.
		return (year%400==0) || (year%4==0  && year%100!=0);
	}

	@Override
	public void dismiss() {
		// Cleared at once, so onKey ignores keys while the exit animation is still running.
		mIsShow = false;
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.popup_menu_exit);
		anim.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.accelerate_decelerate_interpolator));
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The window is removed in a posted Runnable that runs after this animation
				// callback returns, not inside the callback itself.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Calls the PopupWindow version directly, because calling dismiss() here
						// would re-enter this override and start another animation.
						PopupDatePicker.super.dismiss();						
					}
				});
			}
		});
		mRootView.startAnimation(anim);
	}

	public boolean isShow() {
		return mIsShow;
	}

	@Override
	public void onChanged(WheelView wheelView, int oldValue, int newValue) {
		switch(wheelView.getId()) {
			case R.id.popup_datepicker_day: {
				String day = mDayList.get(newValue);
				// Each label ends in one unit character; removing it leaves the number, e.g. "12日"
				// → 12.
				mSelectDay = Integer.valueOf(day.substring(0, day.length()-1));
				break;
			}
			case R.id.popup_datepicker_month: {
				String month = mMonthList.get(newValue);
				mSelectMonth = Integer.valueOf(month.substring(0, month.length()-1));
				// Rebuilds the day wheel for the new month's length and clamps the selected day if
				// it no longer fits.
				initDayView(mSelectDay);
				break;
			}
			case R.id.popup_datepicker_year: {
				String year = mYearList.get(newValue);
				mSelectYear = Integer.valueOf(year.substring(0, year.length()-1));
				//判断是否是闰年
				boolean isLeep = isLeepYear(mSelectYear);
				// The day wheel is rebuilt only when the leap state flips and February is
				// selected, since February is the only month whose length depends on the year.
				if(mIsLeepYear != isLeep) {
					mIsLeepYear = isLeep;
					if(mSelectMonth == 2) {
						initDayView(mSelectDay);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.popup_datepicker_cancle_btn: {
				dismiss();
				break;
			}
			case R.id.popup_datepicker_confirm: {
				if(mListener != null) {
					try {
						// Month and day are padded to two digits to form "yyyyMMdd" (year Y, month
						// 3, day 7 → Y + "03" + "07"), then parsed and reformatted as
						// "yyyy-MM-dd".
						mListener.onResult(mFormat.format(mCompactFormat.parse(mSelectYear + String.format("%02d", mSelectMonth) + String.format("%02d", mSelectDay))));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// The popup closes whether or not a listener is set and whether or not parsing
				// succeeded.
				dismiss();
				break;
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Reacts only to the first ACTION_DOWN of Menu or Back while the picker is showing, and
		// consumes it so nothing else handles that key.
		if((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN && mIsShow) {
			dismiss();
			return true;
		}
		return false;
	}

	public void show() {
		// Set before the window appears, so isShow() is already true during the entry animation.
		mIsShow = true;
		showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.popup_menu_entry);
		anim.setInterpolator(AnimationUtils.loadInterpolator(mContext, android.R.anim.accelerate_decelerate_interpolator));
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		mRootView.startAnimation(anim);
	}

	/**
	 * 选择日期结果监听器
	 *
	 */
	public interface OnDateResultListener {
		/**
		 * Receives the chosen date formatted as "yyyy-MM-dd".
		 */
		void onResult(String date);
	}
}
