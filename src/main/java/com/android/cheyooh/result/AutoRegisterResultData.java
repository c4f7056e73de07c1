/*
 * Parses the register response and keeps the uid the server returns, with the action fixed to
 * register. Parsing only goes on once the superclass parseStream returns true. The loop checks the
 * cancel flag before each step, fails if the info tag cannot be parsed, and takes uid from the
 * attributes of the register tag.
 */
package com.android.cheyooh.result;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AutoRegisterResultData extends BaseResultData {

    /**
     * Stays null when no register tag appears or the tag has no uid attribute. A repeated register
     * tag overwrites the earlier value.
     */
    private String uid = null;

    Context context;

    public AutoRegisterResultData(Context context) {
        super();
        this.context = context;
        action = "register";
    }

    public String getUid() {
        return uid;
    }

    @Override
    public boolean parseStream(InputStream stream) {
        if (!super.parseStream(stream)) {
            return false;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // Checked before advancing, so a cancel between events returns false and leaves
                // uid as whatever was read so far.
                if (cancelled) {
                    return false;
                }
                event = parser.next();
                switch (event) {
                case XmlPullParser.START_TAG: {
                    String tag = parser.getName();
                    if (tag.equals("info")) {
                        if (!parseInfoMap(parseAttributes(parser))) {
                            LogUtil.debug("AutoRegisterResultData", "parseInfoTag error...");
                            return false;
                        }

                    } else if (tag.equals("register")) {
                        Map<String, String> map = parseAttributes(parser);
                        uid = map.get("uid");
                    }
                    break;
                }
                default:
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("AutoRegisterResultData", "parseXml error:" + e.toString());
            return false;
        }
        return true;
    }

}
