/*
 * Lists year strings with one highlighted entry and a divider under every row except the last.
 * setSelectedPosition stores the index and redraws at once, so the highlight color moves
 * immediately.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.List;

public class CarYearAdapter extends BaseListAdapter<String> {

	/**
	 * Defaults to 0, so the first year is highlighted until another index is set.
	 */
	private int selectedPosition;

	public CarYearAdapter(Context context, List<String> yearList) {
		super(context, yearList);
	}

	/**
	 * Refreshes right away, so callers need no separate notifyDataSetChanged.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarYearViewHolder holder = null;
		if (convertView == null) {
			holder = new CarYearViewHolder();
			convertView = getInflater().inflate(R.layout.item_car_year, null);
			holder.divider = convertView.findViewById(R.id.iv);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (CarYearViewHolder) convertView.getTag();
		}

		// Only the last row hides its divider; the other branch restores it on recycled views.
		if (position == mList.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		// The selected row gets the blue color and the others grey; both are set every time, so
		// recycled rows never keep a stale color.
		int color = selectedPosition == position ? mContext.getResources()
				.getColor(R.color.color_449dfb) : mContext.getResources()
				.getColor(R.color.color_828282);

		String name = mList.get(position);
		holder.nameText.setTextColor(color);
		holder.nameText.setText(name);

		return convertView;
	}

	private static class CarYearViewHolder {
		View divider;
		TextView nameText;
	}

}
