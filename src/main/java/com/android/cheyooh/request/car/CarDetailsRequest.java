/*
 * Requests the details of one car series from car_details in mode 0. It adds serialId to the URL
 * from BaseNetEngine and parses the reply into a CarDetailResult.
 */
package com.android.cheyooh.request.car;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.car.result.CarDetailResult;

public class CarDetailsRequest extends BaseNetEngine {

	private String serialId;
	private String requestKey;

	public CarDetailsRequest(String serialId, String requestKey) {
		requestMode = 0;
		this.requestKey = requestKey;
		// Keyed by the same literal that getUrl returns.
		resultData = new CarDetailResult("car_details");
		this.serialId = serialId;
	}

	@Override
	protected String getUrl() {
		return "car_details";
	}
	
	@Override
	protected String getPageEnter() {
		return requestKey;
	}

	@Override
	protected String buildUrl(Context context) {
		String url = super.buildUrl(context);
		if (url == null) {
			return null;
		}
		// 加上车系id
		if (!TextUtils.isEmpty(serialId)) {
			// With a null or empty serialId the base URL is sent unchanged. Otherwise the id is
			// joined with '&' or '?', depending on whether a query already exists.
			if (url.indexOf("?") > 0) {
				url = url + "&serialId=" + serialId;
			} else {
				url = url + "?serialId=" + serialId;
			}
		}
		return url;
	}
}
