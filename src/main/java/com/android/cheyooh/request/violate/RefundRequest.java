/*
 * Builds the body of a refund request from an AgecncyRefundModel in request mode 1, sending each
 * non-empty field as a form pair and parsing the reply as UserCarsResultData.
 */
package com.android.cheyooh.request.violate;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.violate.AgecncyRefundModel;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.UserCarsResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 申请退款
 * 
 */
public class RefundRequest extends BaseNetEngine {

	private AgecncyRefundModel refundInfo;

	public RefundRequest(AgecncyRefundModel refundInfo) {
		this.refundInfo = refundInfo;
		this.requestMode = 1;
		resultData = new UserCarsResultData(getUrl());
	}

	@Override
	protected String getUrl() {
		return "refund";
	}

	@Override
	protected String buildContent(Context context) {
		StringBuffer sb = new StringBuffer();
		try {
			String orderId = refundInfo.getOrderId();
			// Only orderId has no leading &, so when it is empty the body starts with &province=
			// or with whichever field comes next.
			if (!TextUtils.isEmpty(orderId)) {
				sb.append("orderId=").append(orderId);
			}

			String province = refundInfo.getProvince();
			if (!TextUtils.isEmpty(province)) {
				sb.append("&province=").append(
						URLEncoder.encode(province, "UTF-8"));
			}

			String city = refundInfo.getCity();
			if (!TextUtils.isEmpty(city)) {
				sb.append("&city=").append(
						URLEncoder.encode(city, "UTF-8"));
			}

			String bankName = refundInfo.getBankName();
			if (!TextUtils.isEmpty(bankName)) {
				sb.append("&bankName=").append(
						URLEncoder.encode(bankName, "UTF-8"));
			}

			// cardNumber is appended without URL encoding, like orderId; province, city, bankName
			// and name are UTF-8 encoded.
			String cardNumber = refundInfo.getCardNumber();
			if (!TextUtils.isEmpty(cardNumber)) {
				sb.append("&cardNumber=").append(cardNumber);
			}

			String name = refundInfo.getName();
			if (!TextUtils.isEmpty(name)) {
				sb.append("&name=").append(
						URLEncoder.encode(name, "UTF-8"));
			}

		} catch (UnsupportedEncodingException e) {
			// An encoding failure keeps whatever was appended before it, so the body may hold only
			// the leading fields.
			e.printStackTrace();
		}

		// This log line writes only the body length, at info level.
		LogUtil.info("RefundNetEngine", "refund content length=" + sb.length());
		return sb.toString();
	}
}
