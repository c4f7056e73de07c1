/*
 * Reuses the add-car body for wz_edit_car and adds oldLpn when the plate changes. The result data
 * also takes the wz_edit_car name, because the parent constructor calls the overridden getUrl.
 */
package com.android.cheyooh.request.violate;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.UserCarInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EditCarRequest extends AddCarRequest {

	private String oldPlateNumber;

	public EditCarRequest(Context context, UserCarInfo carInfo,
			String oldPlateNumber) {
		super(context, carInfo);
		this.oldPlateNumber = oldPlateNumber;
	}

	@Override
	protected String getUrl() {
		return "wz_edit_car";
	}

	@Override
	protected StringBuffer buildParams(UserCarInfo carInfo)
			throws UnsupportedEncodingException {
		StringBuffer sb = super.buildParams(carInfo);
		// A null or empty old plate becomes "", so the equals below never runs on null; with a
		// non-empty new plate, an empty oldLpn= is then sent.
		if (TextUtils.isEmpty(oldPlateNumber)) {
			oldPlateNumber = "";
		}
		if (!oldPlateNumber.equals(carInfo.getLpn())) {
			sb.append("&oldLpn=");
			sb.append(URLEncoder.encode(oldPlateNumber, "UTF-8"));
		}
		return sb;
	}
}
