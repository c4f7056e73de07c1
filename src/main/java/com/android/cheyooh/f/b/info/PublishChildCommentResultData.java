/*
 * Checks the reply to a comment publish request, which carries no data beyond its info element.
 * After the base class's parse accepts the stream, parse advances the pull parser before each
 * event and passes each info element's attributes to parseInfoMap. The result is false on
 * cancellation, on a rejected info element or on any exception, and true otherwise.
 */
package com.android.cheyooh.f.b.info;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PublishChildCommentResultData extends BaseResultData {
    public PublishChildCommentResultData(String action) {
        super();
        this.action = action;
    }

    @Override
    public boolean parse(InputStream is) {
        // Starts true, so success needs nothing beyond a full read to the document end.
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
                    // Advancing before the switch skips handling START_DOCUMENT and lets
                    // END_DOCUMENT end the loop after one pass through the switch.
                    eventType = parser.next();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            if (tagName.equals("info")) {
                                Map<String, String> infoMap = parseAttributes(parser);
                                if (!parseInfoMap(infoMap)) {
                                    LogUtil.debug("PublishCommentResultData", "parseInfoTag error...");
                                    result = false;
                                    return result;
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }

                }
            } catch (Exception ex) {
                result = false;
                ex.printStackTrace();
                LogUtil.debug("PublishCommentResultData", "parseXml error:" + ex.toString());
            }
        }

        return result;
    }
}
