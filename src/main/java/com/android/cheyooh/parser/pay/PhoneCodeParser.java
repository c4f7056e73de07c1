/*
 * Reads a phone number from an XML response. The info element must succeed, then the phone
 * attribute of a code element is stored. A cancel or any exception returns false.
 */
package com.android.cheyooh.parser.pay;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PhoneCodeParser extends BaseResultData {

	/**
	 * Null until a code element is read or setPhone is called.
	 */
	private String phone;
	
	public PhoneCodeParser(String url) {
		this.action = url;
	}
	
	public String getPhone() {
		return phone;
	}
	
	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is))
			return false;
		try {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(is, "UTF-8");
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				// Checked before every event, so a cancel stops the parse partway through and
				// keeps any phone already read.
				if (cancelled) {
					return false;
				}
				switch (event) {
				case XmlPullParser.START_TAG:
					String tagName = xml.getName();
					if (tagName.equals("info")) {
						// parseInfoMap yields true on success; false logs and ends the parse.
						boolean isSuccess = parseInfoMap(parseAttributes(xml));
						if (!isSuccess) {
							LogUtil.debug("BaseResultData", "parseInfoTag error...");
							return false;
						}
					} else if (tagName.equals("code")) {
						Map<String, String> map = parseAttributes(xml);
						// Overwrites any earlier value, including one given through setPhone, and
						// a later code element overwrites this one.
						phone = map.get("phone");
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

    /**
     * Not tied to parsing, and a later parse that reads a code element replaces this value.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }
}
