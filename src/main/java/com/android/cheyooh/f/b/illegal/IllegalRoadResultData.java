/*
 * Turns a UTF-8 XML reply into a list of illegal-road models, one per illegal_road element. parse
 * proceeds only when the base class's parse succeeds and empties any list from an earlier call. It
 * checks the cancelled flag before each pull-parser event, and an info element is passed to
 * parseInfoMap, where a rejection ends the parse with false.
 */
package com.android.cheyooh.f.b.illegal;

import android.util.Xml;

import com.android.cheyooh.Models.illegal.IllegalRoadModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class IllegalRoadResultData extends BaseResultData {
    /**
     * Null until an illegal_road element is read, so getIllegalRoads returns null for a fresh
     * object given a reply with none.
     */
    private List<IllegalRoadModel> illegalRoads;

    public IllegalRoadResultData(String action) {
        super();
        this.action = action;
    }

    public List<IllegalRoadModel> getIllegalRoads() {
        return illegalRoads;
    }

    @Override
    public boolean parse(InputStream is) {
        // Only set true once END_DOCUMENT is reached; cancellation returns false before that.
        boolean result = false;
        if (super.parse(is)) {
            if (illegalRoads != null && illegalRoads.size() > 0) {
                illegalRoads.clear();
            }
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(is, "UTF-8");
                int eventType = parser.getEventType();
                // The current event is handled before next() is called, so the first
                // START_DOCUMENT is seen and the loop stops as soon as END_DOCUMENT arrives.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (cancelled) {
                        return result;
                    }
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            Map<String, String> infoMap = parseAttributes(parser);
                            if (tagName.equals("info")) {
                                if (!parseInfoMap(parseAttributes(parser))) {
                                    LogUtil.debug("BaseResultData", "parseInfoTag error...");
                                    return result;
                                }
                            } else if (tagName.equals("illegal_road")) {
                                if (illegalRoads == null) {
                                    illegalRoads = new ArrayList<IllegalRoadModel>();
                                }
                                // Each element's attributes map straight into one model, kept in
                                // document order.
                                IllegalRoadModel illegalRoad = IllegalRoadModel.createIllegalRoadModel(infoMap);
                                illegalRoads.add(illegalRoad);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }
                    eventType = parser.next();
                }
                result = true;
            } catch (Exception ex) {
                result = false;
                ex.printStackTrace();
                LogUtil.debug("CommontsResultData", "parseXml error:" + ex.toString());
            }
        }
        return result;
    }
}
