/*
 * Handles a city response where only the info header matters. Parsing stops at the first info tag
 * and succeeds only when that header parses and the error code is zero. Its parseInfoMap override
 * runs after the one in CachedResultData. It saves the timestamp under the action when the result
 * is valid, and it also accepts an invalid result whose timestamp is 0.
 */
package com.android.cheyooh.result;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.PreferenceUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CityResultData extends CachedResultData {
    public CityResultData(Context context, String action) {
        super(context);
        this.action = action;
    }
    
    @Override
    public boolean parseStream(InputStream stream) {
        if (!super.parseStream(stream)) {
            return false;
        }
        
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            // A cancel ends the loop and falls through to the final false, the same result as a
            // stream with no info tag.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && !cancelled; event = parser.next()) {
                switch (event) {
                case XmlPullParser.START_TAG: {
                    String tag = parser.getName();
                    if (tag.equals("info")) {
                        if (!parseInfoMap(parseAttributes(parser))) {
                            LogUtil.debug("VAOCityResultData", "parseInfoTag error...");
                            return false;
                        }

                        // Returning here means no tags after the first info tag are read.
                        if(getErrorCode() != 0)
                        	return false;
                        else
                        	return true;
                    }
                    break;
                }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("VAOCityResultData", "parseXml error:" + e.toString());
            return false;
        }
        
        // no info tag was found, or parsing was cancelled
        return false;
    }

	  @Override
	  protected boolean parseInfoMap(Map<String, String> map) {
           if (!super.parseInfoMap(map)) {
        	    return false;
           }
       
           // Example: a valid map with timestamp 123 saves 123 and returns true, and an invalid
           // map with timestamp 0 returns true without saving. An empty timestamp or any other
           // combination returns false.
           String code = extractTimestamp(map);
           if (isResultValid(map)) {
        	   if (!TextUtils.isEmpty(code)) {
        		    PreferenceUtil.saveString(context, action, code);
        		    
        	        return true;
        	    }
           }else{
        	    if(!TextUtils.isEmpty(code)){
        		    if(code.equals("0")){
        		   	    return true;
        		    }
        	    }
           }
      
           return false;
     }
}
