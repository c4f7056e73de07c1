/*
 * Holds one traffic violation record built from a map of string attributes, plus helpers that
 * split its time into year, month-day and hour-minute text for display. parseXml fills the fields
 * through the setters. setTime also parses the time text into a shared Calendar, which getYear,
 * getMothDay, getHourMinute and getTimeInMillis read, so those return null or 0 until a parsable
 * time has been set. Records compare only by status. vao, viewType, isCanAgency, isCheck and
 * requestId are not filled by parseXml and keep their defaults until set separately.
 */
package com.android.cheyooh.Models;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 违章信息实体类
 */
public class TrafficViolation implements Serializable, Comparable<TrafficViolation> {
    
	/**
	 * Java serialization checks this value when a stored record is read back, so changing it makes
	 * earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 8022136916935726691L;
	public static final String MODEL = "violation_model";
	
	/** 违章id */
	private String trafficViolationId = "";
	// 保存每一条记录对应的请求requestId
	private String requestId; 
	
	/** 违章信息id，服务器端传递过来的 */
	private String msgId = "";
	/** 车牌号 */
	private String lpn = "";
	/** 违章时间 */
	private String time = "";
	/** 违章地点 */
	private String location = "";
	/** 违章简述 */
	private String reason = "";
	/** 分值 */
	private int penalty = 0;
	/** 扣分 */
	private int points = 0;
	/** 违章编号 */
	private String illegalNo = "";
	/** 是否已读 */
	private int readed = 0;
	/** 提示信息 */
	private String tip;
	/** 账单 */
	private String vao;
	/** 处理状态 */
	private int status;
	/** 罚款金额 */
	private float fee;
	/** 违章处理状态 */
	private int viewType;
	/** 获取当前违章记录的可处理状态 */
	private String canProcess;
	private String daiBanReason;
	
	/** 是否可以代办 */
	private boolean isCanAgency;
	
	
	/**
	 * parseXml sets this to the wall-clock milliseconds at the moment the record was built from
	 * its map.
	 */
	private long lastSearchTime;
	
	/**
	 * Derived from time by setTime and read by the date helper getters; null on a new instance and
	 * after a failed parse.
	 */
	private Calendar calendar;
	
	/** 选择按钮 */
	public boolean isCheck = true;
	

	public int getViewType() {
		return viewType;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public String getTrafficViolationId() {
		return trafficViolationId;
	}

	public void setTrafficViolationId(String trafficViolationId) {
		this.trafficViolationId = trafficViolationId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getLpn() {
		return lpn;
	}

	public void setLpn(String lpn) {
		this.lpn = lpn;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Stores the raw text and, when it matches yyyy-MM-dd HH:mm:ss in the default time zone,
	 * replaces calendar with a fresh one. A null time leaves calendar at its previous value, while
	 * unparsable text sets it to null, so the helpers then return null or 0.
	 */
	public void setTime(String time) {
		this.time = time;
		if (time != null) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = dateFormat.parse(time);
				calendar = Calendar.getInstance();
				calendar.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
				calendar = null;
			}
		}
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public int getPenalty() {
		return penalty;
	}

	public void setPenalty(int penalty) {
		this.penalty = penalty;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String getIllegalNo() {
		return illegalNo;
	}

	public void setIllegalNo(String newIllegalNo) {
		illegalNo = newIllegalNo;
	}

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Floors the stored float, so 12.7 gives 12 and -0.5 gives -1; toString prints the unfloored
	 * value.
	 */
	public int getFee() {
		return (int)Math.floor(fee);
	}

	public void setFee(float fee) {
		this.fee = fee;
	}
	
	/**
	 * Copies attributes by key into a new record. Absent keys overwrite the empty-string defaults
	 * of the plain string fields with null, except daiBanReason, which is set to empty instead.
	 * penalty, points and fee are parsed only when non-empty, and a non-numeric value for them
	 * throws out of this method, while a non-numeric state is caught and leaves status at 0.
	 */
	public static TrafficViolation parseXml(Map<String, String> info) {
		TrafficViolation violation = new TrafficViolation();
		violation.setTrafficViolationId(info.get("wzid"));
		violation.setMsgId(info.get("msgid"));
		violation.setLpn(info.get("lpn"));
		violation.setTime(info.get("time"));
		violation.setLocation(info.get("location"));
		violation.setReason(info.get("reason"));
		violation.setCanProcess(info.get("canProcess"));
		String temp = info.get("daiBanReason");
		if (temp == null) {
			temp = "";
		}
		violation.setDaiBanReason(temp);
		String penalty = info.get("penalty");
		if (penalty != null && penalty.length() > 0) {
			violation.setPenalty(Integer.valueOf(penalty));
		}
		String points = info.get("points");
		if (points != null && points.length() > 0) {
			violation.setPoints(Integer.valueOf(points));
		}
		String state = info.get("state");
		if (!TextUtils.isEmpty(state)) {
			try {
				violation.setStatus(Integer.parseInt(state));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String tip = info.get("tip");
		if (!TextUtils.isEmpty(tip)) {
			violation.setTip(tip);
		}
		String fee = info.get("fee");
		if (!TextUtils.isEmpty(fee)) {
			violation.setFee(Float.parseFloat(fee));
		}
		violation.setIllegalNo(info.get("illegal"));
		// Stamps the time of this parse, not the violation time.
		violation.setLastSearchTime(System.currentTimeMillis());
		return violation;
	}
	
	public String toString() {
		String info = "";
		info += "trafficViolationId:" + trafficViolationId;
		info += " msgId:" + msgId;
		info += " lpn:" + lpn;
		info += " time:" + time;
		info += " location:" + location;
		info += " reason:" + reason;
		info += " penalty:" + penalty;
		info += " points:" + points;
		info += " illegalNo:" + illegalNo;
		info += " readed:" + readed;
		info += " status:" + status;
		info += " tip:" + tip;
		info += " fee:" + fee;
		info += " latefee:" + fee;
		return info;
	}
	
	/**
	 * Returns the four-digit year as text, or null when calendar is null.
	 */
	public String getYear() {
		String year = null;
		if (calendar != null) {
			year = calendar.get(Calendar.YEAR) + "";
		}
		return year;
	}
	
	/**
	 * Calendar.MONTH counts from 0, hence the +1: month index 2 and day 5 give "3月 5". Returns
	 * null when calendar is null.
	 */
	public String getMothDay() {
		String mothDay = null;
		if (calendar != null) {
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			mothDay = month + "月 " + day;
		}
		return mothDay;
	}
	
	/**
	 * The hour is unpadded in 24-hour form and the minute is padded to two digits, so 8 and 7 give
	 * "8:07".
	 */
	public String getHourMinute() {
		String hourMinute = null;
		if (calendar != null) {
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			hourMinute = hour + ":" + String.format("%02d", minute);
		}
		return hourMinute;
	}
	
	/**
	 * Returns 0 rather than null when there is no calendar, which a caller cannot tell apart from
	 * a time at the epoch.
	 */
	public long getTimeInMillis() {
		long millis = 0;
		if (calendar != null) {
			millis = calendar.getTimeInMillis();
		}
		return millis;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getVao() {
		return vao;
	}

	public void setVao(String vao) {
		this.vao = vao;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	/**
	 * Orders by status ascending and looks at nothing else. Records with equal status compare as 0
	 * whatever their time or id, so a sort leaves no defined order among them.
	 */
	@Override
	public int compareTo(TrafficViolation another) {
		if (this.getStatus() == another.getStatus()) {
			return 0;
		} else {
			return this.getStatus() > another.getStatus() ? 1 : -1;
		}
	}

	public boolean isCanAgency() {
		return isCanAgency;
	}

	public void setCanAgency(boolean isCanAgency) {
		this.isCanAgency = isCanAgency;
	}

	public String getCanProcess() {
		return canProcess;
	}

	public void setCanProcess(String canProcess) {
		this.canProcess = canProcess;
	}

	public String getDaiBanReason() {
		return daiBanReason;
	}

	public void setDaiBanReason(String daiBanReason) {
		this.daiBanReason = daiBanReason;
	}

	public long getLastSearchTime() {
		return lastSearchTime;
	}

	public void setLastSearchTime(long lastSearchTime) {
		this.lastSearchTime = lastSearchTime;
	}
	
}
