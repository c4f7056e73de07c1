package com.android.cheyooh.Models.oilcard;

import java.util.ArrayList;
import java.util.Map;

/**
 * 油卡充值商家（type 为 cnpc 中石油或 sinopec 中石化）及其可充值面额
 */
public class OilCardRechargeStoreModels {

    private String id;
    private String type;
    /**
     * Never null; getValues returns this same list, so whatever a caller adds or removes shows up
     * here.
     */
    private ArrayList<OilCardRechargeValueModels> values = new ArrayList<OilCardRechargeValueModels>();

    public static OilCardRechargeStoreModels paresXML(Map<String, String> map) {
        // Only id and type come from the element; values are added afterwards and kept in the
        // order added.
        OilCardRechargeStoreModels store = new OilCardRechargeStoreModels();
        store.id = map.get("id");
        store.type = map.get("type");
        return store;
    }

    public void addOilCardRechargeValue(OilCardRechargeValueModels value) {
        values.add(value);
    }

    public ArrayList<OilCardRechargeValueModels> getValues() {
        return values;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
