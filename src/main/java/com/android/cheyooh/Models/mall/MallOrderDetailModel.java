package com.android.cheyooh.Models.mall;

/**
 * A mall order's detail, read from the reply's order_info tag.
 */
public class MallOrderDetailModel {
	/**
	 * Every field is the tag's text and is never parsed here, so timeout and orderStatus compare
	 * as strings, and any field may be null when the tag lacks it.
	 */
	private String orderId;
	private String phone;
	private String orderTime;
	private String useCode;
	private String timeout;
	private String orderStatus;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getUseCode() {
		return useCode;
	}

	public void setUseCode(String useCode) {
		this.useCode = useCode;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
}
