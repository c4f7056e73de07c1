/*
 * Summary of a batch of agency orders: the order count and money totals are kept as Strings, next
 * to the violations they cover. The list starts empty, so callers can add to it directly.
 */
package com.android.cheyooh.Models.violate;

import com.android.cheyooh.Models.TrafficViolation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AgencyOrderInfo implements Serializable {
    private static final long   serialVersionUID = 1L;
    public String orderCount;           // 订单数
    public String fee;                  // 手续费
    public String penalty;              // 罚款
    public String totalPrice;           // 总费用
    public List<TrafficViolation> trafficViolationList = new ArrayList<TrafficViolation>(); //违章列表
}
