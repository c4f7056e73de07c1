/*
 * Represents one row of a brand list, whose kind is set by one of three type constants. A row can
 * also hold a nested list of hot-car rows. It implements Parcelable, so five of its fields travel
 * through a Parcel. The nested list is not written to the Parcel, so a parcelled copy always comes
 * back with that list null.
 */
package com.android.cheyooh.Models.car;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CarMasterModel implements Parcelable {

	/**
	 * type starts as TYPE_HINT (0) unless setType changes it.
	 */
	public static final int TYPE_HINT = 0;
	public static final int TYPE_HOT_CAR = 1;
	public static final int TYPE_CAR = 2;

	private int type = TYPE_HINT;
	
	private String id = null;
	private String name = null;
	/**
	 * Created on the first addHotCarBrand call. It is absent from writeToParcel and the Parcel
	 * constructor.
	 */
	private ArrayList<CarMasterModel> mHotCarBrandListData;
	private String pic = null;
	private int belongTo = 0;

	public CarMasterModel() {
	}

	/**
	 * Reads fields in the same order writeToParcel writes them: type, id, name, pic, belongTo. A
	 * change to one method's order must be made in the other as well.
	 */
	private CarMasterModel(Parcel in) {
		type = in.readInt();
		id = in.readString();
		name = in.readString();
		pic = in.readString();
		belongTo = in.readInt();
	}

	public void addHotCarBrand(CarMasterModel carBrandModel) {
		if (mHotCarBrandListData == null) {
			mHotCarBrandListData = new ArrayList<CarMasterModel>();
		}
		mHotCarBrandListData.add(carBrandModel);
	}

	public int describeContents() {
		return 0;
	}

	public int getBelongTo() {
		return belongTo;
	}

	/**
	 * Returns the id field. setBrandId is its matching setter.
	 */
	public String getBrandId() {
		return id;
	}

	public ArrayList<CarMasterModel> getHotCarBrandList() {
		return mHotCarBrandListData;
	}

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return pic;
	}

	public int getType() {
		return type;
	}

	public void setBelongTo(int belongTo) {
		this.belongTo = belongTo;
	}

	public void setBrandId(String id) {
		this.id = id;
	}

	public void setHotCarBrandList(ArrayList<CarMasterModel> hotCarBrandList) {
		mHotCarBrandListData = hotCarBrandList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPicUrl(String picUrl) {
		pic = picUrl;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Any field added here must also be read at the same position in the Parcel constructor, or
	 * every later value is misread.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(pic);
		dest.writeInt(belongTo);
	}

	/**
	 * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<CarMasterModel> CREATOR = new Parcelable.Creator<CarMasterModel>() {
		public CarMasterModel createFromParcel(Parcel in) {
			return new CarMasterModel(in);
		}

		public CarMasterModel[] newArray(int size) {
			return new CarMasterModel[size];
		}
	};
}
