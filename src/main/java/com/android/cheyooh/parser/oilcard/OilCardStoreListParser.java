/*
 * Reads an XML response into a list of recharge stores, each holding its recharge value options.
 * Parsing only starts if the base class's parse succeeds. A pull parser then walks the stream. An
 * info element must succeed and creates the list, each store element starts a current store,
 * product elements add values to that store, and the store's end tag appends it to the list. Any
 * exception during parsing makes parse return false.
 */
package com.android.cheyooh.parser.oilcard;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.oilcard.OilCardRechargeStoreModels;
import com.android.cheyooh.Models.oilcard.OilCardRechargeValueModels;
import com.android.cheyooh.result.BaseResultData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 用于解析加油充值卡的入口。
 */
public class OilCardStoreListParser extends BaseResultData {

    /**
     * Stays null until an info element has been parsed, so callers should read it only after parse
     * returns true.
     */
    private List<OilCardRechargeStoreModels> stores;

    public OilCardStoreListParser(String url) {
        this.action = url;
    }

    public List<OilCardRechargeStoreModels> getStores() {
        return stores;
    }

    @Override
    public boolean parse(InputStream is) {
        if (!super.parse(is)) {
            return false;
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            OilCardRechargeStoreModels store = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
                    .next()) {
                switch (event) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    // Info must come before any closing store tag, because the list is created
                    // here. A store end tag met earlier would hit a null list, throw, and make
                    // parse return false.
                    if (tagName.equals("info")) {
                        boolean isSuccess = parseInfoMap(parseAttributes(parser));
                        if (!isSuccess)
                            return false;
                        stores = new ArrayList<OilCardRechargeStoreModels>();
                    } else if ("store".equals(tagName)) {
                        store = OilCardRechargeStoreModels.paresXML(parseAttributes(parser));
                    } else if ("product".equals(tagName)) {
                        Map<String, String> map = parseAttributes(parser);
                        // Products seen before any store are read but dropped. A value is kept
                        // only if it was built and its id is non-empty.
                        if (store != null) {
                            OilCardRechargeValueModels valueModel = OilCardRechargeValueModels
                                    .paresXML(map);
                            if (valueModel != null
                                    && !TextUtils.isEmpty(valueModel.getId()))
                                store.addOilCardRechargeValue(valueModel);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    tagName = parser.getName();
                    // Appends the current store with whatever products were read since its start
                    // tag. If paresXML gave null, nothing is added.
                    if ("store".equals(tagName) && store != null) {
                        stores.add(store);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
