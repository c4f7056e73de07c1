/*
 * Lists stores from search results, each row showing store details, tag icons and a nested list of
 * that store's products, and reports taps on a store or a product to an optional listener. getView
 * binds the StoreModel at the position, builds a fresh ProductAdapter for its products, and sets
 * the nested ListView's height with adjustListHeight so all its rows fit inside the outer row. A
 * show-more button, shown for three or more products, expands the nested adapter and measures
 * again.
 */
package com.android.cheyooh.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class StoreListAdapter extends BaseListAdapter<StoreModel> {

	private OnStoreClickListener listener;
	/**
	 * Images are cached on disk and stretched to the view's size, and the view is cleared before
	 * each load so a recycled row does not show the old store's image in the meantime.
	 */
	@SuppressWarnings("deprecation")
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cacheOnDisk(true)
			.resetViewBeforeLoading(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.build();
			

	/**
	 * Measures each row of the nested list with unspecified size and sets the list's height to
	 * their sum plus the dividers between them; three 100px rows with a 1px divider give 302.
	 */
	private void adjustListHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				// Passing null as convertView makes the adapter build a fresh view just for
				// measuring.
				View listItem = adapter.getView(i, null, listView);
				if (listItem != null) {
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	public StoreListAdapter(Context context, List<StoreModel> list) {
		super(context, list);
	}

	public void setOnStoreClickListener(OnStoreClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreViewHolder holder = null;
		if (convertView == null) {
			holder = new StoreViewHolder();
			convertView = getInflater().inflate(R.layout.mall_search_result_item, null);
			holder.storeView = convertView.findViewById(R.id.mall_search_result_item_storeView);
			holder.imageView = (ImageView) convertView.findViewById(R.id.mall_search_result_item_shop_imageView);
			holder.scoreBar = (RatingBar) convertView.findViewById(R.id.mall_search_result_item_shop_scoreStar);
			holder.scoreText = (TextView) convertView.findViewById(R.id.mall_search_result_item_shop_score);
			holder.areaText = (TextView) convertView.findViewById(R.id.mall_search_result_item_shop_area);
			holder.cateText = (TextView) convertView.findViewById(R.id.mall_search_result_item_shop_cate);
			holder.distanceText = (TextView) convertView.findViewById(R.id.mall_search_result_item_shop_distance);
			holder.nameText = (TextView) convertView.findViewById(R.id.mall_search_result_item_shop_name);
			holder.showMoreButton = (Button) convertView.findViewById(R.id.mall_search_result_item_showMoreBtn);
			holder.goodsList = (ListView) convertView.findViewById(R.id.mall_search_result_item_goods_listview);
			holder.activeLayout = (LinearLayout) convertView.findViewById(R.id.mall_shop_active_layout);
			convertView.setTag(holder);
		} else {
			holder = (StoreViewHolder) convertView.getTag();
		}

		// An empty list binds nothing and returns the row as inflated or recycled.
		if (mList != null && mList.size() > 0) {
			final StoreModel storeModel = mList.get(position);
			holder.nameText.setText(storeModel.getName());

			String tag = storeModel.getStoreTag();
			// 复用的View需先清除旧的标签
			holder.activeLayout.removeAllViews();
			if (tag != null && tag.length() > 0) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = DensityUtil.dip2px(mContext, 2.0F);
				// A tag string longer than one character is split on commas, so "1,3" gives two
				// icons, while a one-character tag is used whole. Icons that createTagIcon returns
				// as null are skipped.
				if (tag.length() > 1) {// 大于1说明有多个标签
					String[] tags = tag.split(",");
					for (int i = 0; i < tags.length; i++) {
						ImageView image = StoreAdapter.createTagIcon(mContext, tags[i]);
						if (image != null)
							holder.activeLayout.addView(image, params);
					}
				} else {
					ImageView image = StoreAdapter.createTagIcon(mContext, tag);
					if (image != null)
						holder.activeLayout.addView(image, params);
				}
			}
			
			holder.areaText.setText(storeModel.getAreaName());
			holder.cateText.setText(storeModel.getCateName());
			holder.distanceText.setText(StringUtils.formatDistance(storeModel.getDistance()));
			// An unparsable score leaves the rating at 0, while the text still shows the raw
			// value.
			float avgScore = 0f;
			try {
				avgScore = Float.valueOf(storeModel.getAvgScore());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			holder.scoreBar.setRating(avgScore);
			holder.scoreText.setText(mContext.getString(R.string.mall_score, storeModel.getAvgScore()));
		
			ImageLoader.getInstance().displayImage(storeModel.getFrontImg(), holder.imageView, imageOptions);
			// Listeners are attached on every bind so they capture this row's current store.
			holder.storeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onStoreClick(storeModel);
					}
				}
			});

			// With null groups, the goods list is emptied and hidden, and the show-more button is
			// hidden.
			final List<ProductModel> products = mList.get(position).getGroups();
			if (products != null) {
				final ProductAdapter adapter = new ProductAdapter(mContext, products);

				holder.goodsList.setVisibility(View.VISIBLE);
				holder.goodsList.setAdapter(adapter);
				adjustListHeight(holder.goodsList);
				holder.goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (listener != null) {
							// Here position is the product's index in the nested list, shadowing
							// the store position.
							listener.onProductClick(storeModel, products.get(position));
						}
					}
				});
				// Fewer than three products hide the button; otherwise its text counts the
				// products beyond two, so five products give 3.
				if (products.size() < 3) {
					holder.showMoreButton.setVisibility(View.GONE);
				} else {
					final ListView listView = holder.goodsList;
					int moreSize = products.size() - 2;
					holder.showMoreButton.setText(mContext.getString(R.string.mall_search_result_show_more, moreSize));
					holder.showMoreButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// After expand() the height is measured again so the added rows fit.
							// The button then hides, and the next bind sets its visibility again.
							adapter.expand();
							adjustListHeight(listView);
				
							v.setVisibility(View.GONE);
						}
					});
					holder.showMoreButton.setVisibility(View.VISIBLE);
				}
			} else {
				// Clearing the adapter keeps a recycled row from showing the previous store's
				// products.
				holder.goodsList.setAdapter(null);
				holder.goodsList.setVisibility(View.GONE);
				holder.showMoreButton.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private static class StoreViewHolder {
		View storeView;
		LinearLayout activeLayout;
		Button showMoreButton;
		ImageView imageView;
		RatingBar scoreBar;
		ListView goodsList;
		TextView nameText;
		TextView distanceText;
		TextView areaText;
		TextView cateText;
		TextView scoreText;
	}

	public interface OnStoreClickListener {
		public void onStoreClick(StoreModel store);
		public void onProductClick(StoreModel store, ProductModel product);
	}
}
