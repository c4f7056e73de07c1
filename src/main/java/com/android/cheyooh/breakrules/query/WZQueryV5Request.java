/*
 * Builds a violation-query request for the "wz_query_v5" endpoint. It takes the form content the
 * parent request builds and adds a URL-encoded response field.
 */
package com.android.cheyooh.breakrules.query;

import android.content.Context;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.request.violate.ViolateQueryRequest;
import com.android.cheyooh.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WZQueryV5Request extends ViolateQueryRequest {

	private static final String LOG_TAG = WZQueryV5Request.class
			.getSimpleName();

	private String response;
	
	/**
	 * The response string is kept as given and is only encoded in buildContent. It must be
	 * non-null by then, because URLEncoder.encode rejects null.
	 */
	public WZQueryV5Request(Context context, UserCarInfo userData,
			int amount, int querySource, String response) {
		super(context, userData, amount, querySource);
		this.response = response;
	}
	
	/**
	 * Queries the given city instead of the car's own cities.
	 */
	public WZQueryV5Request(Context context, UserCarInfo userData,
			CityMuchModels.City cityData, int amount, int querySource, String response) {
		// selectedCity is inherited. It is set after the other constructor has finished, so the
		// query targets this city.
		this(context, userData, amount, querySource, response);
		this.selectedCity = cityData;
	}

	@Override
	protected String getUrl() {
		return "wz_query_v5";
	}

	@Override
	protected String buildContent(Context context) {
		// The parent's return value is ignored. The response field goes onto the inherited
		// postBuilder after the parent's buildContent has run.
		super.buildContent(context);
		try {
			postBuilder.append("&response=").append(URLEncoder.encode(response, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this path is not expected. If it were taken,
			// "&response=" would already be in the builder with no value after it.
			e.printStackTrace();
		}
		String data = postBuilder.toString();
		LogUtil.debug(LOG_TAG, "wz query v5 data:" + data);
		return data;
	}
	
}
