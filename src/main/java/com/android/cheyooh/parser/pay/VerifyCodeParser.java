/*
 * Reads a phone verification code from XML. A successful info element creates an empty
 * PhoneVerifyCode, and a later code element replaces it with one built from its attributes. A
 * cancel or any exception returns false.
 */
package com.android.cheyooh.parser.pay;

import android.util.Xml;

import com.android.cheyooh.Models.pay.PhoneVerifyCode;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class VerifyCodeParser extends BaseResultData {

	/**
	 * Set at info to an empty object, so callers get an object even when no code element follows.
	 */
	private PhoneVerifyCode verifyCode;

	public VerifyCodeParser(String url) {
		this.action = url;
	}

	public PhoneVerifyCode getVerifyCode() {
		return verifyCode;
	}

	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is))
			return false;
		try {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(is, "UTF-8");
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				// Checked before every event, so a cancel returns false even after info has
				// already set verifyCode.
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
						verifyCode = new PhoneVerifyCode();
					} else if (tagName.equals("code")) {
						Map<String, String> map = parseAttributes(xml);
						// Replaces the empty object from info entirely rather than filling it in.
						// If several code elements appear, the last one wins.
						verifyCode = PhoneVerifyCode.buildFromXmlMap(map);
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
