package com.android.cheyooh.f.b.info;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.result.CachedResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * The ads of one position (start-up screen, page bottoms): the info tag, then an
 * {@code <ads display_time=".." show_type="..">} tag and one {@code <ad .../>} per ad. The display
 * time is in seconds; the show type is "0" first ad, "1" banner of all, "2" one at random.
 */
public class AdPopupResultData extends CachedResultData {
    private final ArrayList<AdvertisementModel> adList = new ArrayList<AdvertisementModel>();
    private String displayTime;
    /**
     * Stays "0", the first ad, when show_type is absent.
     */
    private String showType = "0";

    public AdPopupResultData(Context context, String action) {
        super(context);
        this.action = action;
    }

    public AdvertisementModel getAd(int index) {
        // An out-of-range index returns null instead of throwing.
        return index >= 0 && index < adList.size() ? adList.get(index) : null;
    }

    public int getAdCount() {
        return adList.size();
    }

    public ArrayList<AdvertisementModel> getAdList() {
        return adList;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public String getShowType() {
        return showType;
    }

    @Override
    public boolean parseStream(InputStream stream) {
        if (!super.parseStream(stream)) {
            return false;
        }
        // Cleared before each parse so ads from an earlier parse are not kept. A failed base parse
        // returns earlier and leaves the old list.
        adList.clear();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, "UTF-8");
            boolean infoRead = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (cancelled) {
                    return false;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if (tag.equals("info")) {
                    if (!parseInfoMap(parseAttributes(parser))) {
                        return false;
                    }
                    infoRead = true;
                } else if (tag.equals("ads")) {
                    Map<String, String> attrs = parseAttributes(parser);
                    // Null when the attribute is absent; kept as the raw string of seconds.
                    displayTime = attrs.get("display_time");
                    if (attrs.get("show_type") != null) {
                        showType = attrs.get("show_type");
                    }
                } else if (tag.equals("ad")) {
                    // Ad tags are collected wherever they appear, even before the info or ads tag.
                    adList.add(AdvertisementModel.buildFromXmlMap(parseAttributes(parser)));
                }
            }
            // Success needs an info tag, but ads already read stay in the list when it is missing.
            return infoRead;
        } catch (Exception e) {
            LogUtil.debug("AdPopupResultData", "parseXml error:" + e.toString());
            return false;
        }
    }
}
