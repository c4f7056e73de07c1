/*
 * Parses a reply with the action fixed to user_completeInfo. After the base class's parse accepts
 * the stream, the only element read is info, whose attributes go to parseInfoMap. Success means
 * the document ended without that step failing and without an exception.
 */
package com.android.cheyooh.f.b.user;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * complete user info result data
 */
public class UserInfoPerfectResultData extends BaseResultData {

    public UserInfoPerfectResultData() {
        this.action = "user_completeInfo";
    }

    @Override
    public boolean parse(InputStream xmlInputStream) {
        if (super.parse(xmlInputStream) == false) {
            return false;
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(xmlInputStream, "UTF-8");

            int eventType = parser.getEventType();
            // There is no cancelled check, so the parser runs to the end of the document unless
            // parseInfoMap fails or an exception is thrown. Handling the event before next() means
            // the first event also passes through the switch.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (tag.equals("info")) {
                            if (parseInfoMap(parseAttributes(parser)) == false) {
                                LogUtil.warn("UserInfoPerfectResultData",
                                        "parseInfoTag error...");
                                return false;
                            }
                        }

                        break;
                }
                eventType = parser.next();
            }

            return true;
        } catch (Exception e) {
            // The exception is printed but not logged, and parse falls through to return false
            // below.
            e.printStackTrace();
        }

        return false;
    }
}
