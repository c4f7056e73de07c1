/*
 * Plain string holder for one mall sub-category. It is filled either through its constructors for
 * id, title and picture address, or field by field as MallCategoryModel.buildSubCateFromXmlMap
 * does.
 */
package com.android.cheyooh.Models.mall;

public class MallSubCategory {
	private String count;
	private String dataType;
	private String id;
	private String parentID;
	private String picUrl;
	private String showType;
	private String title;

	/**
	 * Leaves every field null; the map-based factory uses this constructor and then calls the
	 * setters.
	 */
	public MallSubCategory() {

	}

	/**
	 * Each convenience constructor sets only the fields it lists. count, dataType, parentID and
	 * showType stay null until they are set.
	 */
	public MallSubCategory(String title) {
		this.title = title;
	}

	public MallSubCategory(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public MallSubCategory(String id, String title, String picUrl) {
		this.id = id;
		this.title = title;
		this.picUrl = picUrl;
	}

	public String getCount() {
		return count;
	}

	public String getDataType() {
		return dataType;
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

	public String getTitle() {
		return title;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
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

	public void setTitle(String title) {
		this.title = title;
	}
}
