package com.android.cheyooh.request.pay;

import com.android.cheyooh.parser.pay.PhoneCodeParser;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;

/**
 * 返回手机号情况
 *
 */
public class ReceivePhone extends BaseNetEngine {

	/**
	 * Request for the receiving phone number, built with a FileCache(false) cache.
	 */
	private String module = "mall_receive_phone";

	public ReceivePhone() {
		requestMode = 0;
		resultData = new PhoneCodeParser(module);
		cache = new FileCache(false);
	}

	@Override
	protected String getUrl() {
		return module;
	}
}
