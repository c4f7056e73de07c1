/*
 * Parses an XML reply once the base class's parse has accepted the stream. A pull parser walks the
 * document, and only the info element's attributes are used; they are passed to the inherited
 * parseInfoMap. The result is true when the document ends without that step failing and without an
 * exception.
 */
package com.android.cheyooh.f.b.integral;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 添加积分结果
 */
public class AddIntegralResultData extends BaseResultData {
    /**
     * The given tag name is stored as the inherited action field.
     */
    public AddIntegralResultData(String tagName) {
        this.action = tagName;
    }

    @Override
    public boolean parse(InputStream xmlInputStream) {
        if (super.parse(xmlInputStream) == false) {
            return false;
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(xmlInputStream, "utf-8");

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // next() is called before the tag is read, so the switch sees every event after
                // the document start. END_DOCUMENT passes through the switch harmlessly and then
                // ends the loop.
                eventType = parser.next();

                String tag = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (tag.equals("info")) {
                            if (parseInfoMap(parseAttributes(parser)) == false) {
                                LogUtil.warn("BaseResultData",
                                        "parseInfoTag error...");
                                return false;
                            }
                        }

                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("AddIntegralResultData", "parseXml error:"
                    + e.toString());
            return false;
        }

        return true;
    }
}
