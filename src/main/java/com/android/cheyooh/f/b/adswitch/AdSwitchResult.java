/*
 * Parses a JSON ad-switch response into two integer flags once the base class's stream check
 * passes. parseStream reads the whole stream as text, takes errorCode from "error" and adType and
 * newsType from the "data" object. A missing key or malformed JSON is caught, logged and yields
 * false.
 */
package com.android.cheyooh.f.b.adswitch;

import com.android.cheyooh.breakrules.query.StreamUtils;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * <p>
 * 广告开关JSon返回值类
 * </p>
 */
public class AdSwitchResult extends BaseResultData {

	int adType;
	int newsType;

	public AdSwitchResult(String key) {
		super();
		this.action = key;
	}

	public int getAdType() {
		return adType;
	}

	public int getNewsType() {
		return newsType;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean parseStream(InputStream stream) {
		boolean ret = false;
		if (super.parseStream(stream)) {
			try {
				String str = StreamUtils.readToString(stream);
				LogUtil.debug("ADSwitchResultData", str);
				JSONObject obj = new JSONObject(str);
				// errorCode is set before the data lookups, so it keeps the server's value even
				// when "data" is missing and the method returns false.
				errorCode = obj.getInt("error");
				JSONObject dataObj = obj.getJSONObject("data");
				adType = dataObj.getInt("ad_type");
				newsType = dataObj.getInt("news_type");
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.debug("ADSwitchResultData", "parseJson error:" + e.toString());
			}
		}
		return ret;
	}
}
