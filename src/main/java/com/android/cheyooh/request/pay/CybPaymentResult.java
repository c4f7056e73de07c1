/*
 * Reports a payment outcome: the caller's module name is used for getUrl, the result parser and
 * the "m=" field of the body that buildContent assembles from the pay order id, activity and
 * result code.
 */
package com.android.cheyooh.request.pay;

import android.content.Context;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.f.task.BaseNetEngine;

/**
 * 返回支付结果
 */
public class CybPaymentResult extends BaseNetEngine {

	private String module = "cyb_payment_result";
	private String payOrderId;
	private int resultType;
	private String activity;

	public CybPaymentResult(String m, String payOId, int result, String activity) {
		requestMode = 1;
		// The default "cyb_payment_result" is always overwritten here, even when m is null or
		// empty.
		module = m;
		payOrderId = payOId;
		resultType = result;
		this.activity = activity;
		resultData = new BaseResultData(m);
	}

	@Override
	protected String getUrl() {
		return module;
	}

	@Override
	protected String buildContent(Context cx) {
		StringBuffer sb = new StringBuffer();
		try {
			sb.append("m=").append(module);
			sb.append("&pay_order_id=").append(payOrderId);
			sb.append("&activity=").append(activity);
			sb.append("&result_type=").append(resultType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
