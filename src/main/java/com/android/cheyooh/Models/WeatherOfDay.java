package com.android.cheyooh.Models;

/**
 * One day's weather for a city, with the car-wash advice and the driving restrictions.
 */
public class WeatherOfDay {

    /**
     * Fields hold the values as given; nothing here parses or checks them, and every string stays
     * null until its setter runs.
     */
    private String cityName;
    private String day;
    private String describe;
    private String picId;
    private String pm25;
    private String restrict;
    /**
     * Plain ints read 0 until set, so an unset temperature cannot be told from 0 degrees.
     */
    private int temperatureHight;
    private int temperatureLow;
    private String washCar;
    private String washDetail;
    private String wind;

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    /**
     * The restricted plate numbers, comma-separated.
     */
    public String getRestrict() {
        return restrict;
    }

    public void setRestrict(String restrict) {
        this.restrict = restrict;
    }

    public int getTemperatureHight() {
        return temperatureHight;
    }

    public void setTemperatureHight(int temperatureHight) {
        this.temperatureHight = temperatureHight;
    }

    public int getTemperatureLow() {
        return temperatureLow;
    }

    public void setTemperatureLow(int temperatureLow) {
        this.temperatureLow = temperatureLow;
    }

    public String getWashCar() {
        return washCar;
    }

    public void setWashCar(String washCar) {
        this.washCar = washCar;
    }

    public void setWashDetail(String washDetail) {
        this.washDetail = washDetail;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }
}
