/*
 * Holds the car, city and price values that describe one price inquiry, as a Serializable object
 * so it can be passed between components in one piece. The constructor fills nine of the twelve
 * fields. carYear, gearBox and power stay null until their setters are called. Every field can be
 * replaced later through its setter.
 */
package com.android.cheyooh.Models.car;

import java.io.Serializable;

public class AskCarPriceInfoModel implements Serializable{

	/**
	 * Fixed serialization version. If it changes, objects serialized before the change no longer
	 * deserialize into this class.
	 */
	private static final long serialVersionUID = 1L;
	
	private String brandId;

	private String carId;
	
	private String cityName;
	
	private String carName;
	
	private String carPic;
	
	private String carType;
	
	private String gearBox;
	
	private String carYear;
	
	private String currentPrice;
	
	private String pageEnter;
	
	private int from;
	
	private String power;
	
	/**
	 * carType comes before carPic here, which is the reverse of the field order. Eight of the nine
	 * parameters are Strings, so passing two of them in the wrong order still compiles and stores
	 * each value in the wrong field.
	 */
	public AskCarPriceInfoModel(String brandId, String carId, String cityName,
			String carName, String carType, String carPic, String currentPrice, int from, String pageEnter) {
		super();
		this.brandId = brandId;
		this.carId = carId;
		this.cityName = cityName;
		this.carName = carName;
		this.carType = carType;
		this.carPic = carPic;
		this.currentPrice = currentPrice;
		// from is stored exactly as passed. Nothing here checks its range.
		this.from = from;
		this.pageEnter = pageEnter;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getCarId() {
		return carId;
	}
	
	public String getCarName() {
		return carName;
	}

	public String getCarPic() {
		return carPic;
	}
	
	public String getCarType() {
		return carType;
	}

	public String getCarYear() {
		return carYear;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public int getFrom() {
		return from;
	}

	public String getGearBox() {
		return gearBox;
	}

	public String getPageEnter() {
		return pageEnter;
	}

	public String getPower() {
		return power;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public void setCarPic(String carPic) {
		this.carPic = carPic;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public void setCarYear(String carYear) {
		this.carYear = carYear;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setGearBox(String gearBox) {
		this.gearBox = gearBox;
	}

	public void setPageEnter(String pageEnter) {
		this.pageEnter = pageEnter;
	}

	public void setPower(String power) {
		this.power = power;
	}

}
