/*
 * Builds the rows of the push message list, choosing a layout for each PushModel from its getType
 * value. getItemViewType maps each model type to one of four view types, so ListView only hands
 * back a recycled view of the same layout. getView depends on that when it reads the recycled
 * view's tag as a ViewHolder that already holds that layout's widgets. Message rows show title,
 * message, date and an icon chosen by content type, and the title colour follows read state.
 * Section rows show a title and cannot be clicked when their type is TYPE_PARENT.
 */
package com.android.cheyooh.push;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.view.PinnedHeaderListView;

import java.util.List;

public class PushMessageAdapter extends BaseListAdapter<PushModel> implements
		PinnedHeaderListView.PinnedHeaderAdapter {

	public PushMessageAdapter(Context context, List<PushModel> list) {
		super(context, list);
	}

	private static class ViewHolder {
		TextView titleText;
		TextView timeText;
		TextView contentText;
		ImageView iconView;
	}

	/**
	 * The returned value picks the recycling pool, so two model types must share a view type only
	 * if they share a layout and ViewHolder fields.
	 */
	@Override
	public int getItemViewType(int position) {
		PushModel model = mList.get(position);
		int type = model.getType();
		// item types: 1 header, 0 message, 2 violation section, 3 activity section
		if (type == 1) {
			return 0;
		} else if (type == 0) {
			return 1;
		} else if (type == 2) {
			return 2;
		} else if (type == 3){
			return 3;
		}else{
			// Any type not listed above is drawn as a message row, the same as type 0.
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must stay above every value getItemViewType returns (0 to 3 here), because ListView
		// indexes its recycling pools by those values.
		return 4;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 0 for every position and leaves the header view unchanged, whatever the list
		// scrolls to.
		return 0;
	}

	@Override
	public void configurePinnedHeader(View v, int position, int alpha) {

	}

	/**
	 * Only TYPE_PARENT rows are disabled. TYPE_WZ and TYPE_OTHER section rows stay clickable.
	 */
	@Override
	public boolean isEnabled(int position) {
		PushModel model = mList.get(position);
		if (model.getType() == PushModel.TYPE_PARENT) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returning false makes ListView ask isEnabled for each row instead of treating every row as
	 * clickable.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		PushModel model = mList.get(position);
		// Each branch fills only the ViewHolder fields its own layout has, so a holder from one
		// branch must never be reused by another.
		if (model.getType() == PushModel.TYPE_PARENT) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getInflater().inflate(
						R.layout.item_city_choice_list_section, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.header_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleText.setText(model.getTitle());
		} else if (model.getType() == PushModel.TYPE_CHILD) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getInflater().inflate(
						R.layout.item_msglist_center, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.msg_center_item_title_tv);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.msg_center_item_content_tv);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.timeText = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both branches set the colour because a recycled row may still carry the colour of
			// the other read state.
			if (model.isRead()) {
				holder.titleText
						.setTextColor(-9079435);
			} else {
				holder.titleText
						.setTextColor(-14079703);
			}

			// Content type 5 is the type PushReceiver saves with saveMessageWithWz and opens in
			// WZInfoActivity.
			if (model.getContentType() == 5) {
				holder.iconView.setImageResource(R.drawable.icon_wz);
			} else {
				holder.iconView.setImageResource(R.drawable.icon_other);

			}
			// Keeps the text before the first space, so "2020-01-01 12:00" shows as "2020-01-01".
			// Null extras or a null msg_time show an empty time.
			String timeStr = "";
			if (model.getExtras() != null && model.getExtras().getMsg_time() != null) {
				timeStr = model.getExtras().getMsg_time().split(" ")[0];
			}
			holder.timeText.setText(timeStr);
			holder.titleText.setText(model.getTitle());
			holder.contentText.setText(model.getMessage());
		} else if (model.getType() == PushModel.TYPE_WZ) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getInflater().inflate(
						R.layout.item_city_choice_list_section, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.header_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The section title is fixed text, and the model's own title is ignored for this row
			// type.
			holder.titleText.setText("违章消息");
			holder.titleText.setTextColor(mContext.getResources().getColor(
					R.color.color_3e4852));

			// The background and text colour are set on every bind, not only when the view is
			// inflated, so a recycled row always shows them.
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.filter_item_press_color));
		}else if (model.getType() == PushModel.TYPE_OTHER) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getInflater().inflate(
						R.layout.item_city_choice_list_section, null);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.header_text);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleText.setText("活动咨询");
			holder.titleText.setTextColor(mContext.getResources().getColor(
					R.color.color_3e4852));

			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.filter_item_press_color));
		}
		return convertView;
	}
}
