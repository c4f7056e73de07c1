package com.android.cheyooh.util;

import com.google.gson.Gson;

/**
 * One shared Gson for the app's JSON parsing.
 */
public class GsonHelper {

    private static Gson gson;

    /**
     * Synchronized so that first calls on two threads create only one Gson.
     */
    public static synchronized Gson getInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
