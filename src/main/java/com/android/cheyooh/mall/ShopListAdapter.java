/*
 * Base list adapter for mall shop rows. getView inflates or recycles the shared row layout, sets
 * which parts are visible according to simpleMode, and then calls the subclass's bindItem to fill
 * in one item's data. The holder for the current row is left in a shared field that bindItem
 * reads, so bindItem sees the right views only when called from getView. The item list is held by
 * reference and may be replaced, appended to or cleared.
 */
package com.android.cheyooh.mall;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.R;

import java.util.List;

public abstract class ShopListAdapter<T> extends BaseAdapter {
	
	protected Context context;
	protected List<T> items;
	protected ShopViewHolder holder;
	/**
	 * True hides the subtitle and sold count and shows the score and active-tag areas;
	 * ProductListAdapter sets it to false in its constructor.
	 */
	protected boolean simpleMode = true;
	
	class ShopViewHolder {
		LinearLayout activeLayout;
		RelativeLayout scoreLayout;
		ImageView imageView;
		TextView titleView;
		TextView distanceView;
		TextView nowPriceView;
		TextView oldPriceView;
		TextView scoreText;
		TextView subtitleView;
		TextView soldView;
		TextView area;
		TextView category;
		RatingBar scoreBar;
	}
	
	public ShopListAdapter(Context context) {
		this.context = context;
	}

	protected abstract void bindItem(T item, int position);
	
	/**
	 * Does not call notifyDataSetChanged, so callers notify themselves.
	 */
	public void clear() {
		if (items != null) {
			items.clear();
		}
	}
	
	/**
	 * The list is kept, not copied, so later outside changes show up on the next notify; null
	 * gives zero rows.
	 */
	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * Ignored until setItems has supplied a list.
	 */
	public void addItems(List<T> items) {
		if (this.items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
		holder = new ShopViewHolder();
		T item = items.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mall_shop_list, null);
			holder.scoreLayout = (RelativeLayout) convertView.findViewById(R.id.mall_shop_item_score_layout);
			holder.imageView = (ImageView) convertView.findViewById(R.id.mall_shop_item_image);
			holder.titleView = (TextView) convertView.findViewById(R.id.mall_shop_item_title);
			holder.distanceView = (TextView) convertView.findViewById(R.id.mall_shop_item_distance);
			holder.scoreText = (TextView) convertView.findViewById(R.id.mall_shop_item_score_text); 
			holder.nowPriceView = (TextView) convertView.findViewById(R.id.mall_shop_item_now_price);
			holder.oldPriceView = (TextView) convertView.findViewById(R.id.mall_shop_item_old_price);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.mall_shop_item_subtitle);
			holder.soldView = (TextView) convertView.findViewById(R.id.mall_shop_item_sold);
			holder.scoreBar = (RatingBar) convertView.findViewById(R.id.mall_shop_item_score);
			holder.activeLayout = (LinearLayout) convertView.findViewById(R.id.mall_shop_active_layout);
			holder.area = (TextView) convertView.findViewById(R.id.mall_shop_item_area);
			holder.category = (TextView) convertView.findViewById(R.id.mall_shop_item_category);
			// Keyed by the layout ID, so a convertView from this layout is expected on reuse.
			convertView.setTag(R.layout.item_mall_shop_list, holder);
		} else {
			holder = (ShopViewHolder) convertView.getTag(R.layout.item_mall_shop_list);
		}
		
		// Visibility is set on every bind because recycled rows keep whatever the previous bind
		// set.
		if (simpleMode) {
			holder.subtitleView.setVisibility(View.GONE);
			holder.soldView.setVisibility(View.GONE);
			holder.scoreBar.setVisibility(View.VISIBLE);
			holder.scoreText.setVisibility(View.VISIBLE);
			holder.scoreLayout.setVisibility(View.VISIBLE);
			holder.activeLayout.setVisibility(View.VISIBLE);
		} else {
			holder.subtitleView.setVisibility(View.VISIBLE);
			holder.soldView.setVisibility(View.VISIBLE);
			holder.scoreBar.setVisibility(View.GONE);
			holder.scoreText.setVisibility(View.GONE);
			holder.scoreLayout.setVisibility(View.GONE);
			holder.activeLayout.setVisibility(View.GONE);
			// Strike-through is set on the old price only in full mode.
			holder.oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
					| Paint.ANTI_ALIAS_FLAG);
		}
		
		bindItem(item, position);
		
		return convertView;
	}

}
