package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for Gaode's POI search web service, answering from the place table (PlaceTable): the
 * places whose name holds the keyword, within the radius of the bound when one is set (nearest first), else
 * in the query's city when one is given. The category is not looked at. The answer comes on the main looper
 * with code 1000; an empty list when nothing matches.
 */
public class PoiSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        final String category;
        final String city;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(search());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        String keyword = query.keyword == null ? "" : query.keyword;
        List<PlaceTable.Place> found = new ArrayList<>();
        for (PlaceTable.Place p : PlaceTable.places()) {
            if (!p.name.contains(keyword)) {
                continue;
            }
            if (bound != null ? distance(p) <= bound.radius : TextUtils.isEmpty(query.city) || p.inCity(query.city)) {
                found.add(p);
            }
        }
        if (bound != null) {
            found.sort((a, b) -> Float.compare(distance(a), distance(b)));
        }
        ArrayList<PoiItem> items = new ArrayList<>();
        for (PlaceTable.Place p : found) {
            items.add(p.toPoiItem());
        }
        return items;
    }

    private float distance(PlaceTable.Place p) {
        return p.distanceTo(bound.center.getLatitude(), bound.center.getLongitude());
    }
}
