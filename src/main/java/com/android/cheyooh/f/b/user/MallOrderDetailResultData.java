/*
 * Parses an XML order-detail reply into one MallOrderDetailModel after the base class's parse
 * accepts the stream. A pull parser walks each element and checks the inherited cancelled flag per
 * event. The info element is handed to parseInfoMap, and the order_info element's attributes are
 * copied onto a new model. The result is true only when the document ends with no failure.
 */
package com.android.cheyooh.f.b.user;

import android.util.Xml;

import com.android.cheyooh.Models.mall.MallOrderDetailModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class MallOrderDetailResultData extends BaseResultData {

    private MallOrderDetailModel orderDetail;

    /**
     * The tag name is stored as the inherited action field.
     */
    public MallOrderDetailResultData(String tagName) {
        this.action = tagName;
    }

    public MallOrderDetailModel getOrderDetail() {
        return orderDetail;
    }

    @Override
    public boolean parse(InputStream xmlInputStream) {
        if (super.parse(xmlInputStream) == false) {
            return false;
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(xmlInputStream, "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (this.cancelled)
                    return false;

                switch (eventType) {

                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    if (tag.equals("info")) {
                        if (parseInfoMap(parseAttributes(parser)) == false) {
                            LogUtil.warn("BaseResultData", "parseInfoTag error...");
                            return false;
                        }
                    } else if (tag.equals("order_info")) {
                        Map<String, String> map = parseAttributes(parser);
                        // Each order_info element builds a new model, so if several occur, only
                        // the last is kept. Attributes absent from the element reach the setters
                        // as null, because Map.get returns null for missing keys.
                        orderDetail = new MallOrderDetailModel();
                        orderDetail.setOrderId(map.get("order_id"));
                        orderDetail.setPhone(map.get("phone"));
                        orderDetail.setOrderTime(map.get("order_time"));
                        orderDetail.setUseCode(map.get("use_code"));
                        orderDetail.setTimeout(map.get("timeout"));
                        orderDetail.setOrderStatus(map.get("order_status"));
                    }
                    break;
                }
                eventType = parser.next();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.warn("AskPriceResultData", "parseXml error:" + e.toString());
        }

        // Reached only after an exception, because the try block returns on every other path.
        return false;
    }
}
