/*
 * Parcelable expense entry with a local id, user id, amount, date string, remark, consumption type
 * and server id. writeToParcel and CREATOR must keep the same field order. ChargeItem relies on
 * that order by appending its own field after these.
 */
package com.android.cheyooh.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountingModel implements Parcelable{
	/**
	 * Each constant carries an int code from 0 to 8 in declaration order. getType maps a code back
	 * and returns null for any other value, e.g. 9 or -1.
	 */
	public enum ConsumptionType{
	    REFUEL(0), PARK(1), PENALTY(2), 
	    CARWASH(3), INSURANCE(4), CARPAYMENT(5)
	    , MAINTAIN(6), TOLLS(7), OTHER(8);
	    
	    private ConsumptionType(int value){
	        this.value = value;
	    }
	    
	    private final int value;
	    public int getValue(){
	        return value;
	    }
	    
	    public static ConsumptionType getType(int value){
	        switch (value) {
            case 0:
                return REFUEL;
            case 1:
                return PARK;
            case 2:
                return PENALTY;
            case 3:
                return CARWASH;
            case 4:
                return INSURANCE;
            case 5:
                return CARPAYMENT;
            case 6:
                return MAINTAIN;
            case 7:
                return TOLLS;
            case 8:
                return OTHER;
            default:
                return null;
            }
	    }
	    
	}
	private int id;
	private String uid;
	private double amount ;
	private String date ;
	private String remark ;
	private ConsumptionType type;
	private String serverId;
	
	
	public double getAmount() {
		return amount;
	}
	public String getDate() {
		return date;
	}
	public int getId() {
		return id;
	}
	public String getRemark() {
		return remark;
	}
	public String getServerId() {
		return serverId;
	}
	public ConsumptionType getType() {
		return type;
	}
	public String getUid() {
		return uid;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public void setType(ConsumptionType type) {
		this.type = type;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(uid);
		dest.writeDouble(amount);
		dest.writeString(date);
		dest.writeString(remark);
		// A null type is written as -1, so the int slot is always present and later fields stay
		// aligned.
		dest.writeInt(type == null ? -1 : type.getValue());
		dest.writeString(serverId);
		
	}
	
	/**
	 * Reads fields in exactly the write order: id, uid, amount, date, remark, type code, serverId.
	 * A code of -1 restores null, and any other unknown code also ends up null through getType.
	 */
	public static final Creator<AccountingModel> CREATOR = new Creator<AccountingModel>() {

		@Override
		public AccountingModel createFromParcel(Parcel source) {
			AccountingModel am = new AccountingModel();
			am.setId(source.readInt());
			am.setUid(source.readString());
			am.setAmount (source.readDouble());
			am.setDate(source.readString());
			am.setRemark(source.readString());
			int type = source.readInt();
			if(type == -1){
			    am.setType(null);
			}else{
			    am.setType(ConsumptionType.getType(type));
			}
			am.setServerId(source.readString());
			return am;
		}

		@Override
		public AccountingModel[] newArray(int size) {
			return new AccountingModel[size];
		}
	};

}
