/*
 * Holds one mall product as strings, built from a parsed map by buildShopFromXmlMap and exposed
 * through IUserCollectModel, where only getId is marked as an override. Prices, sales count and
 * distance stay raw strings, so any formatting or arithmetic is up to the reader.
 */
package com.android.cheyooh.Models.mall;

import com.android.cheyooh.interfaces.IUserCollectModel;

import java.util.Map;

public class ProductModel implements IUserCollectModel{
	private String id;
	private String frontImg;
	private String name;
	private String desc;
	private String nowPrice;
	private String oldPrice;
	private String solds;
	private String storeId;
	private String distance;
	private String link_url;
	private String share_url;
	
	public String getDesc() {
		return desc;
	}

	
	public String getDistance() {
		return distance;
	}

	public String getFrontImg() {
		return frontImg;
	}

	/**
	 * Implements the IUserCollectModel id accessor, which lets a product be handled through that
	 * interface in the same way as StoreModel.
	 */
	@Override
	public String getId() {
		return id;
	}

	public String getLink_url() {
		return link_url;
	}

	public String getName() {
		return name;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public String getShare_url() {
		return share_url;
	}
	public String getSolds() {
		return solds;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setFrontImg(String frontImg) {
		this.frontImg = frontImg;
	}

	public void setId(String id) {
		this.id = id;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public void setSolds(String solds) {
		this.solds = solds;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	/**
	 * Returns null for a null map. Each field comes from the key of the same name, and link_url
	 * and share_url keep their underscores. A missing key leaves its field null, with no
	 * validation of any value.
	 */
	public static ProductModel buildShopFromXmlMap(Map<String, String>map){
		if (map == null) {
			return null;
		}
		ProductModel model = new ProductModel();
		model.setId(map.get("id"));
		model.setStoreId(map.get("storeId"));
		model.setFrontImg(map.get("frontImg"));
		model.setName(map.get("name"));
		model.setDesc(map.get("desc"));
		model.setNowPrice(map.get("nowPrice"));
		model.setOldPrice(map.get("oldPrice"));
		model.setSolds(map.get("solds"));
		model.setDistance(map.get("distance"));
		model.setLink_url(map.get("link_url"));
		model.setShare_url(map.get("share_url"));
		
		return model;
	}

}
