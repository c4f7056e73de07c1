/*
 * Binds product data into ShopListAdapter's shared row. Turning simpleMode off makes the base
 * getView show the subtitle and sold count, hide the score widgets and strike through the old
 * price before bindItem runs.
 */
package com.android.cheyooh.mall;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.R;
import com.android.cheyooh.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductListAdapter extends ShopListAdapter<ProductModel> {

	public ProductListAdapter(Context context) {
		super(context);
		simpleMode = false;
	}
	
	@Override
	protected void bindItem(ProductModel item, int position) {
		holder.titleView.setText(item.getName());
		// An empty formatted distance hides the distance view; otherwise the view is shown again,
		// since rows are recycled.
		if ("".equals(StringUtils.formatDistance(item.getDistance()))) {
			holder.distanceView.setVisibility(View.GONE);
		} else {
			holder.distanceView.setVisibility(View.VISIBLE);
			holder.distanceView.setText(StringUtils.formatDistance(item.getDistance()));
		}
		holder.nowPriceView.setText(context.getString(R.string.mall_price, item.getNowPrice()));
		holder.oldPriceView.setText(context.getString(R.string.mall_price, item.getOldPrice()));
		holder.soldView.setText(context.getString(R.string.mall_sold, item.getSolds()));
		// The image loads only for a non-empty URL.
		if (!TextUtils.isEmpty(item.getFrontImg())) {
			ImageLoader.getInstance().displayImage(item.getFrontImg(), holder.imageView);
		}
	}
	
}
