package com.android.cheyooh.car.result;

import android.util.Xml;

import com.android.cheyooh.Models.car.DistributorsModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * The dealers of one car in one city (car_distributor): the info tag, then one
 * {@code <distributor id name nowPrice originalPrice range address declearType type/>} per dealer.
 * A dealer without a type attribute is a plain dealer (type 0).
 */
public class CarDistributorResultData extends BaseResultData {

    /**
     * Stays null until an info tag parses, so a response without one makes parse return false.
     */
    private List<DistributorsModel> distributors;

    public CarDistributorResultData(String m) {
        this.action = m;
    }

    public List<DistributorsModel> getDistributors() {
        return distributors;
    }

    @Override
    public boolean parse(InputStream inputStream) {
        // The base parse must succeed first; if it fails, no tag here is read.
        if (!super.parse(inputStream)) {
            return false;
        }
        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(inputStream, "UTF-8");
            int currentEvent = xmlParser.getEventType();
            while (currentEvent != XmlPullParser.END_DOCUMENT) {
                // Cancellation is checked once per parser event, so a cancel stops at the next
                // event and fails the parse.
                if (cancelled) {
                    return false;
                }
                currentEvent = xmlParser.next();
                if (currentEvent == XmlPullParser.START_TAG) {
                    String tagName = xmlParser.getName();
                    if (tagName.equals("info")) {
                        if (!parseInfoMap(parseAttributes(xmlParser))) {
                            LogUtil.error("CarDistributorResultData", "parseInfoTag error...");
                            return false;
                        }
                        // The list exists only after a good info tag, so distributor tags before
                        // it are skipped by the null check below.
                        distributors = new ArrayList<DistributorsModel>();
                    } else if (tagName.equals("distributor") && distributors != null) {
                        Map<String, String> attributes = parseAttributes(xmlParser);
                        DistributorsModel distributor = new DistributorsModel();
                        distributor.setDistributorId(attributes.get("id"));
                        distributor.setName(attributes.get("name"));
                        distributor.setNowPrice(attributes.get("nowPrice"));
                        distributor.setOriginalPrice(attributes.get("originalPrice"));
                        distributor.setRange(attributes.get("range"));
                        distributor.setAddress(attributes.get("address"));
                        distributor.setDeclearType(attributes.get("declearType"));
                        String type = attributes.get("type");
                        // A missing type becomes 0, a plain dealer. A non-numeric type throws, and
                        // the catch below turns that into a failed parse.
                        distributor.setType(type == null ? 0 : Integer.parseInt(type));
                        distributors.add(distributor);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("CarDistributorResultData", "parseXml error:" + e.toString());
            return false;
        }
        // True whenever an info tag was read, even if no dealer followed and the list is empty.
        return distributors != null;
    }
}
