/*
 * Fetches the pictures of one car series from car_images in mode 0, adding serialId to the base
 * URL and parsing the reply into a CarPicResultData.
 */
package com.android.cheyooh.request.car;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.car.result.CarPicResultData;

public class CarImagesRequest extends BaseNetEngine {

	private String serialId;

	public CarImagesRequest(String serialId) {
		requestMode = 0;
		resultData = new CarPicResultData("car_images");
		this.serialId = serialId;
	}

	@Override
	protected String getUrl() {
		return "car_images";
	}

	@Override
	protected String buildUrl(Context context) {
		String url = super.buildUrl(context);
		if (url == null) {
			return null;
		}
		// 加上车系id
		if (!TextUtils.isEmpty(serialId)) {
			// Skipped for an empty serialId, so the request then has no series filter. For
			// example, serialId '12' on 'h/x' gives 'h/x?serialId=12'.
			if (url.indexOf("?") > 0) {
				url = url + "&serialId=" + serialId;
			} else {
				url = url + "?serialId=" + serialId;
			}
		}
		return url;
	}
}
