/*
 * Reads the pay_order_info reply with an XML pull parser. "info" goes to the base class check,
 * "order_info" fills the pay string, pay type and order id, and "WXPay" fills a WeiXinOrder.
 * Callers read these through the getters after parse returns true.
 */
package com.android.cheyooh.pay.order;

import android.util.Log;
import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.pay.WeiXinOrder;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析请求订单信息返回的结果
 */
public class PayOrderResponseParser extends BaseResultData {

    private static final String TAG = PayOrderResponseParser.class.getSimpleName();

    private String payInfo;
    private String payOrderId;
    private int payType;
    private WeiXinOrder weiXinOrder;

    public PayOrderResponseParser(String url) {
        this.action = url;
    }

    private String extractOrderId(String payInfo) {
        // The lazy group stops at the first quote that is followed by &subject. For example,
        // out_trade_no="123"&subject=x yields "123". With no match the method returns null.
        String regex = "out_trade_no=\"(.+?)\"&subject";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(payInfo);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }

    public String getPayInfo() {
        return payInfo;
    }

    /**
     * 解析支付订单
     */
    @Override
    public boolean parse(InputStream is) {
        // The XML is walked only after the base parse accepts the stream; otherwise the result is
        // false and no field is touched.
        if (!super.parse(is)) {
            return false;
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    Map<String, String> attrs = this.parseAttributes(parser);
                    if ("info".equals(tagName)) {
                        // A rejected info map ends parsing at once with false, so no later tags
                        // are read.
                        if (!parseInfoMap(attrs)) {
                            LogUtil.debug(TAG, "parseInfoTag error...");
                            return false;
                        }
                    } else if ("order_info".equals(tagName)) {
                        this.payInfo = attrs.get("pay_info");
                        // A missing or non-numeric pay_type makes parseInt throw. The catch below
                        // then returns false, and payInfo keeps the value it was already given.
                        payType = Integer.parseInt(attrs.get("pay_type"));
                        payOrderId = attrs.get("order_id");
                        // The order id's source depends on the pay type. Type 1 pulls out_trade_no
                        // from the pay string, type 2 uses the order_id attribute, and any other
                        // type uses the whole pay string.
                        if (payType == 1) {
                            payOrderId = extractOrderId(payInfo);
                        } else if (payType == 2) {
                            payOrderId = attrs.get("order_id");
                        } else {
                            payOrderId = payInfo;
                        }
                        Log.e("info tag: ", "payInfo :" + payInfo + "payOrderId: " + payOrderId);
                    }else if (tagName.equals("WXPay")){
                        weiXinOrder=new WeiXinOrder();
                        weiXinOrder.setAppId(attrs.get("appid"));
                        weiXinOrder.setPartnerId(attrs.get("partnerid"));
                        weiXinOrder.setPrepayId(attrs.get("prepayid"));
                        weiXinOrder.setSign(attrs.get("sign"));
                        weiXinOrder.setNonceStr(attrs.get("noncestr"));
                        weiXinOrder.setTimeStamp(attrs.get("timestamp"));
                    }
                    break;

                case XmlPullParser.END_TAG:
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug(TAG, "parseXml error:" + e.toString());
            return false;
        }
        return true;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public int getPayType() {
        return payType;
    }

    public WeiXinOrder getWeiXinOrder() {
        return weiXinOrder;
    }
}
