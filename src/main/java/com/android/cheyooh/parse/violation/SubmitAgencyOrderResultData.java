/*
 * Parses the reply to submitting an agency order. Once the info status passes parseInfoMap, the
 * submit_agency_order element supplies the serial number, order id and total cost. serialNo is the
 * only one of these with a getter.
 */
package com.android.cheyooh.parse.violation;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class SubmitAgencyOrderResultData extends BaseResultData {

	private String serialNo;
	private String orderId;
	private float totalCost;

	/**
	 * 成员构造函数
	 * 
	 * @param requestName
	 */
	public SubmitAgencyOrderResultData(String requestName) {
		this.action = requestName;
	}

	public String getSerialNo() {
		return serialNo;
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
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					if ("info".equals(nodeName)) {
						Map<String, String> map = parseAttributes(parser);
						if (!parseInfoMap(map)) {
							LogUtil.debug("BaseResultData", "parseInfoTag error...");
							return false;
						}
					} else if ("submit_agency_order".equals(nodeName)) {
						Map<String, String> map = parseAttributes(parser);
						serialNo = map.get("serial_no");
						orderId = map.get("order_id");
						// Float.valueOf throws when total_cost is missing (NullPointerException)
						// or not numeric, and parse returns false even though serialNo and orderId
						// were already set. For example, "30.5" gives 30.5f.
						totalCost = Float.valueOf(map.get("total_cost"));
					}
					break;
				}
				eventType = parser.next();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug("BaseResultData", "parseXml error:" + e.toString());
			return false;
		}
	}

}
