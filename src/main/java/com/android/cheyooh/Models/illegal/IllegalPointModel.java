/*
 * Represents one location with traffic violations, built from a server string map and serializable
 * so it can be passed as a whole. The factory fills id, count, address and coordinates, while the
 * list of violation types is attached separately through setIllegalTypeList.
 */
package com.android.cheyooh.Models.illegal;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class IllegalPointModel implements Serializable{

	private static final long serialVersionUID = 1L;

	private String id;
	
	private String illegalCount;
	
	private String address;
	
	/**
	 * Latitude kept as the raw string from the map; nothing here parses or checks it.
	 */
	private String lat;
	
	private String lng;
	
	private List<IllegalType> illegalTypeList;
	
	/**
	 * A null map returns a model with all fields null; a missing key leaves only that field null,
	 * and no value is validated or parsed.
	 */
	public static IllegalPointModel createIllegalPointModel(Map<String, String> values) {
		IllegalPointModel illegalPointModel = new IllegalPointModel();
		if(values != null) {
			illegalPointModel.setId(values.get("id"));
			illegalPointModel.setIllegalCount(values.get("illegal_count"));
			illegalPointModel.setAddress(values.get("address"));
			illegalPointModel.setLat(values.get("latitude"));
			illegalPointModel.setLng(values.get("longitude"));
		}
		return illegalPointModel;
	}
	
	public String getAddress() {
		return address;
	}

	public String getId() {
		return id;
	}

	public String getIllegalCount() {
		return illegalCount;
	}

	public List<IllegalType> getIllegalTypeList() {
		return illegalTypeList;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIllegalCount(String illegalCount) {
		this.illegalCount = illegalCount;
	}

	public void setIllegalTypeList(List<IllegalType> illegalTypeList) {
		this.illegalTypeList = illegalTypeList;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
	
}
