/*
 * Asks car_distributor for the dealers of one car in one city, in mode 0. buildUrl takes the base
 * URL from BaseNetEngine and appends carId and the city name encoded as UTF-8 URL text. The reply
 * goes into a CarDistributorResultData.
 */
package com.android.cheyooh.request.car;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.car.result.CarDistributorResultData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CarDistributorRequest extends BaseNetEngine {

	private String carId;
	private String cityName;
	private String requestKey;

	public CarDistributorRequest(String carId, String cityName, String requestKey) {
		this.carId = carId;
		this.cityName = cityName;
		this.requestKey = requestKey;
		
		this.requestMode = 0;
		// getUrl is constant, so using it from the constructor does not depend on field order.
		resultData = new CarDistributorResultData(getUrl());
	}

	@Override
	protected String getUrl() {

		return "car_distributor";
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
		StringBuffer sb = new StringBuffer(url);
		if (url.indexOf("?") > 0) {
			sb.append("&");
		} else {
			sb.append("?");
		}
		// carId is appended as given, while cityName is encoded because it may hold non-ASCII
		// text.
		sb.append("carId=");
		sb.append(carId);
		sb.append("&cityName=");
		try {
			sb.append(URLEncoder.encode(cityName, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
