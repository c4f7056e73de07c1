/*
 * Loads car_master_ad into a CarBannerResult with a FileCache built from false, and keeps
 * BaseNetEngine's URL building and request mode.
 */
package com.android.cheyooh.request.car;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;
import com.android.cheyooh.car.result.CarBannerResult;

public class CarMasterAdRequest extends BaseNetEngine {
	
	public CarMasterAdRequest(Context context) {
		resultData = new CarBannerResult(context, "car_master_ad");
		setCache(new FileCache(false));
	}
	
	@Override
	protected String getUrl() {
		return "car_master_ad";
	}
}
