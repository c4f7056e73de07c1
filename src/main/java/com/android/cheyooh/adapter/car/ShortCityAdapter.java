/*
 * Lists short city names, one string per row, written into a single TextView kept in a view
 * holder.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;

import java.util.List;

public class ShortCityAdapter extends BaseListAdapter<String> {

	public ShortCityAdapter(Context context, List<String> cityList) {
		super(context, cityList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Despite its name, this holds the single city name for this row.
		String cityList = mList.get(position);
		ShortCityViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_short_city_name,
					null);
			holder = new ShortCityViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ShortCityViewHolder) convertView.getTag();
		}

		// The string is set as is; no formatting or empty check is applied.
		holder.nameText.setText(cityList);
		return convertView;
	}

	private static class ShortCityViewHolder {
		private TextView nameText;
	}

}
