package com.android.cheyooh.car.result;

import android.util.Xml;

import com.android.cheyooh.Models.car.CarStyleModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * The hot style of a car series (hotCar): the info tag, then one
 * {@code <car id power name carYear gearBox price carReferPrice/>}; no car tag leaves it null.
 */
public class CarStyleResultData extends BaseResultData {

    private CarStyleModel carStyle;

    public CarStyleResultData(String m) {
        this.action = m;
    }

    public CarStyleModel getCarStyle() {
        return carStyle;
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
            // Car tags count only after a good info tag.
            boolean infoRead = false;
            while (currentEvent != XmlPullParser.END_DOCUMENT) {
                if (cancelled) {
                    return false;
                }
                currentEvent = xmlParser.next();
                if (currentEvent == XmlPullParser.START_TAG) {
                    String tagName = xmlParser.getName();
                    if (tagName.equals("info")) {
                        if (!parseInfoMap(parseAttributes(xmlParser))) {
                            LogUtil.error("CarStyleResultData", "parseInfoTag error...");
                            return false;
                        }
                        infoRead = true;
                    } else if (tagName.equals("car") && infoRead) {
                        // Each later car tag replaces the previous one, so the last one wins.
                        carStyle = CarStyleModel.createCarStyleItem(parseAttributes(xmlParser));
                    }
                }
            }
            // Success depends only on the info tag; carStyle may still be null when no car tag
            // followed.
            return infoRead;
        } catch (Exception e) {
            LogUtil.error("CarStyleResultData", "parseXml error:" + e.toString());
            return false;
        }
    }
}
