/*
 * Sends a price-consultation form for one car as a mode 1 request whose parameters travel in the
 * body. buildContent reads the car id, distributors, city, phone, name and gender from the
 * QuotesMyCarModel, and the reply is parsed into an AdvertisementResult.
 */
package com.android.cheyooh.request.car;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.car.QuotesMyCarModel;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.car.result.AdvertisementResult;
import com.android.cheyooh.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CarConsultPriceRequest extends BaseNetEngine {
	
	private QuotesMyCarModel carModel;
	private String requestKey;

	public CarConsultPriceRequest(QuotesMyCarModel carModel, String requestKey) {
		this.carModel = carModel;
		this.requestKey = requestKey;
		this.requestMode = 1;
		resultData = new AdvertisementResult(getUrl());
	}

	@Override
	protected String getUrl() {
		return "car_consult_price";
	}
	

	@Override
	protected String buildContent(Context context) {
		//post的参数放在content中
		StringBuffer sb = new StringBuffer();
		try{
			int csId = carModel.getCsId();
			// carId, taken from the model's csId, always comes first, so each later field can
			// start with '&'.
			sb.append("carId=").append(csId);
			String distributorIds = carModel.getDistributorIds();
			// Empty optional fields are skipped. A model with only csId 7 and gender 1 yields
			// 'carId=7&gender=1'.
			if(!TextUtils.isEmpty(distributorIds)){
				sb.append("&ids=").append(distributorIds);
			}
			String cityName = carModel.getCityName();
			if(!TextUtils.isEmpty(cityName)){
				// City and name can hold non-ASCII text, so they are URL-encoded as UTF-8, while
				// ids and phone go in as they are.
				sb.append("&city=").append(URLEncoder.encode(cityName, "UTF-8"));
			}
			String phoneNumber = carModel.getPhoneNumber();
			if(!TextUtils.isEmpty(phoneNumber)){
				sb.append("&phoneNumber=").append(phoneNumber);
			}
			String name = carModel.getName();
			if (!TextUtils.isEmpty(name)) {
				sb.append("&name=").append(URLEncoder.encode(name, "UTF-8"));
			}
			// Gender is appended with no emptiness check, so it is always present.
			sb.append("&gender=").append(carModel.getGender());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtil.debug("AddCarNetEngine",sb.toString());
		return sb.toString();
	}	
	
	@Override
	protected String getPageEnter() {
		return requestKey;
	}
}
