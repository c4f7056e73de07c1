/*
 * One agency order for handling a traffic violation, built from a string map by
 * createAgencyOrderModel. Text fields are copied directly, penalty, points and fee are parsed into
 * ints, and the numeric "order_state" becomes an OrderState through getOrderStateByValue. All
 * parsing runs in one try block, so the first value that fails stops the rest of the numeric and
 * state parsing. Those fields then stay at 0 or null, and the error is only logged.
 */
package com.android.cheyooh.Models.violate;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.Map;

public class AgencyOrderModel implements Serializable {

    /**
     * orderState
     */
    public static enum OrderState {
        /**
         * Keys 1 to 9 are the numeric order_state values, and each state also carries the display
         * name returned by getStateName.
         */
        O_S_UNPAY(1, "未付款"),
        O_S_PAY_CONFIRM(2, "支付确认中"),
        O_S_HANDLEING(3, "办理中"),
        O_S_PAY_FAIL(4, "支付失败"),
        O_S_HANDLE_SUCCESS(5, "办理成功"),
        O_S_HANDLE_FILE(6, "办理失败"),
        O_S_REFUND(7, "退款中"),
        O_S_REFUND_SUCCESS(8, "退款成功"),
        O_S_REFUND_FAIL(9, "退款失败");
        private final int    key;
        private final String stateName;

        private OrderState(int key, String name) {
            this.key = key;
            this.stateName = name;
        }

        public int getKey() {
            return key;
        }

        public String getStateName() {
            return stateName;
        }

        /**
         * Maps a number to the constant with that key. Any value outside 1 to 9, such as 0 or 10,
         * matches no case and returns the O_S_HANDLEING default.
         */
        public static OrderState getOrderStateByValue(int value) {
            OrderState orderState = O_S_HANDLEING;
            switch (value) {
                case 1:
                    orderState = O_S_UNPAY;
                    break;
                case 2:
                    orderState = O_S_PAY_CONFIRM;
                    break;
                case 3:
                    orderState = O_S_HANDLEING;
                    break;
                case 4:
                    orderState = O_S_PAY_FAIL;
                    break;
                case 5:
                    orderState = O_S_HANDLE_SUCCESS;
                    break;
                case 6:
                    orderState = O_S_HANDLE_FILE;
                    break;
                case 7:
                    orderState = O_S_REFUND;
                    break;
                case 8:
                    orderState = O_S_REFUND_SUCCESS;
                    break;
                case 9:
                    orderState = O_S_REFUND_FAIL;
                    break;
            }
            return orderState;
        }
    }

    private String orderId;
    private String lpn;
    private String date;
    private String location;
    private String reason;
    private int penalty;            // 罚款
    private int points;             // 分数
    private int fee;                // 办理费
    private String submitTime;
    private String failureReason;   //原因
    /**
     * Null until order_state parses successfully or setOrderState is called.
     */
    private OrderState orderState;   //订单状态

    public String getDate() {
        return date;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public int getFee() {
        return fee;
    }

    public String getLocation() {
        return location;
    }

    public String getLpn() {
        return lpn;
    }

    public String getOrderId() {
        return orderId;
    }

    public OrderState getOrderState() {
        return orderState;
    }

    public int getPenalty() {
        return penalty;
    }

    public int getPoints() {
        return points;
    }

    public String getReason() {
        return reason;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLpn(String lpn) {
        this.lpn = lpn;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderState(OrderState orderState) {
        this.orderState = orderState;
    }

    public void setPenalty(int penalty) {
        this.penalty = penalty;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    /**
     * A null map returns a model with every field at its default: null strings, zero ints and a
     * null orderState.
     */
    public static AgencyOrderModel createAgencyOrderModel(Map<String, String> agencyOrder) {
        AgencyOrderModel orderModel = new AgencyOrderModel();
        if (null != agencyOrder) {
            orderModel.setOrderId(agencyOrder.get("orderId"));
            orderModel.setLpn(agencyOrder.get("lpn"));
            orderModel.setDate(agencyOrder.get("date"));
            orderModel.setLocation(agencyOrder.get("location"));
            orderModel.setReason(agencyOrder.get("reason"));
            orderModel.setFailureReason(agencyOrder.get("failure_reason"));
            // Fields set before a failure survive it. If "points" is "abc", parseInt throws, the
            // penalty already set stays, and points, fee, submitTime and orderState are left
            // unset.
            try {
                String strPenalty = agencyOrder.get("penalty");
                // Empty or missing entries are skipped, so penalty and points stay 0 instead of
                // throwing.
                if (!TextUtils.isEmpty(strPenalty)) {
                    int penalty = Integer.parseInt(strPenalty);
                    orderModel.setPenalty(penalty);
                }
                String strPoints = agencyOrder.get("points");
                if (!TextUtils.isEmpty(strPoints)) {
                    int points = Integer.parseInt(strPoints);
                    orderModel.setPoints(points);
                }
                String strFee = agencyOrder.get("fee");
                if (!TextUtils.isEmpty(strFee)) {
                    // Fee may carry decimals, so it is parsed as a Double and truncated toward
                    // zero: "12.9" becomes 12.
                    Double fee = Double.valueOf(strFee);
                    orderModel.setFee(fee.intValue());
                }

                String submitTime = agencyOrder.get("submit_time");
                if (!TextUtils.isEmpty(submitTime)) {
                    orderModel.setSubmitTime(submitTime);
                }
                // order_state is parsed without an emptiness check, so a missing or empty value
                // throws NumberFormatException, caught below, and orderState stays null.
                String orderType = agencyOrder.get("order_state");
                int orderInt = Integer.parseInt(orderType);
                orderModel.setOrderState(OrderState.getOrderStateByValue(orderInt));
            } catch (Exception e) {
                Log.i("AgencyOrderModel", "data parse error");
            }
        }

        return orderModel;
    }
}
