/*
 * Builds a sectioned list of CarMasterModel rows from an XML response: each group tag adds a hint
 * row, and each master tag adds a car row carrying the index of its group's hint row. A group
 * named "hot" is renamed and followed by one hot-car entry, kept in mHotCarMaster, into which that
 * group's masters are gathered instead of being listed. The info tag must pass parseInfoMap first,
 * because it creates the list the other tags write into.
 */
package com.android.cheyooh.car.result;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.Models.car.CarMasterModel;
import com.android.cheyooh.result.CachedResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CarDbBrandsResult extends CachedResultData {

    private ArrayList<CarMasterModel> carMasters;

    public CarDbBrandsResult(Context mContext, String url) {
        super(mContext);
        this.action = url;
    }

    public ArrayList<CarMasterModel> getCarMasters() {
        return carMasters;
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
            // belongTo and groupName persist across events, so each master takes the latest
            // group's index and name.
            int belongTo = 0;
            String groupName = null;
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
                                LogUtil.error("CarDbBrandsResultData", "parseInfoTag error...");
                                return false;
                            }

                            carMasters = new ArrayList<CarMasterModel>();
                        } else if (tagName.equals("group")) {
                            attributes = parseAttributes(xmlParser);
                            CarMasterModel carMaster = new CarMasterModel();
                            // Example: a "hot" group at index 0 is followed by the hot entry at
                            // index 1 with belongTo 0; a later group "A" lands at index 2, and its
                            // masters at 3 and 4 get belongTo 2.
                            belongTo = carMasters.size();
                            carMaster.setType(CarMasterModel.TYPE_HINT);
                            carMaster.setBelongTo(belongTo);
                            groupName = attributes.get("name");
                            carMaster.setName(groupName);
                            carMasters.add(carMaster);
                            if ("hot".equals(groupName)) {
                                // The display label replaces the raw group name on the hint row,
                                // while groupName keeps "hot" for the master branch.
                                carMaster.setName("热门车型");
                                mHotCarMaster = new CarMasterModel();
                                mHotCarMaster.setBelongTo(belongTo);
                                mHotCarMaster.setName("热门车型");
                                mHotCarMaster.setType(CarMasterModel.TYPE_HOT_CAR);
                                carMasters.add(mHotCarMaster);
                            }
                        } else if (tagName.equals("master")) {
                            attributes = parseAttributes(xmlParser);
                            CarMasterModel carMaster = new CarMasterModel();
                            carMaster.setType(CarMasterModel.TYPE_CAR);
                            carMaster.setName(attributes.get("bsName"));
                            carMaster.setPicUrl(attributes.get("pic"));
                            carMaster.setBrandId(attributes.get("bsID"));
                            carMaster.setBelongTo(belongTo);

                            // masters of the "hot" group are collected inside the single hot entry
                            if ("hot".equals(groupName)) {
                                // This relies on the hot group tag having set mHotCarMaster
                                // earlier in the same parse.
                                mHotCarMaster.addHotCarBrand(carMaster);
                            } else {
                                carMasters.add(carMaster);
                            }
                        }
                        break;
                }

            }

            // Null means no info tag was seen, so nothing was parsed.
            if (carMasters == null) {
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

    /**
     * Shared between the group and master branches; it is replaced on each hot group and kept
     * between parses.
     */
    private CarMasterModel mHotCarMaster;
}
