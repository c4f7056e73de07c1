/*
 * Reads an order's details from an XML response into one model. The cancel flag is checked on
 * every event and the info element must succeed. An order_info element is turned into the model
 * via its attribute map. Parse returns true at the end of the document and false on any exception.
 */
package com.android.cheyooh.parser.pay;

import android.util.Xml;

import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class OrderInfoParser extends BaseResultData {

	/**
	 * Remains null if no order_info element appears, even when parse returns true.
	 */
	private OrderInfoModel orderInfo;
	
	public OrderInfoParser(String url) {
		this.action = url;
	}
	
	public OrderInfoModel getOrderInfo() {
		return orderInfo;
	}
	
	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is))
			return false;
		try {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(is, "UTF-8");
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				// Returning here on cancel leaves any model already built in orderInfo.
				if (cancelled) {
					return false;
				}
				switch (event) {
				case XmlPullParser.START_TAG:
					String tagName = xml.getName();
					if (tagName.equals("info")) {
						boolean isSuccess = parseInfoMap(parseAttributes(xml));
						if (!isSuccess) {
							LogUtil.debug("BaseResultData", "parseInfoTag error...");
							return false;
						}
					} else if (tagName.equals("order_info")) {
						Map<String, String> map = parseAttributes(xml);
						// If several order_info elements appear, the last one replaces the earlier
						// ones.
						orderInfo = OrderInfoModel.buildFromXmlMap(map);
					}
					break;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug("AskPriceResultData", "parseXml error:" + e.toString());
		}
		return false;
	}
	
}
