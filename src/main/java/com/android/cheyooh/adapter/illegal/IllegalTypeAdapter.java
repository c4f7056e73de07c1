/*
 * Shows each IllegalType as a row holding its description and its percentage followed by a percent
 * sign, reusing inflated rows through a holder stored in the view tag. Every row reports itself
 * disabled, so the list only displays them.
 */
package com.android.cheyooh.adapter.illegal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.illegal.IllegalType;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.List;

/**
 * 违章类型适配器
 */
public class IllegalTypeAdapter extends BaseListAdapter<IllegalType>{

	public IllegalTypeAdapter(Context context, List<IllegalType> mList) {
		// Unlike the rank adapter, the list is handed to the base constructor rather than assigned
		// here.
		super(context, mList);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		IllegalType illegalType = mList.get(position);

		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_illegal_type, null);
			viewHolder = new ViewHolder();
			viewHolder.desView = (TextView) convertView.findViewById(R.id.tv_illegal_des);
			viewHolder.percentView = (TextView) convertView.findViewById(R.id.tv_illegal_precent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The percent value is concatenated before the sign, so a value of 12 shows as 12%.
		viewHolder.percentView.setText(illegalType.getPercent() + "%");
		viewHolder.desView.setText(illegalType.getDes());

		return convertView;
	}

	private static class ViewHolder {
		private TextView percentView;
		private TextView desView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes all rows non-clickable and non-selectable in
		// the list.
		return false;
	}

}
