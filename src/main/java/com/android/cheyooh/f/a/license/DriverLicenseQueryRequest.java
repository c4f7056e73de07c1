/*
 * Submits a captcha code and a notify URL for a driver licence query to a URL the caller gives.
 * Both values are held twice: once as a name-value list that execute posts as a UTF-8 form, and
 * once as a raw string that buildContent returns. execute does its own HTTP post rather than the
 * base engine's, then passes the response body to the result data for validation.
 */
package com.android.cheyooh.f.a.license;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.f.b.license.DriverLicenseQueryResult;
import com.android.cheyooh.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 驾驶证查询，提交验证码
 */
public class DriverLicenseQueryRequest extends BaseNetEngine {
    /**
     * This is the full target URL, and buildUrl returns it unchanged.
     */
    private String url;
    private List<NameValuePair> params = null;
    private String encodedBody;

    public DriverLicenseQueryRequest(String url, String code, String posturl) {
        this.requestMode = 1;
        this.url = url;
        this.params = new ArrayList<NameValuePair>();
        this.params.add(new BasicNameValuePair("code", code));
        this.params.add(new BasicNameValuePair("notifyUrl", posturl));
        this.resultData = new DriverLicenseQueryResult(getUrl());
        // These are the same two pairs as params but not encoded, for example
        // "&code=ab12&notifyUrl=...".
        encodedBody = "&code=" + code + "&notifyUrl=" + posturl;
    }

    @Override
    protected String getUrl() {
        return "driverLicense_query";
    }

    @Override
    protected String buildContent(Context context) {
        return encodedBody;
    }

    @Override
    protected String buildUrl(Context context) {
        return url;
    }

    /**
     * Posts directly with HttpClient, with base params appended to the URL. Returns false when a
     * 200 response fails validation, on network errors and on non-200 statuses; bad arguments
     * still return true.
     */
    @Override
    public boolean execute(Context context) {
        try {
            HttpClient client = new DefaultHttpClient();
            // The base params are concatenated straight onto url, and no separator is added here.
            String parameter = this.buildBaseParams(context);
            HttpPost httpPost = new HttpPost(url + parameter);
            // The form entity encodes each pair in UTF-8 and has no leading "&", unlike
            // encodedBody.
            httpPost.setEntity(new UrlEncodedFormEntity(this.params, "UTF-8"));

            HttpResponse response = client.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {// 如果返回成功
                String strResult = EntityUtils.toString(response.getEntity());
                LogUtil.info("Sinco_", "strResult = " + strResult);
                // On a 200 response the body text goes to the result data's validateResponse. A
                // null body skips validation and counts as success.
                if (strResult != null && !resultData.validateResponse(strResult)) {
                    LogUtil.error("DriverLicenseCaptchaNetEngine", getUrl() + "=> parse XML error...");
                    return false;
                }
            } else {
                return false;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return true;
    }

}
