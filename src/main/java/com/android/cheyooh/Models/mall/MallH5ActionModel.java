package com.android.cheyooh.Models.mall;

/**
 * The JSON param of a mall page's map or images link, read with Gson.
 */
public class MallH5ActionModel {
	private String id;
	private String type;
	/**
	 * Field names are the JSON keys, underscore included; a renamed field reads null.
	 */
	private String store_name;
	private String lng;
	private String lat;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}
}
