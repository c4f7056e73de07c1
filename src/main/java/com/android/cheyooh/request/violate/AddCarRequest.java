/*
 * Sends a car's details so it can be added for violation queries. The constructor picks request
 * mode 1 and a ViolationCarData result. buildContent turns the UserCarInfo into form pairs through
 * buildParams. Subclasses can extend buildParams or replace getUrl.
 */
package com.android.cheyooh.request.violate;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.parse.violation.ViolationCarData;
import com.android.cheyooh.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 添加违章车辆
 * 
 */
public class AddCarRequest extends BaseNetEngine {
	
	UserCarInfo carInfo;

	public AddCarRequest(Context context, UserCarInfo carInfo) {
		this.carInfo = carInfo;
		this.requestMode = 1;
		// getUrl is dispatched virtually here, so a subclass that overrides it, such as
		// EditCarRequest, names the result after its own endpoint.
		resultData = new ViolationCarData(context, getUrl());
	}

	@Override
	protected String getUrl() {
		return "wz_add_car";
	}

	@Override
	protected String buildContent(Context context) {
		StringBuffer sb = new StringBuffer();
		// If encoding fails, sb keeps the empty buffer made above, so the body sent is empty
		// rather than partial.
		try {
			sb = buildParams(carInfo);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtil.info("AddCarNetEngine", sb.toString());
		return sb.toString();
	}

	/**
	 * vao and lpn are always sent and must be non-null, since URLEncoder.encode throws on null;
	 * each optional field below is added only when non-empty.
	 */
	protected StringBuffer buildParams(UserCarInfo carInfo)
			throws UnsupportedEncodingException {
		StringBuffer sb = new StringBuffer();
		String vao = carInfo.getVao();
		sb.append("vao=").append(URLEncoder.encode(vao, "UTF-8"));

		// 车牌号
		String lpn = carInfo.getLpn();
		sb.append("&lpn=").append(URLEncoder.encode(lpn, "UTF-8"));

		String vin = carInfo.getVin();
		// vin, vfn and the three date fields are appended as is, without URL encoding, while vao,
		// lpn, cityId and carType are UTF-8 encoded.
		if (!TextUtils.isEmpty(vin)) {
			sb.append("&vin=").append(vin);
		}

		String vfn = carInfo.getVfn();
		if (!TextUtils.isEmpty(vfn)) {
			sb.append("&vfn=").append(vfn);
		}

		String cityId = carInfo.getCityId();
		if (!TextUtils.isEmpty(cityId)) {
			sb.append("&cityId=")
					.append(URLEncoder.encode(cityId, "UTF-8"));
		}
		
		// 车型
		String carType = carInfo.getCarType();
		if(!TextUtils.isEmpty(carType)) {
			sb.append("&carType=").append(URLEncoder.encode(carType, "UTF-8"));
		}
		
		String safeDealTime = carInfo.getSafeDealTime();
		if (!TextUtils.isEmpty(safeDealTime)) {
			sb.append("&safeDealTime=").append(safeDealTime);
		}
		
		String safeRegDate = carInfo.getSafeRegDate();
		if (!TextUtils.isEmpty(safeRegDate)) {
			sb.append("&safeRegDate=").append(safeRegDate);
		}
		
		String maintainDate = carInfo.getMaintainDate();
		if (!TextUtils.isEmpty(maintainDate)) {
			sb.append("&maintainDate=").append(maintainDate);
		}
		
		double maintainDic = carInfo.getMaintainDic();
		// maintainDic is always sent in double form, e.g. 5000 becomes maintainDic=5000.0.
		sb.append("&maintainDic=").append(String.valueOf(maintainDic));
		return sb;
	}
}
