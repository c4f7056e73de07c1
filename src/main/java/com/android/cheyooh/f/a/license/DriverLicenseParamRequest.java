/*
 * Sends one driver licence as a form body in mode 1 to a base URL that the caller chooses. The
 * licence fields are assembled in buildContent.
 */
package com.android.cheyooh.f.a.license;

import android.content.Context;

import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.result.BaseResultData;
import com.android.cheyooh.f.b.license.DriverLicenseResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DriverLicenseParamRequest extends BaseNetEngine {
    private DriverLicenseModel licence;

    public DriverLicenseParamRequest(String baseUrl, DriverLicenseModel licence) {
        this.baseUrl = baseUrl;
        this.licence = licence;
        resultData = new DriverLicenseResult(baseUrl);
        requestMode = 1;
    }

    /**
     * This form takes an action string, kept in extraParams, and a result parser chosen by the
     * caller. The first form always parses into a DriverLicenseResult keyed by the base URL.
     */
    public DriverLicenseParamRequest(String baseUrl, String action, DriverLicenseModel licence, BaseResultData resultData) {
        this.baseUrl = baseUrl;
        this.extraParams = action;
        this.licence = licence;
        this.resultData = resultData;
        requestMode = 1;
    }

    @Override
    protected String buildContent(Context context) {
        String params = null;
        // A null licence gives a null body.
        if(licence != null) {
            StringBuffer sb = new StringBuffer();
            try {
                sb.append("licenseNo=").append(licence.getLicenseNo());
                sb.append("&fileNo=").append(licence.getFileNo());
                // Only the driver name and city name are URL-encoded, and, unlike in the sync
                // request, they are not checked for empty first. The licence number, file number
                // and city id are sent raw.
                sb.append("&driver=").append(URLEncoder.encode(licence.getDriver(), "UTF-8"));
                sb.append("&belongCityName=").append(URLEncoder.encode(licence.getCity(), "UTF-8"));
                sb.append("&belongCityId=").append(licence.getCityCode());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params = sb.toString();
        }
        return params;
    }
}
