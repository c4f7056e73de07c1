/*
 * Reads a yes/no outcome from an XML response. After the base class parse, the pull parser checks
 * the info element through parseInfoMap and sets success from the code attribute of a success
 * element; isSuccess returns that flag.
 */
package com.android.cheyooh.result.integral;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class IntegralSuccessResult extends BaseResultData{
	/**
	 * Stays false when no success element is present.
	 */
	boolean success;
	
	public IntegralSuccessResult(String requestName) {
		super.action = requestName;
	}

	@Override
	public boolean parse(InputStream in) {
		if(!super.parse(in))
			return false;
		
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			
			while(eventType != XmlPullParser.END_DOCUMENT) {
				eventType = parser.next();
				String name = parser.getName();
				switch(eventType) {
				case XmlPullParser.START_TAG:{
					if(name.equals("info")) {
						Map<String, String> infoTag = parseAttributes(parser);
						if(!parseInfoMap(infoTag)) {
							LogUtil.debug("BaseResultData", "parseInfoTag error...");
							return false;
						}
					} else if(name.equals("success")) {
						Map<String, String> successTag = parseAttributes(parser);
						String code = successTag.get("code");
						// Any code other than "0" counts as success, so code="1" gives true and
						// code="0" gives false; a missing code attribute makes equals throw, so
						// parse returns false.
						this.success = !code.equals("0");
					}
					
					break;
				}
				case XmlPullParser.END_TAG:{
					break;
				}
				default:{
					break;
				}
				
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("AddIntegralResultData", "parseXml error:" + e.toString());
			return false;
		}
			return true;
	}

	public boolean isSuccess() {
		return success;
	}
	
}
