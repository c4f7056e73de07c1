/*
 * Posts a body supplied by the caller to a fixed ad SDK endpoint and parses the answer into an
 * AdHubResult. buildUrl passes the fixed address through NetworkUtils.toServer, buildContent
 * returns requestValue unchanged, and configureConnection adds two identifying headers.
 */
package com.android.cheyooh.request.sdk;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.adhub.result.AdHubResult;
import com.android.cheyooh.util.NetworkUtils;

import java.net.HttpURLConnection;

public class SdkRequest extends BaseNetEngine {

	String requestValue;

	public SdkRequest(String requestValue) {
		// Mode 1, so the text from buildContent is sent as the body.
		requestMode = 1;
		this.requestValue = requestValue;
		resultData = new AdHubResult();
	}
	
	@Override
	protected String buildUrl(Context context) {
		return NetworkUtils.toServer("http://api.htp.hubcloud.com.cn:45600/json/v1/sdk0");
	}
	
	@Override
	protected String buildContent(Context context) {
		// Sent exactly as given, so the caller must format it for the server.
		return this.requestValue;
	}

	@Override
	protected void configureConnection(HttpURLConnection con) {
		con.setRequestProperty("RequestApp", "YOUR_APP_ID");
		con.setRequestProperty("RequestSource", "YOUR_REQUEST_SOURCE");
	}
}
