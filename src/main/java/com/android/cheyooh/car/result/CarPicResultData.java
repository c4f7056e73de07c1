package com.android.cheyooh.car.result;

import android.util.Xml;

import com.android.cheyooh.Models.car.PicModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * A list of pictures: the info tag, then one {@code <pic thumb=".." url=".."/>} per picture. The
 * module name is given by the caller (car_images, information_gallery, mall_showimages).
 */
public class CarPicResultData extends BaseResultData {

    /**
     * Null until the info tag parses; getPics returns null after a failed or info-less response.
     */
    private ArrayList<PicModel> pics;

    public CarPicResultData(String m) {
        this.action = m;
    }

    public ArrayList<PicModel> getPics() {
        return pics;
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
            while (currentEvent != XmlPullParser.END_DOCUMENT) {
                // Checked once per event, so a cancel fails the parse at the next tag or text.
                if (cancelled) {
                    return false;
                }
                currentEvent = xmlParser.next();
                if (currentEvent == XmlPullParser.START_TAG) {
                    String tagName = xmlParser.getName();
                    if (tagName.equals("info")) {
                        if (!parseInfoMap(parseAttributes(xmlParser))) {
                            LogUtil.error("CarPicResultData", "parseInfoTag error...");
                            return false;
                        }
                        // Created only after a good info tag, so pic tags before it are ignored.
                        pics = new ArrayList<PicModel>();
                    } else if (tagName.equals("pic") && pics != null) {
                        Map<String, String> attributes = parseAttributes(xmlParser);
                        PicModel pic = new PicModel();
                        // A missing attribute is left null in the model.
                        pic.setThumb(attributes.get("thumb"));
                        pic.setUrl(attributes.get("url"));
                        pics.add(pic);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("CarPicResultData", "parseXml error:" + e.toString());
            return false;
        }
        // An info tag with no pic tags still succeeds, with an empty list.
        return pics != null;
    }
}
