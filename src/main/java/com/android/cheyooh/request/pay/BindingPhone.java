/*
 * Binds a receiving phone number through module "mall_binding_receive_phone": the number given to
 * the constructor is added to the URL from super.buildUrl, and the reply is parsed by a plain
 * BaseResultData.
 */
package com.android.cheyooh.request.pay;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.f.task.BaseNetEngine;

public class BindingPhone extends BaseNetEngine {

	private String module = "mall_binding_receive_phone";
	private String phone;

	public BindingPhone(String phoneNumber) {
		phone = phoneNumber;
		requestMode = 0;
		resultData = new BaseResultData(module);
	}

	@Override
	protected String getUrl() {
		return module;
	}

	@Override
	protected String buildUrl(Context cx) {
		String url = super.buildUrl(cx);
		if (url == null) {
			return null;
		}

		// An empty or null number leaves the URL untouched; otherwise "?" or "&" is chosen by
		// whether a "?" already appears after index 0.
		if (!TextUtils.isEmpty(phone)) {
			if (url.indexOf("?") > 0) {
				url += "&phone=" + phone;
			} else {
				url += "?phone=" + phone;
			}
		}
		return url;
	}
}
