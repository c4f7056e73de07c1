/*
 * Parses an XML banner list into AdvertisementModel objects once the inherited parse accepts the
 * stream. The pull loop validates an info tag through parseInfoMap and turns each banner tag's
 * attributes into a model via parseBanner, collecting them in the list that getBanners returns.
 * The parse fails when cancelled, when info validation fails, on any exception, or when no banner
 * tag appeared.
 */
package com.android.cheyooh.car.result;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CarBannerResult extends BaseResultData {

    private ArrayList<AdvertisementModel> banners;

    public CarBannerResult(Context mContext, String url) {
        this.action = url;
    }

    /**
     * Copies picUrl, clickUrl and id into the model; when the type attribute is absent, the click
     * type is left at whatever AdvertisementModel starts with.
     */
    private AdvertisementModel parseBanner(Map<String, String> attrs) {
        AdvertisementModel banner = new AdvertisementModel();

        banner.setPicUrl(attrs.get("picUrl"));
        banner.setLinkUrl(attrs.get("clickUrl"));
        banner.setAdId(attrs.get("id"));
        String type = attrs.get("type");
        if (type != null) {
            // type "3" marks a banner whose click is handled as click type 1
            if (type.equals("3")) {
                banner.setClickType(1);
            } else {
                banner.setClickType(0);
            }
        }

        return banner;
    }

    public ArrayList<AdvertisementModel> getBanners() {
        return banners;
    }


    @Override
    public boolean parse(InputStream inputStream) {
        if (!super.parse(inputStream)) {
            return false;
        }
        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(inputStream, "UTF-8");
            String tagName;
            Map<String, String> attributes = null;
            int currentEvent = xmlParser.getEventType();

            while (currentEvent != XmlPullParser.END_DOCUMENT) {
                if (cancelled) {
                    return false;
                }

                // Advancing before the switch skips the initial document-start event; the final
                // END_DOCUMENT falls through the switch and then ends the loop.
                currentEvent = xmlParser.next();
                switch (currentEvent) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlParser.getName();
                        if (tagName.equals("info")) {
                            attributes = parseAttributes(xmlParser);
                            if (!parseInfoMap(attributes)) {
                                LogUtil.error("CarDbBrandsResultData", "parseInfoTag error...");
                                return false;
                            }
                        } else if (tagName.equals("banner")) {
                            // The list is created only on the first banner tag, so its null state
                            // later tells whether any banner was seen.
                            if (banners == null) {
                                banners = new ArrayList<AdvertisementModel>();
                            }
                            attributes = parseAttributes(xmlParser);
                            AdvertisementModel banner = parseBanner(attributes);
                            if (banner != null) {
                                banners.add(banner);
                            }
                        }
                        break;
                }

            }

            // A response with a valid info tag but zero banners is treated as a failure here.
            if (banners == null) {
                LogUtil.error("CarDbBrandsResultData", "mCarList is null...");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("CarDbBrandsResultData", "parseXml error:" + e.toString());
            return false;
        }
        return true;
    }
}
