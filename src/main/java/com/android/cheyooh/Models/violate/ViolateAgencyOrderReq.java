package com.android.cheyooh.Models.violate;

/**
 * 提交代办订单的参数：联系人姓名、手机号和以逗号分隔的违章id
 */
public class ViolateAgencyOrderReq {

    private String name;
    /**
     * Three violations go as e.g. "101,102,103"; nothing here joins, splits or trims the ids.
     */
    private String orderId;
    private String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
