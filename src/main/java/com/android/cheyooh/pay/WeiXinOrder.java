/*
 * Holds the signed fields of a WeChat payment order, which WeixinPay copies one by one into the
 * SDK pay request.
 */
package com.android.cheyooh.pay;

/**
 * 微信支付的订单
 */

public class WeiXinOrder {
	private String appId;
	private String partnerId;
	private String prepayId;
	/**
	 * Fixed package value with no setter, so every order sends "Sign=WXPay".
	 */
	private String packageValue = "Sign=WXPay";
	private String nonceStr;
	private String timeStamp;
	private String sign;
	
	public String getSign() {
		return sign;
	}
	
	public void setSign(String sign) {
		this.sign = sign;
	}
	
	public String getAppId() {
		return appId;
	}
	
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getTimeStamp() {
		return timeStamp;
	}	
}
