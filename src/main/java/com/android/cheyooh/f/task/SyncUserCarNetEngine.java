/*
 * Uploads every locally stored user car to the sync_cars method as one form-style body.
 * buildContent loads the list through UserCarInfo, asks buildCarParams for each car's key=value
 * pairs and joins the cars with "&". The same keys therefore repeat once per car, in list order.
 * The URL comes unchanged from the parent class, and SyncUserCarResultData parses the reply.
 */
package com.android.cheyooh.f.task;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.result.SyncUserCarResultData;
import com.android.cheyooh.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SyncUserCarNetEngine extends BaseNetEngine {

    public SyncUserCarNetEngine() {
        requestMode = 1;
        this.resultData = new SyncUserCarResultData();
    }

    @Override
    protected String getUrl() {
        return "sync_cars";
    }
    
    /**
     * Builds one car's pairs in a fixed order. lpn, vao and phone are always written, and
     * maintainDic is always written as a double (5000 becomes "5000.0"); every other field is
     * written only when non-empty. lpn, vao, owner, buytime, car_name, car_pic, brand_id, city_id
     * and carType are UTF-8 encoded. vin, vfn, rn, phone and the three date fields are appended
     * raw.
     */
    private StringBuilder buildCarParams(UserCarInfo car) throws UnsupportedEncodingException {
        StringBuilder tempStr = new StringBuilder();
        String lpn = car.getLpn();
        tempStr.append("lpn=").append(URLEncoder.encode(lpn, "UTF-8"));
        String vao = car.getVao();
        tempStr.append("&vao=").append(URLEncoder.encode(vao, "UTF-8"));
        String vin = car.getVin();
        if (vin != null && vin.length() > 0) {
            tempStr.append("&vin=").append(vin);
        }
        String vfn = car.getVfn();
        if (vfn != null && vfn.length() > 0) {
            tempStr.append("&vfn=").append(vfn);
        }
        String rn = car.getRn();
        if (rn != null && rn.length() > 0) {
            tempStr.append("&rn=").append(rn);
        }
        String owner = car.getOwner();
        if (owner != null && owner.length() > 0) {
            tempStr.append("&owner=").append(URLEncoder.encode(owner, "UTF-8"));
        }
        String checkTime = car.getCheckTime();
        if (!TextUtils.isEmpty(checkTime)) {
            // checkTime is sent under the name buytime.
            tempStr.append("&buytime=").append(URLEncoder.encode(checkTime, "UTF-8"));
        }
        String phoneNumber = car.getPhoneNumber();
        tempStr.append("&phone=").append(phoneNumber);
        String carName = car.getCarName();
        if (!TextUtils.isEmpty(carName)) {
            tempStr.append("&car_name=").append(URLEncoder.encode(carName, "UTF-8"));
        }
        String carPic = car.getCarPicUrl();
        if (!TextUtils.isEmpty(carPic)) {
            tempStr.append("&car_pic=").append(URLEncoder.encode(carPic, "UTF-8"));
        }
        String brandId = car.getBrandId();
        if (!TextUtils.isEmpty(brandId)) {
            tempStr.append("&brand_id=").append(URLEncoder.encode(brandId, "UTF-8"));
        }
        String cityId = car.getCityId();
        if (!TextUtils.isEmpty(cityId)) {
            tempStr.append("&city_id=").append(URLEncoder.encode(cityId, "UTF-8"));
        }
        String carType = car.getCarType();
        if (!TextUtils.isEmpty(carType)) {
            tempStr.append("&carType=").append(URLEncoder.encode(carType, "UTF-8"));
        }
        String safeDealTime = car.getSafeDealTime();
        if (!TextUtils.isEmpty(safeDealTime)) {
            tempStr.append("&safeDealTime=").append(safeDealTime);
        }
        String safeRegDate = car.getSafeRegDate();
        if (!TextUtils.isEmpty(safeRegDate)) {
            tempStr.append("&safeRegDate=").append(safeRegDate);
        }
        String nextMaintainDate = car.getMaintainDate();
        if (!TextUtils.isEmpty(nextMaintainDate)) {
            tempStr.append("&maintainDate=").append(nextMaintainDate);
        }
        double nextMaintainMile = car.getMaintainDic();
        tempStr.append("&maintainDic=").append(String.valueOf(nextMaintainMile));
        return tempStr;
    }
    
    @Override
    protected String buildContent(Context context) {
        List<UserCarInfo> carList = UserCarInfo.getLocalUserCarInfoList(context);
        StringBuilder content = new StringBuilder();
        try {
            // Cars are separated by "&" except after the last, so two cars give
            // "lpn=A&vao=...&maintainDic=0.0&lpn=B&vao=...".
            for (int i = 0; i < carList.size(); i++) {
                UserCarInfo car = carList.get(i);
                content.append(buildCarParams(car));
                if (i != carList.size() - 1) {
                    content.append("&");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("SyncUserCarNetEngine", "exception hanppened:" + e.toString());
        }
        LogUtil.info("SyncUserCarNetEngine", content.toString());
        return content.toString();
    }

}
