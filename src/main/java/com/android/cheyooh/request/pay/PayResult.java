/*
 * Reports a payment result: module is "pay_result" unless the three-argument constructor supplies
 * another name, which also names the BaseResultData; buildContent carries only the pay order id
 * and result code, with no "m=" field.
 */
package com.android.cheyooh.request.pay;

import android.content.Context;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.f.task.BaseNetEngine;

/**
 * 返回支付结果
 * 
 */
public class PayResult extends BaseNetEngine {

	private String module = "pay_result";
	private String payOrderId;
	private int resultType;

	public PayResult(String payOId, int result) {
		requestMode = 1;
		payOrderId = payOId;
		resultType = result;
		resultData = new BaseResultData(module);
	}

	public PayResult(String m, String payOId, int result) {
		requestMode = 1;
		module = m;
		payOrderId = payOId;
		resultType = result;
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
			// Both values are appended raw, e.g. "payOrderId=P7&resultType=1".
			sb.append("payOrderId=").append(payOrderId);
			sb.append("&resultType=").append(resultType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}
}
