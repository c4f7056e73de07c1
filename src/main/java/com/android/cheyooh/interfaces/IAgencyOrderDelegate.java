package com.android.cheyooh.interfaces;

/**
 * 代办订单的单个订单操作：支付、取消、申请退款
 */
public interface IAgencyOrderDelegate {

    /** 支付订单，多个订单id用,隔开 */
    void payOrder(String orderIds);

    /** 取消订单 */
    void cancelOrder(String orderId);

    /** 申请退款 */
    void applyRefund(String orderId);
}
