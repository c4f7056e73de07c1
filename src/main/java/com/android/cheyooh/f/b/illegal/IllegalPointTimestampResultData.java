/*
 * Parses the same illegal-point XML as a CachedResultData and records the reply's timestamp in
 * preferences under the action name. parse checks the cancelled flag before each event, builds one
 * model per illegal_point, and attaches each later illegal_type to the most recent point's list.
 * The info element goes through the overridden parseInfoMap. That method first defers to the
 * parent class, then uses the timestamp and isResultValid to decide whether to store the timestamp
 * and whether parsing may go on.
 */
package com.android.cheyooh.f.b.illegal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.illegal.IllegalPointModel;
import com.android.cheyooh.Models.illegal.IllegalType;
import com.android.cheyooh.result.CachedResultData;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.PreferenceUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class IllegalPointTimestampResultData extends CachedResultData {
    private List<IllegalPointModel> illegalPoints = new ArrayList<IllegalPointModel>();
    private List<IllegalType> illegalTypes = new ArrayList<IllegalType>();

    /**
     * action is also the preference key used when parseInfoMap stores a timestamp.
     */
    public IllegalPointTimestampResultData(Context applicationContext, String action) {
        super(applicationContext);
        this.action = action;
    }

    public List<IllegalPointModel> getIllegalPoints() {
        return illegalPoints;
    }

    @Override
    public boolean parse(InputStream is) {
        boolean result = false;
        if (super.parse(is)) {
            if (illegalPoints != null && illegalPoints.size() > 0) {
                illegalPoints.clear();
            }
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(is, "UTF-8");
                int eventType = parser.getEventType();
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
                                    LogUtil.debug("BaseTimestampResultData", "parseInfoTag error...");
                                    return result;
                                }
                            } else if (tagName.equals("illegal_point")) {
                                if (illegalPoints == null) {
                                    illegalPoints = new ArrayList<IllegalPointModel>();
                                }
                                // Each illegal_point gets its own type list, replacing the one
                                // held for the previous point.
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
                // Reached only at END_DOCUMENT; an early return from cancellation or a rejected
                // info element leaves this false.
                result = true;
            } catch (Exception ex) {
                result = false;
                ex.printStackTrace();
                LogUtil.debug("CommontsResultData", "parseXml error:" + ex.toString());
            }
        }
        return result;
    }

    @Override
    protected boolean parseInfoMap(Map<String, String> infoMap) {
        boolean result = true;
        if (super.parseInfoMap(infoMap)) {
            // Read before the validity check because both branches below need it.
            String timestamp = extractTimestamp(infoMap);
            if (isResultValid(infoMap)) {
                if (!TextUtils.isEmpty(timestamp)) {
                    PreferenceUtil.saveString(context, action, timestamp);
                } else {
                    result = false;
                }
            } else {
                if (!TextUtils.isEmpty(timestamp) && timestamp.equals("0")) {
                    // A timestamp of "0" is accepted without being stored
                } else {
                    result = false;
                }
            }
        } else {
            // A parent rejection ends here with false, without the timestamp being stored.
            result = false;
        }
        return result;
    }
}
