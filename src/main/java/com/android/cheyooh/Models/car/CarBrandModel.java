/*
 * Describes one brand entry for a list, built from a string map by a static factory. The entry
 * also carries a type flag and a belongTo index that only setters fill in.
 */
package com.android.cheyooh.Models.car;

import java.io.Serializable;
import java.util.Map;

public class CarBrandModel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * TYPE_CHILD is 0, so a new instance reads as TYPE_CHILD until setType is called.
	 */
	public static final int TYPE_CHILD = 0;
	public static final int TYPE_PARENT = 1;
	
	private String pic = null;
	private String id = null;
	private String name;
	private String price_range = null;
	private int type;
	private int belongTo;

	/**
	 * Copies the id, pic, name and price_range keys. A missing key, or a null map, leaves that
	 * field null. type and belongTo are never set here.
	 */
	public static CarBrandModel createCarDbBrandsItem(Map<String, String> map) {
		CarBrandModel model = new CarBrandModel();

		if (map != null) {
			model.setId(map.get("id"));
			model.setPic(map.get("pic"));
			model.setName(map.get("name"));
			model.setPriceRange(map.get("price_range"));
		}

		return model;
	}
	
	public int getBelongTo() {
		return belongTo;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPic() {
		return pic;
	}
	
	public String getPrice_range() {
		return price_range;
	}
	
	public int getType() {
		return type;
	}
	
	public void setBelongTo(int belongTo) {
		this.belongTo = belongTo;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPic(String pic) {
		this.pic = pic;
	}
	
	/**
	 * The setter is named setPriceRange, while the matching getter is getPrice_range.
	 */
	public void setPriceRange(String price_range) {
		this.price_range = price_range;
	}
	
	public void setType(int type) {
		this.type = type;
	}
}
