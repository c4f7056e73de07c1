/*
 * Reads a payment confirmation from XML. An order_info element builds the result model and a WXPay
 * element attaches a WeChat Pay order to it. The info element must succeed, the cancel flag is
 * checked on every event, and any exception returns false.
 */
package com.android.cheyooh.parser.pay;

import android.util.Xml;

import com.android.cheyooh.Models.pay.PayConfirmResultModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PayConfirmParser extends BaseResultData {

	/**
	 * Null until an order_info element has been parsed.
	 */
	private PayConfirmResultModel confirmResult;
	
	public PayConfirmParser(String url) {
		this.action = url;
	}

	public PayConfirmResultModel getConfirmResult() {
		return confirmResult;
	}
	
	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is))
			return false;
		try {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(is, "UTF-8");
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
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
						// A later order_info replaces the model, dropping any WeChat order
						// attached to the earlier one.
						confirmResult = PayConfirmResultModel.buildFromXmlMap(map);
					} else if (tagName.equals("WXPay")) {
						Map<String, String> map = parseAttributes(xml);
						confirmResult.setWeiXinOrder(PayConfirmResultModel
								.buildWXOrderFromXmlMap(map));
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
