package com.android.cheyooh.result.wallet;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reply to a card recharge: only the info tag, whose error and detail tell the outcome.
 */
public class CardRechargeResultData extends BaseResultData {

    public CardRechargeResultData(String requestName) {
        this.action = requestName;
    }

    @Override
    public boolean parse(InputStream is) {
        // For a subclass, super.parse leaves the stream unread, so this loop reads it from the
        // start.
        if (!super.parse(is)) {
            return false;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (cancelled) {
                    return false;
                }
                // This is true even for a nonzero error. Callers read getErrorCode and getMessage
                // for the outcome.
                if (event == XmlPullParser.START_TAG && "info".equals(parser.getName())) {
                    return parseInfoMap(parseAttributes(parser));
                }
            }
        } catch (Exception e) {
            LogUtil.debug("CardRechargeResultData", "parseXml error:" + e.toString());
        }
        // A reply without an info tag, or one that fails to parse, gives false.
        return false;
    }
}
