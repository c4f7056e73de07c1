/*
 * Pairs a phone number with the captcha sent to it, read from a string map; a null map gives null.
 */
package com.android.cheyooh.Models.pay;

import java.util.Map;

public class PhoneVerifyCode 
{
	private String phone = "";
	private String captcha = "";
	
	public static PhoneVerifyCode buildFromXmlMap(Map<String, String> map)
    {
    	PhoneVerifyCode phoneVerifyCode = new PhoneVerifyCode();
    	if (map == null) {
    		phoneVerifyCode = null;
    	}else {
    		phoneVerifyCode.setPhone(map.get("phone"));
    		phoneVerifyCode.setCaptcha(map.get("captcha"));
		}
    	return phoneVerifyCode;
    }
	
	public String getCaptcha()
	{
		return captcha;
	}

	public String getPhone()
	{
		return phone;
	}

	/**
	 * True only when both strings are non-empty; both start as empty strings, so a fresh instance
	 * is unavailable.
	 */
	public boolean isAvailable() {
		return phone.length() > 0 && captcha.length() > 0;
	}
	public void setCaptcha(String captcha)
	{
		this.captcha = captcha;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}
}
