/*
 * Parses a JSON ad response into one InmobiModel. After the base class parse, the whole stream is
 * read to a string and its error field is stored in errorCode, which must be 0. The
 * data.resultJson field is itself a JSON string, parsed a second time to reach the ads array. Only
 * the first ad is used: its landing page comes from the ad object, its title and screenshot URL
 * come from the decoded pubContent, and each eventTracking entry becomes an EventTracking record.
 */
package com.android.cheyooh.result.inmobi;

import android.util.Base64;

import com.android.cheyooh.Models.inmobi.InmobiModel;
import com.android.cheyooh.breakrules.query.StreamUtils;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class InmobiResult extends BaseResultData {
	InmobiModel inmobiModel;

	public InmobiResult(String requestName) {
		super.action = requestName;
	}
	
	@Override
	public boolean parse(InputStream in) {
		if (!super.parse(in)) {
			return false;
		}

		try {
			String result = StreamUtils.readToString(in);
			LogUtil.info("InmobiResult", result);
			JSONObject resultObj = new JSONObject(result);
			if (resultObj == null) {
				return false;
			}
			this.errorCode = resultObj.getInt("error");
			if(this.errorCode != 0) {
				return false;
			}
			JSONObject dataObj = resultObj.getJSONObject("data");
			String resultJson = dataObj.getString("resultJson");
			JSONObject dataJsonObj = new JSONObject(resultJson);
			JSONArray adsObjArr = dataJsonObj.getJSONArray("ads");
			if (adsObjArr.length() <= 0) {
				return false;
			}
			// Ads after index 0 are ignored.
			JSONObject adsObj = adsObjArr.getJSONObject(0);
			// pubContent holds Base64-encoded JSON
			String pubContentStr = adsObj.getString("pubContent");
			String decodePubContentStr = new String(Base64.decode(pubContentStr, Base64.DEFAULT));
			LogUtil.info("InmobiResult", decodePubContentStr);
			JSONObject jsonObj = new JSONObject(decodePubContentStr);
			// The model is assigned before its fields are set, so if a later lookup throws,
			// getInmobiModel can return a partly filled model while parse returns false.
			inmobiModel = new InmobiModel();
			inmobiModel.setLandingPage(adsObj.getString("landingPage"));
			inmobiModel.setTitle(jsonObj.getString("title"));
			JSONObject screenshotsObj = jsonObj.getJSONObject("screenshots");
			inmobiModel.setImgUrl(screenshotsObj.getString("url"));
			
			JSONObject eventTracking = adsObj.getJSONObject("eventTracking");
			Iterator<?> iterator = eventTracking.keys();
			while(iterator.hasNext()) {
				String key = (String)iterator.next();
				JSONObject eventTrackingValue = eventTracking.getJSONObject(key);
				JSONArray urls = eventTrackingValue.getJSONArray("urls");
				InmobiModel model = new InmobiModel();
				// EventTracking is an inner class, so creating one needs an enclosing InmobiModel
				// instance.
				InmobiModel.EventTracking tracking = model.new EventTracking();
				tracking.mt = key;
				tracking.urls = new ArrayList<String>();
				for(int i=0; i<urls.length(); i++) {
					tracking.urls.add(urls.getString(i));
				}
				inmobiModel.getEventTrackingList().add(tracking);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("InmobiResultData", "parseXml error:" + e.toString());
			return false;
		}
	}

	public InmobiModel getInmobiModel() {
		return inmobiModel;
	}
	
	
}
