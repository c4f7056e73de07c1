package com.android.cheyooh.Models.violate;

/**
 * 代办订单退款申请：订单号和收款银行卡信息
 */
public class AgecncyRefundModel {

    /**
     * Nothing here checks that the card, bank and name fields are filled.
     */
    private String orderId;
    private String province;
    private String city;
    private String bankName;
    /**
     * Text, not a number: a 19-digit card number can exceed a long's 9,223,372,036,854,775,807,
     * and leading zeros must survive.
     */
    private String cardNumber;
    private String name;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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
