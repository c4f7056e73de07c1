/*
 * Reads the user's points summary from an XML response. After the base class parse, the pull
 * parser checks the info element through parseInfoMap. It then copies five attributes of an
 * integral element into string fields, which the getters return unconverted. A failed info check
 * or any exception makes parse return false, though fields set before the failure keep their
 * values.
 */
package com.android.cheyooh.result.integral;

import android.util.Xml;

import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class QueryIntegralResult extends BaseResultData {

	/**
	 * Each of these stays null until an integral element is parsed, and an absent attribute also
	 * leaves null; a later integral element overwrites all five.
	 */
	private String total;
	private String today;
	private String role;
	private String signSeriesDays;
	private String signStatus;

	public QueryIntegralResult(String requestName) {
		super.action = requestName;
	}

	@Override
	public boolean parse(InputStream in) {
		if (!super.parse(in))
			return false;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				eventType = parser.next();
				String name = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:{
					if(name.equals("info")){
						Map<String, String> infoTag = parseAttributes(parser);
						if(!parseInfoMap(infoTag)) {
							LogUtil.debug("BaseResultData", "parseInfoTag error...");
							return false;
						}
					} else if(name.equals("integral")) {
						Map<String, String> integralTag = parseAttributes(parser);
						this.total = integralTag.get("total");
						this.today = integralTag.get("today");
						this.role = integralTag.get("role");
						this.signSeriesDays = integralTag.get("sign_series_days");
						// The attribute key read here is sign_statu, spelled that way.
						this.signStatus = integralTag.get("sign_statu");
					}
					
					break;
				}
				case XmlPullParser.END_TAG: {
					
					break;
				}
			
				}// end switch

			}// end while
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("QueryIntegralResultData", "parseXml error:"
					+ e.toString());
			return false;
		}

		return true;
	}

	public String getTotal() {
		return total;
	}

	public String getToday() {
		return today;
	}

	public String getRole() {
		return role;
	}

	public String getSignSeriesDays() {
		return signSeriesDays;
	}

	public String getSignStatus() {
		return signStatus;
	}
	
	

}
