/*
 * Builds a sectioned list of CarBrandModel rows from an XML response: each group tag adds a parent
 * row, and each brand tag adds a child row linked to the latest parent through belongTo. The info
 * tag must come first, since passing parseInfoMap creates the list that later tags append to.
 */
package com.android.cheyooh.car.result;

import android.content.Context;
import android.util.Xml;

import com.android.cheyooh.Models.car.CarBrandModel;
import com.android.cheyooh.result.CachedResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class CarMasterBrandResult extends CachedResultData {

	private ArrayList<CarBrandModel> carBrands;

	public CarMasterBrandResult(Context mContext, String url, String userId) {
		super(mContext);
		this.action = url;
	}

	public ArrayList<CarBrandModel> getCarBrands() {
		return carBrands;
	}

	@Override
	public boolean parse(InputStream inputStream) {
		if (!super.parse(inputStream)) {
			return false;
		}

		try {
			XmlPullParser xmlParser = Xml.newPullParser();
			xmlParser.setInput(inputStream, "UTF-8");
			int currentEvent = xmlParser.getEventType();
			String tagName;
			Map<String, String> attributes;
			// belongTo stays 0 until the first group, so brands before any group point at index 0.
			int belongTo = 0;

			while (currentEvent != XmlPullParser.END_DOCUMENT) {
				if (cancelled) {
					return false;
				}

				currentEvent = xmlParser.next();
				switch (currentEvent) {
				case XmlPullParser.START_TAG:
					tagName = xmlParser.getName();
					if (tagName.equals("info")) {
						attributes = parseAttributes(xmlParser);
						if (!parseInfoMap(attributes)) {
							LogUtil.error("CarMasterBrandResultData",
									"parseInfoTag error...");
							return false;
						}

						carBrands = new ArrayList<CarBrandModel>();
					} else if (tagName.equals("group")) {
						attributes = parseAttributes(xmlParser);
						CarBrandModel carBrand = new CarBrandModel();
						// Example: a group at index 0 with three brands puts them at indices 1 to
						// 3 with belongTo 0; the next group then lands at index 4.
						belongTo = carBrands.size();
						carBrand.setType(CarBrandModel.TYPE_PARENT);
						carBrand.setBelongTo(belongTo);
						carBrand.setName(attributes.get("name"));
						carBrands.add(carBrand);
					} else if (tagName.equals("brand")) {
						attributes = parseAttributes(xmlParser);
						CarBrandModel carBrand = new CarBrandModel();
						carBrand.setType(CarBrandModel.TYPE_CHILD);
						// Child rows take their name from csShowName and their id from csID, while
						// parent rows use the group's name.
						carBrand.setName(attributes
								.get("csShowName"));
						carBrand.setPic(attributes.get("pic"));

						carBrand.setId(attributes.get("csID"));
						carBrand.setPriceRange(attributes
								.get("price_range"));
						carBrand.setBelongTo(belongTo);
						carBrands.add(carBrand);
					}
					break;
				}

			}

			// Null means no info tag was seen.
			if (carBrands == null) {
				LogUtil.error("CarMasterBrandResultData", "mCarList is null...");
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error("CarMasterBrandResultData", "parseXml error:"
					+ e.toString());
			return false;
		}
		return true;
	}
}
