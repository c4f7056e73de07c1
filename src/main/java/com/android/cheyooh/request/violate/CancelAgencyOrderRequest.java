/*
 * Requests cancel_agency_order for one order by adding orderId to the base URL, and parses the
 * reply as UserCarsResultData.
 */
package com.android.cheyooh.request.violate;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.UserCarsResultData;

/**
 * 代办订单作废
 * 
 */
public class CancelAgencyOrderRequest extends BaseNetEngine {

	private String orderId;

	public CancelAgencyOrderRequest(String orderId) {
		this.orderId = orderId;
		resultData = new UserCarsResultData(getUrl());
	}

	@Override
	protected String getUrl() {
		return "cancel_agency_order";
	}

	@Override
	protected String buildUrl(Context context) {
		String url = super.buildUrl(context);
		if (url == null) {
			return null;
		}
		// orderId is always appended, unencoded; a null id yields orderId=null through string
		// concatenation.
		if (url.indexOf("?") > 0) {
			url = url + "&" + "orderId" + "=" + orderId;
		} else {
			url = url + "?" + "orderId" + "=" + orderId;
		}
		return url;
	}
}
