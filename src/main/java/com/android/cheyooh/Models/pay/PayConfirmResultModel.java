/*
 * Reads a server reply confirming payment into a pay type, an order id and the Alipay payment
 * string, and separately builds a WeChat payment order from its own map. The WeChat order and
 * payOrderId are not filled by buildFromXmlMap; they reach the model only through their setters.
 */
package com.android.cheyooh.Models.pay;

import com.android.cheyooh.pay.WeiXinOrder;

import java.util.Map;

public class PayConfirmResultModel 
{
	private int payType = 0;
	private String orderId;
	private String payOrderId;
	private String AliPayInfo;
	private WeiXinOrder weiXinOrder; //微信信息
	
	public static PayConfirmResultModel buildFromXmlMap(Map<String, String> map)
    {
		PayConfirmResultModel  payConfirmResultModel = new PayConfirmResultModel();
    	if (map == null) {
    		payConfirmResultModel = null;
    	}else {
    		// pay_type is parsed first: if it is missing or not an integer the exception is
    		// swallowed, payType stays 0, and orderId and AliPayInfo stay null while a model is
    		// still returned.
    		try {
    			payConfirmResultModel.setPayType(Integer.valueOf(map.get("pay_type")));
    			payConfirmResultModel.setOrderId(map.get("order_id"));
    			payConfirmResultModel.setAliPayInfo(map.get("pay_info"));
			} catch (Exception e) {
				
			}
		}
    	return payConfirmResultModel;
    }

	public String getAliPayInfo()
	{
		return AliPayInfo;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public String getPayOrderId()
	{
		return payOrderId;
	}

	public int getPayType()
	{
		return payType;
	}

	public WeiXinOrder getWeiXinOrder()
	{
		return weiXinOrder;
	}

	public void setAliPayInfo(String aliPayInfo)
	{
		AliPayInfo = aliPayInfo;
	}

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	public void setPayOrderId(String payOrderId)
	{
		this.payOrderId = payOrderId;
	}

	public void setPayType(int payType)
	{
		this.payType = payType;
	}

	public void setWeiXinOrder(WeiXinOrder weiXinOrder)
	{
		this.weiXinOrder = weiXinOrder;
	}
	
	/**
	 * Copies the six WeChat fields as raw strings; absent keys leave null, and a null map gives
	 * null.
	 */
	public static WeiXinOrder buildWXOrderFromXmlMap(Map<String, String> map)
    {
		WeiXinOrder weiXinOrder = new WeiXinOrder();
		if (map == null) {
			weiXinOrder = null;
		}else {
			weiXinOrder.setAppId(map.get("appid"));
			weiXinOrder.setPartnerId(map.get("partnerid"));
			weiXinOrder.setPrepayId(map.get("prepayid"));
			weiXinOrder.setNonceStr(map.get("noncestr"));
			weiXinOrder.setTimeStamp(map.get("timestamp"));
			weiXinOrder.setSign(map.get("sign"));
		}
		return weiXinOrder;
	}
}
