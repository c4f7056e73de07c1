/*
 * A mutable holder for one distributor's name, id, prices, range, address and type text. It also
 * has two selection flags and two int fields, type and belongTo. No factory or checks exist, so
 * every field starts at its Java default or at false until set.
 */
package com.android.cheyooh.Models.car;

public class DistributorsModel {

	private String name;
	private String distributorId;
	private String nowPrice;
	private String originalPrice;
	private String range;
	private String address;
	private String declearType;
	/**
	 * isSelected and isChoose are separate flags that both start false. Nothing here links one to
	 * the other.
	 */
	private boolean isSelected=false;
	private boolean isChoose = false;
	/**
	 * Both ints start at 0. This class defines no constants for type.
	 */
	private int type;
	private int belongTo;
	
	public String getAddress() {
		return address;
	}
	public int getBelongTo() {
		return belongTo;
	}
	public String getDeclearType() {
		return declearType;
	}
	public String getDistributorId() {
		return distributorId;
	}
	public String getName() {
		return name;
	}
	public String getNowPrice() {
		return nowPrice;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public String getRange() {
		return range;
	}
	public int getType() {
		return type;
	}
	public boolean isChoose() {
		return isChoose;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setBelongTo(int belongTo) {
		this.belongTo = belongTo;
	}
	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
	public void setDeclearType(String declearType) {
		this.declearType = declearType;
	}
	public void setDistributorId(String distributorId) {
		this.distributorId = distributorId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	public void setRange(String range) {
		this.range = range;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
