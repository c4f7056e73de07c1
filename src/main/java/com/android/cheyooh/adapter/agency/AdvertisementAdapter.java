/*
 * Binds each advertisement in the list to a recycled row holding an image, a title and a subtitle.
 * getView inflates the row once and caches its views in a ViewHolder stored as a keyed tag. On
 * every call it loads the picture through Glide and copies the non-empty texts into the cached
 * views.
 */
package com.android.cheyooh.adapter.agency;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;

import java.util.List;

public class AdvertisementAdapter extends BaseListAdapter<AdvertisementModel> {

	public AdvertisementAdapter(Context context, List<AdvertisementModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdvertisementModel ad = mList.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
      convertView = getInflater()
          .inflate(R.layout.item_car_helper, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_left_img);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
			holder.subTitleText = (TextView) convertView.findViewById(R.id.tv_sub_title);
      // The holder is stored with the layout id as its tag key, so the getTag lookup below must
      // use the same key; a plain getTag() would not find it.
      convertView.setTag(R.layout.item_car_helper, holder);
		} else {
      holder = (ViewHolder) convertView.getTag(R.layout.item_car_helper);
		}

    // Glide's into() has to run on the main thread. Off the main thread, or when the URL is empty,
    // no request is made and the image view keeps whatever it showed before.
    if (!TextUtils.isEmpty(ad.getPicUrl()) && Util.isOnMainThread()) {
			Glide.with(mContext).load(ad.getPicUrl())
					.crossFade()
					.placeholder(R.drawable.mall_store_list_item_default_bg)
					.error(R.drawable.mall_store_list_item_default_bg)
					.into(holder.imageView);
		}

		if (!TextUtils.isEmpty(ad.getTitle())) {
			holder.titleText.setText(ad.getTitle());
		}

		if (!TextUtils.isEmpty(ad.getSubTitle())) {
			holder.subTitleText.setText(ad.getSubTitle());
		}
    return convertView;
	}

  /**
   * Caches the three child views so findViewById runs only when a row is first inflated.
   */
  class ViewHolder {
    ImageView imageView;
    TextView titleText;
    TextView subTitleText;
  }
}
