/*
 * A plain mutable holder for four values: a series id, a city name, a page index and a select
 * type. Nothing here checks them. The Strings start null and the ints start at 0 until they are
 * set.
 */
package com.android.cheyooh.Models.car;

public class CarPriceRequestModel {

	private String carSeriesId;
	
	private String cityName;
	
	private int pageIndex;
	
	private int selectType;

	public String getCarSeriesId() {
		return carSeriesId;
	}

	public String getCityName() {
		return cityName;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getSelectType() {
		return selectType;
	}

	public void setCarSeriesId(String carSeriesId) {
		this.carSeriesId = carSeriesId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}
	
	
}
