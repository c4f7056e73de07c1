package com.android.cheyooh.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells which in-app screen an ad or page link stands for. A link names its screen with the word in
 * its activity_target parameter (e.g. ...?activity_target=license).
 */
public class UrlMatcher {

    private static boolean isTarget(String url, String word) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // A link without the parameter gives null, and equalsIgnoreCase(null) is false. Case
            // is ignored. An opaque URI such as "mailto:x" makes getQueryParameter throw, which
            // the catch turns into false.
            return word.equalsIgnoreCase(Uri.parse(url).getQueryParameter("activity_target"));
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isCarQuotesUrl(String url) {
        return isTarget(url, "carQuotes");
    }

    public static boolean isLicenseUrl(String url) {
        return isTarget(url, "license");
    }

    public static boolean isRescueUrl(String url) {
        return isTarget(url, "rescue");
    }

    public static boolean isBillRecordUrl(String url) {
        return isTarget(url, "billRecord");
    }

    public static boolean isIllegalUrl(String url) {
        return isTarget(url, "illegal");
    }

    public static boolean isDaySignUrl(String url) {
        return isTarget(url, "daySign");
    }

    public static boolean isAlipayUrl(String url) {
        return isTarget(url, "alipay");
    }

    /** A points-mall (Duiba) link: the page to open follows dbredirect=. */
    public static boolean isDbRedirectUrl(String url) {
        // This is a plain substring test, so the marker counts anywhere in the text, including a
        // nested link or the fragment.
        return url != null && url.contains("dbredirect=");
    }

    /** An APK file: the path ends in .apk, or the link says cyh_url_type=apk. */
    public static boolean isApkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        // The marker is a substring test. The path is compared without case, so ".APK" counts too.
        return url.contains("cyh_url_type=apk")
                || (path != null && path.toLowerCase().endsWith(".apk"));
    }
}
