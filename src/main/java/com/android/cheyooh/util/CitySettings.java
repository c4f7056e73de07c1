package com.android.cheyooh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The city the user chose, as the home screen saves it in the "home_setting" preferences.
 */
public class CitySettings {

    /**
     * {city name, city code}, or null while either is unset.
     */
    public static String[] loadCity(Context context) {
        // These must be the same file and keys that the home screen writes.
        SharedPreferences sp = context.getSharedPreferences("home_setting", Context.MODE_PRIVATE);
        String name = sp.getString("currentCity", null);
        String code = sp.getString("currentCityCode", null);
        // An empty string counts as unset, so both the name and the code must be saved before a
        // city is returned.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code)) {
            return null;
        }
        return new String[] {name, code};
    }
}
