/*
 * Lays out a car brand list for a PinnedHeaderListView from CarMasterModel rows of three kinds:
 * TYPE_HINT section titles, a TYPE_HOT_CAR row holding a HotCarTypeGridView, and ordinary brand
 * rows with a logo and a name. Each row's type drives its view type, its inflated layout and
 * whether it is enabled. headerOffset shifts list positions back to mList indexes in the
 * pinned-header callbacks. selectedPosition marks one brand row with a fixed background.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarMasterModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.android.cheyooh.view.car.HotCarTypeGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarBrandAdapter extends BaseListAdapter<CarMasterModel> implements PinnedHeaderListView.PinnedHeaderAdapter{
	/**
	 * -1 means no brand row is highlighted.
	 */
	private int selectedPosition = -1;
	/**
	 * Attached to the hot car grid only when its row view is first inflated, so it must be set
	 * before the list builds rows.
	 */
	private HotCarTypeGridView.OnHotCarTypeCelectListener listener;
	private int headerOffset = 0;
	
	public CarBrandAdapter(Context context, List<CarMasterModel> list) {
		super(context, list);
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}
	
	/**
	 * With show false, the selection is stored but not drawn until the next refresh.
	 */
	public void setSelectedPosition(int selectedPosition,boolean show) {
		this.selectedPosition = selectedPosition;
		if(show){
			notifyDataSetChanged();
		}
	}
	
	public void setOnHotCarTypeSelectListener(HotCarTypeGridView.OnHotCarTypeCelectListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	public void setHeaderOffset(int headerOffset){
		this.headerOffset = headerOffset;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// With headerOffset 2, list position 5 reads mList index 3; that row's getBelongTo is the
		// mList index of its section title, whose name is pinned.
		int section = mList.get(position - headerOffset).getBelongTo();
		String titleString = mList.get(section).getName();
		((TextView) header.findViewById(R.id.car_header_text)).setText(titleString);
	}

	@Override
	public int getItemViewType(int position) {
		int type = mList.get(position).getType();
		// Maps hint to 0, hot car to 1 and any other type to 2, matching the getViewTypeCount of
		// 3.
		return type == CarMasterModel.TYPE_HINT ? 0: type == CarMasterModel.TYPE_HOT_CAR ? 1: 2;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Positions inside the offset, the rows ahead of mList, return 0. Otherwise the state is 2
		// when the next mList row is a section title (except at position 0) and 1 for the rest.
		if (position < headerOffset) {
			return 0;
		}
		if (position + 1 < mList.size() && mList.get(position + 1 - headerOffset).getType() == CarMasterModel.TYPE_HINT && position !=0 ) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView titleView = null;
		HotCarTypeGridView hotCarView = null;
		int type = mList.get(position).getType();
		if(type == CarMasterModel.TYPE_HINT){
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.car_list_section, null);
				titleView = (TextView)convertView.findViewById(R.id.car_header_text);
				// Each type keeps a different object in its tag; the cast back matches because the
				// list reuses views only within the same view type.
				convertView.setTag(titleView);
			} else {
				titleView = (TextView)convertView.getTag();
			}
			titleView.setText(mList.get(position).getName());
		}else if(type == CarMasterModel.TYPE_HOT_CAR){
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.view_hot_car, null);
				hotCarView = (HotCarTypeGridView) convertView.findViewById(R.id.gv_car);
				hotCarView.setOnHotCarTypeSelectListener(listener);
				convertView.setTag(hotCarView);
			} else {
				hotCarView = (HotCarTypeGridView)convertView.getTag();
			}
			hotCarView.setData(mList.get(position).getHotCarBrandList());
		}else{
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getInflater().inflate(R.layout.car_list_item_layout, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.car_list_icon);
				holder.name = (TextView) convertView.findViewById(R.id.car_list_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CarMasterModel bm = mList.get(position);
			
			holder.name.setText(bm.getName());
			// A null picture URL shows the default car drawable directly; otherwise that drawable
			// serves as the loader's placeholder.
			if(bm.getPicUrl() != null){
				ImageLoader.getInstance().displayImage(bm.getPicUrl(), holder.icon, ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.default_car));
			}else{				
				holder.icon.setImageResource(R.drawable.default_car);
			}
	
			// Both branches set a background, so a recycled row drops a stale highlight.
			if(position == selectedPosition){
				convertView.setBackgroundResource(R.color.color_f8f8f8);
			}else{
				convertView.setBackgroundResource(R.drawable.c_cartype_selector);
			}
		}
		
		return convertView;
	}
	
	private static class ViewHolder {
		ImageView icon;
		TextView name;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Section titles cannot be clicked; since areAllItemsEnabled returns false, the list
		// checks this for each row.
		return mList.get(position).getType() == CarMasterModel.TYPE_HINT ?false:true;
	}
}
