/*
 * Reads a UTF-8 XML reply into a map from location to red value. After the base class's parse
 * accepts the stream, parse handles each pull-parser event before advancing and checks the
 * cancelled flag first. An info element goes through parseInfoMap, a data element starts a new
 * map, and each RedPointResult element puts its location and red attributes into it.
 */
package com.android.cheyooh.f.b.info;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class RedPointResultData extends BaseResultData {
	/**
	 * Raw map of location strings to red strings; null until a data element is read.
	 */
	Map redPoints ;
	
	public RedPointResultData(String action) {
		super();
		this.action = action;
	}
	

	public Map getRedPoints() {
		return redPoints;
	}
	
	@Override
	public boolean parse(InputStream is) {
		boolean result = true;
		if (!super.parse(is)) {
			result = false;
		} else {
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (cancelled) {
						return false;
					}
					switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							String tagName = parser.getName();
							if (tagName.equals("info")) {
								Map<String, String> infoMap = parseAttributes(parser);
								if (!parseInfoMap(infoMap)) {
									LogUtil.debug("BaseResultData", "parseInfoTag error...");
									result = false;
									return result;
								}
							} else if (tagName.equals("data")){
								// Each data element replaces the map, so RedPointResult elements
								// must follow it.
								redPoints = new HashMap();
							}else if (tagName.equals("RedPointResult")) {
								Map<String, String> infoMap = parseAttributes(parser);
								String location = infoMap.get("location");
								String red = infoMap.get("red");
								// A repeated location overwrites the earlier value.
								redPoints.put(location, red);
							}
							break;
						case XmlPullParser.END_TAG:
							break;
					}
					eventType = parser.next();
				}
			} catch (Exception ex) {
				result = false;
				ex.printStackTrace();
				LogUtil.debug("InfoListResultData", "parseXml error:" + ex.toString());
			}
		}
		
		return result;
	}
}
