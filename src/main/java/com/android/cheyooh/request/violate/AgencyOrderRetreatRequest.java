/*
 * Requests agency_order_retreat for one order and passes orderId in the query string; the same
 * name serves as both endpoint and result tag.
 */
package com.android.cheyooh.request.violate;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.parse.violation.SimpleInfoResultData;

/**
 * 代办订单退单
 * 
 */
public class AgencyOrderRetreatRequest extends BaseNetEngine {
	
	private String apiName = "agency_order_retreat";
	private String orderId;

	public AgencyOrderRetreatRequest(String orderId) {
		this.orderId = orderId;
		requestMode = 0;
		resultData = new SimpleInfoResultData(apiName);
	}

	@Override
	protected String getUrl() {
		return apiName;
	}
	
	@Override
	protected String buildUrl(Context context) {
		String url = super.buildUrl(context);
		if(url == null) {
			return null;
		}
		// A null or empty orderId leaves the URL unchanged; otherwise the id is appended unencoded
		// after ? or &, whichever the URL needs.
		if(!TextUtils.isEmpty(orderId)) {
			if (url.indexOf("?") > 0) {
				url = url + "&" + "orderId" + "=" + orderId;
			} else {
				url = url + "?" + "orderId" + "=" + orderId;
			}
		}
		return url;
	}
}
