/*
 * Checks only the info element of an XML response: after the base class parse, the pull parser
 * scans to the end and parse returns false if parseInfoMap rejects the info attributes or an
 * exception occurs.
 */
package com.android.cheyooh.result.integral;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AddIntegralResult extends BaseResultData{
	
	public AddIntegralResult(String requestName) {
		super.action = requestName;
	}

	@Override
	public boolean parse(InputStream in) {
		
		if(!super.parse(in))
			return false;

		try{
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			
			while(eventType != XmlPullParser.END_DOCUMENT){
				// next() runs before the switch, so START_DOCUMENT is skipped and END_DOCUMENT
				// still passes through once; getName is null for non-tag events but is read only
				// under START_TAG.
				eventType = parser.next();
				String tagName = parser.getName();
				
				switch(eventType){
				case XmlPullParser.START_TAG:
					if(tagName.equals("info")){
						Map<String, String> infoTag = parseAttributes(parser);
						if(!parseInfoMap(infoTag)) {
							LogUtil.debug("BaseResultData", "parseInfoTag error...");
							return false;
						}
					}
					
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			LogUtil.error("AddIntegralResultData", "parseXml error:" + e.toString());
			return false;
		}
		return true;
	}

}
