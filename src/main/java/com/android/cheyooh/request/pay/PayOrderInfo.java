/*
 * Requests order information for payment under module "pay_order_info" or a caller-chosen name;
 * one constructor takes a serial number, the other a wallet amount, setCardNo adds an optional
 * coupon, and buildContent joins whichever are set into a body without an "m=" field.
 */
package com.android.cheyooh.request.pay;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.parser.pay.PayConfirmParser;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;

/**
 * 返回订单信息
 */
public class PayOrderInfo extends BaseNetEngine {

	/**
	 * Default module; the second constructor may replace it before the parser is built from it.
	 */
	private String module = "pay_order_info";
	private String orderId;
	private int payType;
	private String serialNo;
	private double price;
	private String cardNo;

	public PayOrderInfo(String orderId, int payType, String serialNo) {
		requestMode = 1;
		this.orderId = orderId;
		this.payType = payType;
		this.serialNo = serialNo;
		resultData = new PayConfirmParser(module);
		cache = new FileCache(false);
	}

	/**
	 * An empty module name keeps the default "pay_order_info". price is the part paid from the
	 * wallet; it is sent when above 0.
	 */
	public PayOrderInfo(String moduleName, String orderId, int payType, double price) {
		if(!TextUtils.isEmpty(moduleName)) {
			module = moduleName;
		}
		requestMode = 1;
		this.orderId = orderId;
		this.payType = payType;
		this.price = price;
		resultData = new PayConfirmParser(module);
		cache = new FileCache(false);
	}

	/** The coupon applied to the order; sent when set. */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	@Override
	protected String getUrl() {
		return module;
	}

	@Override
	protected String buildContent(Context cx) {
		StringBuffer sb = new StringBuffer();
		try {
			// A non-empty orderId wins; otherwise serial_no is sent, e.g. orderId "", serialNo
			// "S9", payType 1 and price 12.5 give "serial_no=S9&pay_type=1&price=12.5".
			if (!TextUtils.isEmpty(orderId)) {
				sb.append("order_id=").append(orderId);
			} else {
				sb.append("serial_no=").append(serialNo);
			}
			sb.append("&pay_type=").append(payType);
			// The first constructor never sets price, so bodies from it never carry this field.
			if (price > 0) {
				sb.append("&price=").append(price);
			}
			// setCardNo has to be called before buildContent runs for the coupon to appear.
			if (!TextUtils.isEmpty(cardNo)) {
				sb.append("&card_no=").append(cardNo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}
}
