/*
 * Lists the logged-in user's collected items of one type and page. buildUrl extends the base URL
 * for user_collection with type, page index and login name, and adds coordinates when a location
 * is given. The constructor calls buildUrl itself and hands the finished URL to a FileCache.
 */
package com.android.cheyooh.f.a.user;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.user.CollectEnum;
import com.android.cheyooh.f.task.BaseNetEngine;
import com.android.cheyooh.netengine.cache.FileCache;
import com.android.cheyooh.f.b.user.CollectionListResultData;

public class CollectionListRequest extends BaseNetEngine {

    private String action = "user_collection";
    String type = CollectEnum.COLLECTION_STORE.getValue();
    int pageIndex = 1;
    LatLng location;

    public CollectionListRequest(Context context, String type, int pageIndex, LatLng location) {
        this.type = type;
        this.location = location;
        this.pageIndex = pageIndex;
        // This call must come after the field assignments, because buildUrl reads type, pageIndex
        // and location. An earlier call would use the defaults: the store collection type, page 1
        // and no location.
        this.cache = new FileCache(true, buildUrl(context));
        this.requestMode = 0;
        this.resultData = new CollectionListResultData(context, action);
    }

    @Override
    protected String getUrl() {
        return action;
    }

    @Override
    protected String buildUrl(Context context) {
        String url = super.buildUrl(context);
        if (url == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(url);
        builder.append("&type=").append(type);
        builder.append("&pageIndex=").append(pageIndex);
        builder.append("&userName=").append(UserInfo.getUserLogInName(context));
        if (location != null) {
            builder.append("&lat=").append(location.latitude);
            builder.append("&lng=").append(location.longitude);
        }
        url = builder.toString();
        return url;
    }

}
