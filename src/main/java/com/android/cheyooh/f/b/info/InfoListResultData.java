/*
 * Reads one page of an information list from a UTF-8 XML reply, as a CachedResultData whose parse
 * must accept the stream first. The loop checks the cancelled flag and advances the pull parser
 * before handling each event. An info element goes through parseInfoMap, an informations element
 * starts a new list and records the page numbers, and each information element becomes an
 * InformationModel added to that list.
 */
package com.android.cheyooh.f.b.info;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.home.InformationModel;
import com.android.cheyooh.result.CachedResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class InfoListResultData extends CachedResultData {
    private static final String TAG = InfoListResultData.class.getSimpleName();
    /**
     * Both page fields come from the informations element's currentPage and totalPage attributes.
     */
    private int totalPage;
    private int currentPage;
    /**
     * Null until an informations element is read; each such element replaces the list, so
     * information elements must follow it.
     */
    private ArrayList<InformationModel> informations;

    public InfoListResultData(Context applicationContext, String action) {
        super(applicationContext);
        this.action = action;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public boolean parse(InputStream is) {
        // Starts true: a reply that passes the checks but holds no list elements still succeeds.
        boolean result = true;
        if (!super.parse(is)) {
            result = false;
        } else {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(is, "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (cancelled) {
                        return false;
                    }
                    // next() is called before the switch, so the first event handled is the one
                    // after START_DOCUMENT, and END_DOCUMENT passes through the switch once before
                    // the loop ends.
                    eventType = parser.next();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            if (tagName.equals("info")) {
                                // The info element's attributes go to the parent's parseInfoMap; a
                                // rejection ends the parse at once with false.
                                Map<String, String>  infoMap = parseAttributes(parser);
                                if (!parseInfoMap(infoMap)) {
                                    LogUtil.debug(TAG, "parseInfoTag error...");
                                    result = false;
                                    return result;
                                }
                            } else if ("informations".equals(tagName)) {
                                informations = new ArrayList<InformationModel>();

                                Map<String, String> map = parseAttributes(parser);
                                // A missing or non-numeric attribute throws here, and the outer
                                // catch then makes parse return false.
                                currentPage = Integer.valueOf(map.get("currentPage"));
                                totalPage = Integer.valueOf(map.get("totalPage"));
                            } else if ("information".equals(tagName)) {
                                Map<String, String>  map = parseAttributes(parser);
                                InformationModel information = new InformationModel();

                                information.setId(map.get("id"));
                                information.setTitle(map.get("title"));
                                information.setDate(map.get("date"));
                                information.setAd_id(map.get("ad_id"));
                                information.setAd_code(map.get("ad_code"));
                                information.setPic(map.get("pic"));
                                information.setComments(map.get("comments"));

                                // Type falls back to 1 when absent or unreadable: "3" gives 3, ""
                                // gives 1, and "x" throws, is caught and gives 1.
                                String typeStr = map.get("type");
                                int type = 0;
                                try {
                                    if (!TextUtils.isEmpty(typeStr)) {
                                        type = Integer.parseInt(typeStr);
                                    } else {
                                        type = 1;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    type = 1;
                                }
                                information.setType(type);
                                information.setAdvertisinUrl(map.get("apk_or_ad_url"));

                                informations.add(information);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }

                }
            } catch (Exception ex) {
                result = false;
                ex.printStackTrace();
                LogUtil.debug(TAG, "parseXml error:" + ex.toString());
            }
        }

        return result;
    }


    public int getTotalPage() {
        return totalPage;
    }

    public ArrayList<InformationModel> getInformations() {
        return informations;
    }
}
