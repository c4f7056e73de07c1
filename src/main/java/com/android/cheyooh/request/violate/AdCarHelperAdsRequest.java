/*
 * Asks the ad_car_helper_ads endpoint in request mode 0 and parses the reply into an advertisement
 * list result named after that endpoint.
 */
package com.android.cheyooh.request.violate;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.parse.violation.AdvertisementListResultData;

public class AdCarHelperAdsRequest extends BaseNetEngine {

	public AdCarHelperAdsRequest() {
		requestMode = 0;
		resultData = new AdvertisementListResultData(getUrl());
	}

	@Override
	protected String getUrl() {
		return "ad_car_helper_ads";
	}
}
