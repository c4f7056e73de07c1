/*
 * Builds the network request for combined weather and oil data for one city. It uses a daily cache
 * file and parses the reply into a WeatherOilData result.
 */
package com.android.cheyooh.weatheroil;

import android.content.Context;

import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.netengine.cache.DailyCacheFile;
import com.android.cheyooh.parse.weatheroil.WeatherOilData;

/**
 * WeatherOilRequest is used to deal with the request.
 */
public class WeatherOilRequest extends BaseNetEngine {
    private String city = null;

    public WeatherOilRequest(String city) {
        super();
        requestMode = 0;
        cache = new DailyCacheFile();
        this.city = city;

        resultData = new WeatherOilData();
    }

    @Override
    protected String getUrl() {
        return "weatherandoil_v3";
    }
    
    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        // A null base URL is returned as null without the city parameter being added.
        if (url == null) {
            return null;
        }
        
        // The city goes in as the s_city parameter, joined with & when the base URL already
        // contains ? and with ? otherwise. For example, a base ending ?a=1 and city X give
        // ?a=1&s_city=X.
        if (url.indexOf("?") > 0) {
            url += "&s_city=" + city;
        } else {
            url += "?s_city=" + city;
        }
        return url;
        
    }
}
