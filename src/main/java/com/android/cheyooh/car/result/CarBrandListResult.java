/*
 * Parses a paged XML list of car series into CarBrandModel items, reading paging counters from a
 * series_list tag. The current event is handled before advancing, the info tag is validated
 * through parseInfoMap, and each series tag is turned into a model by
 * CarBrandModel.createCarDbBrandsItem and appended. Getters expose the list and the counters from
 * the last parse.
 */
package com.android.cheyooh.car.result;

import android.util.Xml;

import com.android.cheyooh.Models.car.CarBrandModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CarBrandListResult extends BaseResultData {

    private int currentPage;
    private int totalPage;
    private int total;
    private List<CarBrandModel> carBrands;

    /**
     * The list is created up front so series tags can be appended even when no series_list tag
     * precedes them.
     */
    public CarBrandListResult(String url) {
        carBrands = new ArrayList<CarBrandModel>();
        totalPage = 0;
        currentPage = 0;
        total = 0;
        this.action = url;
    }

    public List<CarBrandModel> getCarBrands() {
        return carBrands;
    }


    @Override
    public boolean parse(InputStream inputStream) {
        if (!super.parse(inputStream)) {
            return false;
        }
        // Clearing here keeps a reused result object from mixing items from an earlier parse with
        // the new response.
        if (carBrands != null && carBrands.size() > 0) {
            carBrands.clear();
        }
        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(inputStream, "UTF-8");
            int currentEvent = xmlParser.getEventType();
            String tagName;
            Map<String, String> tagMap = null;

            while (currentEvent != XmlPullParser.END_DOCUMENT) {
                if (cancelled) {
                    return false;
                }

                switch (currentEvent) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlParser.getName();
                        tagMap = parseAttributes(xmlParser);
                        if (tagName.equals("info")) {
                            tagMap = parseAttributes(xmlParser);
                            if (!parseInfoMap(tagMap)) {
                                LogUtil.error("BaseResultData", "parseInfoTag error...");
                                return false;
                            }
                        }else if (tagName.equals("series_list")) {
                            if (carBrands == null) {
                                carBrands = new ArrayList<CarBrandModel>();
                            }
                            // For total="57", currentPage="1" and totalPage="3", the counters
                            // become 57, 1 and 3; a missing or non-numeric value makes parseInt
                            // throw, which the catch turns into false.
                            total = Integer.parseInt(tagMap.get("total"));
                            currentPage = Integer.parseInt(tagMap.get("currentPage"));
                            totalPage = Integer.parseInt(tagMap.get("totalPage"));
                        } else if (tagName.equals("series")) {
                            CarBrandModel carBrandModel = CarBrandModel.createCarDbBrandsItem(tagMap);
                            carBrands.add(carBrandModel);
                        }
                        break;
                }
                currentEvent = xmlParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("CommontsResultData", "parseXml error:" + e.toString());
            return false;
        }

        return true;
    }

    /**
     * The counters stay 0 until a series_list tag is parsed, and they keep their previous values
     * if a later response has none.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotal() {
        return total;
    }
}
