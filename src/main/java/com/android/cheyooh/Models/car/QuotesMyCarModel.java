/*
 * Describes one car the user saved for owner price quotes, and wraps the QuotesMyCarDatabase calls
 * that store it. The static methods act on the whole stored set. insertCar, delete and
 * updateCarFromDB act on the current instance. Each method gets the database object through
 * getInstance with the given Context and returns its result directly. delete and updateCarFromDB
 * key the row by csId, so csId must be set before they are called.
 */
package com.android.cheyooh.Models.car;

import android.content.Context;

import com.android.cheyooh.database.QuotesMyCarDatabase;

import java.io.Serializable;
import java.util.List;

/**
 * 车主报价-我的爱车-Model
 */
public class QuotesMyCarModel implements Serializable{
    /**
     * Fixed serialization version, so Java does not compute one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String brandId;
    private String phoneNumber;
    private String type;
    /**
     * Car series id kept as an int; it is the key passed to deleteById and updatePrice.
     */
    private int csId;
    private String csName;
    private String carYear;
    private String cityName;
    private String power;
    private String gearBox;
    private String csPic;
    private String currentPrice;
    private String newPrice;
    /**
     * Per-car flag only; the static hasNewPrice(Context) asks the database about all stored cars
     * instead of reading this field.
     */
    private boolean hasNewPrice;
    private int gender;
    private String distributorIds;

    //获取全部车系
    public static List<QuotesMyCarModel> getAllQuotesCars(Context mContext) {
        return QuotesMyCarDatabase.getInstance(mContext).findAll();
    }

    //批量导入车系
    public static boolean insertListCars(Context mContext, List<QuotesMyCarModel> carModels) {
        return QuotesMyCarDatabase.getInstance(mContext).saveAll(carModels);
    }

    //清空全部车系
    public static boolean clearAllCars(Context mContext) {
        return QuotesMyCarDatabase.getInstance(mContext).deleteAll();
    }
    //是否有新的价格
    public static boolean hasNewPrice(Context mContext) {
        return QuotesMyCarDatabase.getInstance(mContext).hasAnyNewPrice();
    }
    //是否已经存在
    public static  QuotesMyCarModel isExistCar(Context mContext, String csId, String cityName){
        // Integer.parseInt runs before the database is queried, so a null or non-numeric csId
        // throws NumberFormatException; for example "123" and a city name look up series 123 in
        // that city.
        return QuotesMyCarDatabase.getInstance(mContext).findByIdAndCity(Integer.parseInt(csId), cityName);
    }
    /**
     * 添加爱车
     */
    public boolean insertCar(Context mContext) {
        // Passes this whole object to save, so every field should be filled before calling.
        return QuotesMyCarDatabase.getInstance(mContext).save(this);
    }

    /**
     * 删除爱车
     */
    public boolean delete(Context mContext) {
        return  QuotesMyCarDatabase.getInstance(mContext).deleteById(getCsId());
    }

    /**
     * 更新爱车
     */
    public boolean updateCarFromDB(Context mContext) {
        // Only csId and newPrice reach the database here; other fields changed on this object are
        // not written by this call.
        return QuotesMyCarDatabase.getInstance(mContext).updatePrice(getCsId(), getNewPrice());
    }

    public String getBrandId() {
        return brandId;
    }

    public String getCarYear() {
        return carYear;
    }

    public String getCityName() {
        return cityName;
    }

    public int getCsId() {
        return csId;
    }

    public String getCsName() {
        return csName;
    }

    public String getCsPic() {
        return csPic;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getDistributorIds() {
        return distributorIds;
    }

    public String getGearBox() {
        return gearBox;
    }

    public int getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPower() {
        return power;
    }

    public String getType() {
        return type;
    }

    public boolean isHasNewPrice() {
        return hasNewPrice;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setCarYear(String carYear) {
        this.carYear = carYear;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCsId(int csId) {
        this.csId = csId;
    }

    public void setCsName(String csName) {
        this.csName = csName;
    }

    public void setCsPic(String csPic) {
        this.csPic = csPic;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setDistributorIds(String distributorIds) {
        this.distributorIds = distributorIds;
    }

    public void setGearBox(String gearBox) {
        this.gearBox = gearBox;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHasNewPrice(boolean hasNewPrice) {
        this.hasNewPrice = hasNewPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setType(String type) {
        this.type = type;
    }

}
