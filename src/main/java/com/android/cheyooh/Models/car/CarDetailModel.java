/*
 * Holds a car's descriptive fields together with two lazily created collections. The first is a
 * list of years, filled by addYear. The second is a map from a string key to a list of
 * CarStyleModel, filled by addModelList and read back by getCarListData. createAdModel is a static
 * helper that builds an AdModel, which the caller then stores with setAdModel.
 */
package com.android.cheyooh.Models.car;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CarDetailModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String category;

	private String level;

	private String emission;

	private String picUrl;

	private String picCount;

	private AdModel adModel;

	private ArrayList<String> mYears;

	/**
	 * Stays null until the first addModelList call creates it as a HashMap.
	 */
	private Map<String, ArrayList<CarStyleModel>> mCarStyles;

	/**
	 * Calling this again with the same key replaces the earlier list instead of merging the two.
	 */
	public void addModelList(String key, ArrayList<CarStyleModel> carList) {
		if (mCarStyles == null) {
			mCarStyles = new HashMap<String, ArrayList<CarStyleModel>>();
		}
		mCarStyles.put(key, carList);
	}

	/**
	 * Keeps insertion order and allows duplicates. For example, adding "A" twice stores two
	 * entries.
	 */
	public void addYear(String carYear) {
		if (mYears == null) {
			mYears = new ArrayList<String>();
		}
		mYears.add(carYear);
	}

	/**
	 * Reads the "name" key into name and the "webUrl" key into url. It does not touch any
	 * CarDetailModel instance. A null map returns an AdModel whose fields are both null.
	 */
	public static AdModel createAdModel(Map<String, String> map) {
		AdModel model = new AdModel();

		if (map != null) {
			model.setName(map.get("name"));
			
			model.setUrl(map.get("webUrl"));
		}

		return model;
	}

	public AdModel getAdModel() {
		return adModel;
	}

	/**
	 * Throws NullPointerException if addModelList has never been called, because the map is still
	 * null. Returns null when the key is unknown.
	 */
	public ArrayList<CarStyleModel> getCarListData(String key) {
		return mCarStyles.get(key);
	}

	public String getCategory() {
		return category;
	}

	public String getEmission() {
		return emission;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getPicCount() {
		return picCount;
	}

	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * Returns null until addYear has run. After that it returns the live list itself, so any
	 * change the caller makes shows up here too.
	 */
	public ArrayList<String> getYears() {
		return mYears;
	}

	public void setAdModel(AdModel adModel) {
		this.adModel = adModel;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setEmission(String emission) {
		this.emission = emission;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPicCount(String picCount) {
		this.picCount = picCount;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * Serializable with the enclosing CarDetailModel, which is handed on in an Intent.
	 */
	public static class AdModel implements Serializable
	{
		private String name;
		
		private String url;
		
		public String getName() {
			return name;
		}
		
		public String getUrl() {
			return url;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public void setUrl(String url) {
			this.url = url;
		}
	}
}
