/*
 * Submits an order: the caller's module name is stored in the inherited baseUrl, which getUrl, the
 * OrderInfoParser and the body's "m=" field all use, and buildContent flattens the OrderPayModel
 * into a form-style string.
 */
package com.android.cheyooh.request.pay;

import android.content.Context;

import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.parser.pay.OrderInfoParser;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;

import java.net.URLEncoder;

/**
 * 返回订单
 * 
 */
public class OrderPay extends BaseNetEngine {

	private OrderPayModel order;

	public OrderPay(String url, OrderPayModel order) {
		baseUrl = url;
		requestMode = 1;
		this.order = order;
		resultData = new OrderInfoParser(baseUrl);
		cache = new FileCache(false);
	}

	@Override
	protected String getUrl() {
		return baseUrl;
	}

	@Override
	protected String buildContent(Context cx) {
		StringBuffer sb = new StringBuffer();
		try {
			sb.append("m=").append(baseUrl);
			sb.append("&store_id=").append(order.getStoreId());
			sb.append("&product_id=").append(order.getProductId());
			// Only the product name and buyer are UTF-8 URL-encoded; ids, phone, prices and count
			// are appended as the model returns them.
			sb.append("&product_name=").append(URLEncoder.encode(order.getProduceName(), "UTF-8"));
			sb.append("&buyer=").append(URLEncoder.encode(order.getBuyer(), "UTF-8"));
			sb.append("&verify_phone=").append(order.getVerifyPhone());
			sb.append("&unit_price=").append(order.getUnitPrice());
			sb.append("&count=").append(order.getCount());
			sb.append("&total_cost=").append(order.getTotalPrice());
			// Oil card and charge type are optional and added only when non-null.
			if (order.getOilCard() != null) {
				sb.append("&oilcard=").append(order.getOilCard());
			}
			if (order.getRechargeType() != null) {
				sb.append("&chargeType=").append(order.getRechargeType());
			}
		} catch (Exception e) {
			// If order is null or a getter or encode throws, the trace is printed and the body
			// built so far is returned.
			e.printStackTrace();
		}

		return sb.toString();
	}
}
