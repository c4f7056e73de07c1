/*
 * Builds a flat list of CarMasterModel rows from an XML brand response: each category tag adds a
 * hint row, and each following car tag adds a row that points back to it. belongTo holds the list
 * index of the latest category row, so every row carries its section header. The list is created
 * only when the info tag passes parseInfoMap, so the info tag must come first.
 */
package com.android.cheyooh.car.result;

import android.util.Xml;

import com.android.cheyooh.Models.car.CarMasterModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CarBrandResult extends BaseResultData {

    private ArrayList<CarMasterModel> carMasters;

    /**
     * Unlike the other results, the action is a fixed value rather than a URL passed in.
     */
    public CarBrandResult() {
        this.action = "carbrand";
    }

    public ArrayList<CarMasterModel> getCarMasters() {
        return carMasters;
    }


    @Override
    public boolean parse(InputStream inputStream) {
        if (!super.parse(inputStream)) {
            return false;
        }

        // Example: a category at index 0 followed by two cars gives rows 1 and 2 a belongTo of 0;
        // the next category lands at index 3, and its cars get a belongTo of 3.
        int belongTo = 0;
        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(inputStream, "UTF-8");
            int currentEvent = xmlParser.getEventType();
            String tagName;
            Map<String, String> attributes;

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
                                LogUtil.error("CarBrandResultData", "parseInfoTag error...");
                                return false;
                            }
                            // A category or car tag before this point hits a null list, throws
                            // NullPointerException, and the catch returns false.
                            carMasters = new ArrayList<CarMasterModel>();
                        } else if (tagName.equals("category")) {
                            attributes = parseAttributes(xmlParser);
                            belongTo = carMasters.size();

                            CarMasterModel carMaster = new CarMasterModel();
                            carMaster.setType(CarMasterModel.TYPE_HINT);
                            carMaster.setName(attributes.get("name"));
                            carMaster.setPicUrl(null);
                            carMaster.setBrandId(attributes.get("id"));
                            carMaster.setBelongTo(belongTo);
                            carMasters.add(carMaster);
                        } else if (tagName.equals("car")) {
                            attributes = parseAttributes(xmlParser);
                            CarMasterModel carMaster = new CarMasterModel();
                            String type = attributes.get("type");
                            // A single car tag without a type makes the whole parse return false.
                            if (type == null) {
                                LogUtil.error("CarBrandResultData", "There is no type info...");
                                return false;
                            }
                            // Cars whose type is "category" keep the type that CarMasterModel is
                            // created with.
                            if (!type.equals("category")) {
                                carMaster.setType(CarMasterModel.TYPE_CAR);
                            }

                            carMaster.setBrandId(attributes.get("id"));
                            carMaster.setName(attributes.get("name"));
                            carMaster.setPicUrl(attributes.get("pic"));
                            carMaster.setBelongTo(belongTo);
                            carMasters.add(carMaster);

                        }
                        break;
                }

            }

            // Null here means no info tag was seen.
            if (carMasters == null) {
                LogUtil.error("CarBrandResultData", "mCarList is null...");
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("CarBrandResultData", "parseXml error:" + e.toString());
            return false;
        }
        return true;
    }
}
