/*
 * Submits an agency order in request mode 1, with phone number, name and order id as the form
 * body, and parses the reply into SubmitAgencyOrderResultData.
 */
package com.android.cheyooh.request.violate;

import android.content.Context;

import com.android.cheyooh.Models.violate.ViolateAgencyOrderReq;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.parse.violation.SubmitAgencyOrderResultData;

/**
 * 提交订单请求
 * 
 */
public class SubmitAgencyOrderRequest extends BaseNetEngine {

	private ViolateAgencyOrderReq orderReq;

	public SubmitAgencyOrderRequest(ViolateAgencyOrderReq orderReq) {
		this.requestMode = 1;
		this.orderReq = orderReq;
		this.resultData = new SubmitAgencyOrderResultData(getUrl());
	}

	@Override
	protected String getUrl() {
		return "submit_agency_order";
	}

	@Override
	protected String buildContent(Context context) {
		StringBuffer data = new StringBuffer();
		// A null orderReq sends an empty body; otherwise all three pairs are sent unencoded, and a
		// null getter value appears as the text null.
		if (null != orderReq) {
			data.append("phoneNumber=").append(orderReq.getPhoneNumber());
			data.append("&name=").append(orderReq.getName());
			data.append("&orderId=").append(orderReq.getOrderId());
		}
		return data.toString();
	}
}
