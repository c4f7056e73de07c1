/*
 * Reads one checking-state string from an XML response. Parsing only goes on once the superclass
 * parseStream returns true. If the info tag fails to parse, the whole call fails, and the checking
 * attribute of the app_check_state tag is kept for getCheckingState.
 */
package com.android.cheyooh.result;

import android.util.Xml;

import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AppCheckStateResultData extends BaseResultData {
    private String checkingState;
    
    public AppCheckStateResultData(String action) {
        this.action = action;
    }
    
    public String getCheckingState() {
        return checkingState;
    }
    
    @Override
    public boolean parseStream(InputStream stream) {
        if (!super.parseStream(stream)) {
            return false;
        }
        
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "utf-8");
            
            int type = parser.getEventType();
            while(type != XmlPullParser.END_DOCUMENT) {
                // The parser advances before its event is read, so the initial event is never
                // handled. The name is fetched for every event but is only compared on START_TAG,
                // where XmlPullParser gives a non-null name.
                type = parser.next();
                String name = parser.getName();
                switch (type) {
                case XmlPullParser.START_TAG:
                    if (name.equals("info")) {
                        if (!parseInfoMap(parseAttributes(parser))) {
                            LogUtil.debug("BaseResultData", "parseInfoTag error...");
                            return false;
                        }
                    } else if (name.equals("app_check_state")) {
                        Map<String, String> app = parseAttributes(parser);
                        // A missing checking attribute leaves the state null, and a later
                        // app_check_state tag overwrites an earlier one.
                        checkingState = app.get("checking");
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("QueryIntegralResultData", "parseXml error:" + e.toString());
            return false;
        }
        return true;
    }
}
