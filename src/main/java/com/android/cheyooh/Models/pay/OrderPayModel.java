/*
 * Holds the data for one purchase on its way to payment and back, and maps the server's order
 * status codes to display strings. Status is a string code from "1" to "5"; getOrderStatus and
 * getOrderAction resolve it through the string resources of the given Context, and isPayStatus
 * tests for the awaiting-payment code. The constructors cover two uses: a product purchase with
 * store, product, name and price, or a reference by type, activity and order_id.
 */
package com.android.cheyooh.Models.pay;

import android.content.Context;

import com.android.cheyooh.R;

import java.io.Serializable;

public class OrderPayModel implements Serializable{
	public static final String ORDER_STATUS_PAY_SUCCESS	=	"2";//已付款
	/**
	 * Unlike the other codes this one is private; outside callers test for it through isPayStatus.
	 */
	private static final String ORDER_STATUS_PAY = "1";//等待付款
	public static final String ORDER_STATUS_EXPIRED = "5";//已过期
	public static final String ORDER_STATUS_REFUND_SUCCESS	=	"3";//已退款
	public static final String ORDER_STATUS_CONSUMPTION	=	"4";//已消费
		
	
	private String storeId;  //商家id
	private String productId; //产品Id
	private double unitPrice; //商品单价
	private String produceName; //商品名字
	private int count;  //商品数量
	private double totalPrice; //购买价格
	private String activity; //购买活动id
	private String oilCard;  //油卡卡号
	private String rechargeType; //充值类型
	private String buyer;  //购买者
	private String verifyPhone;//验证手机	
	private String OtherInfo; //其他，备用
	
	private String imageUrl;  //活动图片
	private String linkUrl; //活动连接
	private String produceDes; //商品详细信息
	private String sUnitPrice; //商品单价
	private String sTotalPrice;
	
	private String orderId;
	private String orderStatus;
	private String commentStatus;
	private int type;
	
	/**
	 * Kept apart from orderId: the three-argument constructor fills only this field, and orderId
	 * is filled only by setOrderId.
	 */
	private String order_id;
	
	public OrderPayModel() {

	}
	
	public OrderPayModel(int type, String activity, String order_id)
	{
		this.type = type;
		this.activity = activity;
		this.order_id = order_id;

	}

	/**
	 * Sets count to 1, so getTotalPrice returns the unit price until setCount changes it.
	 */
	public OrderPayModel(String storeId,String productId,String produceName,double unitPrice)
	{
		this.productId = productId;
		this.storeId  = storeId;
		this.unitPrice = unitPrice;
		this.produceName = produceName;
		this.count = 1;
	}
	
	public OrderPayModel(String storeId,String productId,String produceName,double unitPrice,int count)
	{
		this.productId = productId;
		this.storeId  = storeId;
		this.unitPrice = unitPrice;
		this.produceName = produceName;
		this.count = count;
	}
	
	
	/**
	 * Picks the label for the action offered on an order: code 1 gives the pay action, 2 or 5 the
	 * refund action, 4 the comment action. Code 3, any other code and null fall through to an
	 * empty string.
	 */
	public static String getOrderAction(Context context, String orderStatus)
	{
		String result = "";
		if (ORDER_STATUS_PAY.equals(orderStatus)) {  //等待付款
			result = context.getResources().getString(R.string.mall_order_action_pay);
		}else if (ORDER_STATUS_EXPIRED.equals(orderStatus) || ORDER_STATUS_PAY_SUCCESS.equals(orderStatus))//已付款
		{
			result = context.getResources().getString(R.string.mall_order_action_refund);
		}else if (ORDER_STATUS_CONSUMPTION.equals(orderStatus)) {
			result = context.getResources().getString(R.string.mall_order_action_comment);
		}
		return result;
	}
	
	/**
	 * Maps each of the five codes to its own status label; an unknown code or null returns an
	 * empty string. Every comparison calls equals on the constant, so a null status never throws.
	 */
	public static String getOrderStatus(Context context, String orderStatus)
	{
		String result = "";
		if (ORDER_STATUS_PAY.equals(orderStatus)) {  //等待付款
			result = context.getResources().getString(R.string.mall_order_status_pay);
		}else if (ORDER_STATUS_PAY_SUCCESS.equals(orderStatus)) //已付款
		{
			result = context.getResources().getString(R.string.mall_order_status_pay_success);
		}else if (ORDER_STATUS_REFUND_SUCCESS.equals(orderStatus)) {
			result = context.getResources().getString(R.string.mall_order_status_refund_success);
		}
		else if (ORDER_STATUS_CONSUMPTION.equals(orderStatus)) {
			result = context.getResources().getString(R.string.mall_order_status_consumption);
		}else if (ORDER_STATUS_EXPIRED.equals(orderStatus)) {
			result = context.getResources().getString(R.string.mall_order_status_expired);
		}
		return result;
	}
	
	/**
	 * True only for code "1"; null gives false.
	 */
	public static boolean isPayStatus(String orderStatus)
	{
		return ORDER_STATUS_PAY.equals(orderStatus);
	}                                          
	
	public String getActivity()
	{
		return activity;
	}

	public String getBuyer()
	{
		return buyer;
	}

	public String getCommentStatus()
	{
		return commentStatus;
	}

	public int getCount()
	{
		return count;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getLinkUrl()
	{
		return linkUrl;
	}

	public String getOilCard()
	{
		return oilCard;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public String getOrderStatus()
	{
		return orderStatus;
	}

	public String getOrder_id()
	{
		return order_id;
	}

	public String getOtherInfo()
	{
		return OtherInfo;
	}
	
	public String getProduceDes()
	{
		return produceDes;
	}

	public String getProduceName()
	{
		return produceName;
	}

	public String getProductId()
	{
		return productId;
	}

	public String getRechargeType()
	{
		return rechargeType;
	}

	public String getStoreId()
	{
		return storeId;
	}

	/**
	 * Recomputes the total from count and unitPrice on every call and overwrites the field, so a
	 * value from setTotalPrice is lost on the next read. Example: count 3 and unitPrice 12.5 give
	 * 37.5.
	 */
	public double getTotalPrice()
	{
		totalPrice = count * unitPrice;
		return totalPrice;
	}

	public int getType()
	{
		return type;
	}

	public double getUnitPrice()
	{
		return unitPrice;
	}

	public String getVerifyPhone()
	{
		return verifyPhone;
	}
	
	
	
	/**
	 * The string price fields are only set through their setters and are not derived from the
	 * numeric prices.
	 */
	public String getsTotalPrice()
	{
		return sTotalPrice;
	}

	public String getsUnitPrice()
	{
		return sUnitPrice;
	}

	public void setActivity(String activity)
	{
		this.activity = activity;
	}

	public void setBuyer(String buyer)
	{
		this.buyer = buyer;
	}
	
	public void setCommentStatus(String commentStatus)
	{
		this.commentStatus = commentStatus;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setLinkUrl(String linkUrl)
	{
		this.linkUrl = linkUrl;
	}

	public void setOilCard(String oilCard)
	{
		this.oilCard = oilCard;
	}

	public void setOrderId(String orderId)
	{
		this.orderId = orderId;
	}

	public void setOrderStatus(String orderStatus)
	{
		this.orderStatus = orderStatus;
	}

	public void setOrder_id(String order_id)
	{
		this.order_id = order_id;
	}

	public void setOtherInfo(String otherInfo)
	{
		OtherInfo = otherInfo;
	}

	public void setProduceDes(String produceDes)
	{
		this.produceDes = produceDes;
	}

	public void setProduceName(String produceName)
	{
		this.produceName = produceName;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public void setRechargeType(String rechargeType)
	{
		this.rechargeType = rechargeType;
	}

	public void setStoreId(String storeId)
	{
		this.storeId = storeId;
	}

	/**
	 * Lasts only until the next getTotalPrice call, which replaces it with count times unitPrice.
	 */
	public void setTotalPrice(double totalPrice)
	{
		this.totalPrice = totalPrice;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setUnitPrice(double unitPrice)
	{
		this.unitPrice = unitPrice;
	}

	public void setVerifyPhone(String verifyPhone)
	{
		this.verifyPhone = verifyPhone;
	}
	
	public void setsTotalPrice(String sTotalPrice)
	{
		this.sTotalPrice = sTotalPrice;
	}

	public void setsUnitPrice(String sUnitPrice)
	{
		this.sUnitPrice = sUnitPrice;
	}
}
