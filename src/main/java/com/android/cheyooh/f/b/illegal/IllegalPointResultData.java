/*
 * Reads a UTF-8 XML reply into a list of illegal-point models, each carrying the illegal-type
 * entries that follow it in the document. parse runs only after the base class's parse accepts the
 * stream, and it first clears results from any earlier call. It then walks the pull-parser events:
 * an info element goes through parseInfoMap and a rejection ends the parse, an illegal_point
 * element opens a new model with a fresh type list, and each illegal_type element is appended to
 * the latest point's list. The cancelled flag is checked before every event.
 */
package com.android.cheyooh.f.b.illegal;

import android.util.Xml;

import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.Models.illegal.IllegalType;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class IllegalPointResultData extends BaseResultData {
    /**
     * Handed out directly by getIllegalPoints, so callers see the same list that the next parse
     * clears and refills.
     */
    private List<IllegalPointModel> illegalPoints = new ArrayList<IllegalPointModel>();
    private List<IllegalType> illegalTypes = new ArrayList<IllegalType>();

    public IllegalPointResultData(String action) {
        super();
        this.action = action;
    }

    public List<IllegalPointModel> getIllegalPoints() {
        return illegalPoints;
    }

    @Override
    public boolean parse(InputStream is) {
        // Stays false unless the loop reaches the end of the document; cancellation and a rejected
        // info element return it unchanged.
        boolean result = false;
        if (super.parse(is)) {
            if (illegalPoints != null && illegalPoints.size() > 0) {
                illegalPoints.clear();
            }
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(is, "UTF-8");
                int eventType = parser.getEventType();
                // Latest point read; illegal_type elements are attached to it, so they must come
                // after an illegal_point element.
                IllegalPointModel illegalPoint = null;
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
                            } else if (tagName.equals("illegal_point")) {
                                if (illegalPoints == null) {
                                    illegalPoints = new ArrayList<IllegalPointModel>();
                                }
                                // A fresh list per point: with points A then B, types read after A
                                // stay on A and those read after B go only to B.
                                illegalTypes = new ArrayList<IllegalType>();
                                illegalPoint = IllegalPointModel.createIllegalPointModel(infoMap);
                                illegalPoint.setIllegalTypeList(illegalTypes);
                                illegalPoints.add(illegalPoint);
                            } else if (tagName.equals("illegal_type")) {
                                IllegalType illegalType = IllegalType.createIllegalType(infoMap);
                                illegalTypes.add(illegalType);
                                illegalPoint.setIllegalTypeList(illegalTypes);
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
