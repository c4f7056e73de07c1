/*
 * Represents one discount entry with shop details, built from a string map by a static factory.
 * Two display strings, type and lastDay, are put together from map values. The factory does not
 * fill adModel or carPriceZoneModels, so callers must set those two with their setters. Until
 * then, both getters return null.
 */
package com.android.cheyooh.Models.car;

import java.util.List;
import java.util.Map;

public class CarReducePriceDetailModel {

	private String csPic;

	private String seriesId;

	private String pic;

	private String newPrice;

	private String reduce;

	private String originalPrice;

	private String dealerId;

	private String csName;

	private String type;

	private String range;

	private String lastDay;

	private String activityDate;
	
	private String shopName;
	
	private String shopAddress;
	
	private String lat;
	
	private String lng;
	
	/**
	 * Reuses the nested AdModel type from CarDetailModel.
	 */
	private CarDetailModel.AdModel adModel;
	
	/**
	 * Null until setCarPriceZoneModels is called. The setter stores the given list itself.
	 */
	private List<CarPriceZoneModel> carPriceZoneModels;
	
	/**
	 * A null map returns a model with every field null. Some keys are renamed on the way: "carId"
	 * goes to seriesId and "id" goes to dealerId.
	 */
	public static CarReducePriceDetailModel createCarReducePriceDetailModel(
			Map<String, String> values) {
		CarReducePriceDetailModel model = new CarReducePriceDetailModel();
		if (values != null) {

			model.setSeriesId(values.get("carId"));

			model.setPic(values.get("pic"));

			// Reads the "new_price" and "original_price" keys. CarPriceZoneModel reads
			// "promotePrice" and "vendorPrice" instead.
			model.setNewPrice(values
					.get("new_price"));

			model.setReduce(values.get("reduce"));

			model.setOriginalPrice(values
					.get("original_price"));

			model.setDealerId(values.get("id"));

			model.setCsName(values.get("csName"));// 品牌

			// Uses the csName set on the line above, so these two steps must stay in this order.
			// For example, "A", "B" and "C" give "A B C款". A missing key appears as "null".
			model.setType(new StringBuffer()
					.append(model.getCsName())
					.append(" ")
					.append(values
							.get("carName"))
					.append(" ")
					.append(values
							.get("carYear"))
					.append("款").toString());

			model.setRange(values.get("range"));

			// Wraps last_day between "剩" and "天". For example, "3" gives "剩3天", and a missing key
			// gives "剩null天".
			model.setLastDay(new StringBuffer()
					.append("剩")
					.append(values
							.get("last_day"))
					.append("天").toString());

			model.setActivityDate(values
					.get("activityDate"));

			model.setShopName(values.get("shopName"));
			
			model.setShopAddress(values
					.get("shopAddress"));
			
			// Latitude and longitude stay as strings from the "shopLat" and "shopLng" keys. They
			// are not parsed as numbers.
			model.setLat(values.get("shopLat"));
			
			model.setLng(values.get("shopLng"));
			
			model.setCsPic(values.get("csPic"));
			
		}
		return model;
	}
	
	public String getActivityDate() {
		return activityDate;
	}

	public CarDetailModel.AdModel getAdModel() {
		return adModel;
	}

	public List<CarPriceZoneModel> getCarPriceZoneModels() {
		return carPriceZoneModels;
	}

	public String getCsName() {
		return csName;
	}

	public String getCsPic() {
		return csPic;
	}

	public String getDealerId() {
		return dealerId;
	}

	public String getLastDay() {
		return lastDay;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getPic() {
		return pic;
	}

	public String getRange() {
		return range;
	}

	public String getReduce() {
		return reduce;
	}

	public String getSeriesId() {
		return seriesId;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public String getShopName() {
		return shopName;
	}

	public String getType() {
		return type;
	}

	public void setActivityDate(String activityDate) {
		this.activityDate = activityDate;
	}

	public void setAdModel(CarDetailModel.AdModel adModel) {
		this.adModel = adModel;
	}

	public void setCarPriceZoneModels(List<CarPriceZoneModel> carPriceZoneModels) {
		this.carPriceZoneModels = carPriceZoneModels;
	}

	public void setCsName(String csName) {
		this.csName = csName;
	}

	public void setCsPic(String csPic) {
		this.csPic = csPic;
	}

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}

	public void setLastDay(String lastDay) {
		this.lastDay = lastDay;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setNewPrice(String newPrice) {
		this.newPrice = newPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public void setReduce(String reduce) {
		this.reduce = reduce;
	}

	public void setSeriesId(String seriesId) {
		this.seriesId = seriesId;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setType(String type) {
		this.type = type;
	}
}
