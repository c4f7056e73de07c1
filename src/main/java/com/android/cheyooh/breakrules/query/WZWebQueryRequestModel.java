package com.android.cheyooh.breakrules.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * One step of the server's query script (read with Gson): the page to fetch, how, with which
 * parameters, and which values to keep from the answer for later steps.
 */
public class WZWebQueryRequestModel implements Serializable {

	/**
	 * A fixed version keeps serialized steps readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** A parameter sent with the step; a non-text one with reqSort N takes the value kept at step N. */
	public static class WZWebQueryRequestParam implements Serializable {

		private static final long serialVersionUID = 1L;

		private String key;

		private String value;

		private String type;

		/**
		 * Absent from the JSON, Gson leaves this at 0.
		 */
		private int reqSort;

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public int getReqSort() {
			return reqSort;
		}

		public void setReqSort(int reqSort) {
			this.reqSort = reqSort;
		}
	}

	/** A value kept from the step's page ("html", found by the XPath) or typed by the user ("captcha"). */
	public static class WZWebQuerySaveParam implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * There are no setters; Gson fills these private fields directly.
		 */
		private String key;

		private String type;

		private WZWebQuerySaveValue value;

		public String getKey() {
			return key;
		}

		public String getType() {
			return type;
		}

		public WZWebQuerySaveValue getValue() {
			return value;
		}
	}

	/** The XPath per platform. */
	public static class WZWebQuerySaveValue implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Named android so that Gson maps the JSON key of the same name. Only this platform's
		 * XPath is ever read.
		 */
		private String android;

		public String getAndroid() {
			return android;
		}
	}

	private String url;

	private String method;

	private String type;

	/**
	 * Any of these left out of the step's JSON stays null, so callers check header, requestParam
	 * and saveParam before use.
	 */
	private Map<String, String> header;

	private ArrayList<WZWebQueryRequestParam> requestParam;

	private ArrayList<WZWebQuerySaveParam> saveParam;

	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	public String getType() {
		return type;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	public ArrayList<WZWebQueryRequestParam> getRequestParam() {
		return requestParam;
	}

	public ArrayList<WZWebQuerySaveParam> getSaveParam() {
		return saveParam;
	}
}
