/*
 * Loads the master-brand list from car_master through TimestampNetEngine into a CarDbBrandsResult.
 * The attached FileCache uses the fixed name car_master, so all instances share one cache name,
 * and requestKey is returned as the page entry.
 */
package com.android.cheyooh.request.car;

import android.content.Context;

import com.android.cheyooh.f.task.TimestampNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;
import com.android.cheyooh.car.result.CarDbBrandsResult;

public class CarMasterRequest extends TimestampNetEngine {

	private String requestKey;

	public CarMasterRequest(Context context, String requestKey) {
		resultData = new CarDbBrandsResult(context, "car_master");
		
		this.requestKey = requestKey;
		setCache(new FileCache("car_master"));
	}

	@Override
	protected String getUrl() {
		return "car_master";
	}

	@Override
	protected String getPageEnter() {
		return requestKey;
	}
}
