/*
 * Calls a URL given by the caller, with BaseNetEngine's default request mode and the same two
 * headers as SdkRequest, and parses the reply into an AdHubReportResult.
 */
package com.android.cheyooh.request.sdk;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.adhub.result.AdHubReportResult;

import java.net.HttpURLConnection;

public class SdkUrlRequest extends BaseNetEngine {

	String url;

	public SdkUrlRequest(String url) {
		resultData = new AdHubReportResult();
		this.url = url;
	}
	
	@Override
	protected String buildUrl(Context context) {
		// Used as is, with no base URL, path or parameters added.
		return this.url;
	}

	@Override
	protected void configureConnection(HttpURLConnection con) {
		con.setRequestProperty("RequestApp", "YOUR_APP_ID");
		con.setRequestProperty("RequestSource", "YOUR_REQUEST_SOURCE");
	}
}
