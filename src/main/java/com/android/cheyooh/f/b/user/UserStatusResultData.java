/*
 * Parses a reply whose only element of interest is info, passing its attributes to parseInfoMap
 * after the base class's parse accepts the stream. The caller supplies the action tag.
 */
package com.android.cheyooh.f.b.user;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UserStatusResultData extends BaseResultData{
	
	public UserStatusResultData(String tagName){
		this.action = tagName;
	}

	@Override
	public boolean parse(InputStream xmlInputStream) {
		if(super.parse(xmlInputStream) == false) {
			return false;
		}
		
    	try {
    		XmlPullParser parser = Xml.newPullParser();
            parser.setInput(xmlInputStream, "UTF-8");

            int eventType = parser.getEventType();           
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	// There is no cancelled check, and the switch handles the current event before
            	// next(), so the first event read with getEventType is processed as well.
            	switch (eventType) {
    			
    			case XmlPullParser.START_TAG:
    				String tag = parser.getName();
    				if(tag.equals("info")) {
    					if(parseInfoMap(parseAttributes(parser)) == false){
							LogUtil.warn("BaseResultData", "parseInfoTag error...");
        					return false;
        				}
    				}    				
    				break;
    			}
    			eventType = parser.next();
            }           
            
            return true;
    	} catch (Exception e) {
    		// The exception is printed only, and parse falls through to return false.
    		e.printStackTrace();
    	}
    	
    	return false;
	}
}
