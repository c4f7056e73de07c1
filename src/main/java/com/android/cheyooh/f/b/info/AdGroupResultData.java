package com.android.cheyooh.f.b.info;

import android.util.Xml;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * The sign-in dialog's two ad groups: {@code <like_ads>} (one is shown in the dialog) and
 * {@code <click_ads>} (opened from the day cells), each holding {@code <ad .../>} elements.
 */
public class AdGroupResultData extends BaseResultData {

    /**
     * Both lists start empty and are never null, so a response without a group gives empty lists.
     */
    private ArrayList<AdvertisementModel> likeList = new ArrayList<AdvertisementModel>();
    private ArrayList<AdvertisementModel> clickList = new ArrayList<AdvertisementModel>();

    public AdGroupResultData(String action) {
        this.action = action;
    }

    public ArrayList<AdvertisementModel> getLikeList() {
        return likeList;
    }

    public ArrayList<AdvertisementModel> getClickList() {
        return clickList;
    }

    @Override
    public boolean parse(InputStream is) {
        if (!super.parse(is)) {
            return false;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            // Set by the last group tag opened. End tags do not reset it, so ad tags after the
            // like group closes still go to likeList until click_ads opens. Ad tags before any
            // group are ignored.
            ArrayList<AdvertisementModel> group = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (cancelled) {
                    return false;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if (tag.equals("info")) {
                    // A bad info tag fails the parse without logging.
                    if (!parseInfoMap(parseAttributes(parser))) {
                        return false;
                    }
                } else if (tag.equals("like_ads")) {
                    group = likeList;
                } else if (tag.equals("click_ads")) {
                    group = clickList;
                } else if (tag.equals("ad") && group != null) {
                    group.add(AdvertisementModel.buildFromXmlMap(parseAttributes(parser)));
                }
            }
        } catch (Exception e) {
            LogUtil.debug("AdGroupResultData", "parseXml error:" + e);
            return false;
        }
        // Succeeds even when no info tag was present.
        return true;
    }
}
