/*
 * Serializable record of one accident: time, liability code, scene, report number, description,
 * memo, a path to recorded data, insurer and disposal state. All of these are exposed through
 * plain getters and setters that check nothing.
 */
package com.android.cheyooh.Models;

import java.io.Serializable;

public class AccidentRecordData implements Serializable{

	private long time;
	/**
	 * Defaults to ACCIDENT_NO_LIABILITY (0x1001). The liability codes run from 0x1001 to 0x1003
	 * and do not overlap the disposal states 0 to 2.
	 */
	private int liability = ACCIDENT_NO_LIABILITY;
	private String scene;
	private String reportNumber;//事故码
	private String accidentDescription;//事故描述
	private String memo;
	private String recordDataPath;
	private String insuranceCompany;//保险公司

	/**
	 * Kept fixed so that stored objects still deserialise after compatible field changes.
	 */
	private static final long serialVersionUID = -1206996535135721093L;
	
	public static final int ACCIDENT_NO_LIABILITY = 0x1001;
	public static final int ACCIDENT_EQUAL_LIABILITY = 0x1002;
	public static final int ACCIDENT_FULL_LIABILITY = 0x1003;
	
	public static final int ACCIDENT_DISPOSAL_STATE_PRIVATE = 2;
	public static final int ACCIDENT_DISPOSAL_STATE_DEALING = 0;
	public static final int ACCIDENT_DISPOSAL_STATE_DEALED = 1;
	/**
	 * Starts at 0, which equals ACCIDENT_DISPOSAL_STATE_DEALING.
	 */
	private int disposalState;
	
	public String getAccidentDescription() {
        return accidentDescription;
    }
    public int getDisposalState() {
        return disposalState;
    }
    public String getInsuranceCompany() {
        return insuranceCompany;
    }
    public int getLiability() {
		return liability;
	}
	public String getMemo() {
		return memo;
	}
	public String getRecordDataPath() {
		return recordDataPath;
	}
	public String getReportNumber() {
        return reportNumber;
    }
	public String getScene() {
		return scene;
	}

	public long getTime() {
		return time;
	}
    public void setAccidentDescription(String accidentDescription) {
        this.accidentDescription = accidentDescription;
    }
    public void setDisposalState(int disposalState) {
        this.disposalState = disposalState;
    }
	public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }
    /**
     * Any int is accepted, so callers must pass one of the ACCIDENT_*_LIABILITY constants
     * themselves.
     */
    public void setLiability(int liability) {
		this.liability = liability;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public void setRecordDataPath(String path) {
		this.recordDataPath = path;
	}
	public void setReportNumber(String reportNumber) {
        this.reportNumber = reportNumber;
    }
	public void setScene(String scene) {
		this.scene = scene;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
	
}
