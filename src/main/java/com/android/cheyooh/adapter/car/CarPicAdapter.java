/*
 * Shows a list of pictures, one ImageView per row, loading each model's URL through the shared
 * image loader. Recycled rows keep their ImageView in a view holder, so only the image request is
 * redone on each bind.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.cheyooh.Models.car.PicModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarPicAdapter extends BaseListAdapter<PicModel> {

	public CarPicAdapter(Context context, List<PicModel> picList) {
		super(context, picList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PicModel model = mList.get(position);
		CarPicViewHolder holder = null;
		if (convertView == null) {
			holder = new CarPicViewHolder();
			convertView = getInflater().inflate(R.layout.car_image_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_car);
			convertView.setTag(holder);
		} else {
			holder = (CarPicViewHolder) convertView.getTag();
		}
		// The default small rectangle drawable is handed to the options factory, and every bind
		// starts a new load for this row's URL.
		ImageLoader.getInstance().displayImage(model.getUrl(), holder.imageView,
				ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.default_image_rectangle_small));
		return convertView;
	}

	/**
	 * Held as the row view's tag so the ImageView is found only once per inflated row.
	 */
	private static class CarPicViewHolder {
		ImageView imageView;
	}
}
