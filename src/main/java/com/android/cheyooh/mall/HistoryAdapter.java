/*
 * Shows search-history strings, one text row each, using the list and inflater kept by
 * BaseListAdapter. Rows are recycled, with their TextView cached using the layout ID as the tag
 * key.
 */
package com.android.cheyooh.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.List;

public class HistoryAdapter extends BaseListAdapter<String> {

	
	public HistoryAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		if (convertView == null) {
			convertView = getInflater().inflate(
					R.layout.mall_search_history_item, null);
			tv = (TextView) convertView
					.findViewById(R.id.mall_search_history_item_textview);
			// Stored under a key rather than with plain setTag, so the row's default tag stays
			// free.
			convertView.setTag(R.layout.mall_search_history_item, tv);
		} else {
			tv = (TextView) convertView.getTag(R.layout.mall_search_history_item);
		}

		tv.setText(mList.get(position));

		return convertView;
	}

}
