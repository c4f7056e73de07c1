/*
 * Fetches the details of one hot car in mode 0 into a CarStyleResultData. buildUrl does not use
 * BaseNetEngine's URL: it starts from NetworkUtils.getDefaultUrl, adds the hotCar path, then
 * cs_id.
 */
package com.android.cheyooh.request.car;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.car.result.CarStyleResultData;
import com.android.cheyooh.util.NetworkUtils;

public class HotCarDetailsRequest extends BaseNetEngine {
	
	private String hotCarId;


	public HotCarDetailsRequest(String hotCarId) {
		requestMode = 0;
		resultData = new CarStyleResultData("hot_car_details");
		this.hotCarId = hotCarId;
	}

	@Override
	protected String getUrl() {
		return "hot_car_details";
	}

	@Override
	protected String buildUrl(Context context) {
		String url = NetworkUtils.getDefaultUrl();
		if (url == null) {
			return null;
		}
		// The path goes below the base URL, as MapParamsRequest's paths do.
		url = url + (url.endsWith("/") ? "" : "/") + "hotCar";
		//加上热门车型id
		if (!TextUtils.isEmpty(hotCarId)) {
			// After the path is added, the URL holds a '?' only if the default URL did. For
			// example, base 'h' and id '9' give 'h/hotCar?cs_id=9'.
			if (url.indexOf("?") > 0) {
				url = url + "&cs_id=" + hotCarId;
			} else {
				url = url + "?cs_id=" + hotCarId;
			}
		}
		return url;
	}
}
