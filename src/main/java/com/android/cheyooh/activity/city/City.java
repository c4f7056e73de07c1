/*
 * Plain data holder for one city: its code, name, full pinyin, short pinyin, province and a sort
 * index. CityListParser builds each instance with the no-argument constructor and fills it through
 * the setters, one field per key it reads. The choice and search adapters read the name and
 * province for display.
 */
package com.android.cheyooh.activity.city;

/**
 * 城市信息类。
 *
 */
public class City {
    /**
     * 城市编号。
     */
    private String code;

    /**
     * 城市首字母简拼。
     */
    private String shortPy;

    /**
     * 城市全拼。
     */
    private String pinyin;

    /**
     * 城市名称
     */
    private String name;

    /**
     * 城市所属的省份。
     */
    private String province;
    /**
     * 排序序号。
     */
    private int sortIndex;

    /**
     * 构造函数，创建一个城市对象。
     */
    public City() { }

    /**
     * 构造函数，创建一个城市对象。
     *
     * @param name 城市名称
     * @param province 城市所属省份
     * @param pinyin 城市拼音
     * @param code 城市代码
     * @param sortIndex 排序序号
     */
    public City(String name, String province, String pinyin, String code, int sortIndex) {
        // The constructor does not take shortPy, so it stays null unless setShortPy is called, as
        // the parser does. sortIndex is only ever set here.
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.code = code;
        this.sortIndex = sortIndex;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShortPy() {
        return shortPy;
    }

    public void setShortPy(String shortPy) {
        this.shortPy = shortPy;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
