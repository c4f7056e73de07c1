/*
 * Fetches the brands under one master brand from car_brand through TimestampNetEngine. The
 * constructor binds a CarMasterBrandResult and a FileCache named "car_brand" plus masterId, so
 * each master brand has its own cache entry. buildUrl adds masterId to the base URL.
 */
package com.android.cheyooh.request.car;

import android.content.Context;

import com.android.cheyooh.f.task.TimestampNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;
import com.android.cheyooh.car.result.CarMasterBrandResult;

public class CarBrandByMasterRequest extends TimestampNetEngine {

	private String masterId;
	private String requestKey;

	public CarBrandByMasterRequest(Context context, String masterId,
			String requestKey) {
		this.masterId = masterId;
		this.requestKey = requestKey;
		resultData = new CarMasterBrandResult(context, "car_brand", masterId);
		setCache(new FileCache("car_brand" + masterId));
	}

	@Override
	protected String getUrl() {
		return "car_brand";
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
		// Joins with '&' when the base URL already has a query, otherwise starts one with '?'. For
		// example, 'h/a?x=1' with masterId 5 gives 'h/a?x=1&masterId=5'.
		if (url.indexOf("?") > 0) {
			url = url + "&masterId=" + masterId;
		} else {
			url = url + "?masterId=" + masterId;
		}
		return url;
	}
}
