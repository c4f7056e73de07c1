/*
 * Represents one price entry, built from a string map by a static factory. Most fields are copied
 * straight from map keys. Two display strings, typeName and dealerName, are put together from
 * several keys. All other access goes through plain getters and setters.
 */
package com.android.cheyooh.Models.car;

import java.util.Map;

public class CarPriceZoneModel {

	private String id;

	private String pic;

	private String newPrice;

	private String reduce;

	private String dealerName;

	private String originalPrice;

	private String csName;

	private String typeName;

	private String range;

	private String csPic;
	
	private String carId;
		
	/**
	 * Some fields take keys with other names: promotePrice goes to newPrice, vendorPrice to
	 * originalPrice and saleRange to range. A null map returns a model with every field null.
	 */
	public static CarPriceZoneModel createCarPriceZoneModel(
			Map<String, String> map) {

		CarPriceZoneModel model = new CarPriceZoneModel();

		if (map != null) {
			model.setId(map.get("id"));
			
			model.setPic(map.get("pic"));
			
			model.setNewPrice(map
					.get("promotePrice"));
			
			model.setReduce(map
					.get("reduce"));
			
			model.setOriginalPrice(map
					.get("vendorPrice"));
			
			model.setCsName(map
					.get("csName"));
			
			// Depends on csName having been set on the step just before. For example, csName "A",
			// name "B" and carYear "C" give "A B C款". A missing key adds the text "null".
			model.setTypeName(new StringBuffer()
					.append(model.getCsName())
					.append(" ")
					.append(map.get("name"))
					.append(" ")
					.append(map.get("carYear"))
					.append("款").toString());
			
			model.setRange(map.get("saleRange"));
			
			// Joins dealerType and dealerName with a space. For example, "T" and "N" give "T N". A
			// missing key becomes "null" in the text.
			model.setDealerName(new StringBuffer()
					.append(map.get("dealerType"))
					.append(" ")
					.append(map.get("dealerName"))
					.toString());
			
			model.setCsPic(map.get("csPic"));
			
			// carId is stored separately from id, which was read from the "id" key.
			model.setCarId(map.get("carId"));
		}

		return model;
	}

	public String getCarId() {
		return carId;
	}

	public String getCsName() {
		return csName;
	}

	public String getCsPic() {
		return csPic;
	}

	public String getDealerName() {
		return dealerName;
	}

	public String getId() {
		return id;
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

	public String getTypeName() {
		return typeName;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public void setCsName(String csName) {
		this.csName = csName;
	}

	public void setCsPic(String csPic) {
		this.csPic = csPic;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public void setId(String id) {
		this.id = id;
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

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
