/*
 * Parses an advertisement list. The info element is checked by parseInfoMap and starts a fresh
 * list, and each ad element is turned into an AdvertisementModel by
 * AdvertisementModel.buildFromXmlMap and appended. getAdvertisements returns null until an info
 * element has been parsed.
 */
package com.android.cheyooh.parse.violation;

import android.util.Xml;

import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class AdvertisementListResultData extends BaseResultData {

	private ArrayList<AdvertisementModel> advertisements = null;

	public AdvertisementListResultData(String requestName) {
		super();
		this.action = requestName;
	}

	public ArrayList<AdvertisementModel> getAdvertisements() {
		return advertisements;
	}

	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is)) {
			return false;
		}

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				eventType = parser.next();
				// getName is read for every event, but its value is used only in the START_TAG
				// case, where it is the element name.
				String nodeName = parser.getName();

				if (cancelled) {
					return false;
				}

				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (nodeName.equals("info")) {
						Map<String, String> infomap = parseAttributes(parser);
						if (!parseInfoMap(infomap)) {
							LogUtil.debug("BaseResultData", "parseInfoTag error...");
							return false;
						}
						// The list is rebuilt at each info element, so ads parsed before it are
						// dropped. An ad seen before any info meets a null list, and the catch
						// reports that as false.
						advertisements = new ArrayList<AdvertisementModel>();
					} else if (nodeName.equals("ad")) {
						Map<String, String> adMap = parseAttributes(parser);
						AdvertisementModel adModel = AdvertisementModel
								.buildFromXmlMap(adMap);
						advertisements.add(adModel);
					}
					break;
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug("InfoListResultData", "parseXml error:" + e.toString());
			return false;
		}
	}
}
