/*
 * Builds the JPush alias and tag set and keeps them in the "pushTags" shared preferences. The
 * alias is the member id, or failing that the part of the uid after its last underscore, with "m_"
 * in front and "_cyb" after it. The tags combine the first two characters of each saved car's
 * plate, the saved city tag, a version tag and, for a registered user, the register id.
 */
package com.android.cheyooh.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 推送标签构造器
 */
public class PushTagBuilder {
    /**
     * 取车牌号前两位，返回值有可能为null
     *
     * @param context
     * @param userCar
     * @return
     */
    private static String getLicensePrefix(Context context, UserCarInfo userCar) {
        // Returns null when the plate is empty or shorter than two characters, since substring
        // then throws and the exception is caught. Example: "AB1234" gives "AB".
        String prefix = null;
        String lpn = userCar.getLpn();
        if (!TextUtils.isEmpty(lpn)) {
            try {
                prefix = lpn.substring(0, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return prefix;
    }

    public static void setCurrentUserAlias(Context context) {
        UserInfo userInfo = UserInfo.getUserInfo(context);
        setUserAlias(context, userInfo);
    }

    public static void setUserAlias(Context context, UserInfo userInfo) {
        // The member id takes precedence. Without it the uid's tail is used: "x_42" has its
        // underscore at index 1, which gives "42". A uid with no underscore, or one only at index
        // 0, leaves the alias empty.
        String _alias = userInfo.getMemberid();
        if (TextUtils.isEmpty(_alias)) {
            int index = userInfo.getUid().lastIndexOf("_");
            if (index > 0) {
                _alias = userInfo.getUid().substring(index + 1);
            }
        }
        // An empty alias is sent to JPush as "", with no callback.
        if (TextUtils.isEmpty(_alias)) {
            JPushInterface.setAlias(context, "", null);
        } else {
            _alias = "m_" + _alias;
            // Example: "42" becomes "m_42", and JPush receives "m_42_cyb".
            JPushInterface.setAlias(context, _alias + "_cyb", null);
        }
        // "_cyb" is appended to whatever alias was computed, in both branches, and the result is
        // stored for applyAliasAndTags to read later.
        SharedPreferences.Editor editor = context.getSharedPreferences("pushTags", 0).edit();
        editor.putString("push_alias", _alias + "_cyb");
        editor.commit();
    }

    /**
     * 只保存别名到本地，不调用JPush设置
     *
     * @param context
     * @param memberId
     */
    public static void setAliasByMemberId(Context context, String memberId) {
        // Produces the same "m_<id>_cyb" form as setUserAlias but only saves it; an empty member
        // id stores "_cyb".
        String _alias = "";
        if (TextUtils.isEmpty(memberId)) {
            _alias = "";
            LogUtil.debug("JPush Alias", _alias);
        } else {
            _alias = "m_" + memberId;
            LogUtil.debug("JPush Alias", _alias + "_cyb");
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("pushTags", 0).edit();
        editor.putString("push_alias", _alias + "_cyb");
        editor.commit();
    }

    public static HashSet<String> buildTags(Context context) {
        SharedPreferences sp = context.getSharedPreferences("pushTags", 0);
        // The city defaults to empty and is added only when non-empty.
        String city = sp.getString("city_tag", "");
        // Without a saved version tag, the current app version tag is computed as the default.
        String ver = sp.getString("ver_tag", getAppVersionTag(context));
        // Plate prefixes seed the set; the HashSet removes duplicates, so two cars with the same
        // prefix give one tag.
        HashSet<String> tags = getCarLicenseTags(context);
        if (!TextUtils.isEmpty(city)) {
            tags.add(city);

        }
        tags.add(ver);
        // The register id becomes a tag only for registered users.
        if (UserInfo.hasRegister(context)) {
            tags.add(UserInfo.getRegisterId(context));
        }
        return tags;
    }

    /**
     * 保存城市code
     *
     * @param context
     * @param city
     */
    public static void saveCityTag(Context context, String city) {
        SharedPreferences.Editor editor = context.getSharedPreferences("pushTags", 0).edit();
        editor.putString("city_tag", city);
        editor.commit();
    }

    /**
     * 获取代表版本的tags
     *
     * @param context
     * @return
     */
    public static String getAppVersionTag(Context context) {
        // Dots are removed from the version name, so "5.2.1" contributes "521" after the tag from
        // BaseNetEngine.
        return BaseNetEngine.getVersionTag(context)
                + NetworkUtils.getVersionName(context).replace(".", "");
    }

    private static HashSet<String> getCarLicenseTags(Context context) {
        HashSet<String> set = new HashSet<String>();
        ArrayList<UserCarInfo> cars = UserCarInfo.getUserCarInfoList(context);
        // With no saved cars an empty set is returned, and the other tags are added to it.
        if (cars == null || cars.size() == 0) return set;
        for (UserCarInfo car : cars) {
            String prefix = getLicensePrefix(context, car);
            if (prefix != null) {
                set.add(prefix);
            }
        }
        return set;
    }
}
