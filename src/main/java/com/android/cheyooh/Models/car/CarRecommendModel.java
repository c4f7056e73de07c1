/*
 * Holds a response-shaped object made of a nested info payload plus detail, error and type values.
 * Both classes are Serializable and have plain getters and setters.
 */
package com.android.cheyooh.Models.car;

import java.io.Serializable;

public class CarRecommendModel implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * The nested payload holds a link_url and a title. Each stays null until set.
	 */
	public static class CarRecommendInfo implements Serializable
	{

		private static final long serialVersionUID = 1L;

		private String link_url;
		
		private String title;

		public String getLink_url() {
			return link_url;
		}
		
		public String getTitle() {
			return title;
		}
		
		public void setLink_url(String link_url) {
			this.link_url = link_url;
		}
		
		public void setTitle(String title) {
			this.title = title;
		}
	}

	/**
	 * Null until setData is called.
	 */
	private CarRecommendInfo data;

	private String detail;

	/**
	 * Defaults to 0 until setError is called.
	 */
	private int error;

	private String type;

	public CarRecommendInfo getData() {
		return data;
	}
	
	public String getDetail() {
		return detail;
	}
	
	public int getError() {
		return error;
	}
	
	public String getType() {
		return type;
	}
	
	public void setData(CarRecommendInfo data) {
		this.data = data;
	}
	
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	public void setError(int error) {
		this.error = error;
	}
	
	public void setType(String type) {
		this.type = type;
	}
}
