/*
 * Holds the JSON reply of the web-query endpoint: a type, an error code and message, and in data
 * the ordered step list that WZWebQueryManager runs.
 */
package com.android.cheyooh.breakrules.query;

import java.io.Serializable;
import java.util.ArrayList;

public class WZWebQueryModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public static class WZWebQueryRequest implements Serializable {

		private static final long serialVersionUID = 1L;

		private ArrayList<WZWebQueryRequestModel> request;

		public ArrayList<WZWebQueryRequestModel> getRequest() {
			return request;
		}

		public void setRequest(ArrayList<WZWebQueryRequestModel> request) {
			this.request = request;
		}

	}

	private String type;
	
	/**
	 * WZWebQueryManager treats -1 as a failure and passes msg on to its callback.
	 */
	private int error;
	
	private String msg;

	private WZWebQueryRequest data;

	public WZWebQueryRequest getData() {
		return data;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public String getType() {
		return type;
	}

	public void setData(WZWebQueryRequest data) {
		this.data = data;
	}

	public void setError(int error) {
		this.error = error;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
