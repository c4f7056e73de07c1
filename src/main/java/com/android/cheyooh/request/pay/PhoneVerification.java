/*
 * Asks for a phone verification code via module "cyb_phone_verification": requestMode 1, a
 * FileCache built with false, a VerifyCodeParser for the reply, and a body built in buildContent.
 */
package com.android.cheyooh.request.pay;

import android.content.Context;

import com.android.cheyooh.parser.pay.VerifyCodeParser;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;

/**
 * 发送手机验证码
 */
public class PhoneVerification extends BaseNetEngine {

	private String module = "cyb_phone_verification";
	private String phone;

	public PhoneVerification(String phone) {
		requestMode = 1;
		this.phone = phone;
		resultData = new VerifyCodeParser(module);
		cache = new FileCache(false);
	}

	@Override
	protected String getUrl() {
		return module;
	}

	@Override
	protected String buildContent(Context cx) {
		StringBuffer sb = new StringBuffer();
		try {
			// The body is just the module and the phone, appended without encoding or validation.
			sb.append("m=").append(module);
			sb.append("&phone=").append(phone);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}
}
