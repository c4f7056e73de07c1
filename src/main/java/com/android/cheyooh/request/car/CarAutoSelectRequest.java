/*
 * Builds a mode 0 request for car_auto_select that filters cars by price range, compartment,
 * country and page. Callers set the filters through the setters and needsCityParam before the
 * engine calls buildUrl. buildUrl then appends them as query parameters to the base URL that
 * BaseNetEngine produces, and the reply is parsed into a CarBrandListResult.
 */
package com.android.cheyooh.request.car;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.car.result.CarBrandListResult;
import com.android.cheyooh.util.StringUtils;

public class CarAutoSelectRequest extends BaseNetEngine {

	private int country;
	private String minPrice;
	private String maxPrice;
	private int pageIndex;
	private int compartment;
	private String requestKey;
	
	public CarAutoSelectRequest(String requestKey) {
		requestMode = 0;
		this.requestKey = requestKey;
		// getUrl returns a constant, so the result can be keyed from it before any filter is set.
		resultData = new CarBrandListResult(getUrl());
	}

	@Override
	protected String getUrl() {
		return "car_auto_select";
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
		// The test uses > 0, so a '?' at position 0 counts as no query, and a new one is started.
		if (url.indexOf("?") > 0) {
			sb.append("&");
		} else {
			sb.append("?");
		}
		sb.append("&minPrice=");
		sb.append(minPrice);
		sb.append("&maxPrice=");
		sb.append(maxPrice);
		sb.append("&compartment=");
		sb.append(compartment);
		sb.append("&country=");
		sb.append(country);
		sb.append("&pageIndex=");
		sb.append(pageIndex);
		return sb.toString();
	}

	public void setCountry(int country) {
		this.country = country;
	}

	public void setCompartment(int compartment) {
		this.compartment = compartment;
	}

	/**
	 * Splits the text with StringUtils.splitUnit and takes element 0 as minPrice and element 1 as
	 * maxPrice. An empty element keeps the earlier value, and a null split changes nothing.
	 */
	public void needsCityParam(String needsCityParam) {
		String[] splitUnit = StringUtils.splitUnit(needsCityParam);
		if (splitUnit != null) {
			if (!TextUtils.isEmpty(splitUnit[0])) {
				minPrice = splitUnit[0];
			}
			if (!TextUtils.isEmpty(splitUnit[1])) {
				maxPrice = splitUnit[1];
			}
		}
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
}
