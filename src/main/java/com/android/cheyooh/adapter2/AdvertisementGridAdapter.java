/*
 * Shows one page of a flat advertisement list in a grid, so a pager can build one instance per
 * page from the same list. The constructor copies that page's slice into items. getCount works out
 * the page length from the total size and page index rather than from the slice.
 */
package com.android.cheyooh.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementGridAdapter extends BaseAdapter {

	private Context context;
	private int pageIndex;
	private int pageSize;
	private int totalCount;
	private List<AdvertisementModel> items;
	
	public AdvertisementGridAdapter(Context context, List<?> datas,int index,int pageSize){
		this.context = context;
		this.pageIndex = index;
		this.pageSize = pageSize;
		fillPage(datas,index,pageSize);
	}
	
	/**
	 * Copies elements from index*pageSize up to the end of the page or the end of the list,
	 * whichever comes first. With 10 elements and pageSize 8, page 0 takes 0 to 7 and page 1 takes
	 * 8 and 9. Each element must be an AdvertisementModel, or the cast throws.
	 */
	private void fillPage(List<?> list,int index,int pageSize){
		items=new ArrayList<AdvertisementModel>();
		totalCount = list.size();
		int end = 0;
		if(list.size()-index*pageSize>=pageSize){
			end = (index+1)*pageSize;
		}else{
			end = list.size();
		}
		for(int i=index*pageSize;i<end;i++){
			items.add((AdvertisementModel) list.get(i));
		}
	}

	@Override
	public int getCount() {
		// Only the page whose index equals the whole-page count is short. For 10 elements and
		// pageSize 8, total is 1, so page 1 reports 10 - 8 = 2 and page 0 reports 8.
		int total = totalCount / pageSize;
		if (pageIndex == total)
			return totalCount - pageSize * pageIndex;
		else
			return pageSize;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		if(convertView == null){
			holder = new GridItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.home_page_secondary_gridview_item, null);
			holder.gridIcon = (ImageView) convertView.findViewById(R.id.home_secondary_gv_item_icon);
			holder.gridName = (TextView) convertView.findViewById(R.id.home_secondary_gv_item_name);
			convertView.setTag(holder);
		}else{
			holder = (GridItemHolder) convertView.getTag();
		}
		AdvertisementModel m = items.get(position);
		if(!TextUtils.isEmpty(m.getPicUrl())){
			ImageLoader.getInstance().displayImage(m.getPicUrl(), holder.gridIcon);
		}
		if(!TextUtils.isEmpty(m.getTitle())){
			holder.gridName.setText(m.getTitle());
		}else{
			holder.gridName.setText("");
		}
		return convertView;
	}

	private static class GridItemHolder{
		ImageView gridIcon;
		TextView gridName;
	}
}
