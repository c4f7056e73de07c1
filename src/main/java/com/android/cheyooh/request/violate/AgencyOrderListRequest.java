/*
 * Fetches a page of agency orders of one type by adding orderType and, for most types, pageIndex
 * to the base URL from BaseNetEngine. Callers set the page with setPageIndex before the request
 * builds its URL.
 */
package com.android.cheyooh.request.violate;

import android.content.Context;

import com.android.cheyooh.activity.violate.BaseAgecnyOrderFragment;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.parse.violation.AgencyOrderListResultData;

/**
 * 获取代办订单列表
 * 
 */
public class AgencyOrderListRequest extends BaseNetEngine {

	private BaseAgecnyOrderFragment.OrderType orderType;

	/**
	 * Stays 0 until setPageIndex is called.
	 */
	private int pageIndex;

	public AgencyOrderListRequest(BaseAgecnyOrderFragment.OrderType orderType) {
		this.orderType = orderType;
		this.resultData = new AgencyOrderListResultData(getUrl());
	}

	@Override
	protected String getUrl() {
		return "agency_order_list";
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	@Override
	protected String buildUrl(Context context) {
		String url = super.buildUrl(context);
		if (url == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer(url);
		// A base URL that already holds ? gets the pairs after &; otherwise they follow a ?.
		if (url.indexOf("?") > 0) {
			sb.append("&");
		} else {
			sb.append("?");
		}

		sb.append("orderType=").append(orderType.getValue());
		// O_WAIT_PAY orders are requested without any pageIndex.
		if (orderType != BaseAgecnyOrderFragment.OrderType.O_WAIT_PAY) {
			sb.append("&pageIndex=").append(pageIndex);
		}
		return sb.toString();
	}

}
