/*
 * Parses a response that carries only the info element and reports success when parseInfoMap
 * accepts its attributes. The loop never checks cancelled, so once started it reads to the end of
 * the document.
 */
package com.android.cheyooh.parse.violation;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class SimpleInfoResultData extends BaseResultData {

	/**
	 * 构造函数
	 * 
	 * @param requestName
	 */
	public SimpleInfoResultData(String requestName) {
		this.action = requestName;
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

					if (nodeName.equals("info")) {
						Map<String, String> infomap = parseAttributes(parser);
						if (!parseInfoMap(infomap)) {
							LogUtil.debug("BaseResultData", "parseInfoTag error...");
							return false;
						}
					}
					break;
				}
				eventType = parser.next();
			}
			return true;
		} catch (Exception e) {
			// Errors here are only printed as a stack trace, not logged through LogUtil. The
			// caller sees just the false result.
			e.printStackTrace();
			return false;
		}
	}
}
