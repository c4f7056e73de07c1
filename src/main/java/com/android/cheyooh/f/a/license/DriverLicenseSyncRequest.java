/*
 * Uploads every licence stored on the device, together with the last sync timestamp, in mode 1,
 * and parses the reply as a licence list. buildContent takes all of its text from buildSyncParams.
 * That method reads the timestamp from preferences under the endpoint name and reads the licences
 * from the DAO.
 */
package com.android.cheyooh.f.a.license;

import android.content.Context;
import android.text.TextUtils;

import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.license.DriverLicenseListResult;
import com.android.cheyooh.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class DriverLicenseSyncRequest extends BaseNetEngine {

    public DriverLicenseSyncRequest() {
        this.requestMode = 1;
        this.resultData = new DriverLicenseListResult(getUrl());
    }

    @Override
    protected String getUrl() {
        return "driverLicense_sync";
    }

    @Override
    protected String buildContent(Context context) {
        StringBuffer sb = buildSyncParams(context);
        return sb.toString();
    }

    private StringBuffer buildSyncParams(Context context) {
        // The timestamp is stored per endpoint name, which here is "driverLicense_sync".
        String timeStamp = PreferenceUtil.getTimestamp(context, getUrl());
        StringBuffer sb = new StringBuffer();
        sb.append("&timestamp=").append(timeStamp);

        DriverLicenseDao dao = DriverLicenseDao.getInstance(context);
        List<DriverLicenseModel> list = dao.findAll();
        // Each licence adds the same seven keys in the same order, so two licences give two runs
        // from itemId to wzReduce and the values line up by position. An empty table sends only
        // the timestamp.
        for (int i = 0; i < list.size(); i++) {
            DriverLicenseModel license = list.get(i);
            // A null itemId sends an empty value rather than "null", and wzReduce below does the
            // same.
            sb.append("&itemId=").append(license.getItemId() == null ? "" : license.getItemId());
            sb.append("&licenseNo=").append(license.getLicenseNo());// 驾驶证编号
            sb.append("&fileNo=").append(license.getFileNo());// 档案编号
            sb.append("&driver=");// 姓名
            // An empty or null name sends the key with an empty value, and the city name follows
            // the same rule.
            if (!TextUtils.isEmpty(license.getDriver())) {
                try {
                    sb.append(URLEncoder.encode(license.getDriver(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            sb.append("&belongCityName=");// 注册城市名称
            if (!TextUtils.isEmpty(license.getCity())) {
                try {
                    sb.append(URLEncoder.encode(license.getCity(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            sb.append("&belongCityId=").append(license.getCityCode());// 注册城市编号
            sb.append("&wzReduce=").append(license.getWzReduce() == null ? "" : license.getWzReduce());
        }
        return sb;
    }
}
