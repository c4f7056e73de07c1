// Stand-in for the AMap search SDK: keyword place search in a city, answered by the name lookup of
// GeocodeSearch (Android's Geocoder); each place found becomes a PoiItem titled with the keyword, paged by the
// query's page size and number. Results come back on the main thread with GeocodeSearch's codes.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemDetailSearched(PoiItemDetail detail, int code);
    }

    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum;

        /**
         * The category is ignored here, unlike AMap, which narrows the search to that type.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Context context;
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult result, int code) {
                if (listener == null) {
                    return;
                }
                if (code != 0) {
                    listener.onPoiSearched(null, code);
                    return;
                }
                List<GeocodeAddress> found = result.getGeocodeAddressList();
                ArrayList<PoiItem> page = new ArrayList<PoiItem>();
                int from = query.pageNum * query.pageSize;
                for (int i = from; i < found.size() && i < from + query.pageSize; i++) {
                    // Each place is titled with the keyword, unlike AMap, which gives each POI its
                    // own name.
                    page.add(new PoiItem(found.get(i).getLatLonPoint(), query.keyword, null));
                }
                listener.onPoiSearched(new PoiResult(query, page), 0);
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int code) {
            }
        });
        search.getFromLocationNameAsyn(new GeocodeQuery(query.keyword, query.city));
    }
}
