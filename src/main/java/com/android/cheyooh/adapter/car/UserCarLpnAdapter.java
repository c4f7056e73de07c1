/*
 * Lists the plate text (getLpn) of each user car, with the inflated TextView itself serving as the
 * row view.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

public class UserCarLpnAdapter extends BaseListAdapter<UserCarInfo> {

	/**
	 * Built without a list; rows come from whatever mList the base class holds at the time of
	 * getView.
	 */
	public UserCarLpnAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			// The layout's root must be a TextView for this cast, and that is why no view holder
			// is needed.
			tv = (TextView) View.inflate(mContext, R.layout.query_car_selection_item_layout, null);
		} else {
			tv = (TextView) convertView;
		}
		// Every bind overwrites the text, so a recycled view never shows an earlier plate.
		tv.setText(mList.get(position).getLpn());
		return tv;
	}
}
