/*
 * Groups advertisements from an XML response by category title, keeping categories in the order
 * they first appear. The info tag, handled through CachedResultData, creates the map. Each
 * category start tag picks the list to fill, each ad tag appends to that list, and the category
 * end tag stores the list under its title. These three tags share currentCategory and currentAds,
 * so a category's ads are recorded only when its matching end tag is read.
 */
package com.android.cheyooh.result;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CategorizedAdResultData extends CachedResultData {
    /**
     * A LinkedHashMap, so iteration follows the order in which titles were first inserted; putting
     * an existing title again does not move it.
     */
    private Map<String, ArrayList<AdvertisementModel>> adsByCategory;
    /**
     * Set from the title attribute of the latest category start tag and used as the map key at its
     * end tag.
     */
    private String currentCategory = "";
    /**
     * Non-null only between a category start tag and its end tag. Because it is cleared at each
     * end, an ad tag outside any category meets a null list, and the exception this throws is
     * caught so the parse fails.
     */
    private ArrayList<AdvertisementModel> currentAds;
    
    public CategorizedAdResultData(Context context, String action) {
        super(context);
        this.action = action;
    }
    
    public Map<String, ArrayList<AdvertisementModel>> getAdsByCategory() {
        return adsByCategory;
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
                        adsByCategory = new LinkedHashMap<String, ArrayList<AdvertisementModel>>();
                    } else if (tag.equals("category")) {
                        attrs = parseAttributes(parser);
                        currentCategory = attrs.get("title");
                        if (!adsByCategory.containsKey(currentCategory)) {
                            currentAds = new ArrayList<AdvertisementModel>();
                        } else {
                            // a repeated category keeps adding to its existing list
                            currentAds = adsByCategory.get(currentCategory);
                        }
                    } else if (tag.equals("ad")) {
                        attrs = parseAttributes(parser);
                        currentAds.add(AdvertisementModel.buildFromXmlMap(attrs));
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    String tag = parser.getName();
                    if (tag.equals("category")) {
                        // Example: ads a and b under category A, then c under B, give {A=[a,b],
                        // B=[c]}. A second A block later appends to the same A list.
                        adsByCategory.put(currentCategory, currentAds);
                        currentAds = null;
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
