/*
 * Holds three address strings for a captcha step, built from a parsed key-value map by the static
 * factory and read through getters.
 */
package com.android.cheyooh.Models.license;

import java.util.Map;

public class DriverLicenseCaptchaModel {
	private String notifyUrl;
	private String picUrl;
	private String url;
	
	/**
	 * Copies three entries by key; the picture entry uses the lowercase key "picurl" while the
	 * field is picUrl. A missing key leaves its field null, and a null map throws
	 * NullPointerException.
	 */
	public static DriverLicenseCaptchaModel parseDriverLicenseModel(Map<String, String> json) {
		DriverLicenseCaptchaModel model = new DriverLicenseCaptchaModel();
		model.setNotifyUrl(json.get("notifyUrl"));
		model.setPicUrl(json.get("picurl"));
		model.setUrl(json.get("url"));
		return model;
	}
	public String getNotifyUrl() {
		return notifyUrl;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public String getUrl() {
		return url;
	}
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
