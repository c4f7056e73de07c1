/*
 * Parses a page of agency orders. An info element is checked by parseInfoMap, agency_order_list
 * carries the currentPage and totalPage counts, and each agency_order becomes an AgencyOrderModel
 * through AgencyOrderModel.createAgencyOrderModel. Because orders is emptied at the start of each
 * parse, reusing the object replaces the previous page instead of extending it.
 */
package com.android.cheyooh.parse.violation;

import android.util.Xml;

import com.android.cheyooh.Models.violate.AgencyOrderModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AgencyOrderListResultData extends BaseResultData {

	private List<AgencyOrderModel> orders;

	private int totalPage = 0;
	private int currentPage = 0;

	/**
	 * 构造
	 * 
	 * @param requestName
	 */
	public AgencyOrderListResultData(String requestName) {
		this.orders = new ArrayList<AgencyOrderModel>();
		this.action = requestName;
	}

	public List<AgencyOrderModel> getOrders() {
		return orders;
	}

	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is))
			return false;
		// Only this response's orders are kept. The page counters are not reset, so they keep
		// their old values when agency_order_list is absent.
		if (orders != null && orders.size() > 0) {
			orders.clear();
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (cancelled)
					return false;

				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					// parseAttributes runs for every start tag before the name is checked, so info is then
					// read a second time from the position this call left.
					Map<String, String> map = parseAttributes(parser);
					if (nodeName.equals("info")) {
						Map<String, String> infomap = parseAttributes(parser);
						if (!parseInfoMap(infomap)) {
							LogUtil.debug("BaseResultData", "parseInfoTag error...");
							return false;
						}
					} else if (nodeName.equals("agency_order_list")) {
						if (orders == null)
							orders = new ArrayList<AgencyOrderModel>();
						// Integer.parseInt throws NumberFormatException on a missing or
						// non-numeric count, and the catch then returns false. For example,
						// currentPage="1" and totalPage="3" set the counters to 1 and 3.
						currentPage = Integer.parseInt(map.get("currentPage"));
						totalPage = Integer.parseInt(map.get("totalPage"));
					} else if (nodeName.equals("agency_order")) {
						AgencyOrderModel order = AgencyOrderModel
								.createAgencyOrderModel(map);
						orders.add(order);
					}
					break;
				}
				eventType = parser.next();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug("CommontsResultData", "parseXml error:" + e.toString());
			return false;
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}

}
