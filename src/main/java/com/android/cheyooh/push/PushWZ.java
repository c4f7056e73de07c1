/*
 * A single traffic violation entry that Gson reads from the JSON array in a push message's wz
 * string. Each field is bound to the JSON key named in its SerializedName annotation, so renaming
 * a field does not change the JSON format. WZInfoActivity lists these objects and copies them into
 * a TrafficViolation when one is tapped.
 */
package com.android.cheyooh.push;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PushWZ implements Serializable {

	private static final long serialVersionUID = 6050690403916913854L;
	
	@SerializedName("location")
	private String location;
	@SerializedName("reason")
	private String reason;
	@SerializedName("points")
	private int points;
	@SerializedName("penalty")
	private double penalty;
	@SerializedName("lpn")
	private String lpn;
	@SerializedName("time")
	private String time;
	@SerializedName("canProcess")
	private String canProcess;
	/** 代办原因 */
	@SerializedName("daiBanReason")
	private String daiBanReason;
	/** 可否代办 1:可以 */
	@SerializedName("canAgency")
	private String canAgency;
	@SerializedName("city")
	private String city;


	public String getCanAgency() {
		return canAgency;
	}

	public String getCanProcess() {
		return canProcess;
	}

	public String getCity() {
		return city;
	}

	public String getDaiBanReason() {
		return daiBanReason;
	}


	public String getLocation() {
		return location;
	}

	public String getLpn() {
		return lpn;
	}

	public double getPenalty() {
		return penalty;
	}

	public int getPoints() {
		return points;
	}

	public String getReason() {
		return reason;
	}

	public String getTime() {
		return time;
	}

	public void setCanAgency(String canAgency) {
		this.canAgency = canAgency;
	}

	public void setCanProcess(String canProcess) {
		this.canProcess = canProcess;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDaiBanReason(String daiBanReason) {
		this.daiBanReason = daiBanReason;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLpn(String lpn) {
		this.lpn = lpn;
	}


	public void setPenalty(double penalty) {
		this.penalty = penalty;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
