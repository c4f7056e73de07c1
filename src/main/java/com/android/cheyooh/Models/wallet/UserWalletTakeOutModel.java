package com.android.cheyooh.Models.wallet;

/**
 * The withdrawal form that TakeOutRequest posts.
 */
public class UserWalletTakeOutModel {
	/**
	 * Kept as text, so the amount posts exactly as entered, e.g. "100.50", with no float rounding.
	 */
	private String moneyAmount;
	private String province;
	private String city;
	private String bankName;
	/**
	 * Text keeps leading zeros and card numbers longer than a long can hold.
	 */
	private String cardNumber;
	private String name;

	public String getMoneyAmount() {
		return moneyAmount;
	}

	public void setMoneyAmount(String moneyAmount) {
		this.moneyAmount = moneyAmount;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
