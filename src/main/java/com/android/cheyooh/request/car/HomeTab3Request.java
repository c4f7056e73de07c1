/*
 * Requests cp_home_tab3 in mode 0 with BaseNetEngine's URL unchanged, and parses the reply into a
 * CarRecommendResult.
 */
package com.android.cheyooh.request.car;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.car.result.CarRecommendResult;

public class HomeTab3Request extends BaseNetEngine {

	public HomeTab3Request() {
		requestMode = 0;
		resultData = new CarRecommendResult(getUrl());
	}

	@Override
	protected String getUrl() {
		return "cp_home_tab3";
	}

}
