/*
 * Fetches the series of one brand from the carbrand endpoint in mode 0, adding brandid to the base
 * URL and parsing the reply into a CarBrandResult.
 */
package com.android.cheyooh.request.car;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.car.result.CarBrandResult;

public class CarSeriesRequest extends BaseNetEngine {

	private String brandId;//品牌id
	
	public CarSeriesRequest(String brandId) {
		requestMode = 0;
		resultData = new CarBrandResult();
		this.brandId = brandId;
	}
	
	@Override
	protected String getUrl() {
		return "carbrand";
	}
	
	@Override
	protected String buildUrl(Context context) {
		String url = super.buildUrl(context);
		if (url == null) {
			return null;
		}
		//加上品牌id
		if (!TextUtils.isEmpty(brandId)) {
			// With an empty brandId the URL has no brand filter. The query key is the lowercase
			// brandid.
			if (url.indexOf("?") > 0) {
				url = url + "&brandid=" + brandId;
			} else {
				url = url + "?brandid=" + brandId;
			}
		}
		return url;
	}
}
