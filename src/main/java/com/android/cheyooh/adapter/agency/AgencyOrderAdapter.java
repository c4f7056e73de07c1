/*
 * Shows agency orders as rows giving status, plate, location, date and fee, and tints the status
 * by order state. getView reads the order from getList(), which the parent class backs with the
 * list last passed to setList. It then reuses or builds the row's OrderViewHolder, and bindItem
 * fills every text view before setStateColor picks the status colour.
 */
package com.android.cheyooh.adapter.agency;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.R;
import com.android.cheyooh.util.StringUtils;

import java.util.List;

public class AgencyOrderAdapter extends BaseAgencyOrderAdapter {

	public AgencyOrderAdapter(Context context, List<AgencyOrderModel> list) {
		super(context, list);
	}

	/**
	 * Sorts states into two colour groups. Confirmed, in-progress, handled and refund states use
	 * the selected tab colour; unpaid, failed payment, failed handling and failed refund states
	 * use the pay-count colour. Any other state sets no colour, so the text keeps the colour it
	 * already had.
	 */
	private void setStateColor(OrderViewHolder holder, AgencyOrderModel.OrderState state) {
		if (state == AgencyOrderModel.OrderState.O_S_PAY_CONFIRM
				|| state == AgencyOrderModel.OrderState.O_S_HANDLEING
				|| state == AgencyOrderModel.OrderState.O_S_HANDLE_SUCCESS
				|| state == AgencyOrderModel.OrderState.O_S_REFUND
				|| state == AgencyOrderModel.OrderState.O_S_REFUND_SUCCESS) {
			holder.statusText.setTextColor(mContext.getResources().getColor(
					R.color.home_tab_text_selected));
		} else if (state == AgencyOrderModel.OrderState.O_S_UNPAY
				|| state == AgencyOrderModel.OrderState.O_S_PAY_FAIL
				|| state == AgencyOrderModel.OrderState.O_S_HANDLE_FILE
				|| state == AgencyOrderModel.OrderState.O_S_REFUND_FAIL) {
			holder.statusText.setTextColor(mContext.getResources().getColor(
					R.color.order_pay_count));
		}
	}

	private void bindItem(OrderViewHolder holder, AgencyOrderModel agencyOrderModel) {
		AgencyOrderModel.OrderState state = agencyOrderModel.getOrderState();
		holder.statusText.setText(state.getStateName());
		setStateColor(holder, agencyOrderModel.getOrderState());
		holder.plateText.setText(agencyOrderModel.getLpn());
		holder.locationText.setText(agencyOrderModel.getLocation());
		holder.dateText.setText(StringUtils.truncateTo10(agencyOrderModel.getDate()));
		holder.feeText.setText(mContext.getResources().getString(R.string.agency_order_fee,
				agencyOrderModel.getPenalty() + agencyOrderModel.getFee()));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getList() is overridden in BaseAgencyOrderAdapter to return the list stored by its
		// setList, so these rows follow that list.
		AgencyOrderModel orderModel = getList().get(position);
		OrderViewHolder holder = null;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_agency_wait_pay, null);
			holder = new OrderViewHolder();
			holder.plateText = (TextView) convertView.findViewById(R.id.item_left);
			holder.dateText = (TextView) convertView.findViewById(R.id.item_mid);
			holder.feeText = (TextView) convertView.findViewById(R.id.item_right);
			holder.locationText = (TextView) convertView.findViewById(R.id.tv_order_location);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_state);
			// Rows use the untagged setTag slot, which getTag() below reads back.
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		bindItem(holder, orderModel);
		return convertView;
	}

	/**
	 * Holds the five text views of one order row; bindItem writes all of them on each bind.
	 */
	public static class OrderViewHolder {
		TextView plateText, locationText, dateText;
		TextView feeText;
		TextView statusText;
	}

}
