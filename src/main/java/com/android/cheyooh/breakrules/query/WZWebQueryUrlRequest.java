/*
 * Builds the request URL for the wz_web_query endpoint by adding city, plate number, VIN, frame
 * number and fmt=json to the base URL. It installs a WZWebQueryParser to read the reply.
 */
package com.android.cheyooh.breakrules.query;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WZWebQueryUrlRequest extends BaseNetEngine {
	private String city;
	private String plateNumber;
	private String vin;
	private String frameNumber;
	
	public WZWebQueryUrlRequest(String city, String plateNumber, String vin,
			String frameNumber) {
		super();
		this.city = city;
		this.plateNumber = plateNumber;
		this.vin = vin;
		this.frameNumber = frameNumber;
		this.resultData = new WZWebQueryParser();
	}

	@Override
	protected String getUrl() {
		return "wz_web_query";
	}
	
	@Override
	protected String buildUrl(Context context) {
		String url = super.buildUrl(context);
		if (null == url)
			return null;
		else {
			try {
				// The separator depends on whether the base URL already has a query string. City
				// and plate number are URL-encoded, while vin and frameNumber are appended exactly
				// as passed.
				return url.indexOf("?") > 0 ? url + "&city=" + URLEncoder.encode(city, "UTF-8") +
						"&lpn=" + URLEncoder.encode(plateNumber, "UTF-8") +
						"&vin=" + vin + "&vfn=" + frameNumber +
						"&fmt=json" : 
					url + "?city=" + URLEncoder.encode(city, "UTF-8") + "&lpn=" +
					URLEncoder.encode(plateNumber, "UTF-8") + "&vin=" +  vin +
					"&vfn=" + frameNumber + "&fmt=json";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Falls back to the base URL without the vehicle fields.
				return url;
			}
		}
	}
}
