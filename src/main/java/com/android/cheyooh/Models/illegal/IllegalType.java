/*
 * One violation category at a point: a description with its share as a percent string, built from
 * a string map.
 */
package com.android.cheyooh.Models.illegal;

import java.io.Serializable;
import java.util.Map;

public class IllegalType implements Serializable{

	private static final long serialVersionUID = 1L;

	private String des;
	
	private String percent;
	
	/**
	 * A null map gives an object with both fields null; percent is stored as given and is not
	 * parsed.
	 */
	public static IllegalType createIllegalType(Map<String, String> values) {
		IllegalType illegalType = new IllegalType();
		if(values != null) {
			illegalType.setDes(values.get("des"));
			illegalType.setPercent(values.get("percent"));
		}
		return illegalType;
	}

	public String getDes() {
		return des;
	}

	public String getPercent() {
		return percent;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}
	
}
