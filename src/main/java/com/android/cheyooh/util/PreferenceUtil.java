package com.android.cheyooh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.cheyooh.Models.car.CarAutoSelectConditionModel;
import com.android.cheyooh.Models.car.QuotesMyCarModel;

/**
 * Values kept in the app's default SharedPreferences: flags, reply timestamps, the car-quote
 * contact details and the car-selection filters.
 */
public class PreferenceUtil {

    private static final String KEY_INTEGRAL_UPDATED = "integral_updated";
    private static final String KEY_QUOTE_NAME = "quote_name";
    private static final String KEY_QUOTE_PHONE = "quote_phone";
    private static final String KEY_QUOTE_GENDER = "quote_gender";
    private static final String KEY_QUOTE_CITY = "quote_city";
    private static final String KEY_SELECTED_PRICE = "selected_price";
    private static final String KEY_SELECTED_COMPARTMENT = "selected_compartment";
    private static final String KEY_SELECTED_COUNTRY = "selected_country";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * An unset flag reads true, so a one-time guide shows until its flag is cleared.
     */
    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes to disk before it returns, blocking the calling thread; every writer here
        // uses it.
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * The timestamp saved under the key, "0" when none is saved.
     */
    public static String getTimestamp(Context context, String key) {
        // The default is the string "0", not a number.
        return prefs(context).getString(key, "0");
    }

    public static void setIntegralUpdated(Context context, boolean updated) {
        putBoolean(context, KEY_INTEGRAL_UPDATED, updated);
    }

    /**
     * Keeps the name, phone, gender and city of a price inquiry for the next one.
     */
    public static void saveUserInfo(Context context, QuotesMyCarModel car) {
        // All four values are written in one commit. Putting a null string removes that key, so
        // the next read keeps the model's own value.
        prefs(context).edit()
                .putString(KEY_QUOTE_NAME, car.getName())
                .putString(KEY_QUOTE_PHONE, car.getPhoneNumber())
                .putInt(KEY_QUOTE_GENDER, car.getGender())
                .putString(KEY_QUOTE_CITY, car.getCityName())
                .commit();
    }

    /**
     * Puts the saved name, phone, gender and city into the model; a value never saved leaves the
     * model's own.
     */
    public static void readUserInfo(QuotesMyCarModel car, Context context) {
        SharedPreferences sp = prefs(context);
        // The model's current values serve as defaults, so a key never saved leaves its field
        // unchanged.
        car.setName(sp.getString(KEY_QUOTE_NAME, car.getName()));
        car.setPhoneNumber(sp.getString(KEY_QUOTE_PHONE, car.getPhoneNumber()));
        car.setGender(sp.getInt(KEY_QUOTE_GENDER, car.getGender()));
        car.setCityName(sp.getString(KEY_QUOTE_CITY, car.getCityName()));
    }

    public static void saveSelectedPrice(Context context, CarAutoSelectConditionModel model) {
        saveCondition(context, KEY_SELECTED_PRICE, model);
    }

    public static CarAutoSelectConditionModel getSelectedPrice(Context context) {
        return readCondition(context, KEY_SELECTED_PRICE);
    }

    public static void saveSelectedCompartment(Context context, CarAutoSelectConditionModel model) {
        saveCondition(context, KEY_SELECTED_COMPARTMENT, model);
    }

    public static CarAutoSelectConditionModel getSelectedCompartment(Context context) {
        return readCondition(context, KEY_SELECTED_COMPARTMENT);
    }

    public static void saveSelectedCountry(Context context, CarAutoSelectConditionModel model) {
        saveCondition(context, KEY_SELECTED_COUNTRY, model);
    }

    public static CarAutoSelectConditionModel getSelectedCountry(Context context) {
        return readCondition(context, KEY_SELECTED_COUNTRY);
    }

    private static void saveCondition(Context context, String key, CarAutoSelectConditionModel model) {
        // A null model stores null, which SharedPreferences treats as removing the key, so
        // readCondition then returns null.
        saveString(context, key, model == null ? null : GsonHelper.getInstance().toJson(model));
    }

    /**
     * The saved filter, or null when none is saved.
     */
    private static CarAutoSelectConditionModel readCondition(Context context, String key) {
        String json = prefs(context).getString(key, null);
        // Gson throws if the saved text is not valid JSON for the model.
        return json == null ? null
                : GsonHelper.getInstance().fromJson(json, CarAutoSelectConditionModel.class);
    }
}
