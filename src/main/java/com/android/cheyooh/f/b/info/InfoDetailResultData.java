/*
 * Reads a UTF-8 XML reply holding one information detail record. After the base class's parse
 * accepts the stream, parse walks the pull-parser events. An info element goes through
 * parseInfoMap and a rejection returns false, and a detail element's attributes are handed to
 * InfoDetailData.buildFromXmlMap. The cancelled flag is not consulted here, so parsing runs to the
 * document end unless an exception or a rejected info element stops it.
 */
package com.android.cheyooh.f.b.info;

import android.util.Xml;

import com.android.cheyooh.Models.InfoDetailData;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class InfoDetailResultData extends BaseResultData {
    private static final String TAG = InfoDetailResultData.class.getSimpleName();

    public InfoDetailData getDetail() {
        return detail;
    }

    /**
     * Null until a detail element is read; if several appear, the last one wins.
     */
    private InfoDetailData detail;

    public InfoDetailResultData() {
        super();
        this.action = "information_detail";
    }

    @Override
    public boolean parse(InputStream is) {
        // Starts true, so a reply with no detail element still succeeds, leaving getDetail null.
        boolean result = true;
        if (!super.parse(is)) {
            result = false;
        } else {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(is, "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            Map<String, String> infoMap = parseAttributes(parser);
                            if ("info".equals(tagName)) {
                                if (!parseInfoMap(infoMap)) {
                                    LogUtil.debug(TAG, "parseInfoTag error...");
                                    return false;
                                }
                            } else if ("detail".equals(tagName)){
                                detail = InfoDetailData.buildFromXmlMap(infoMap);
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception ex) {
                result = false;
                ex.printStackTrace();
                LogUtil.debug(TAG, "parseXml error:" + ex.toString());
            }
        }

        return result;
    }
}
