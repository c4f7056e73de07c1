/*
 * Requests home_delete_car for one plate, adding the plate as a UTF-8 URL-encoded lpn parameter
 * through the inherited appendParam.
 */
package com.android.cheyooh.request.violate;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.UserCarsResultData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeleteCarRequest extends BaseNetEngine {

	private String plateNumber;

	public DeleteCarRequest(String plateNumber) {
		this.plateNumber = plateNumber;
		resultData = new UserCarsResultData("home_delete_car");
	}

	@Override
	protected String getUrl() {
		return "home_delete_car";
	}

	@Override
	protected String buildUrl(Context context) {
		String url = super.buildUrl(context);
		// A null plate makes URLEncoder.encode throw a NullPointerException, which propagates past
		// this catch; an encoding failure returns the base URL without lpn.
		try {
			url = appendParam(url, "lpn",
					URLEncoder.encode(this.plateNumber, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}
}
