/*
 * Shows a dealer list for a PinnedHeaderListView. Rows of type 1 are section headers showing the
 * section name and the current city; all other rows are dealers with name, address, prices, sales
 * range, a selection mark and an optional dealer-type label. The row type picks the layout, the
 * view type and the enabled state. headerCount shifts list positions back to mList indexes when
 * the pinned header decides its state, while the pinned header itself always shows one fixed
 * string. updateList changes the city shown in headers together with the rows.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.DistributorsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.view.PinnedHeaderListView;

import java.util.List;

public class DistributorListAdapter extends BaseListAdapter<DistributorsModel> implements PinnedHeaderListView.PinnedHeaderAdapter {
	/**
	 * Number of list rows ahead of mList; positions below it get pinned state 0.
	 */
	private int headerCount;
	/**
	 * A null or empty value hides the city text in header rows.
	 */
	private String cityName;
	/**
	 * When true, dealer rows show a type label.
	 */
	private boolean showDealerType;
	
	public DistributorListAdapter(Context context, List<DistributorsModel> list) {
		super(context, list);
	}
	
	public DistributorListAdapter(Context context, List<DistributorsModel> list,String cityName) {
		super(context, list);
		this.cityName = cityName;
	}
	
	public void setHeaderCount(int headerCount){
		this.headerCount = headerCount;
	}

	/**
	 * Sets the city before setList, so header rows bound afterward show the new city.
	 */
	public void updateList(List<DistributorsModel> list,String cityName){
		this.cityName = cityName;
		setList(list);
	}
	
	public void setShowDealerType(boolean showDealerType) {
		this.showDealerType = showDealerType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder childHolder = null;
		HeaderViewHolder headerHolder = null;
		
		if(mList.get(position).getType() == 1){
			// Header and dealer holders use different tag keys, so a view lacking this key came
			// from the other kind and a new one is inflated.
			if(convertView == null || convertView.getTag(R.id.tag_parent) == null){
				headerHolder = new HeaderViewHolder();
				convertView = getInflater().inflate(R.layout.car_list_section, null);
				headerHolder.headerText = (TextView)convertView.findViewById(R.id.car_header_text);
				headerHolder.cityText = (TextView)convertView.findViewById(R.id.car_header_city_text);
				convertView.setTag(R.id.tag_parent, headerHolder);
			}else{
				headerHolder = (HeaderViewHolder)convertView.getTag(R.id.tag_parent);
			}
			headerHolder.headerText.setText(mList.get(position).getName());
			if(!TextUtils.isEmpty(cityName)){
				headerHolder.cityText.setText(cityName);
			}else{
				headerHolder.cityText.setVisibility(View.GONE);
			}
		}else{
			if(convertView == null || convertView.getTag(R.id.tag_child) == null){
				childHolder = new ChildViewHolder();
				convertView = getInflater().inflate(R.layout.item_distributor, null);
				childHolder.name = (TextView)convertView.findViewById(R.id.distributor_name);
				childHolder.address = (TextView)convertView.findViewById(R.id.distributor_address);
				childHolder.selectIcon = (ImageView)convertView.findViewById(R.id.iv_select);
				childHolder.nowPrice = (TextView)convertView.findViewById(R.id.new_price);
				childHolder.originalPrice = (TextView)convertView.findViewById(R.id.original_price);
				childHolder.range = (TextView)convertView.findViewById(R.id.range);
				childHolder.typeView = (TextView)convertView.findViewById(R.id.distriburor_type);
				convertView.setTag(R.id.tag_child, childHolder);
			}else{
				childHolder = (ChildViewHolder)convertView.getTag(R.id.tag_child);
			}
			DistributorsModel dm = mList.get(position);
			childHolder.name.setText(dm.getName());
			// The strike-through flag marks the original price as replaced by the current one.
			childHolder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			childHolder.originalPrice.setText(mContext.getResources().getString(R.string.wan, dm.getOriginalPrice()));
			// A current price containing 价 is shown as given; any other value is put into the wan
			// format string.
			if(dm.getNowPrice().contains("价")){
				childHolder.nowPrice.setText(dm.getNowPrice());
			}else{
				childHolder.nowPrice.setText(mContext.getResources().getString(R.string.wan, dm.getNowPrice()));
			}
			childHolder.range.setText(mContext.getResources().getString(R.string.sale, dm.getRange()));
			childHolder.address.setText(dm.getAddress());
			if(dm.isChoose()){
				childHolder.selectIcon.setBackgroundResource(R.drawable.distributor_selected);
			}else{
				childHolder.selectIcon.setBackgroundResource(R.drawable.distributor_select_normal);
			}
			if(showDealerType){
				childHolder.typeView.setVisibility(View.VISIBLE);
				// The label reads "4S-" only for an exact "4S店" type; any other value reads "综合-".
				if(dm.getDeclearType().equals("4S店")){
					childHolder.typeView.setText("4S-");
				}else{
					childHolder.typeView.setText("综合-");
				}
			}else{
				childHolder.typeView.setVisibility(View.GONE);
			}
		}
	

		return convertView;
	}
	
	private static class ChildViewHolder{
		private TextView name,address,originalPrice,nowPrice,range,typeView;
		private ImageView selectIcon;
	}
	
	private static class HeaderViewHolder{
		private TextView headerText,cityText;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Headers are view type 0 and dealers view type 1, within the getViewTypeCount of 2.
		return mList.get(position).getType() == 1 ? 0:1;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked.
		return mList.get(position).getType() == 1 ? false:true;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		((TextView) header.findViewById(R.id.car_header_text)).setText(mContext.getString(R.string.choose_car_distributor));
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position < headerCount) {
			return 0;
		}
		// With headerCount 1, position 4 checks mList index 4, the row after it: the state is 2
		// when that row is a header (except at position 0), otherwise 1.
		if (position + 1 < mList.size() && mList.get(position + 1 - headerCount).getType() == 1 && position !=0 ) {
			return 2;
		} else {
			return 1;
		}
	}
}
