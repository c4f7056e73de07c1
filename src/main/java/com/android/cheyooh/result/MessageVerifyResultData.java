/*
 * Reads the verification-code response for a caller-chosen action. Parsing only goes on once the
 * superclass parseStream returns true. After the info header parses, the code tag supplies phone
 * and captcha attributes, and only the captcha is exposed through getCaptcha.
 */
package com.android.cheyooh.result;

import android.util.Xml;

import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class MessageVerifyResultData extends BaseResultData {

    String phone;
    String captcha;
    
    public MessageVerifyResultData(String action) {
        this.action = action;
    }
    
    public String getCaptcha() {
        return captcha;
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
                // The parser advances before its event is read, so the first event is skipped.
                // getName is read for every event but compared only on START_TAG.
                type = parser.next();
                String name = parser.getName();
                switch (type) {
                case XmlPullParser.START_TAG:
                    if (name.equals("info")) {
                        if (!parseInfoMap(parseAttributes(parser))) {
                            LogUtil.debug("BaseResultData", "parseInfoTag error...");
                            return false;
                        }
                    } else if (name.equals("code")) {
                        Map<String, String> map = parseAttributes(parser);
                        phone = map.get("phone");
                        // Missing attributes leave these fields null, and a second code tag
                        // replaces both values.
                        captcha = map.get("captcha");
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("MessageVerifyResultData", "parseXml error:" + e.toString());
            return false;
        }
        return true;
    }

}
