/*
 * Parses an XML reply into a list of traffic violations. parseStream first defers to the base
 * class, then walks the document: an info element goes to parseInfoMap, and a rejection aborts the
 * parse. Each wz_agency element's attributes become a TrafficViolation through buildViolation.
 * Only entries whose points are zero are kept, and getViolations returns that list.
 */
package com.android.cheyooh.parse.violation;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ViolationAgencyData extends BaseResultData {
	/**
	 * Stays null when the reply has no wz_agency element. Becomes an empty list when such elements
	 * exist but every one carries nonzero points.
	 */
	private ArrayList<TrafficViolation> violations;

	public ViolationAgencyData(String pageName) {
		// action is inherited from the base class and is set to the page name the caller supplies.
		this.action = pageName;
	}

	public ArrayList<TrafficViolation> getViolations() {
		return violations;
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
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();

					if (tagName.equals("info")) {
						Map<String, String> infoMap = parseAttributes(parser);

						if (!parseInfoMap(infoMap)) {
							LogUtil.warn("WzAgencyResultData",
									"parseInfoTag error...");
							return false;
						}
					} else if (tagName.equals("wz_agency")) {
						if (violations == null) {
							violations = new ArrayList<TrafficViolation>();
						}

						Map<String, String> map = parseAttributes(parser);
						TrafficViolation under = buildViolation(map);
						// Only zero-point violations are kept, so an entry with points="3" is
						// dropped. An entry with no points attribute is kept only if
						// TrafficViolation's default points value is zero.
						if(under.getPoints() == 0)
							violations.add(under);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}

				eventType = parser.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public TrafficViolation buildViolation(Map<String, String> map){
		TrafficViolation violation = new TrafficViolation();
		
		violation.setTrafficViolationId(map.get("wzid"));
		violation.setLpn(map.get("lpn"));
		violation.setTime(map.get("time"));
		violation.setLocation(map.get("location"));
		violation.setReason(map.get("reason"));

		String piStr = map.get("penalty");
		if (piStr != null && piStr.length() > 0) {
			// A non-numeric penalty or points value throws here, and when called from parseStream
			// it fails the whole parse. A bad state value below is tolerated instead.
			violation.setPenalty(Integer.valueOf(piStr));
		}

		piStr = map.get("points");
		if (piStr != null && piStr.length() > 0) {
			violation.setPoints(Integer.valueOf(piStr));
		}

		String stateStr = map.get("state");
		if (!TextUtils.isEmpty(stateStr)) {
			try {
				// A non-numeric state is only logged and the status is left unset, so the
				// violation is still built.
				violation.setStatus(Integer.parseInt(stateStr));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		String feeStr = map.get("fee");
		if(!TextUtils.isEmpty(feeStr)){
			// fee is read as a float, e.g. "12.5" gives 12.5f. A non-numeric fee throws, just as
			// penalty does.
			violation.setFee(Float.parseFloat(feeStr));
		}
		return violation;
	}
}
