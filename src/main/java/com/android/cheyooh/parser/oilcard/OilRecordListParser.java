/*
 * Reads one page of fuel card records from XML and groups them by a localized month label. The
 * info element must succeed first: it sets the paging fields and creates the month map. After
 * that, each month element picks the current label and each record element is appended under it.
 * hasMorePages reads the paging fields, and getRecordsByMonth returns the map built by the latest
 * parse. Any exception returns false.
 */
package com.android.cheyooh.parser.oilcard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.oilcard.OilRecordModel;
import com.android.cheyooh.R;
import com.android.cheyooh.result.BaseResultData;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 按月份分组解析油卡记录列表。
 */
public class OilRecordListParser extends BaseResultData {

    /**
     * Both default to 1, so before any info is parsed hasMorePages is false.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    private String monthLabel;
    private Context context;
    /**
     * Keys are labels formatted from the year and name attributes through a string resource. They
     * are ordered by reverse string comparison, not by date value.
     */
    private Map<String, LinkedList<OilRecordModel>> monthRecords;

    public OilRecordListParser(String url, Context context) {
        this.action = url;
        this.context = context;
    }

    /**
     * True only for a positive current page below the total. For example, currentPage 2 with
     * totalPage 3 gives true, while 3 with 3 gives false.
     */
    public boolean hasMorePages() {
        return currentPage > 0 && currentPage < totalPage;
    }

    @Override
    public boolean parse(InputStream is) {
        if (!super.parse(is)) {
            return false;
        }

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser
                    .next()) {
                switch (event) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if (tagName.equals("info")) {
                        Map<String, String> map = parseAttributes(parser);
                        boolean isSuccess = parseInfoMap(map);
                        if (!isSuccess) {
                            return false;
                        }
                        // A missing or empty attribute becomes "1". A non-numeric value makes
                        // Integer.valueOf throw, which the catch below turns into a false return.
                        currentPage = Integer.valueOf(TextUtils.isEmpty(map.get("currentPage")) ? "1" : map.get("currentPage"));
                        totalPage = Integer.valueOf(TextUtils.isEmpty(map.get("totalPage")) ? "1" : map.get("totalPage"));
                        // 月份按键倒序排列
                        monthRecords = new TreeMap<String, LinkedList<OilRecordModel>>().descendingMap();
                    } else if (tagName.equals("month")) {
                        Map<String, String> map = parseAttributes(parser);
                        // Month elements need info to have run first, since the map is created
                        // there. Otherwise containsKey throws and parse returns false.
                        monthLabel = context.getString(
                                R.string.oil_card_recharge_record_month, map.get("year"), map
                                        .get("name"));
                        // A repeated label keeps its existing list, so records under both month
                        // elements join one group.
                        if (!monthRecords.containsKey(monthLabel)) {
                            monthRecords.put(monthLabel,
                                    new LinkedList<OilRecordModel>());
                        }
                    } else if (tagName.equals("record")) {
                        Map<String, String> map = parseAttributes(parser);
                        // Records before any month element have no label and are skipped. After
                        // that, each record goes to the most recently seen month.
                        if (!TextUtils.isEmpty(monthLabel))
                            monthRecords.get(monthLabel).add(
                                    OilRecordModel.buildFromXmlMap(map));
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

    public Map<String, LinkedList<OilRecordModel>> getRecordsByMonth() {
        return monthRecords;
    }
}
