/*
 * Parses an XML advertisement response into a list of AdvertisementModel objects. The action comes
 * from the caller, and the info header goes through CachedResultData, which also stores the
 * response timestamp. Parsing only goes on once the superclass parseStream returns true. After the
 * info tag is read, each ad tag adds one model built from its attributes.
 */
package com.android.cheyooh.result;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AdvertisementResultData extends CachedResultData {
    /**
     * Created new when the info tag parses, so it stays null until an info tag has been read.
     * getAds returns this list as it is held.
     */
    private ArrayList<AdvertisementModel> ads;
    
    public AdvertisementResultData(Context context, String action) {
        super(context);
        this.action = action;
    }
    
    public ArrayList<AdvertisementModel> getAds() {
        return ads;
    }
    
    @Override
    public boolean parseStream(InputStream stream) {
        if (!super.parseStream(stream)) {
            return false;
        }
        
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            Map<String, String> attrs;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // The cancelled flag is checked once per parser event, so a cancel stops parsing
                // at the next event and the call reports failure.
                if (cancelled) {
                    return false;
                }
                switch (event) {
                case XmlPullParser.START_TAG: {
                    String tag = parser.getName();
                    if (tag.equals("info")) {
                        if (!parseInfoMap(parseAttributes(parser))) {
                            LogUtil.debug("BaseTimestampResultData", "parseInfoTag error...");
                            return false;
                        }
                        ads = new ArrayList<AdvertisementModel>();
                    } else if (tag.equals("ad")) {
                        attrs = parseAttributes(parser);
                        ads.add(AdvertisementModel.buildFromXmlMap(attrs));
                    }
                    break;
                }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("AskPriceResultData", "parseXml error:" + e.toString());
            return false;
        }
        
        return true;
    }
}
