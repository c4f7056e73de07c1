/*
 * Adapts a flat list of CityRule rows for a PinnedHeaderListView, where province rows act as
 * section titles and the other rows are selectable cities. getView, getItemViewType and isEnabled
 * all branch on each row's type. The pinned-header callbacks use each row's getBelongTo index to
 * find its section's title row in the same list. Row 1 is special: with city code "-2" it shows a
 * relocate button wired to the CityButtonListener, and while its name holds the locating text it
 * cannot be clicked.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.R;
import com.android.cheyooh.view.PinnedHeaderListView;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
	private LayoutInflater inflater;
	private ArrayList<CityRule> cities = null;
	/**
	 * May be null; the relocate click is then ignored.
	 */
	private CityButtonListener listener;
	
	public CityListAdapter(Context context, ArrayList<CityRule> cities, CityButtonListener listener){
		inflater = LayoutInflater.from(context);
		this.cities = cities;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Because getItemViewType reports the row type, the list passes back only a convertView of
		// the same type, so the holder in its tag matches the layout inflated here.
		if(cities.get(position).getType() == CityRule.TYPE_PROVINCE){
			if(convertView == null){
				holder = new ViewHolder(); 
				convertView = inflater.inflate(R.layout.city_list_section, null);
				holder.title = (TextView)convertView.findViewById(R.id.header_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.title.setText(cities.get(position).getName());
		}else{
			if(convertView == null){
				holder = new ViewHolder(); 
				convertView = inflater.inflate(R.layout.city_list_item, null);
				holder.title = (TextView)convertView.findViewById(R.id.city_name);
				holder.button = (Button)convertView.findViewById(R.id.city_func);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.title.setText(cities.get(position).getName());
			
			
			// The relocate button appears only on row 1 with city code "-2"; every other row hides
			// it explicitly, since a recycled row may still show it.
			if(position == 1 && cities.get(position).getCityCode().equals("-2")){
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(listener != null){
							listener.onRelocateClick();
						}
					}
				});
			}else{
				holder.button.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView title;
		Button button;
	}
	
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// getBelongTo is an index into cities: a city at index 7 that belongs to the province at
		// index 3 pins the name of row 3.
		int section = cities.get(position).getBelongTo();
		String titleString = cities.get(section).getName();
		((TextView) header.findViewById(R.id.header_text)).setText(titleString);
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Returns state codes that PinnedHeaderListView interprets: 0 for negative positions, 2
		// when the next row is a province title (except at position 0), otherwise 1.
		if (position < 0) {
			return 0;
		}
		if (position + 1 < cities.size() && cities.get(position + 1).getType() == CityRule.TYPE_PROVINCE && position != 0) {
			return 2;
		} else {
			return 1;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// getItemViewType returns the raw row type, so the type constants must lie in 0..1 to fit
		// this count.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return cities.get(position).getType();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each row, so province titles are not
		// clickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		if(cities.get(position).getType() == CityRule.TYPE_PROVINCE){
			return false;
		}
		// Row 1 is disabled while its name still contains the locating placeholder text.
		if(position == 1 && cities.get(position).getName().contains("正在定位城市")){
			return false;
		}
		return true;
	}
	
	public interface CityButtonListener{
		void onRelocateClick();
	}
}
