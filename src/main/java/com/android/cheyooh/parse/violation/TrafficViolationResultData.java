/*
 * Parses a traffic-violation query result. The info element gives the status, update time, site,
 * request id, deal status and the inherited canAgency flag. Each wz element becomes a
 * TrafficViolation through TrafficViolation.parseXml. Every violation is stamped with the
 * canAgency value current when it is read, so wz elements take the response's flag only if info
 * comes first.
 */
package com.android.cheyooh.parse.violation;

import android.text.TextUtils;
import android.util.Xml;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class TrafficViolationResultData extends BaseResultData {

	private static final String TAG = TrafficViolationResultData.class
			.getSimpleName();

	private String lastUpdateTime;
	private String tmbSite;
	private String requestId;

	private List<TrafficViolation> violations;
	private String dealStatus;

	/**
	 * 成员构造函数
	 * 
	 * @param requestName
	 */
	public TrafficViolationResultData(String requestName) {
		this.action = requestName;
	}

	public String getDealStatus() {
		return dealStatus;
	}

	@Override
	public boolean parse(InputStream is) {
		if (!super.parse(is))
			return false;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					if ("info".equals(nodeName)) {
						Map<String, String> map = parseAttributes(parser);
						if (!parseInfoMap(map)) {
							LogUtil.debug(TAG, "parseInfoTag error...");
							return false;
						}
						lastUpdateTime = map.get("lastUpdateTime");
						tmbSite = map.get("tmbSite");
						requestId = map.get("requestid");
						dealStatus = map.get("dealStatus");
						String canAgency = map.get("can_wz_agency");
						// This response uses can_wz_agency rather than can_agency, and only the
						// value "1" sets the flag.
						this.canAgency = !TextUtils.isEmpty(canAgency)
								&& canAgency.equals("1");
					} else if ("wz".equals(nodeName)) {
						// The list is created at the first wz, so getViolations returns null when
						// the response has no violations.
						if (violations == null)
							violations = new ArrayList<TrafficViolation>();
						TrafficViolation violation = TrafficViolation
								.parseXml(parseAttributes(parser));
						// canAgency here is the inherited field that the info branch sets, not a
						// local variable.
						violation.setCanAgency(canAgency);
						violations.add(violation);
					}
					break;
				}
				eventType = parser.next();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.debug(TAG, "parseXml error:" + e.toString());
			return false;
		}
	}

	public String getRequestId() {
		return requestId;
	}

	public List<TrafficViolation> getViolations() {
		return violations;
	}

	public String getTmbSite() {
		return tmbSite;
	}
}
