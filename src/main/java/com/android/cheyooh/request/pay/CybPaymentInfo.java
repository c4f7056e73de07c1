/*
 * Requests payment details for an order through module "cyb_payment_info"; it sets requestMode 1
 * and builds its fields into a form-style string in buildContent, with the reply parsed by a
 * PayConfirmParser.
 */
package com.android.cheyooh.request.pay;

import android.content.Context;

import com.android.cheyooh.parser.pay.PayConfirmParser;
import com.android.cheyooh.f.task.BaseNetEngine;

/**
 * 订单支付信息
 */
public class CybPaymentInfo extends BaseNetEngine {

	private String module = "cyb_payment_info";
	private String orderId;
	private int payType;
	private String activity;

	public CybPaymentInfo(String orderId, int payType, String activity) {
		requestMode = 1;
		this.orderId = orderId;
		this.payType = payType;
		this.activity = activity;
		resultData = new PayConfirmParser(module);
	}

	@Override
	protected String getUrl() {
		return module;
	}

	@Override
	protected String buildContent(Context cx) {
		StringBuffer sb = new StringBuffer();
		try {
			// Values go in unencoded; orderId "A1", payType 2 and activity "x" give
			// "m=cyb_payment_info&order_id=A1&pay_type=2&activity=x".
			sb.append("m=").append(module);
			sb.append("&order_id=").append(orderId);
			sb.append("&pay_type=").append(payType);
			sb.append("&activity=").append(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
