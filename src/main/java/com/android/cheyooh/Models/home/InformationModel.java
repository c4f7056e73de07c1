/*
 * Holds one news or advertisement item for list display, and also manages the city chosen for
 * information in SharedPreferences. getDefaultCity and getDefaultCityCode first read the file
 * named by QUOTATIONS_CITY. When that value is missing or empty, they fall back to the
 * home_setting file and then to a fixed default. saveCity writes both keys to that first file
 * together, so later lookups find them before any fallback.
 */
package com.android.cheyooh.Models.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.Serializable;

public class InformationModel implements Serializable {

    /**
     * Name of the SharedPreferences file holding the "city" and "cityCode" keys read and written
     * below.
     */
    public static final String QUOTATIONS_CITY = "information_city";
    private static final long serialVersionUID = -7093526064951004028L;
    /*资讯id*/
    private String id;
    /*类型*/
    private int type = 1;
    /*资讯缩略图*/
    private String pic;
    /*资讯标题*/
    private String title;
    /*副标题*/
    private String sub_title;
    /*资讯时间*/
    private String date;
    /*资讯留言数*/
    private String comments;
    /*广告url*/
    private String advertisinUrl;
    /*广告id*/
    private String ad_id;
    /*广告code*/
    private String ad_code;
    /*广告类型*/
    private int ad_type;
    /*排序ID*/
    private int sort_id;

    /**
     * Returns null when no city has been saved, which getDefaultCity treats as absent.
     */
    private static String getCity(Context context) {
        return context.getSharedPreferences(QUOTATIONS_CITY, Context.MODE_PRIVATE).getString("city", null);
    }

    private static String getCityCode(Context context) {
        return context.getSharedPreferences(QUOTATIONS_CITY, Context.MODE_PRIVATE).getString("cityCode", null);
    }

    public static String getDefaultCity(Context context) {
        String city = getCity(context);
        // TextUtils.isEmpty covers both null and "", so a saved empty string also falls back to
        // the home setting, whose own default is "北京".
        if (TextUtils.isEmpty(city)) {
            city = context.getSharedPreferences("home_setting", Context.MODE_PRIVATE).getString("currentCity", "北京");
        }
        return city;
    }

    public static String getDefaultCityCode(Context context) {
        String cityCode = getCityCode(context);
        if (TextUtils.isEmpty(cityCode)) {
            // Same fallback for the code: an empty saved code, then home_setting's
            // currentCityCode, then "3".
            cityCode = context.getSharedPreferences("home_setting", Context.MODE_PRIVATE).getString("currentCityCode", "3");
        }
        return cityCode;
    }

    public static void saveCity(Context context, String city, String cityCode) {
        SharedPreferences.Editor edit = context.getSharedPreferences(QUOTATIONS_CITY, Context.MODE_PRIVATE).edit();
        // Both keys go in one edit so city and code are stored together; commit writes
        // synchronously on the calling thread, and its success result is dropped.
        edit.putString("cityCode", cityCode).putString("city", city).commit();
    }

    public String getAd_code() {
        return ad_code;
    }

    public String getAd_id() {
        return ad_id;
    }

    public int getAd_type() {
        return ad_type;
    }

    public String getAdvertisinUrl() {
        return advertisinUrl;
    }

    public String getComments() {
        return comments;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public int getSort_id() {
        return sort_id;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setAd_code(String ad_code) {
        this.ad_code = ad_code;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public void setAdvertisinUrl(String advertisinUrl) {
        this.advertisinUrl = advertisinUrl;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSort_id(int sort_id) {
        this.sort_id = sort_id;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists only id, ad_id, ad_code, pic, title, date and comments; type, sub title, ad type,
        // advertising url and sort id are left out.
        final StringBuilder sb = new StringBuilder("InformationModel [");
        sb.append("id=").append(id);
        sb.append(",ad_id").append(ad_id);
        sb.append(",ad_code").append(ad_code);
        sb.append(", pic=").append(pic);
        sb.append(", title=").append(title);
        sb.append(", date=").append(date);
        sb.append(", comments=").append(comments);
        sb.append(']');
        return sb.toString();
    }

}
