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
 * The pictures of a gallery (information_gallery, mall_showimages): {@code <pic thumb url/>} each.
 */
public class CarPicResultData extends BaseResultData {

    private ArrayList<PicModel> pics = new ArrayList<PicModel>();

    public CarPicResultData(String action) {
        this.action = action;
    }

    public ArrayList<PicModel> getPics() {
        return pics;
    }

    @Override
    public boolean parse(InputStream is) {
        if (!super.parse(is)) {
            return false;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (cancelled) {
                    return false;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("info")) {
                    if (!parseInfoMap(parseAttributes(parser))) {
                        return false;
                    }
                } else if (parser.getName().equals("pic")) {
                    Map<String, String> map = parseAttributes(parser);
                    PicModel pic = new PicModel();
                    pic.setThumb(map.get("thumb"));
                    pic.setUrl(map.get("url"));
                    pics.add(pic);
                }
            }
        } catch (Exception e) {
            LogUtil.debug("CarPicResultData", "parseXml error:" + e);
            return false;
        }
        return true;
    }
}
