/*
 * AccountingModel with an extra itemType int, built either empty or by copying every field of an
 * existing model. Its parcels carry the parent's fields followed by itemType.
 */
package com.android.cheyooh.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class ChargeItem extends AccountingModel implements Parcelable{

	private int itemType;
	
	@Override
	public int describeContents() {
		return 0;
	}

	public ChargeItem(){}
	
	/**
	 * Copies all seven parent fields; the source model is not kept.
	 */
	public ChargeItem(AccountingModel am, int itemType) {
		this.setAmount(am.getAmount());
		this.setDate(am.getDate());
		this.setId(am.getId());
		this.setRemark(am.getRemark());
		this.setType(am.getType());
		this.setUid(am.getUid());
		this.setServerId(am.getServerId());
		this.itemType = itemType;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	@Override
	public String toString() {
		return "ChargeItem [itemType=" + itemType + ", getAmount()="
				+ getAmount() + ", getDate()=" + getDate() + ", serverId : " + this.getServerId() + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(itemType);
		
	}
	
	public static final Creator<ChargeItem> CREATOR = new Creator<ChargeItem>() {

		@Override
		public ChargeItem createFromParcel(Parcel source) {
			// Reads the parent fields first, because writeToParcel writes them before itemType.
			// Reversing either order would misread the parcel.
			AccountingModel am = AccountingModel.CREATOR.createFromParcel(source);
			ChargeItem item = new ChargeItem(am, source.readInt());
			return item;
		}

		@Override
		public ChargeItem[] newArray(int size) {
			return new ChargeItem[size];
		}
	};
}
