/*
 * Requests price-cut information for one car from car_reduce_price_info in mode 0. buildUrl
 * appends infoId to the base URL from BaseNetEngine, and the reply is parsed into a
 * CarReducePriceResult.
 */
package com.android.cheyooh.request.car;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.car.result.CarReducePriceResult;

public class CarReducePriceRequest extends BaseNetEngine {

	private String infoId;
	private String requestKey;

	public CarReducePriceRequest(String infoId, String requestKey) {
		this.infoId = infoId;// 车的id
		this.requestKey = requestKey;
		
		this.requestMode = 0;
	    // getUrl is a constant, so the result key does not depend on the fields set above.
	    resultData = new CarReducePriceResult(getUrl());
	}

	@Override
	protected String getUrl() {
		return "car_reduce_price_info";
	}

	@Override
	protected String buildUrl(Context context) {
		String url = super.buildUrl(context);
		if(url == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(url);
		// The separator depends on whether the base URL already holds a query.
		if (url.indexOf("?") > 0) {
			sb.append("&");
		} else {
			sb.append("?");
		}
		sb.append("&infoId=");
		sb.append(infoId);
		return sb.toString();
	}
	
	@Override
	protected String getPageEnter() {
		return requestKey;
	}
	

}
