/*
 * Gathers string keys that name point-earning user events, alongside a numeric tag for a related
 * request.
 */
package com.android.cheyooh.Models.integral;

public class IntegralEvent {
    /**
     * REQUEST_TAG is final, but the event keys below are plain public static fields, so any code
     * can reassign them and every later reader sees the new value.
     */
    public final static int REQUEST_TAG = 102801;

    public static String register = "register";  // 注册用户奖励
    public static  String complete_user_info = "complete_user_info";  // 完善个人资料
    public static  String add_car = "add_car";      // 添加车辆
    public static  String add_driverlicense = "add_driverlicense"; // 添加驾照
    public static  String app_start = "app_start";     // 启动APP
    public static  String day_sign = "day_sign";      // 每日签到
    public static  String query_quotes = "query_quotes";  // 询价
    public static  String query_driverlicense = "query_driverlicense";  // 驾照
    public static  String ask_price  = "ask_price";   // 咨询
    public static  String read_info = "read_info";     // 阅读资讯
    public static  String share_info = "share_info";    // 分享资讯
    public static  String collect_info = "collect_info";  //收藏
    public static  String add_notes = "add_notes";
    public static  String advertisement_click = "advertisement_click";  // 点击广告
}
