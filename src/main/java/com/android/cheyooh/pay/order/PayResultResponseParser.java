/*
 * Checks a pay result reply. After the base parse accepts the stream, the XML is pulled tag by
 * tag, and only the "info" tag's attributes go to the base class's info check. The return value is
 * the whole outcome: true if the document ends without a rejected info map or an exception.
 */
package com.android.cheyooh.pay.order;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PayResultResponseParser extends BaseResultData {
    private static final String TAG = PayResultResponseParser.class.getSimpleName();

    public PayResultResponseParser(String url) {
        this.action = url;
    }

    @Override
    public boolean parse(InputStream is) {
        if (!super.parse(is)) {
            return false;
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    Map<String, String> attrs = this.parseAttributes(parser);
                    if ("info".equals(tagName)) {
                        // A rejected info map stops parsing at once; tags after it are never read.
                        if (!parseInfoMap(attrs)) {
                            LogUtil.debug(TAG, "parseInfoTag error...");
                            return false;
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(TAG, "parseXml error:" + e.toString());
            return false;
        }
        return true;
    }

}
