/*
 * Represents a road segment with a violation count, built from a string map whose start, center
 * and end coordinates are parsed into AMap LatLng points. The three points are set only by the
 * factory or the setters and are not checked against each other.
 */
package com.android.cheyooh.Models.illegal;

import com.amap.api.maps.model.LatLng;

import java.util.Map;

public class IllegalRoadModel{
	
	private String id;
	
	private String illegalCount;
	
	private LatLng startLatLng;
	
	private LatLng centerLatLng;
	
	private LatLng endLatLng;
	
	private String roadName;
	
	/**
	 * With a non-null map, all six coordinate keys are required: Double.parseDouble throws
	 * NullPointerException for a missing key and NumberFormatException for bad text, so one bad
	 * value fails the whole build. For example, start_latitude "39.9" and start_longitude "116.4"
	 * give LatLng(39.9, 116.4), latitude first.
	 */
	public static IllegalRoadModel createIllegalRoadModel(Map<String, String> values) {
		IllegalRoadModel illegalRoadModel = new IllegalRoadModel();
		if(values != null) {
			illegalRoadModel.setId(values.get("id"));
			illegalRoadModel.setIllegalCount(values.get("illegal_count"));
			illegalRoadModel.setRoadName(values.get("name"));
			illegalRoadModel.setStartLatLng(new LatLng(Double.parseDouble(values.get("start_latitude")), Double.parseDouble(values.get("start_longitude"))));
			illegalRoadModel.setCenterLatLng(new LatLng(Double.parseDouble(values.get("center_latitude")), Double.parseDouble(values.get("center_longitude"))));
			illegalRoadModel.setEndLatLng(new LatLng(Double.parseDouble(values.get("end_latitude")), Double.parseDouble(values.get("end_longitude"))));
		}
		return illegalRoadModel;
	}

	public LatLng getCenterLatLng() {
		return centerLatLng;
	}

	public LatLng getEndLatLng() {
		return endLatLng;
	}

	public String getId() {
		return id;
	}

	public String getIllegalCount() {
		return illegalCount;
	}

	public String getRoadName() {
		return roadName;
	}

	public LatLng getStartLatLng() {
		return startLatLng;
	}

	public void setCenterLatLng(LatLng centerLatLng) {
		this.centerLatLng = centerLatLng;
	}

	public void setEndLatLng(LatLng endLatLng) {
		this.endLatLng = endLatLng;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIllegalCount(String illegalCount) {
		this.illegalCount = illegalCount;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public void setStartLatLng(LatLng startLatLng) {
		this.startLatLng = startLatLng;
	}
	
}
