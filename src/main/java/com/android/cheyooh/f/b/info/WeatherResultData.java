/*
 * Reads a UTF-8 XML reply into a list of per-day weather records. After the base class's parse
 * accepts the stream, parse checks the cancelled flag and advances the pull parser before handling
 * each event. An info element goes through parseInfoMap and a rejection returns false, a
 * weather_part element supplies a pic value, and each weather element becomes a WeatherOfDay
 * appended in document order. Any exception, including a bad temperature value, makes parse return
 * false.
 */
package com.android.cheyooh.f.b.info;

import android.util.Xml;

import com.android.cheyooh.Models.WeatherOfDay;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WeatherResultData extends BaseResultData {

    private static final String TAG = WeatherResultData.class.getSimpleName();

    /**
     * Stays null when the reply has no weather element, so callers of getWeathers must handle
     * null.
     */
    private ArrayList<WeatherOfDay> weathers = null;
    private String pic;

    public WeatherResultData() {
        super();
        this.action = "weatherandoil_v3";
    }
    public ArrayList<WeatherOfDay> getWeathers() {
        return weathers;
    }

    @Override
    public boolean parse(InputStream is) {
        System.out.println(WeatherResultData.class.getSimpleName() + " parseData  ");
        // Starts true; cancellation, a rejected info element or an exception turns it false.
        boolean result = true;
        if (!super.parse(is)) {
            result = false;
        } else {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(is, "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (cancelled) {
                        return false;
                    }
                    // next() comes before the switch, so START_DOCUMENT is never handled and
                    // END_DOCUMENT passes through the switch once before the loop exits.
                    eventType = parser.next();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            if (tagName.equals("info")) {
                                Map<String, String>  infoMap = parseAttributes(parser);
                                if (!parseInfoMap(infoMap)) {
                                    LogUtil.debug(TAG, "parseInfoTag error...");
                                    result = false;
                                    return result;
                                }
                            } else if (tagName.equals("weather_part")) {
                                Map<String, String> infoMap = parseAttributes(parser);
                                pic = infoMap.get("pic");
                            } else if (tagName.equals("weather")) {
                                // Created on the first weather element; later ones append to it.
                                if (null == weathers) {
                                    weathers = new ArrayList<WeatherOfDay>();
                                }
                                Map<String, String> infoMap = parseAttributes(parser);
                                WeatherOfDay weather = new WeatherOfDay();
                                weather.setCityName(infoMap.get("city"));
                                weather.setDay(infoMap.get("day"));

                                // Temperatures are parsed as floats and truncated toward zero:
                                // "23.7" gives 23 and "-1.5" gives -1. A missing attribute leaves
                                // the field unset, and a non-numeric one throws into the outer
                                // catch.
                                String temp = infoMap.get("temph");
                                if (temp != null) {
                                    weather.setTemperatureHight(Float.valueOf(temp).intValue());
                                }

                                temp = infoMap.get("templ");
                                if (temp != null) {
                                    weather.setTemperatureLow(Float.valueOf(temp).intValue());
                                }

                                weather.setDescribe(infoMap.get("des"));
                                // Each day's own pic attribute, separate from the weather_part pic
                                // read above.
                                weather.setPicId(infoMap.get("pic"));
                                weather.setWashCar(infoMap.get("carwash"));
                                weather.setWashDetail(infoMap.get("carwashdetail"));
                                weather.setRestrict(infoMap.get("restrict"));
                                weather.setWind(infoMap.get("wind"));
                                weather.setPm25(infoMap.get("pm25"));

                                weathers.add(weather);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                    }

                }
            } catch (Exception ex) {
                result = false;
                ex.printStackTrace();
                LogUtil.error(TAG, "parseXml error:" + ex.toString());
            }
        }

        return result;
    }
}
