/*
 * Feeds a pinned-header list of car trims grouped under section rows, with the same section logic
 * as the brand list: two view types, disabled section rows, and a header title taken from the row
 * at getBelongTo. The constructor used picks the mode. With an apply listener, each trim row shows
 * three action buttons that set an apply type on the model before calling back. With an item
 * listener, the action layout is hidden and the whole row reports clicks. Clicks also log an
 * analytics event through MobclickAgent.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarStyleModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.view.PinnedHeaderListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CarStyleAdapter extends BaseListAdapter<CarStyleModel> implements
		PinnedHeaderListView.PinnedHeaderAdapter {

	/**
	 * Set only by the apply-listener constructor; in the other mode it is null, so the buttons
	 * only log their event.
	 */
	private CarStyleApplyListener applyListener;;

	/**
	 * True only in the item-listener mode, where the action buttons are hidden.
	 */
	private boolean hideApplyLayout = false;

	/**
	 * Set only by the item-listener constructor; when null, a row tap does nothing.
	 */
	private CarStyleItemListener itemListener;

	public CarStyleAdapter(Context context, List<CarStyleModel> styleList,
			CarStyleApplyListener applyListener) {
		super(context, styleList);
		this.applyListener = applyListener;
	}

	public CarStyleAdapter(Context context, List<CarStyleModel> styleList,
			CarStyleItemListener itemListener) {
		super(context, styleList);
		this.hideApplyLayout = true;
		this.itemListener = itemListener;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// getBelongTo is the index of the row's section row, whose name becomes the header title.
		final int realPosition = mList.get(position).getBelongTo();
		final String title = mList.get(realPosition).getName();
		((TextView) header.findViewById(R.id.car_header_text)).setText(title);
	}

	@Override
	public int getItemViewType(int position) {
		return (mList.get(position).getType() == CarStyleModel.TYPE_PARENT) ? 0 : 1;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0 before the list, 2 when the next item starts a new section, otherwise 1
		if (position < 0) {
			return 0;
		}

		// Returns 2 when the next row is a section (except at position 0), so the header can be
		// pushed off by it; otherwise 1.
		return (position + 1 < mList.size())
				&& (mList.get(position + 1).getType() == CarStyleModel.TYPE_PARENT) && position != 0 ? 2
				: 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The listeners created below capture this model, so each click acts on the row it was
		// bound with.
		CarStyleModel model = mList.get(position);
		if (model.getType() == CarStyleModel.TYPE_PARENT) {
			TextView holder = null;
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.car_list_section, null);
				holder = (TextView) convertView
						.findViewById(R.id.car_header_text);
				convertView.setTag(holder);
			} else {
				holder = (TextView) convertView.getTag();
			}
			holder.setText(mList.get(position).getName());
		} else {
			CarStyleViewHolder holder = null;
			if (convertView == null) {
				holder = new CarStyleViewHolder();
				convertView = getInflater().inflate(R.layout.item_car_detail, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.gearText = (TextView) convertView
						.findViewById(R.id.tv_gear);
				holder.powerText = (TextView) convertView
						.findViewById(R.id.tv_power);
				holder.priceText = (TextView) convertView
						.findViewById(R.id.tv_price);
				holder.referPriceText = (TextView) convertView
						.findViewById(R.id.tv_refer_price);
				holder.applyTypeLayout = (LinearLayout) convertView
						.findViewById(R.id.apply_type_layout);
				holder.askText = (TextView) convertView
						.findViewById(R.id.action_ask);
				holder.buyText = (TextView) convertView
						.findViewById(R.id.action_buy);
				holder.driveText = (TextView) convertView
						.findViewById(R.id.action_drive);
				convertView.setTag(holder);
			} else {
				holder = (CarStyleViewHolder) convertView.getTag();
			}
			holder.nameText.setText(model.getName());
			holder.gearText.setText(model.getGearBox());
			holder.powerText.setText(model.getPower());
			// The price gets the 万起 suffix appended, e.g. "12.98" becomes "12.98万起".
			holder.priceText.setText(model.getPrice() + "万起");
			// The guide price is passed as the argument of the guide_price format string.
			holder.referPriceText.setText(mContext.getResources().getString(
					R.string.guide_price, model.getReferPrice()));
			// Listeners are replaced on each bind so a recycled row never acts on a stale model.
			holder.askText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "z5_1_4_5");
					if (applyListener != null) {
						// The apply type is written onto the model before the callback: "3" from
						// the ask button, "2" from buy and "1" from drive, so the listener reads
						// the chosen action from the model.
						model.setApplyType("3");
						applyListener.onApplyClick(model);
					}
				}
			});
			holder.buyText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "z5_1_4_4");
					if (applyListener != null) {
						model.setApplyType("2");
						applyListener.onApplyClick(model);
					}
				}
			});
			holder.driveText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "z5_1_4_3");
					if (applyListener != null) {
						model.setApplyType("1");
						applyListener.onApplyClick(model);
					}
				}
			});
			// Both branches set visibility, because a recycled row could come from either state.
			if (hideApplyLayout) {
				holder.applyTypeLayout.setVisibility(View.GONE);
			} else {
				holder.applyTypeLayout.setVisibility(View.VISIBLE);
			}

			// Set even in apply mode, where itemListener is null and the tap is ignored.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemListener != null) {
						MobclickAgent.onEvent(mContext, "z5_1_4_5");
						itemListener.onCarStyleItemClick(model);
					}
				}
			});
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		// Section rows cannot be clicked, matching areAllItemsEnabled returning false.
		return mList.get(position).getType() != CarStyleModel.TYPE_PARENT;
	}

	private static class CarStyleViewHolder {
		TextView nameText;
		TextView gearText;
		TextView powerText;
		TextView priceText;
		TextView referPriceText;
		TextView driveText;
		TextView buyText;
		TextView askText;
		LinearLayout applyTypeLayout;
	}

	/**
	 * Implemented by screens that show the action buttons; the model carries the chosen apply
	 * type.
	 */
	public interface CarStyleApplyListener {
		public void onApplyClick(CarStyleModel style);
	}

	/**
	 * Implemented by screens that only need the tapped trim.
	 */
	public interface CarStyleItemListener {
		public void onCarStyleItemClick(CarStyleModel style);
	}
}
