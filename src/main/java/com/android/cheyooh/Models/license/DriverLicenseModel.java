/*
 * Serializable record of one driver license entry, built from a parsed string map by
 * parseDriverLicenseModel and read back through getters. Every field is a string, and any of them
 * can be null.
 */
package com.android.cheyooh.Models.license;

import java.io.Serializable;
import java.util.Map;

public class DriverLicenseModel  implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 10151L;
	private String driver;
	private String fileNo;
	private String itemId;
	private String licenseNo;
	private String wzReduce;
	private String city;
	private String cityCode;
	
    /**
     * Copies seven entries by key with no validation. A missing key leaves its field null, and a
     * null map throws NullPointerException.
     */
    public static DriverLicenseModel parseDriverLicenseModel(Map<String, String> json) {
    	DriverLicenseModel model = new DriverLicenseModel();
        model.setDriver(json.get("driver"));
        model.setFileNo(json.get("fileNo"));
        model.setItemId(json.get("itemId"));
        model.setLicenseNo(json.get("licenseNo"));
        model.setWzReduce(json.get("wzReduce"));
        // The city fields are read from the map keys "belongCityName" and "belongCityId", not from
        // keys named city or cityCode, so renaming the fields does not change what is read.
        model.setCity(json.get("belongCityName"));
        model.setCityCode(json.get("belongCityId"));
        return model;
    }

	public String getCity() {
		return city;
	}
	public String getCityCode() {
		return cityCode;
	}
	public String getDriver() {
		return driver;
	}
	public String getFileNo() {
		return fileNo;
	}
	public String getItemId() {
		return itemId;
	}
	public String getLicenseNo() {
		return licenseNo;
	}
	public String getWzReduce() {
		return wzReduce;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public void setDriver(String driver) {
		this.driver = driver;
	}
	public void setFileNo(String fileNo) {
		this.fileNo = fileNo;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public void setLicenseNo(String licenseNo) {
		this.licenseNo = licenseNo;
	}
	public void setWzReduce(String wzReduce) {
		this.wzReduce = wzReduce;
	}   
	
}
