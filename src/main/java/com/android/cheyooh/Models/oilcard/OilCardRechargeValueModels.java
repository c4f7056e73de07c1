/*
 * Builds one recharge denomination from a string map, keeping the face value both as raw text and
 * as an int, plus a discount factor. getPrice multiplies the two; selected, enabled and store are
 * not set by the parser and keep their defaults until their setters run.
 */
package com.android.cheyooh.Models.oilcard;

import android.text.TextUtils;

import java.util.Map;

public class OilCardRechargeValueModels {

	private String cardValue;
	private float discount;
	private String id;
	/**
	 * Integer copy of cardValue; stays 0 when cardValue is empty or absent.
	 */
	private int IcardValue;
	private boolean selected = false;
	private boolean enabled = false;
	private OilCardRechargeStoreModels store;

	public static OilCardRechargeValueModels paresXML(Map<String, String> map) {
		OilCardRechargeValueModels model = new OilCardRechargeValueModels();
		model.setId(map.get("id"));

		String cardValue = map.get("cardValue");
		model.setCardValue(cardValue);
		// Non-integer text such as "100.5" makes Integer.parseInt throw, so the whole parse fails.
		if(!TextUtils.isEmpty(cardValue)){
			model.setIcardValue(Integer.parseInt(cardValue));
		}
		String discount = map.get("discount");
		if(!TextUtils.isEmpty(discount)){
			model.setDiscount(Float.parseFloat(discount));
		}
		return model;
	}

	public String getCardValue() {
		return cardValue;
	}

	public float getDiscount() {
		return discount;
	}

	public int getIcardValue() {
		return IcardValue;
	}

	public String getId() {
		return id;
	}

	public float getPrice() {
		// Example: IcardValue 100 and discount 0.95 give 95.0; with no discount key the discount
		// stays 0 and the price is 0.
		return IcardValue * discount;
	}
	
	public OilCardRechargeStoreModels getStore() {
		return store;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setCardValue(String cardValue) {
		this.cardValue = cardValue;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setIcardValue(int icardValue) {
		IcardValue = icardValue;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setStore(OilCardRechargeStoreModels store) {
		this.store = store;
	}

}
