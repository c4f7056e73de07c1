/*
 * Reads a single URL from an XML response. After the base class parse, the pull parser scans every
 * start tag: info is checked through parseInfoMap, and the url attribute of a data element is
 * stored for getUrl. A failed info check or any exception makes parse return false.
 */
package com.android.cheyooh.result.integral;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class DuibaUrlResult extends BaseResultData{
	
	/**
	 * Null if no data element arrives or it lacks a url attribute; with several data elements the
	 * last one wins.
	 */
	private String url;
	
	public DuibaUrlResult(String requestName) {
		super.action = requestName;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public boolean parse(InputStream in) {
		if(!super.parse(in))
			return false;
		
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(in, "utf-8");
			
			int eventType = xmlPullParser.getEventType();
			while(eventType != XmlPullParser.END_DOCUMENT) {
				eventType = xmlPullParser.next();
				String tagName = xmlPullParser.getName();
				
				switch(eventType) {
				case XmlPullParser.START_TAG:{
					if(tagName.equals("info")){
						Map<String, String> map = parseAttributes(xmlPullParser);
						if(!parseInfoMap(map)) {
							LogUtil.debug("BaseResultData", "parseInfoTag error...");
							return false;
						}
					} else if(tagName.equals("data")) {
						Map<String, String> map = parseAttributes(xmlPullParser);
						this.url = map.get("url");
					}
					break;
				}
				default:{
					break;
				}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("DuibaUrlResultData", "parseXml error:" + e.toString());
			return false;
		}
		
		return true;
	}
}
