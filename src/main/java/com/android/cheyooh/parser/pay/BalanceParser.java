/*
 * Reads an account balance from an XML response. The loop returns false if cancelled is set or the
 * info element fails. Otherwise it takes the amount from a balance element and returns true at the
 * end of the document. Any exception returns false.
 */
package com.android.cheyooh.parser.pay;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class BalanceParser extends BaseResultData {

	/**
	 * Stays 0 when no balance element appears, so a value of 0 alone does not show that one was
	 * read.
	 */
	private double balance = 0;
	
	public BalanceParser(String url) {
		this.action = url;
	}
	
	public double getBalance() {
		return balance;
	}
	
	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is))
			return false;
		try {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(is, "UTF-8");
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				// Checked before every event, so a cancel takes effect partway through the stream.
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
					} else if (tagName.equals("balance")) {
						Map<String, String> map = parseAttributes(xml);
						// A missing amount attribute hands Double.valueOf a null, and a malformed
						// one fails to parse. Both throw, and parse returns false.
						balance = Double.valueOf(map.get("amount"));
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
