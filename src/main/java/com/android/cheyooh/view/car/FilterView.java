/*
 * A vertical index bar. setArray adds one equal-height text label per entry, and each entry pairs
 * a label with a list position. Moving or lifting a finger over the bar maps the touch height to
 * an entry, marks its label selected and scrolls the attached ListView to that entry's position.
 * setCurrentListIndex works the other way, coloring the label of the section that holds a given
 * list position.
 */
package com.android.cheyooh.view.car;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.TwoValue;

import java.util.List;

public class FilterView extends LinearLayout {
	
	/**
	 * Each entry's second value is the list position where its section starts. The search in
	 * setCurrentListIndex expects these positions in ascending order.
	 */
	private List<TwoValue<String,Integer>> mArray;
	private ListView mListView;
	
	@SuppressLint("NewApi")
	public FilterView(Context context,AttributeSet attrs,int defStyle) {
		super(context,attrs,defStyle);
		init();
	}
	
	public FilterView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	public FilterView(Context context) {
		super(context);
		init();
	}
	
	private void clearColor() {
		for (int i = 0;i < getChildCount();i++) {
			View child = getChildAt(i);
			if (child instanceof TextView) {
				((TextView)child).setTextColor(Color.BLACK);
			}
		}
	}
	
	private TextView createTextView() {
		TextView view = new TextView(getContext());
		view.setClickable(true);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0,1));
		view.setGravity(Gravity.CENTER);
		view.setSingleLine(true);
		view.setHorizontallyScrolling(false);
		view.setTextColor(Color.BLACK);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		return view;
	}
	
	private void init() {
		setOrientation(VERTICAL);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mArray == null) {
			return super.onInterceptTouchEvent(event);
		}
		// Down and other actions only reset the label colors. Move and up both pick the entry
		// under the finger.
		if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
			int height = getHeight();
			// Example: a bar 260 px high with 26 entries gives 10 px per label, so a touch at y =
			// 35 selects index 3.
			int childHeight = height/mArray.size();
			int index = (int)(event.getY() / childHeight);
			clearColor();
			if (index >= 0 && index < getChildCount()) {
				getChildAt(index).setSelected(true);
				if(mListView != null) {
					mListView.setSelection(mArray.get(index).second);
				}
			}
		} else {
			clearColor();
		}
		return super.onInterceptTouchEvent(event);
	}
	
	public void setArray(List<TwoValue<String,Integer>> array) {
		removeAllViews();
		mArray = array;
		// With a weight sum equal to the entry count, and each label at height 0 and weight 1, the
		// labels split the height equally. The touch handler's division by the count relies on
		// that.
		setWeightSum(mArray.size());
		for(TwoValue<String,Integer> t:array) {
			TextView view = createTextView();
			view.setText(t.first);
			addView(view);
		}
	}
	
	public void setCurrentListIndex(int index) {
		if(mArray != null) {
			clearColor();
			int i;
			// Find the last section whose start position is not past the list index.
			for (i = 0;i < mArray.size();i++) {
				if (index < mArray.get(i).second) {
					break;
				}
			}
			// Example: with section starts 0, 5, 12 and index 7, the loop stops at i = 2 and this
			// steps back to section 1. An index below the first start gives -1, so no label is
			// colored; an index past every start picks the last section.
			i--;
			if(i >= 0 && i < getChildCount()) {
				View child = getChildAt(i);
				if (child instanceof TextView) {
					((TextView)child).setTextColor(0xFF12b0f0);
				}
			}
		}
	}
	
	public void setListView(ListView listView) {
		mListView = listView;
	}
	
}
