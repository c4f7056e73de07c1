/*
 * Builds one CarDetailModel, with per-year style lists, from an XML car-serial response. A
 * car_serial tag creates the detail, and each years tag starts a new CarStyleModel list registered
 * on the detail under that year. Within a year, displacements tags add parent rows, and car tags
 * add rows that point at the latest parent through belongTo. Tag order matters: car_serial must
 * precede years and ad, and years must precede displacements and car; otherwise a null dereference
 * is caught and the parse returns false.
 */
package com.android.cheyooh.car.result;

import android.util.Xml;

import com.android.cheyooh.Models.car.CarDetailModel;
import com.android.cheyooh.Models.car.CarStyleModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CarDetailResult extends BaseResultData {
    private CarDetailModel carDetail;

    public CarDetailResult(String url) {
        this.action = url;
    }

    public CarDetailModel getCarDetail() {
        return carDetail;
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
            Map<String, String> attributes;
            // carStyles and belongTo carry state from one tag to the next, and both are reset when
            // a new years tag starts.
            ArrayList<CarStyleModel> carStyles = null;
            int belongTo = 0;

            while (currentEvent != XmlPullParser.END_DOCUMENT) {
                if (cancelled) {
                    return false;
                }

                currentEvent = xmlParser.next();
                switch (currentEvent) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlParser.getName();
                        if (tagName.equals("info")) {
                            attributes = parseAttributes(xmlParser);
                            if (!parseInfoMap(attributes)) {
                                LogUtil.error("CarDetailResultData", "parseInfoTag error...");
                                return false;
                            }

                        } else if (tagName.equals("car_serial")) {
                            attributes = parseAttributes(xmlParser);
                            carDetail = new CarDetailModel();
                            carDetail.setName(attributes.get("name"));
                            carDetail.setPicUrl(attributes.get("pic"));
                            carDetail.setCategory(attributes.get("country"));
                            carDetail.setLevel(attributes.get("level"));
                            carDetail.setPicUrl(attributes.get("pic"));
                            carDetail.setEmission(attributes.get("displacement"));
                            carDetail.setPicCount(attributes.get("picCount"));
                        } else if (tagName.equals("years")) {
                            attributes = parseAttributes(xmlParser);
                            String year = attributes.get("name");
                            // Later displacements and car tags append to this list through
                            // carStyles after it has been handed to the detail.
                            carStyles = new ArrayList<CarStyleModel>();

                            carDetail.addYear(year);
                            carDetail.addModelList(year, carStyles);
                            belongTo = 0;

                            LogUtil.debug("CarDetailResultData", " name :" + year);
                        } else if (tagName.equals("displacements")) {
                            attributes = parseAttributes(xmlParser);
                            // Example: within one year, a displacement row at index 0 followed by
                            // two cars gives the cars belongTo 0; the next displacement lands at
                            // index 3, and its cars get belongTo 3.
                            belongTo = carStyles.size();

                            // The row's name comes from the desplacement attribute, and it is null
                            // when the tag lacks that attribute.
                            String displacements = attributes.get("desplacement");
                            CarStyleModel carStyle = new CarStyleModel();
                            carStyle.setBelongTo(belongTo);
                            carStyle.setName(displacements);
                            carStyle.setType(CarStyleModel.TYPE_PARENT);
                            carStyles.add(carStyle);

                            LogUtil.debug("CarDetailResultData", " displacement :" + displacements);

                        } else if (tagName.equals("car")) {
                            attributes = parseAttributes(xmlParser);
                            // CarStyleModel.createCarStyleItem builds the row from the car
                            // attributes; only belongTo is set here.
                            CarStyleModel carStyle = CarStyleModel.createCarStyleItem(attributes);
                            carStyle.setBelongTo(belongTo);
                            carStyles.add(carStyle);

                            LogUtil.debug("CarDetailResultData", " car  :" + carStyle);
                        } else if (tagName.equals("ad")) {
                            attributes = parseAttributes(xmlParser);
                            carDetail.setAdModel(CarDetailModel.createAdModel(attributes));
                        }
                        break;
                }

            }

            // Without a car_serial tag there is no detail to return, so the parse fails.
            if (carDetail == null) {
                LogUtil.error("CarDetailResultData", "mCarList is null...");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("CarDetailResultData", "parseXml error:" + e.toString());
            return false;
        }
        return true;
    }

}
