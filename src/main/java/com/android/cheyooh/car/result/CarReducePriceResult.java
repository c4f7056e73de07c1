/*
 * Builds a CarReducePriceDetailModel from an XML price-reduction response, handling the current
 * event before advancing. A car_series tag creates the detail from its attributes, a reduce_type
 * tag opens the price-zone list, each series tag appends a CarPriceZoneModel and attaches the list
 * to the detail, and an ad tag sets the detail's ad model. car_series must precede series and ad,
 * and reduce_type must precede series; otherwise a null dereference is caught and false is
 * returned.
 */
package com.android.cheyooh.car.result;

import android.util.Xml;

import com.android.cheyooh.Models.car.CarDetailModel;
import com.android.cheyooh.Models.car.CarPriceZoneModel;
import com.android.cheyooh.Models.car.CarReducePriceDetailModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CarReducePriceResult extends BaseResultData {
    private CarReducePriceDetailModel reducePriceDetail;

    public CarReducePriceResult(String url) {
        this.action = url;
    }

    public CarReducePriceDetailModel getReducePriceDetail() {
        return reducePriceDetail;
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
            // The zone list is shared by every reduce_type section, so zones from several sections
            // end up in one list.
            List<CarPriceZoneModel> carPriceZoneList = null;

            while (currentEvent != XmlPullParser.END_DOCUMENT ) {
                if (cancelled) {
                    return false;
                }

                switch (currentEvent) {
                    case XmlPullParser.START_TAG:
                        tagName = xmlParser.getName();
                        attributes = parseAttributes(xmlParser);
                        if (tagName.equals("info")) {
                            attributes = parseAttributes(xmlParser);
                            if (!parseInfoMap(attributes)) {
                                LogUtil.error("BaseResultData", "parseInfoTag error...");
                                return false;
                            }
                        } else if (tagName.equals("car_series")) {
                            reducePriceDetail = CarReducePriceDetailModel.createCarReducePriceDetailModel(attributes);
                        } else if (tagName.equals("reduce_type")) {
                            // Only the first reduce_type tag creates the list; later ones reuse
                            // it.
                            if (carPriceZoneList == null) {
                                carPriceZoneList = new ArrayList<CarPriceZoneModel>();
                            }
                        } else if (tagName.equals("series")) {
                            CarPriceZoneModel carPriceZone = CarPriceZoneModel.createCarPriceZoneModel(attributes);
                            carPriceZoneList.add(carPriceZone);
                            // The setter is called with the same list object after each series
                            // tag.
                            reducePriceDetail.setCarPriceZoneModels(carPriceZoneList);
                        } else if (tagName.equals("ad")) {
                            attributes = parseAttributes(xmlParser);
                            reducePriceDetail.setAdModel(CarDetailModel.createAdModel(attributes));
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

        // True is returned even when no car_series tag appeared, which leaves getReducePriceDetail
        // returning null.
        return true;
    }
}
