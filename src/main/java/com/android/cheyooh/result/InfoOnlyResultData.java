/*
 * Generic result for any caller-chosen action whose response carries only an info header. Parsing
 * goes on only once the superclass parseStream returns true, and the XML is then scanned to its
 * end with each info tag passed to parseInfoMap.
 */
package com.android.cheyooh.result;

import android.util.Xml;

import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class InfoOnlyResultData extends BaseResultData {
    public InfoOnlyResultData(String action) {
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
            // This loop does not stop at the first info tag. A document with several info tags
            // needs each of them to parse, and a document with none still returns true.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (cancelled) {
                    return false;
                }
                switch (event) {
                case XmlPullParser.START_TAG: {
                    String tag = parser.getName();
                    if (tag.equals("info")) {
                        if (!parseInfoMap(parseAttributes(parser))) {
                            LogUtil.debug("BaseResultData", "parseInfoTag error...");
                            return false;
                        }
                    }
                    break;
                }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("BaseResultData", "parseXml error:" + e.toString());
            return false;
        }
        return true;
    }
    
}
