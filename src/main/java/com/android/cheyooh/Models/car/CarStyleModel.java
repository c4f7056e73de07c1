/*
 * Represents one style row, built from a string map by a static factory. The row is marked with
 * TYPE_PARENT or TYPE_CHILD and can carry a belongTo index. The factory copies seven keys.
 * applyType and belongTo are filled only through their setters.
 */
package com.android.cheyooh.Models.car;

import java.io.Serializable;
import java.util.Map;

public class CarStyleModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * These values are the reverse of CarBrandModel's, where TYPE_CHILD is 0. Here 0 means
	 * TYPE_PARENT.
	 */
	public static final int TYPE_PARENT = 0;
	public static final int TYPE_CHILD = 1;
	
	/**
	 * Neither belongTo nor applyType is set by createCarStyleItem, so they stay 0 and null unless
	 * set directly.
	 */
	private int belongTo;
	private int type;
	private String id;
	private String name;
	private String carYear;
	private String price;
	private String power;
	private String referPrice;
	private String gearBox;
	private String applyType;

	/**
	 * A non-null map always marks the entry TYPE_CHILD. A null map leaves type at 0, which is
	 * TYPE_PARENT.
	 */
	public static CarStyleModel createCarStyleItem(Map<String, String> map) {
		CarStyleModel model = new CarStyleModel();

		if (map != null) {
			model.setType(CarStyleModel.TYPE_CHILD);
			
			model.setId(map.get("id"));
			
			model.setPower(map.get("power"));
			
			model.setName(map.get("name"));
			
			model.setCarYear(map.get("carYear"));
			
			model.setGearBox(map.get("gearBox"));
			
			model.setPrice(map.get("price"));
			
			// The "carReferPrice" key goes to referPrice, while "price" goes to price.
			model.setReferPrice(map.get("carReferPrice"));
		}

		return model;
	}
	
	public String getApplyType() {
		return applyType;
	}
	
	public int getBelongTo() {
		return belongTo;
	}
	
	public String getCarYear() {
		return carYear;
	}
	
	public String getGearBox() {
		return gearBox;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPower() {
		return power;
	}
	
	public String getPrice() {
		return price;
	}
	
	public String getReferPrice() {
		return referPrice;
	}
	
	public int getType() {
		return type;
	}
	
	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}
	
	public void setBelongTo(int belongTo) {
		this.belongTo = belongTo;
	}
	
	public void setCarYear(String carYear) {
		this.carYear = carYear;
	}
	
	public void setGearBox(String gearBox) {
		this.gearBox = gearBox;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPower(String power) {
		this.power = power;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public void setReferPrice(String referPrice) {
		this.referPrice = referPrice;
	}
	
	public void setType(int type) {
		this.type = type;
	}
}
