/*
 * A popup list of the user's cars other than the current one; it starts hidden and appears and
 * disappears with scale animations. setCarList only stores the full list. setCurrCar copies that
 * list, drops the current car and hands the copy to the adapter, so setCarList must be called
 * before setCurrCar. Tapping a row reports that car to the registered listener and then dismisses
 * the popup. contains lets an owner test a point against the popup's area on screen.
 */
package com.android.cheyooh.view.car;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.car.UserCarLpnAdapter;
import com.android.cheyooh.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CarSelectionView extends RelativeLayout implements AdapterView.OnItemClickListener {
	
	private ListView mListView;
	
	private UserCarLpnAdapter mAdapter;
	
	private OnCarSelectedListener mListener;
	
	private static final String TAG = CarSelectionView.class.getSimpleName();
	
	private UserCarInfo mUserCar;
	
	/**
	 * Full list as given by setCarList; it is never changed here.
	 */
	private List<UserCarInfo> mOriginalCarList;
	
	/**
	 * Filtered copy shown by the adapter; row positions index into this list.
	 */
	private List<UserCarInfo> mCarList = new ArrayList<UserCarInfo>();
	
	public interface OnCarSelectedListener {
		void onSelected(CarSelectionView view,UserCarInfo item);
	}
	
	public CarSelectionView(Context context) {
		this(context,null);
	}
	
	public CarSelectionView(Context context,AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
		createListView();
	}
	
	private void createListView() {
		mListView = new ListView(getContext());
		mListView.setCacheColorHint(Color.parseColor("#00000000"));
		mListView.setDivider(getResources().getDrawable(R.color.list_divier));
		mListView.setSelector(R.drawable.transparent);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mListView.setLayoutParams(params);
		mListView.setOnItemClickListener(this);
		mAdapter = new UserCarLpnAdapter(getContext());
		mListView.setAdapter(mAdapter);
		addView(mListView);
	}
	
	/**
	 * Both directions load a scale animation with an overshooting interpolator. Only showing
	 * changes visibility up front.
	 */
	private void show(final boolean isShow) {
		Animation animation = null;
		if (isShow) {
			setVisibility(View.VISIBLE);
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_layout_scale_in);
			animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.overshoot_interpolator));
		} else {
			animation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_layout_scale_out);
			animation.setInterpolator(AnimationUtils.loadInterpolator(getContext(),android.R.anim.anticipate_overshoot_interpolator));
		}
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility drops to GONE only after the hide animation ends, so the view stays
				// VISIBLE while it animates out.
				if (!isShow) {
					setVisibility(View.GONE);
				}
			}
		});
		
		startAnimation(animation);
	}
	
	/**
	 * The bounds come from getLocationInWindow, so x and y must be window coordinates. A point
	 * exactly on the right or bottom edge counts as outside under RectF.contains.
	 */
	public boolean contains(float x,float y) {
		int[] location = new int[2];
		getLocationInWindow(location);
		float left = location[0];
		float right = left + getWidth();
		float top = location[1];
		float bottom = top + getHeight();
		RectF rect = new RectF(left,top,right,bottom);
		boolean ret = rect.contains(x, y);
		LogUtil.debug(TAG,"contains ret:" + ret);
		return ret;
	}
	
	public void dismiss() {
		show(false);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The clicked row's position is looked up in mCarList, the list handed to the adapter in
		// setCurrCar. The popup is dismissed even when no listener is set.
		if (mCarList != null && mListener != null) {
			UserCarInfo item = mCarList.get(position);
			mListener.onSelected(this, item);
		}
		dismiss();
	}
	
	public void setCarList(List<UserCarInfo> carList) {
		mOriginalCarList = carList;
	}
	
	public void setCurrCar(UserCarInfo currCar) {
		mUserCar = currCar;
		if (mCarList == null) {
			mCarList = new ArrayList<UserCarInfo>();
		} else {
			mCarList.clear();
		}
		mCarList.addAll(mOriginalCarList);
		// remove uses equals and drops only the first match. If the current car is not in the
		// list, every car is shown.
		mCarList.remove(mUserCar);
		mAdapter.setList(mCarList);
		mAdapter.notifyDataSetChanged();
	}
	
	public void setOnCarSelectedListener(OnCarSelectedListener listener) {
		mListener = listener;
	}
	
	public void show() {
		// Acts only when GONE, so a call made while the hide animation is still running is
		// ignored.
		if (getVisibility() == View.GONE) {
			show(true);
		}
	}
	
}
