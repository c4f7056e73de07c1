/*
 * Holds one mall store and an optional list of its products. buildShopFromXmlMap fills the scalar
 * fields from a parsed map but leaves groups null. Products are then attached one at a time with
 * addGroup or all at once with setGroups. Like ProductModel, the class implements
 * IUserCollectModel through getId.
 */
package com.android.cheyooh.Models.mall;

import com.android.cheyooh.interfaces.IUserCollectModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreModel implements IUserCollectModel {
	private String addr;
	private String areaName;
	private String avgScore;
	private String cateId;
	private String cateName;
	private String distance;
	private String frontImg;
	private String id;
	/**
	 * Coordinates are kept as strings exactly as received, so they must be parsed before being
	 * used for distance or map work.
	 */
	private String lat;
	private String lng;
	private String name;
	private String phone;
	private String link_url;
	private String storeTag;
	/**
	 * Null until the first addGroup or setGroups call, so getGroups can return null for a store
	 * without products.
	 */
	private List<ProductModel> groups;

	/**
	 * Creates the list lazily on first use. After setGroups, additions go into the caller's own
	 * list, and a list that does not support add will throw.
	 */
	public void addGroup(ProductModel product) {
		if (groups == null) {
			groups = new ArrayList<>();
		}
		groups.add(product);
	}

	public String getAddr() {
		return addr;
	}
	public String getAreaName() {
		return areaName;
	}

	public String getAvgScore() {
		return avgScore;
	}
	public String getCateId() {
		return cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public String getDistance() {
		return distance;
	}
	public String getFrontImg() {
		return frontImg;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes affect this store.
	 */
	public List<ProductModel> getGroups() {
		return groups;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getLat() {
		return lat;
	}
	public String getLink_url() {
		return link_url;
	}

	public String getLng() {
		return lng;
	}	
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	
	public String getStoreTag() {
		return storeTag;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setFrontImg(String frontImg) {
		this.frontImg = frontImg;
	}

	public void setGroups(List<ProductModel> groups) {
		this.groups = groups;
	}

	public void setId(String id) {
		this.id = id;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setStoreTag(String storeTag) {
		this.storeTag = storeTag;
	}
	/**
	 * Returns null for a null map. Otherwise it copies fourteen keys by name with no validation,
	 * and missing keys leave their fields null.
	 */
	public static StoreModel buildShopFromXmlMap(Map<String, String>map){
		if (map == null) {
			return null;
		}
		StoreModel model = new StoreModel();
		model.setId(map.get("id"));
		model.setFrontImg(map.get("frontImg"));
		model.setName(map.get("name"));
		model.setAddr(map.get("addr"));
		model.setAvgScore(map.get("avgScore"));
		model.setAreaName(map.get("areaName"));
		model.setCateName(map.get("cateName"));
		model.setCateId(map.get("cateId"));
		model.setPhone(map.get("phone"));
		model.setLng(map.get("lng"));
		model.setLat(map.get("lat"));
		model.setLink_url(map.get("link_url"));
		model.setDistance(map.get("distance"));
		model.setStoreTag(map.get("storeTag"));
		
		return model;
	}

}
