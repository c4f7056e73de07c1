/*
 * Shows selectable search-condition options and keeps one of them marked by id. A tap first
 * reports the mode and model to the listener, then stores the model's id in selectedId and calls
 * notifyDataSetChanged. The redraw runs every visible row through styleItemView for its base look
 * and then styleSelectedView, which changes only the row whose id matches. In display mode 2, ids
 * 1 to 6 each get their own top icon, with a pressed variant when selected. Every other mode uses
 * a plain background chip instead.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarAutoSelectConditionModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.interfaces.ICarConditionAutoSelect;

import java.util.List;

public class CarConditionAdapter extends
		BaseListAdapter<CarAutoSelectConditionModel> {

	/**
	 * Called with displayMode and the tapped model before the adapter updates its own selection.
	 */
	private ICarConditionAutoSelect selectListener;

	/**
	 * Passed unchanged to the listener; the value 2 switches both styling methods to the icon
	 * layout.
	 */
	private int displayMode;

	/**
	 * Starts at 0, so no option looks selected until an id is set or tapped, unless an option's id
	 * is 0.
	 */
	private int selectedId;

	public CarConditionAdapter(Context context,
			List<CarAutoSelectConditionModel> conditionList,
			ICarConditionAutoSelect selectListener, int displayMode) {
		super(context, conditionList);
		this.selectListener = selectListener;
		this.displayMode = displayMode;
	}

	/**
	 * Does not refresh the list, so the new selection shows only on the next redraw.
	 */
	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CarAutoSelectConditionModel model = mList.get(position);
		CarConditionViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_auto_select_condition,
					null);
			holder = new CarConditionViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (CarConditionViewHolder) convertView.getTag();
		}

		// An empty or null name leaves the text the recycled view already had.
		if (!TextUtils.isEmpty(model.getName())) {
			holder.nameText.setText(model.getName());
		}

		// Rebound on every call so the click captures this row's model rather than the one the
		// recycled view last showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters: the listener is told first, then selectedId changes and the
				// redraw restyles every visible row.
				selectListener.selected(displayMode, model);
				selectedId = model.getId();
				notifyDataSetChanged();
			}
		});
		
		// The base style must run first, because styleSelectedView only touches the matching row
		// and a recycled view would otherwise keep a selected look.
		styleItemView(holder, model);

		styleSelectedView(holder, model.getId());

		return convertView;
	}

	private void styleItemView(CarConditionViewHolder holder,
			CarAutoSelectConditionModel model) {
		// display mode 2 shows a body-type icon above the name
		if (displayMode == 2) {
			// Ids outside 1 to 6 set no icon here, so they keep whatever top drawable the view
			// had.
			if (model.getId() == 1) {
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_tow, 0,
						0);
			} else if (model.getId() == 2) {
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_three,
						0, 0);
			} else if (model.getId() == 3) {
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_suv, 0,
						0);
			} else if (model.getId() == 4) {
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_mvp, 0,
						0);
			} else if (model.getId() == 5) {
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_pao, 0,
						0);
			} else if (model.getId() == 6) {
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_mianbao,
						0, 0);
			}
			// Padding is 5 pixels between the icon and the text. The background is cleared so only
			// the icon and text color show the state.
			holder.nameText.setCompoundDrawablePadding(5);
			holder.nameText.setBackgroundResource(0);
			holder.nameText.setTextColor(mContext.getResources().getColor(
					R.color.quotes_bottom_bar_text));
		} else {
			// Clears any icon a recycled view may carry and uses the chip background instead.
			holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.nameText.setBackgroundResource(R.drawable.answer_index_right);
			holder.nameText.setTextColor(mContext.getResources().getColor(
					R.color.color_292929));
		}
	}

	private void styleSelectedView(CarConditionViewHolder holder, int currentId) {
		// Only the row whose id equals selectedId is changed; all others keep the base style
		// applied just before.
		if (currentId == selectedId) {
			if (displayMode == 2) {
				if (currentId == 1) {
					holder.nameText
							.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_tow_press, 0, 0);
				} else if (currentId == 2) {
					holder.nameText
							.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_three_press, 0, 0);
				} else if (currentId == 3) {
					holder.nameText
							.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_suv_press, 0, 0);
				} else if (currentId == 4) {
					holder.nameText
							.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_mvp_press, 0, 0);
				} else if (currentId == 5) {
					holder.nameText
							.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_pao_press, 0, 0);
				} else if (currentId == 6) {
					holder.nameText
							.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.car_mianbao_press, 0, 0);
				}
				holder.nameText.setCompoundDrawablePadding(5);
				holder.nameText.setBackgroundResource(0);
				holder.nameText.setTextColor(mContext.getResources().getColor(
						R.color.car_dominant_hue));
			} else {
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.nameText
						.setBackgroundResource(R.drawable.answer_index_press);
				holder.nameText.setTextColor(mContext.getResources().getColor(
						R.color.white));
			}
		}
	}

	/**
	 * Kept as the row view's tag to skip repeated findViewById calls.
	 */
	private static class CarConditionViewHolder {
		private TextView nameText;
	}

}
