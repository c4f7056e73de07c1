/*
 * Queries violation agency details in one of two ways: by request id on wz_agency, or by plate
 * number, where deviceType 1 switches to wz_agency_external. buildUrl then appends the matching
 * parameter.
 */
package com.android.cheyooh.request.violate;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.parse.violation.ViolationAgencyData;
import com.android.cheyooh.util.StringUtils;

/**
 * 违章代办请求（wz_agency 或 wz_agency_external）
 * 
 */
public class ViolateAgencyRequest extends BaseNetEngine {

	private String apiName = "wz_agency";

	String requestId;

	private String lpn;

	public ViolateAgencyRequest(String requestId) {
		this.requestId = requestId;
		resultData = new ViolationAgencyData(getUrl());
	}

	public ViolateAgencyRequest(String lpn, int deviceType) {
		this.lpn = lpn;
		// apiName must be set before resultData is built, since getUrl reads it; any deviceType
		// other than 1 stays on wz_agency.
		if (deviceType == 1) {
			apiName = "wz_agency_external";
		}
		resultData = new ViolationAgencyData(getUrl());
	}

	@Override
	protected String getUrl() {
		return apiName;
	}

	@Override
	protected String buildUrl(Context context) {
		String url = super.buildUrl(context);
		if (url == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer(url);
		if (url.indexOf("?") > 0) {
			sb.append("&");
		} else {
			sb.append("?");
		}
		// The plate constructor used with a deviceType other than 1 reaches this branch without a
		// requestId, giving requestid=null.
		if ("wz_agency".equals(apiName)) {
			sb.append("requestid=");
			sb.append(requestId);
		} else {
			sb.append("lpn=");
			sb.append(StringUtils.urlEncode(lpn));
		}
		return sb.toString();
	}

}
