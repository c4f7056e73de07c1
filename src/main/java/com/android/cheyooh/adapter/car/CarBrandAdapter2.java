/*
 * Feeds a pinned-header list of brand models that mixes section rows (TYPE_PARENT) with brand
 * rows. getItemViewType and getViewTypeCount split the rows into two layouts, so a recycled view
 * is only handed back to a row of its own kind. isEnabled makes section rows unclickable. Each
 * row's getBelongTo index points at its section row, which configurePinnedHeader uses to title the
 * floating header. The price line is shown only when the three-argument constructor passes
 * showPrice as true.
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
import com.android.cheyooh.view.PinnedHeaderListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CarBrandAdapter2 extends BaseListAdapter<CarBrandModel> implements
		PinnedHeaderListView.PinnedHeaderAdapter {

	/**
	 * Same list handed to the base class, kept here with its element type so the adapter can read
	 * it directly.
	 */
	protected List<CarBrandModel> brandList;

	/**
	 * -1 matches no row, so no brand row gets the highlight background until a subclass changes
	 * it.
	 */
	protected int selectedPosition = -1;

	/**
	 * Set only by the three-argument constructor; when false, every brand row hides its price
	 * line.
	 */
	protected boolean showPrice = false;

	public CarBrandAdapter2(Context context, List<CarBrandModel> brandList) {
		super(context, brandList);
		this.brandList = brandList;
	}

	public CarBrandAdapter2(Context context, List<CarBrandModel> brandList,
			boolean showPrice) {
		this(context, brandList);
		this.showPrice = showPrice;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// getBelongTo gives the index of the row's section row, e.g. a brand at position 5
		// belonging to the section at 3 makes the header show row 3's name.
		final int realPosition = brandList.get(position).getBelongTo();
		final String title = brandList.get(realPosition).getName();
		((TextView) header.findViewById(R.id.car_header_text)).setText(title);
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 0 for section rows and 1 for brand rows; every value must stay below
		// getViewTypeCount.
		return (brandList.get(position).getType() == CarBrandModel.TYPE_PARENT) ? 0 : 1;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0 before the list, 2 when the next item starts a new section, otherwise 1
		if (position < 0) {
			return 0;
		}

		// Example with rows [section, brand, brand, section]: position 2 sees a section next and
		// is not 0, so it returns 2; position 1 returns 1. Position 0 always gives 1, even when
		// row 1 is a section.
		return (position + 1 < brandList.size())
				&& (brandList.get(position + 1).getType() == CarBrandModel.TYPE_PARENT)
				&& position != 0 ? 2
				: 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view-type split guarantees convertView here came from the section layout, so its tag
		// is the header TextView itself.
		if (brandList.get(position).getType() == CarBrandModel.TYPE_PARENT) {
			TextView holder = null;
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.car_list_section, null);
				holder = (TextView) convertView
						.findViewById(R.id.car_header_text);
				convertView.setTag(holder);
			} else {
				holder = (TextView) convertView.getTag();
			}
			holder.setText(brandList.get(position).getName());
		} else {
			CarBrandViewHolder holder = null;
			if (convertView == null) {
				holder = new CarBrandViewHolder();
				convertView = getInflater().inflate(
						R.layout.car_series_list_item_layout, null);
				holder.logoImage = (ImageView) convertView
						.findViewById(R.id.car_list_icon);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.car_list_name);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.car_list_price);
				convertView.setTag(holder);
			} else {
				holder = (CarBrandViewHolder) convertView.getTag();
			}
			CarBrandModel brandModel = brandList.get(position);
			holder.nameText.setText(brandModel.getName());
			if (showPrice) {
				holder.priceText.setVisibility(View.VISIBLE);
				// A range of exactly "0.0~0.0" shows the no-quote text; any other range gets the 万
				// unit appended, e.g. "10.5~20.0" becomes "10.5~20.0万".
				if (brandModel.getPrice_range().equals("0.0~0.0")) {
					holder.priceText.setText("暂无报价");
				} else {
					holder.priceText.setText(brandModel.getPrice_range() + "万");
				}
			} else {
				holder.priceText.setVisibility(View.GONE);
			}
			// A null picture URL sets the default image directly; otherwise the same drawable is
			// passed to the display options while the loader fetches the URL.
			if (brandModel.getPic() != null) {
				ImageLoader.getInstance().displayImage(brandModel.getPic(),
						holder.logoImage, ImageOptionsFactory.getInstance().createDisplayOptions(R.drawable.default_image_rectangle_small));
			} else {
				holder.logoImage.setImageResource(R.drawable.default_image_rectangle_small);
			}

			// Both branches set a background, so a recycled row never keeps an earlier row's
			// highlight.
			if (position == selectedPosition) {
				convertView
						.setBackgroundResource(R.color.color_87c6d5);
			} else {
				convertView
						.setBackgroundResource(R.drawable.c_list_selector);
			}
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		return brandList.get(position).getType() != CarBrandModel.TYPE_PARENT;
	}

	/**
	 * Stored as the tag of each brand row view so lookups happen only at inflation.
	 */
	protected static class CarBrandViewHolder {
		ImageView logoImage;
		TextView nameText;
		TextView priceText;
	}

}
