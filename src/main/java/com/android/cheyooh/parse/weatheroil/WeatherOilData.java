/*
 * Reads a weather-and-oil-price XML reply into two lists. Once the base class accepts the stream,
 * parseStream walks the elements. An info element goes through parseInfoMap, and a rejection
 * aborts the parse. Each weather element becomes a WeatherOfDay and each oil element a NewOil, in
 * document order. The inherited cancelled flag is checked before every parser step, so a cancel
 * stops parsing with false.
 */
package com.android.cheyooh.parse.weatheroil;

import android.util.Xml;

import com.android.cheyooh.Models.NewOil;
import com.android.cheyooh.Models.WeatherOfDay;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class WeatherOilData extends BaseResultData {
	/**
	 * Both lists stay null until their first element appears, so callers get null, not an empty
	 * list, when the reply has none.
	 */
	private ArrayList<WeatherOfDay> weathers = null;
	private ArrayList<NewOil> oils = null;

	public WeatherOilData() {
		this.action = "weatherandoil_v3";
	}

	public ArrayList<WeatherOfDay> getWeathers() {
		return weathers;
	}

	@Override
	public boolean parseStream(InputStream stream) {
		if (!super.parseStream(stream)) {
			return false;
		}

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(stream, "UTF-8");

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Checked once per parser event. A cancel returns false and leaves any partly
				// filled lists in place.
				if (cancelled) {
					return false;
				}

				// next() runs before the switch, so the initial START_DOCUMENT event is never
				// examined.
				eventType = parser.next();

				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("info")) {
						Map<String, String> infoMap = parseAttributes(parser);

						if (!parseInfoMap(infoMap)) {
							LogUtil.warn("WeatherOilResultData",
									"parseInfoTag error...");
							return false;
						}
					} else if (tagName.equals("weather")) {
						if (weathers == null) {
							weathers = new ArrayList<WeatherOfDay>();
						}

						Map<String, String> map = parseAttributes(parser);
						WeatherOfDay weather = new WeatherOfDay();
						weather.setCityName(map.get("city"));
						weather.setDay(map.get("day"));

						String tstr = map.get("temph");
						if (tstr != null) {
							// Temperatures are parsed as floats and truncated toward zero: "23.7"
							// gives 23 and "-3.5" gives -3. A non-numeric value throws and fails
							// the whole parse.
							weather.setTemperatureHight(Float.valueOf(tstr)
									.intValue());
						}

						tstr = map.get("templ");
						if (tstr != null) {
							weather.setTemperatureLow(Float.valueOf(tstr)
									.intValue());
						}

						weather.setDescribe(map.get("des"));
						weather.setPicId(map.get("pic"));
						weather.setWashCar(map.get("carwash"));
						weather.setWashDetail(map.get("carwashdetail"));
						weather.setRestrict(map.get("restrict"));
						weather.setWind(map.get("wind"));
						weather.setPm25(map.get("pm25"));

						weathers.add(weather);
					} else if (tagName.equals("oil")) {
						if (oils == null) {
							oils = new ArrayList<NewOil>();
						}

						Map<String, String> map = parseAttributes(parser);
						NewOil oil = new NewOil();
						// Oil id, name and price are kept as strings, and a missing attribute
						// becomes null.
						oil.setId(map.get("id"));
						oil.setName(map.get("name"));
						oil.setPrice(map.get("price"));

						oils.add(oil);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every exception is logged with its text and turned into false.
			LogUtil.warn("WeatherOilResultData", "parseXml error:" + e.toString());
			return false;
		}
		return true;
	}

	public ArrayList<NewOil> getOils() {
		return oils;
	}
}
