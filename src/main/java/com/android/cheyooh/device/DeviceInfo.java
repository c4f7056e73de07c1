/*
 * Collects device and environment facts (model, a device identifier, city, OS release, carrier,
 * network type, channel tag) into string maps used as request parameters, and starts requests on a
 * background thread. Every query builder adds the same identifier and type entries.
 * getCommonParams also adds city, model, system version, carrier and network. Identifier, city and
 * carrier each fall back through several sources to a default, so those values are normally
 * non-empty, while the network type can be an empty string. All members are static and keep no
 * state between calls.
 */
package com.android.cheyooh.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.android.cheyooh.CheyoohApp;
import com.android.cheyooh.request.car.MapParamsRequest;
import com.android.cheyooh.task.NetTask;
import com.android.cheyooh.util.CitySettings;
import com.android.cheyooh.util.NetworkUtils;

import java.util.HashMap;
import java.util.UUID;

public class DeviceInfo {

	/**
	 * 获取设备型号
	 * 
	 * @return 返回设备型号的字符串
	 */
	public static String getDeviceModel() {
		// Joins manufacturer and model unless the model already begins with the manufacturer
		// (case-sensitive): MANUFACTURER "Maker" with MODEL "X1" gives "Maker X1", while MODEL
		// "Maker X1" is returned unchanged.
		String MANUFACTURER = Build.MANUFACTURER;
		String MODEL = Build.MODEL;
		if (MODEL.startsWith(MANUFACTURER)) {
			return MODEL;
		} else {
			return MANUFACTURER + " " + MODEL;
		}
	}

	/**
	 * 公共请求参数：设备标识、城市、机型、系统版本、运营商、网络类型
	 * 
	 * @param context
	 * @return 参数表
	 */
	public static HashMap<String, String> getCommonParams(Context context) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// When no hardware id is found, the "IMEI" value is a random UUID, and it then differs on
		// each call.
		paramMap.put("IMEI", getDeviceId(context));
		paramMap.put("cityName", getCityName(context));
		paramMap.put("user_model", getDeviceModel());
		paramMap.put("user_system", android.os.Build.VERSION.RELEASE);
		paramMap.put("operators", getOperatorName(context));
		paramMap.put("network", getNetworkType(context));
		// type is the channel tag from getQueryType, decided only by the package name suffix.
		paramMap.put("type", getQueryType(context));
		paramMap.put("system", "android");
		return paramMap;
	}

	/**
	 * 按品牌查询的请求参数
	 * 
	 * @param context
	 * @param brandId
	 * @return 参数表
	 */
	public static HashMap<String, String> getBrandQueryParams(Context context,
			String brandId) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("IMEI", getDeviceId(context));
		paramMap.put("brandId", brandId);
		paramMap.put("type", getQueryType(context));
		return paramMap;
	}

	/**
	 * 按车系、车型查询的请求参数
	 * 
	 * @param context
	 * @param modelsId
	 * @param carId
	 * @param subBut
	 * @return 参数表
	 */
	public static HashMap<String, String> getCarQueryParams(Context context,
			String modelsId, String carId, String subBut) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("IMEI", getDeviceId(context));
		paramMap.put("modelsId", modelsId);
		paramMap.put("carId", carId);
		paramMap.put("subBut", subBut);
		paramMap.put("type", getQueryType(context));
		return paramMap;
	}

	/**
	 * 在子线程中发起请求
	 * 
	 * @param context
	 * @param url
	 * @param requestMode
	 * @param paramMap
	 * @param taskListener
	 */
	public static void sendRequest(Context context, String url,
			int requestMode, HashMap<String, String> paramMap,
			NetTask.TaskListener taskListener) {
		// Wraps the map in a MapParamsRequest and runs it as NetTask key 110 on a new thread, so
		// this method returns before the request finishes; the outcome goes to taskListener, which
		// is registered through setCallback.
		MapParamsRequest request = new MapParamsRequest(url, requestMode, paramMap);
		NetTask task = new NetTask(context, request, 110);
		task.setCallback(taskListener);
		new Thread(task).start();
	}

	/**
	 * 获取网络类型 eg: 3G
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetworkType(Context context) {
		// An empty string is returned when there is no active network, when it is not CONNECTED,
		// or when it is neither mobile nor Wi-Fi.
		String netType = "";
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				// Listed subtypes map directly. Any other subtype falls back to its name, so an
				// unlisted subtype named "WCDMA" yields "3G" and any other name yields "其他".
				String subTypeName = networkInfo.getSubtypeName();
				switch (networkInfo.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					netType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					netType = "4G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					netType = "3G";
					break;
				default:
					if (subTypeName.equalsIgnoreCase("TD-SCDMA")
							|| subTypeName.equalsIgnoreCase("WCDMA")
							|| subTypeName.equalsIgnoreCase("CDMA2000")) {
						netType = "3G";
					} else {
						netType = "其他";
					}
					break;
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				// Wi-Fi reports the platform's type name rather than a generation label.
				netType = networkInfo.getTypeName();
			}
		}
		return netType;
	}

	/**
	 * 按车型类别查询的请求参数
	 * 
	 * @param context
	 * @param carType
	 * @return 参数表
	 */
	public static HashMap<String, String> getCarTypeQueryParams(
			Context context, String carType) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("IMEI", getDeviceId(context));
		paramMap.put("cartype", carType);
		paramMap.put("type", getQueryType(context));
		return paramMap;
	}

	/**
	 * 获取设备标识，都取不到时使用随机UUID
	 * 
	 * @param context
	 * @return
	 */
	private static String getDeviceId(Context context) {
		// Tries the IMEI, then a second device id, then a fresh random UUID. The UUID is not
		// stored, so two calls on such a device give different ids.
		String deviceId = NetworkUtils.getImei(context);
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = NetworkUtils.getDeviceId(context);
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = UUID.randomUUID().toString();
			}
		}
		return deviceId;
	}

	/**
	 * 按车系查询的请求参数
	 * 
	 * @param context
	 * @param modelsId
	 * @return 参数表
	 */
	public static HashMap<String, String> getModelQueryParams(Context context,
			String modelsId) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("IMEI", getDeviceId(context));
		paramMap.put("modelsId", modelsId);
		paramMap.put("type", getQueryType(context));
		return paramMap;
	}

	/**
	 * 获取城市名称
	 * 
	 * @param context
	 * @return
	 */
	private static String getCityName(Context context) {
		// Reads the shared static location. A null location or an empty city falls through to the
		// saved city.
		AMapLocation location = CheyoohApp.location;
		String cityName = "";
		if (location != null) {
			cityName = location.getCity();
		}
		if (TextUtils.isEmpty(cityName)) {
			cityName = "";
			// Falls back to element 0 of the saved city array, then to the fixed default 深圳 when
			// that is missing or empty.
			if (CitySettings.loadCity(context) != null) {
				cityName = CitySettings.loadCity(context)[0];
			}
			if (TextUtils.isEmpty(cityName)) {
				cityName = "深圳";
			}
		}
		return cityName;
	}

	/**
	 * 获取当前用户使用的移动网络名称
	 * 
	 * @param context
	 * @return
	 */
	private static String getOperatorName(Context context) {
		String operatorName = "其他";
		// An IMSI starts with the mobile country and network code, so the prefix 46001, for
		// example, maps to 中国联通. A missing IMSI or an unmatched prefix keeps "其他".
		String mImsi = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		if (TextUtils.isEmpty(mImsi)) {
			return operatorName;
		}
		if (mImsi.startsWith("46000") || mImsi.startsWith("46002")
				|| mImsi.startsWith("46007") || mImsi.startsWith("46008")) {
			// 中国移动
			operatorName = "中国移动";
		} else if (mImsi.startsWith("46001") || mImsi.startsWith("46006")
				|| mImsi.startsWith("46009")) {
			// 中国联通
			operatorName = "中国联通";
		} else if (mImsi.startsWith("46003") || mImsi.startsWith("46005")
				|| mImsi.startsWith("46011")) {
			// 中国电信
			operatorName = "中国电信";
		}
		return operatorName;
	}

	/**
	 * 查询渠道
	 * 
	 * @param context
	 * @return
	 */
	private static String getQueryType(Context context) {
		// A package name ending in "vb", such as "com.example.appvb", gives "andr_queryB"; every
		// other name gives "andr_queryA".
		if (context.getPackageName().endsWith("vb")) {
			return "andr_queryB";
		}
		return "andr_queryA";
	}
}
