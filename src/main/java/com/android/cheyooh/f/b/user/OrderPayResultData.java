/*
 * Parses a paged list of payment orders. The info element carries the status checked by
 * parseInfoMap plus the currentPage and totalPage counts. Each order_info element becomes one
 * OrderPayModel appended to orders. Callers read results through the getters once parse has
 * returned true. orders is filled in place and never cleared, so a second parse on the same object
 * appends to the earlier entries.
 */
package com.android.cheyooh.f.b.user;

import android.util.Xml;

import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class OrderPayResultData extends BaseResultData {

	/**
	 * Created empty in the constructor and only ever added to, so getOrders does not return null.
	 */
	private List<OrderPayModel> orders;
	private int currentPage;
	private int totalPage;

	/**
	 * 成员构造函数
	 * 
	 * @param requestName
	 */
	public OrderPayResultData(String requestName) {
		this.orders = new ArrayList<OrderPayModel>();
		this.action = requestName;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is))
			return false;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (cancelled)
					return false;
				// Advancing before the switch skips the initial START_DOCUMENT event. The
				// END_DOCUMENT event passes through the switch with no matching case and then ends
				// the loop.
				eventType = parser.next();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					if ("info".equals(nodeName)) {
						Map<String, String> infoMap = parseAttributes(parser);
						if (!parseInfoMap(infoMap)) {
							LogUtil.debug("BaseResultData", "parseInfoTag error...");
							return false;
						}
						String strCurrentPage = infoMap.get("currentPage");
						String strTotalPage = infoMap.get("totalPage");
						// Integer.valueOf throws NumberFormatException when either attribute is
						// missing or not numeric, and the catch turns that into false. For
						// example, currentPage="2" with totalPage="" fails the whole parse.
						currentPage = Integer.valueOf(strCurrentPage);
						totalPage = Integer.valueOf(strTotalPage);
					} else if ("order_info".equals(nodeName)) {
						Map<String, String> map = parseAttributes(parser);
						OrderPayModel order = new OrderPayModel();
						order.setOrderId(map.get("order_id"));
						order.setStoreId(map.get("store_id"));
						order.setProductId(map.get("product_id"));
						order.setProduceName(map.get("product_name"));
						order.setImageUrl(map.get("image_url"));
						order.setLinkUrl(map.get("link_url"));
						order.setOrderStatus(map.get("order_status"));
						order.setCommentStatus(map.get("comment_status"));
						order.setsTotalPrice(map.get("total_cost"));
						order.setsUnitPrice(map.get("unit_price"));
						// A missing or non-numeric count throws here, so one bad order fails the
						// whole response rather than being skipped.
						order.setCount(Integer.valueOf(map.get("count")));
						orders.add(order);
					}
					break;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug("BaseResultData", "parseXml error:" + e.toString());
			return false;
		}
	}

	public int getTotalPage() {
		return totalPage;
	}

	public List<OrderPayModel> getOrders() {
		return orders;
	}
}
