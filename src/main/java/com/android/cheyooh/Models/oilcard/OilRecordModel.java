package com.android.cheyooh.Models.oilcard;

import java.util.Map;

/**
 * 一条油卡充值记录；status 0 失败, 1 成功, 2 已退款, 3 处理中
 */
public class OilRecordModel {

    private String orderId;
    private String time;
    private String price;
    /**
     * Kept as text, so compare with "1", not 1; a missing or unknown status matches none of the
     * four codes.
     */
    private String status;
    private String type;
    private String cardValue;
    private String oilcard;

    public static OilRecordModel buildFromXmlMap(Map<String, String> map) {
        OilRecordModel record = new OilRecordModel();
        // Keys are camelCase here ("orderId", "cardValue"); any missing one leaves its field null.
        record.orderId = map.get("orderId");
        record.time = map.get("time");
        record.price = map.get("price");
        record.status = map.get("status");
        record.type = map.get("type");
        record.cardValue = map.get("cardValue");
        record.oilcard = map.get("oilcard");
        return record;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getCardValue() {
        return cardValue;
    }

    public String getOilcard() {
        return oilcard;
    }
}
