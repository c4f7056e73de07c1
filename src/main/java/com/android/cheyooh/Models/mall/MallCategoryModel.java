/*
 * Turns parsed key-value maps into mall category objects and their sub-categories.
 * buildCateFromXmlMap fills a category, and buildSubCateFromXmlMap fills a MallSubCategory from
 * the same keys plus dataType. Neither factory attaches sub-categories, so callers build that list
 * themselves and hand it over with setSubCategoryList.
 */
package com.android.cheyooh.Models.mall;

import java.util.ArrayList;
import java.util.Map;

public class MallCategoryModel {

	private String count;
	private String id;
	private String parentID;
	private String picUrl;
	private String showType;
	private String title;

	/**
	 * Starts null, so getSubCategoryList returns null until setSubCategoryList is called. The list
	 * is kept by reference, not copied.
	 */
	private ArrayList<MallSubCategory> SubCategoryList;

	/**
	 * Returns null for a null map, and missing keys give null fields. The picture address is read
	 * from the key "pic_url" rather than "picUrl".
	 */
	public static MallCategoryModel buildCateFromXmlMap(Map<String, String> map) {
		if (map == null) {
			return null;
		}
		MallCategoryModel model = new MallCategoryModel();
		model.setId(map.get("id"));
		model.setCount(map.get("count"));
		model.setParentID(map.get("parentID"));
		model.setPicUrl(map.get("pic_url"));
		model.setShowType(map.get("showType"));
		model.setTitle(map.get("title"));
		return model;
	}

	/**
	 * Although it is static on the category class, it returns a MallSubCategory. It reads the same
	 * six keys as buildCateFromXmlMap plus "dataType", and it also returns null for a null map.
	 */
	public static MallSubCategory buildSubCateFromXmlMap(Map<String, String> map) {
		if (map == null) {
			return null;
		}
		MallSubCategory model = new MallSubCategory();
		model.setId(map.get("id"));
		model.setCount(map.get("count"));
		model.setParentID(map.get("parentID"));
		model.setPicUrl(map.get("pic_url"));
		model.setShowType(map.get("showType"));
		model.setTitle(map.get("title"));
		model.setDataType(map.get("dataType"));
		return model;
	}

	public String getCount() {
		return count;
	}

	public String getId() {
		return id;
	}

	public String getParentID() {
		return parentID;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getShowType() {
		return showType;
	}

	public ArrayList<MallSubCategory> getSubCategoryList() {
		return SubCategoryList;
	}

	public String getTitle() {
		return title;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setParentID(String parentID) {
		this.parentID = parentID;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public void setSubCategoryList(ArrayList<MallSubCategory> subCategoryList) {
		SubCategoryList = subCategoryList;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
