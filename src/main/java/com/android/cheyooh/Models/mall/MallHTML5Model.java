/*
 * Describes a mall item by its address, type and ids, and builds query strings from them.
 * getOpenUrl and getOpenShareUrl both append type, store id and product id to url. getOpenUrl then
 * adds the base request parameters from BaseNetEngine, while getOpenShareUrl adds a share redirect
 * flag instead. Store and product ids fall back to id when unset.
 * getMallDetectCollectNetEngineParam builds the same three parameters as a bare query fragment.
 */
package com.android.cheyooh.Models.mall;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;

import java.io.Serializable;

public class MallHTML5Model implements Serializable{

	private static final long serialVersionUID = 301L;
	private String id;
	private String store_id;
	private String product_id;
	private String name;
	private String url;
	private String type;
	/**
	 * Defaults to "0" rather than null, so a fresh instance has a collect state string until a
	 * caller sets another value.
	 */
	private String collectState = "0";
	private String shareDetail;
	private String shareUrl;
	private String shareImageUrl;
	private String actionType;
	
	
	public String getActionType() {
		return actionType;
	}

	public String getCollectState() {
		return collectState;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the same fragment as getMallDetectCollectNetEngineParam. The fragment starts with
	 * '&', so it only forms valid query syntax when it follows existing parameters.
	 */
	public String getMallCollectNetEngineParam() {
		return getMallDetectCollectNetEngineParam();
	}

	/**
	 * For example, with type "1", no store_id or product_id, and id "42", it yields
	 * "&type=1&store_id=42&product_id=42". A null type is written as the text "null".
	 */
	public String getMallDetectCollectNetEngineParam() {
		return "&type=" + getType() + "&store_id="
				+ getStoreId() + "&product_id=" + getProductId();
	}

	public String getName() {
		return name;
	}

	public String getOpenShareUrl() {
		String noTokenUrl = url;
		
		// Chooses '?' when url has no query yet and '&' otherwise, so an address without '?' gets
		// "?type=" and one with '?' gets "&type=". A null url throws NullPointerException here.
		if (noTokenUrl.indexOf("?") == -1) {
			noTokenUrl = noTokenUrl + "?type=" + getType();
		} else {
			noTokenUrl = noTokenUrl + "&type=" + getType();
		}
		noTokenUrl = noTokenUrl + "&store_id=" + getStoreId();
		noTokenUrl = noTokenUrl + "&product_id=" + getProductId();
		// Marks the address for sharing; unlike getOpenUrl, no base request parameters are added.
		noTokenUrl = noTokenUrl + "&redirectFlag=share";
		return noTokenUrl;
	}
	public String getOpenUrl(Context context) {
		String noTokenUrl = url;
		
		if (noTokenUrl.indexOf("?") == -1) {
			noTokenUrl = noTokenUrl + "?type=" + getType();
		} else {
			noTokenUrl = noTokenUrl + "&type=" + getType();
		}
		noTokenUrl = noTokenUrl + "&store_id=" + getStoreId();
		noTokenUrl = noTokenUrl + "&product_id=" + getProductId();
		// Appends whatever BaseNetEngine builds for this context; the content of that string is
		// decided there, not here.
		noTokenUrl = noTokenUrl + BaseNetEngine.buildBaseParams(context);
		return noTokenUrl;
	}

	/**
	 * Falls back to id when no product id was set, so an item built with only id still produces a
	 * product_id parameter.
	 */
	public String getProductId() {
		if (product_id != null) {
			return product_id;
		}
		return id;
	}

	public String getShareDetail() {
		return shareDetail;
	}
	
	public String getShareImageUrl() {
		return shareImageUrl;
	}
	
	public String getShareUrl() {
		return shareUrl;
	}
	
	/**
	 * Uses the same fallback as getProductId, so with only id set, store_id and product_id carry
	 * the same value.
	 */
	public String getStoreId() {
		if (store_id != null) {
			return store_id;
		}
		return id;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	
	public void setCollectState(String collectState) {
		this.collectState = collectState;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProductId(String product_id) {
		this.product_id = product_id;
	}
	
	public void setShareDetail(String shareDetail) {
		this.shareDetail = shareDetail;
	}
	
	public void setShareImageUrl(String shareImageUrl) {
		this.shareImageUrl = shareImageUrl;
	}
	
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	public void setStoreId(String store_id) {
		this.store_id = store_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
