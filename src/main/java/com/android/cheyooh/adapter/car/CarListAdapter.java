/*
 * Binds CarBrandModel entries from the list held by BaseListAdapter into rows showing a picture, a
 * name and a price range, with the picture loaded through Universal Image Loader.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarBrandModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarListAdapter extends BaseListAdapter<CarBrandModel>{

	public CarListAdapter(Context context, List<CarBrandModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_car_auto_select, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.car_list_icon);
			holder.name = (TextView) convertView.findViewById(R.id.car_list_name);
			holder.price = (TextView) convertView.findViewById(R.id.car_list_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarBrandModel cbm = mList.get(position);
		
		holder.name.setText(cbm.getName());
		// The price range is inserted into the wan format string resource.
		holder.price.setText(mContext.getResources().getString(R.string.wan, cbm.getPrice_range()));
		
		// A null picture URL shows the small default rectangle directly; otherwise the same
		// drawable serves as the loader's placeholder.
		if(cbm.getPic() != null){
			ImageLoader.getInstance().displayImage(cbm.getPic(), holder.icon,ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.default_image_rectangle_small));
		}else{
			holder.icon.setImageResource(R.drawable.default_image_rectangle_small);
		}
		
		return convertView;
	}
	
	/**
	 * Holds the three views looked up once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	protected static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView price;
	}
}
