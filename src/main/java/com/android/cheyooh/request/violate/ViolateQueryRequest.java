/*
 * Runs a violation query for one car by posting its details to wz_query, then picks a result
 * parser from the reply's info type. execute builds the cache key from buildUrl and buildContent
 * and reads the reply from the FileCache or the network. It scans the XML for the first typed info
 * tag, rewinds the stream and parses it fully. queryMode 1 posts the car; queryMode 2 uses the url
 * and codes fields instead and sends no body.
 */
package com.android.cheyooh.request.violate;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.violate.CityMuchModels;
import com.android.cheyooh.f.task.TimestampNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.parse.violation.TrafficViolationResultData;
import com.android.cheyooh.parse.violation.WzCodesResultData;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.StoragePaths;
import com.android.cheyooh.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * POST访问wz_query
 * 
 */
public class ViolateQueryRequest extends TimestampNetEngine {
	private final static String TAG = ViolateQueryRequest.class
			.getSimpleName();

	private int queryMode;

	private String url;

	private String codes;

	private UserCarInfo userCar;

	/**
	 * When set, its name and id replace the car's own vao and city id in the body.
	 */
	protected CityMuchModels.City selectedCity;
	
	protected StringBuilder postBuilder;
	
	private int needSyn;
	
	private int needChannelStatistics;

	public ViolateQueryRequest(Context context, UserCarInfo userCar, int needSyn, int needChannelStatistics) {
		this.context = context;
		requestMode = 1;
		this.userCar = userCar;
		cache = new FileCache(true);
		// Starting at mode 1 means buildUrl requires userCar and buildContent builds the posted
		// body.
		queryMode = 1;
		
		this.needSyn = needSyn;
		this.needChannelStatistics = needChannelStatistics;
	}

	/**
	 * Asks the cache to drop entries tagged with the given reply type; execute calls it after a
	 * wzcodes reply or a non-zero error code.
	 */
	private void needsCityParam(String type) {
		cache.deleteWithTag(type);
	}
	
	@Override
	protected String getUrl() {
		return "wz_query";
	}
	
	@Override
	protected String buildContent(Context context) {
		// Mode 2 sends no body; string concatenation turns this null into the text null in
		// getFullUrl and in the request-mode 1 cache key.
		if (queryMode == 2) {
			return null;
		}
		
		postBuilder = new StringBuilder();
		try {
			String vao;
			String cityId;
			if (selectedCity == null) {
				vao = userCar.getVao();
				cityId = userCar.getCityId();
			} else {
				vao = selectedCity.getName();
				cityId = selectedCity.getId();
			}
			
			// Each pair starts with &, so the body itself begins with &vao=; cityId, phone, vin,
			// vfn, rn and car go in unencoded, and phone is sent even when null.
			postBuilder.append("&vao=").append(URLEncoder.encode(vao, "UTF-8"));
			postBuilder.append("&city_id=").append(cityId);
			
			String lpn = userCar.getLpn();
			postBuilder.append("&lpn=").append(URLEncoder.encode(lpn, "UTF-8"));
			String phone = userCar.getPhoneNumber();
			postBuilder.append("&phone=").append(phone);
			String vin = userCar.getVin();
			if (vin != null && vin.length() > 0) {
				postBuilder.append("&vin=").append(vin);
			}

			String vfn = userCar.getVfn();
			if (vfn != null && vfn.length() > 0) {
				postBuilder.append("&vfn=").append(vfn);
			}

			String username = userCar.getUserName();
			if (username != null && username.length() > 0) {
				postBuilder.append("&un=").append(
						URLEncoder.encode(username, "UTF-8"));
			}
			String password = userCar.getPassWord();
			if (password != null && password.length() > 0) {
				postBuilder.append("&pw=").append(
						URLEncoder.encode(password, "UTF-8"));
			}
			String rn = userCar.getRn();
			if (rn != null && rn.length() > 0) {
				postBuilder.append("&rn=").append(rn);
			}
			String owner = userCar.getOwner();
			if (owner != null && owner.length() > 0) {
				postBuilder.append("&owner=").append(
						URLEncoder.encode(owner, "UTF-8"));
			}
			String car = userCar.getBrandId();
			if (car != null && car.length() > 0) {
				postBuilder.append("&car=").append(car);
			}
			
			String buyTime = userCar.getCheckTime();
			LogUtil.verbose(TAG, "buyTime:" + buyTime);
			if (buyTime != null && buyTime.length() > 0) {
				postBuilder.append("&buytime=").append(
						URLEncoder.encode(buyTime, "UTF-8"));
			}
			
			postBuilder.append("&needSyn=").append("" + needSyn);
			
			postBuilder.append("&needChannelStatistics=").append("" + needChannelStatistics);
			
			LogUtil.verbose(TAG, "getHttpPostData  vao:" + vao + "lpn" + lpn);
		} catch (Exception e) {
			// Any failure, such as a null vao or lpn reaching URLEncoder.encode, stops the
			// building here, and the body keeps only the pairs added before it.
			e.printStackTrace();
			LogUtil.warn(TAG, "exception hanppen:" + e.toString());
		}
		String ret = postBuilder.toString();
		// the password is masked before logging
		LogUtil.debug(TAG, "wz query data:" + ret.replaceAll("pw=[^&]*", "pw=***"));
		return ret;
	}
	
	@Override
	protected String buildUrl(Context context) {
		String url = null;
		// Mode 2 adds the encoded codes to the stored url, using ? when the url has none and &
		// otherwise; a mode other than 1 or 2 returns null.
		if (queryMode == 2) {
			url = this.url;
			
			try {
				if (url.indexOf("?") == -1) {
					url = url + "?" + "codes=" + URLEncoder.encode(codes, "UTF-8");
				} else {
					url = url + "&" + "codes=" + URLEncoder.encode(codes, "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (queryMode == 1) {
			// Mode 1 needs a car, so a null userCar fails with a RuntimeException before the base
			// URL is built.
			if (userCar == null) {
				throw new RuntimeException("mUserCar is null");
			}
			url = super.buildUrl(context);
		}
		return url;
	}
	
	@Override
	public boolean execute(Context context) {
		File cacheFile = new File(StoragePaths.cacheDir);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        if (resultData == null) {
            resultData = new BaseResultData();
        }
        
        // success is cleared before any work, so each early return of false leaves the result
        // marked unsuccessful.
        cancelled = false;

        resultData.setSuccess(false);

        if (cache == null) {
			cache = new FileCache(false, null);
        }
        // With the cache off and no alternate key yet, the key is the URL in request mode 0 or the
        // URL plus body in mode 1.
        if (!cache.isEnabled() && cache.getAltKey() == null)
        {
            if (requestMode == 0)
            {
                cache.setAltKey(buildUrl(context));
            }
            else if (requestMode == 1)
            {
                cache.setAltKey(buildUrl(context) + buildContent(context));
            }
        }
		InputStream is = null;
		try {
			if (cache.isEnabled()) {
				// An expired entry is fetched again and written to the cache; the same bytes are
				// then wrapped in a fresh stream, because the network stream was read to its end.
				if (cache.isExpired()) {
					is = fetchStream(context);
					if (is == null) {
						return false;
					}
					ByteArrayOutputStream responseBytes = StreamUtil.readAllBytes(is);
					cache.writeStream(new ByteArrayInputStream(responseBytes.toByteArray()));
					is = new ByteArrayInputStream(responseBytes.toByteArray());
					responseBytes.close();
				} else {
					is = cache.openRead();
				}
			} else {
				is = fetchStream(context);
			}
			if (is == null) {
				return false;
			}
			if (cancelled) {
				return false;
			}
		} catch (Exception e) {

		}
		// Exceptions while fetching are ignored above; if is stayed null, the parse below throws,
		// is caught, and execute returns false.
		boolean ret = false;
		try {
			BufferedInputStream in = new BufferedInputStream(is);
			// The mark lets reset rewind to the start after the type scan, as long as that scan
			// reads no more than 100000 bytes.
			in.mark(100000);

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int eventCode = parser.getEventType();
			String type = null;

			while (eventCode != XmlPullParser.END_DOCUMENT) {
				eventCode = parser.next();
				switch (eventCode) {
				case XmlPullParser.START_TAG: {
					String tagName = parser.getName();
					if (tagName.equals("info")) {
						Map<?, ?> attriMap = BaseResultData.parseAttributes(parser);
						type = (String) attriMap.get("type");
					}
				}
					break;

				default:
					break;
				}
				// The scan stops once an info tag with a type attribute is found; an info tag
				// without one lets the scan go on.
				if (type != null) {
					break;
				}
			}

			in.reset();
			LogUtil.info(TAG, "query result type:" + type);
			// wz_query must match exactly, while wz_query_v5 matches in any case; a missing or
			// other type falls back to BaseResultData.
			if ("wz_query".equals(type) || "wz_query_v5".equalsIgnoreCase(type)) {
				this.resultData = new TrafficViolationResultData(getUrl());
			} else if ("wzcodes".equals(type)) {
				this.resultData = new WzCodesResultData();
			} else {
				this.resultData = new BaseResultData();
			}
			if (this.resultData != null) {
				this.resultData.parse(in);
			}
			
			if ("wzcodes".equals(type) || this.resultData.getErrorCode() != 0) {
				needsCityParam(type);
			}
			// ret becomes true once parsing succeeds, even when the reply carries a non-zero error
			// code.
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.warn(TAG, "parseXml error:" + e.toString());
		}
		return ret;
	}
	
	/**
	 * Joins URL and body directly, e.g. the base URL followed by &vao=...; in mode 2 the body part
	 * is the text null.
	 */
	public String getFullUrl(Context context) {
		return buildUrl(context) + buildContent(context);
	}
}
