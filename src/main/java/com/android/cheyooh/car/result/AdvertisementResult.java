/*
 * Parses an XML advertisement response with a pull parser once the inherited parse accepts the
 * stream. Each start tag is examined: an info tag is validated through the inherited parseInfoMap,
 * which can abort the parse, and an ad tag becomes the AdvertisementModel that getAdvertisement
 * returns. The inherited cancelled flag is checked before every event, so a cancelled parse stops
 * with false.
 */
package com.android.cheyooh.car.result;

import android.util.Xml;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AdvertisementResult extends BaseResultData {

    private AdvertisementModel advertisement;

    /**
     * The request URL is stored in the inherited action field.
     */
    public AdvertisementResult(String url) {
        this.action = url;
    }

    public AdvertisementModel getAdvertisement() {
        return advertisement;
    }


    @Override
    public boolean parse(InputStream inputStream) {
        if (!super.parse(inputStream)) {
            return false;
        }

        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(inputStream, "UTF-8");
            int currentEvent = xmlParser.getEventType();
            String tagName;
            Map<String, String> attributes = null;

            // Each event is handled before next() is called, so the first event examined is the
            // document start, which no case matches.
            while (currentEvent != XmlPullParser.END_DOCUMENT) {
                if (cancelled) {
                    return false;
                }

                switch (currentEvent) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlParser.getName();
                        attributes = parseAttributes(xmlParser);

                        if (tagName.equals("info")) {
                            attributes = parseAttributes(xmlParser);
                            if (!parseInfoMap(attributes)) {
                                LogUtil.error("BaseResultData", "parseInfoTag error...");
                                return false;
                            }
                        } else if (tagName.equals("ad")) {
                            attributes = parseAttributes(xmlParser);
                            // Every ad tag replaces the model, so with several ad tags only the
                            // last one's name and webUrl survive.
                            advertisement = new AdvertisementModel();
                            advertisement.setTitle(attributes.get("name"));
                            advertisement.setLinkUrl(attributes.get("webUrl"));
                        }
                        break;
                }

                currentEvent = xmlParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("AskPriceResultData", "parseXml error:" + e.toString());
            return false;
        }

        // True is returned even when no ad tag appeared, in which case getAdvertisement returns
        // null.
        return true;
    }
}
