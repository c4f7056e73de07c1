/*
 * Holds one user car as a serializable record of string fields, violation totals, and insurance
 * and maintenance data, and hands it to the UserCarDatabase singleton for lookup, save, update and
 * delete. Instances come from the no-argument constructor and setters, or from buildFromXmlMap,
 * which turns missing map values into empty strings. The instance persistence methods other than
 * updateCarInfo check carId or lpn before delegating, and the static helpers fetch the same
 * database instance on each call. Equality and hashing use only the plate number.
 * getHasChangedCarinfo, convertDownDate and convertUpDate derive display values from violation
 * lists and date-like strings.
 */
package com.android.cheyooh.Models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.database.UserCarDatabase;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserCarInfo implements Serializable {

    private static final long serialVersionUID = -6339388181598147528L;
    private String car_name = "";//车型
    private String lpn = "";//车牌
    private String vao = "";
    private String phone = "";
    private String vin = "";
    private String vfn = "";
    private String un = "";
    private String pw = "";
    private String rn = "";
    private String owner = "";
    private String car_pic = "";
    /**
     * Each new instance, including one made by buildFromXmlMap, gets its own random UUID string.
     * The empty-carId checks below therefore only fail after setCarId is given an empty string,
     * and a null carId makes those checks throw NullPointerException instead.
     */
    private String carId = UUID.randomUUID().toString();
    private String illegal_count = "";//违章数量
    private String fine = "";//罚款
    private String points = "";//扣分
    /**
     * buytime through local have no initializer and stay null on a default-constructed car;
     * buildFromXmlMap replaces them with the map value or an empty string.
     */
    private String buytime;//年审时间
    private String city_id;//城市id
    private String brand_id;//车的品牌id
    private String coverImage;
    private String local;

    private String carType = "";
    private String safeDealTime = "";
    /**
     * Both check flags start true and are not read from the map, so buildFromXmlMap always leaves
     * them true.
     */
    private boolean safeDealTimeCheck = true;
    private String safeRegDate = "";
    private boolean safeRegDateCheck = true;
    /**
     * Defaults to 0.0 and is parsed from the maintainDic entry by buildFromXmlMap.
     */
    private double maintainDic;
    private String maintainDate = "";

    public boolean isSafeDealTimeCheck() {
        return safeDealTimeCheck;
    }

    public void setSafeDealTimeCheck(boolean safeDealTimeCheck) {
        this.safeDealTimeCheck = safeDealTimeCheck;
    }

    public boolean isSafeRegDateCheck() {
        return safeRegDateCheck;
    }

    public void setSafeRegDateCheck(boolean safeRegDateCheck) {
        this.safeRegDateCheck = safeRegDateCheck;
    }

    public String getSafeDealTime() {
        return safeDealTime;
    }

    public void setSafeDealTime(String safeDealTime) {
        this.safeDealTime = safeDealTime;
    }

    public String getSafeRegDate() {
        return safeRegDate;
    }

    public void setSafeRegDate(String safeRegDate) {
        this.safeRegDate = safeRegDate;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }




    /**
     * Returns null for a null map. Otherwise each string field gets the map value, or an empty
     * string when the key is missing or its value is empty. carId is not taken from the map, so
     * the entity keeps its fresh random UUID.
     */
    public static UserCarInfo buildFromXmlMap(Map<String, String> map) {
        if (null == map) {
            return null;
        }

        UserCarInfo entity = new UserCarInfo();
        entity.car_name = getStringFromMap(map, "car_name");
        entity.lpn = getStringFromMap(map, "lpn");
        entity.vao = getStringFromMap(map, "vao");
        entity.phone = getStringFromMap(map, "phone");
        entity.vin = getStringFromMap(map, "vin");
        entity.vfn = getStringFromMap(map, "vfn");
        entity.un = getStringFromMap(map, "un");
        entity.pw = getStringFromMap(map, "pw");
        entity.rn = getStringFromMap(map, "rn");
        entity.owner = getStringFromMap(map, "owner");
        entity.car_pic = getStringFromMap(map, "car_pic");
        entity.buytime = getStringFromMap(map, "buytime");
        entity.city_id = getStringFromMap(map, "city_id");
        entity.brand_id = getStringFromMap(map, "brand_id");

        // coverImage and local are both read from the pages key, so after this method they always
        // hold the same string.
        entity.coverImage = getStringFromMap(map, "pages");
        entity.local = getStringFromMap(map, "pages");
        entity.illegal_count = getStringFromMap(map, "illegal_count");
        entity.fine = getStringFromMap(map, "fine");
        entity.points = getStringFromMap(map, "points");
        entity.carType= getStringFromMap(map, "carType");
        entity.safeDealTime = getStringFromMap(map, "safeDealTime");
        entity.safeRegDate = getStringFromMap(map, "safeRegDate");
        // Read directly rather than through getStringFromMap so that a missing or empty value can
        // fall back to "0". For example, "12.5" becomes 12.5 and "" becomes 0.0, while a
        // non-numeric value makes Double.valueOf throw NumberFormatException.
        String maintainDicStr = map.get("maintainDic");
        if (TextUtils.isEmpty(maintainDicStr)){
            maintainDicStr = "0";
        }
        entity.maintainDic = Double.valueOf(maintainDicStr);
        entity.maintainDate = getStringFromMap(map, "maintainDate");
        return entity;
    }

    /**
     * Turns an absent key, a null value and an empty value into "", so the returned string is
     * never null.
     */
    private static String getStringFromMap(Map<String, String> map, String key) {
        String result = "";
        if (map.containsKey(key)) {
            String value = map.get(key);
            if (!TextUtils.isEmpty(value)) {
                result = value;
            }
        }
        return result;
    }

    public UserCarInfo() {
    }

    /**
     * Requires a non-empty plate number: throws RuntimeException when lpn is empty and
     * NullPointerException when it is null. Otherwise returns whatever queryExisting gives for
     * this car.
     */
    public UserCarInfo isExsitsInDb(Context context) {
        if (lpn.length() == 0) {
            throw new RuntimeException("lpn data is empty...");
        }
        UserCarDatabase database = UserCarDatabase.getInstance(context);
        return database.queryExisting(this);
    }

    /**
     * Unlike saveToDb, the empty-carId case throws a checked Exception, so callers must catch or
     * declare it. Otherwise the result of deleteCar is returned.
     */
    public boolean deleteFromDb(Context context) throws Exception {
        if (carId.length() == 0) {
            throw new Exception("carId data is empty...");
        }
        UserCarDatabase database = UserCarDatabase.getInstance(context);
        return database.deleteCar(this);
    }

    /**
     * Performs no carId or lpn check before passing this car to updateCarStatus.
     */
    public boolean updateCarInfo(Context context) {
        UserCarDatabase database = UserCarDatabase.getInstance(context);
        return database.updateCarStatus(this);
    }

    /**
     *
     * @param context 上下文
     */
    public boolean saveToDb(Context context) {
        if (carId.length() == 0) {
            throw new RuntimeException("carId data is empty...");
        }
        UserCarDatabase database = UserCarDatabase.getInstance(context);
        return database.saveCar(this);
    }

    /**
     *
     * @param context 上下文
     */
    public boolean saveRemoteToDb(Context context) {
        // Same carId guard as saveToDb, but the car is stored through saveRemoteCar instead of
        // saveCar.
        if (carId.length() == 0) {
            throw new RuntimeException("carId data is empty...");
        }
        UserCarDatabase database = UserCarDatabase.getInstance(context);
        return database.saveRemoteCar(this);
    }

    /**
     * Equality depends only on the plate number: two cars with the same non-empty lpn are equal
     * whatever their other fields hold. A car whose own lpn is null or empty compares unequal to
     * every object.
     */
    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        do {
            if (null == o || !(o instanceof UserCarInfo)) {
                break;
            }
            UserCarInfo info = (UserCarInfo) o;
            if (!TextUtils.isEmpty(getLpn())) {
                flag = getLpn().equals(info.getLpn());
            } else {
                flag = false;
            }
        } while (false);
        return flag;
    }

    /**
     * Hashes only lpn, matching equals, so cars with the same plate get the same hash; a null lpn
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return lpn == null ? 0 : lpn.hashCode();
    }

    /**
     * get car name
     *
     * @return car name
     */
    public String getCarName() {
        return car_name;
    }

    /**
     * set the car name
     *
     * @param carName car name
     */
    public void setCarName(String carName) {
        this.car_name = carName;
    }

    /**
     * get the car license plate number
     *
     * @return car license plate number
     */
    public String getLpn() {
        return lpn;
    }

    /**
     * set the car license plate number
     *
     * @param lpn car license plate number
     */
    public void setLpn(String lpn) {
        this.lpn = lpn;
    }

    /**
     * get vehicle authentication number
     *
     * @return vehicle authentication number
     */
    public String getVao() {
        return vao;
    }

    /**
     * set vehicle authentication number
     *
     * @param vao vehicle authentication number
     */
    public void setVao(String vao) {
        this.vao = vao;
    }

    /**
     * get phone number
     *
     * @return phone number
     */
    public String getPhoneNumber() {
        return phone;
    }

    /**
     * set the phone number
     *
     * @param phone phone number
     */
    public void setPhoneNumber(String phone) {
        this.phone = phone;
    }

    /**
     * get Vehicle Identification Number
     *
     * @return Vehicle Identification Number
     */
    public String getVin() {
        return vin;
    }

    /**
     * set Vehicle Identification Number
     *
     * @param vin Vehicle Identification Number
     */
    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVfn() {
        return vfn;
    }

    public void setVfn(String vfn) {
        this.vfn = vfn;
    }

    public String getUserName() {
        return un;
    }

    public void setUserName(String un) {
        this.un = un;
    }

    public String getPassWord() {
        return pw;
    }

    public void setPassWord(String pw) {
        this.pw = pw;
    }

    public String getRn() {
        return rn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getIllegalCount() {
        return illegal_count;
    }

    public void setIllegalCount(String illegalCount) {
        this.illegal_count = illegalCount;
    }

    public String getFine() {
        return fine;
    }

    public void setFine(String fine) {
        this.fine = fine;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getCarPicUrl() {
        return car_pic;
    }

    public void setCarPicUrl(String car_pic) {
        this.car_pic = car_pic;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    /**
     * The check time is stored in the buytime field, and setCheckTime writes that same field.
     */
    public String getCheckTime() {
        return buytime;
    }

    public void setCheckTime(String checkTime) {
        this.buytime = checkTime;
    }

    public String getCityId() {
        return city_id;
    }

    public void setCityId(String cityId) {
        this.city_id = cityId;
    }

    public String getBrandId() {
        return brand_id;
    }

    public void setBrandId(String brandId) {
        this.brand_id = brandId;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public double getMaintainDic() {
        return maintainDic;
    }

    public void setMaintainDic(double maintainDic) {
        this.maintainDic = maintainDic;
    }

    public String getMaintainDate() {
        return maintainDate;
    }

    public void setMaintainDate(String maintainDate) {
        this.maintainDate = maintainDate;
    }

    @Override
    public String toString() {
        return "UserCarInfo [car_name=" + car_name + ", lpn=" + lpn
                + ", vao=" + vao + ", phone=" + phone + ", vin=" + vin
                + ", vfn=" + vfn + ", un=" + un + ", pw=" + pw + ", rn=" + rn
                + ", owner=" + owner + ", car_pic=" + car_pic + ", carId="
                + carId + ", buytime=" + buytime + ", cityId=" + city_id
                + ", brand_id=" + brand_id + ", coverImage=" + coverImage
                + ", local=" + local + ", carType=" + carType
                + ", safeDealTime=" + safeDealTime + ", safeDealTimeCheck="
                + safeDealTimeCheck + ", safeRegDate=" + safeRegDate
                + ", safeRegDateCheck=" + safeRegDateCheck + ", maintainDic="
                + maintainDic + ", maintainDate=" + maintainDate + "]";
    }

    /**
     * Each static helper from here on fetches the UserCarDatabase singleton for the given context
     * and returns the database result unchanged.
     */
    public static UserCarInfo GetUserCarInfoByLpn(Context context, String lpn) {
        UserCarDatabase userCarDb = UserCarDatabase.getInstance(context);
        return userCarDb.findByLpn(lpn);
    }

    public static ArrayList<UserCarInfo> getUserCarInfoList(Context context) {
        UserCarDatabase userCarDb = UserCarDatabase.getInstance(context);
        return userCarDb.getAllCars();
    }

    /**
     * Returns the list that getRemoteCars gives.
     */
    public static ArrayList<UserCarInfo> getLocalUserCarInfoList(Context context) {
        UserCarDatabase userCarDb = UserCarDatabase.getInstance(context);
        return userCarDb.getRemoteCars();
    }
    
    public static boolean insertCarList(Context context, List<UserCarInfo> carInfoList) {
        UserCarDatabase userCarDb = UserCarDatabase.getInstance(context);
        return userCarDb.insertAll(carInfoList);
    }

    public static boolean deleteCarByType(Context context, int type) {
        UserCarDatabase carDB = UserCarDatabase.getInstance(context);
        return carDB.deleteByLocal(type);
    }

    /**
     * Overwrites the fine, violation count and points of the given car with totals from the list
     * and returns the same instance, not a copy. A null car returns null before the list is read,
     * and a null list throws NullPointerException. For example, penalties 100 and 50 with points 3
     * and 0 give fine "150", count "2" and points "3"; an empty list sets all three to "0".
     */
    public static UserCarInfo getHasChangedCarinfo(UserCarInfo carInfo,
            List<TrafficViolation> trafficViolationList) {
        if (null == carInfo) {
            return null;
        }
        int count = trafficViolationList.size();

        int fine = 0;
        int points = 0;
        for (TrafficViolation tv : trafficViolationList) {
            fine += tv.getPenalty();
            points += tv.getPoints();
        }
        carInfo.setFine(fine + "");
        carInfo.setIllegalCount(count + "");
        carInfo.setPoints(points + "");
        return carInfo;
    }

    /**
     * Builds a new SimpleDateFormat on each call and formats the current time in the default time
     * zone as a four-digit year, month and day joined by hyphens.
     */
    @SuppressLint("SimpleDateFormat")
    public String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Returns null unless the input is exactly eight characters long. Characters 0 to 3 then form
     * the year and characters 5 to 6 the month, skipping character 4 and the last character, so
     * "ABCD-EFG" becomes "ABCD-EF".
     */
    public static final String convertDownDate(String time) {
        String result = null;
        if (time != null && time.length() == 8) {
            try {
                String year = time.substring(0,4);
                String month = time.substring(5,7);
                result = year + "-" + month;
            } catch (Exception e) {
                throw new IllegalArgumentException("invalid time " + time);
            }
        }
        return result;
    }

    /**
     * Returns null for null input or when splitting on hyphens does not give exactly two parts.
     * Otherwise it joins the parts with the year and month characters, so "ABCD-EF" becomes
     * "ABCD年EF月". Because split drops trailing empty strings, "ABCD-" yields one part and returns
     * null.
     */
    public static final String convertUpDate(String time) {
        String result = null;
        if (time != null) {
            String [] temp = time.split("-");
            if (temp != null && temp.length == 2) {
                result = temp[0] + "年" + temp[1] + "月";
            }
        }
        return result;
    }

}
