/*
 * Searches points of interest under module "mall_poiSearch": the constructor keeps the caller's
 * parameter map, and buildUrl turns each entry into an "&key=value" pair after the URL from
 * super.buildUrl.
 */
package com.android.cheyooh.request.mall;

import android.content.Context;

import com.android.cheyooh.f.b.mall.PoiSearchResult;
import com.android.cheyooh.f.task.BaseNetEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class PoiSearch2 extends BaseNetEngine {
	private Map<String, String> params;

    public PoiSearch2(Map<String, String> params) {
    	initProvider();
        this.params = params;
    }
    
    private void initProvider() {
        resultData = new PoiSearchResult();
    }

    @Override
    protected String getUrl() {
        return "mall_poiSearch";
    }
    
    @Override
    protected String buildUrl(Context cx) {
        String url = super.buildUrl(cx);
        if (url == null) {
            return null;
        }
        // A null map returns the base URL unchanged; an empty map ends the same way through an
        // empty loop.
        if (params == null) {
        	return url;
        }
        Set<String> set = params.keySet();
        // Pairs follow the map's own iteration order; only "query" is UTF-8 URL-encoded, so
        // {query:"a b", page:"2"} adds "&query=a+b&page=2", while other values go in raw.
        for (String key : set) {
        	if (key.equals("query")) {
        		try {
					url += "&" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// If encoding throws, that pair is left out and the loop goes on with the next
					// key.
					e.printStackTrace();
				}
        	} else {
        		url += "&" + key + "=" + params.get(key);
        	}
        }
        return url;
    }
}
