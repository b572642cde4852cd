package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for Gaode's geocoding web service, answering from the place table (PlaceTable): a point
 * is named after the nearest place; a name is located at the places whose name or street address it holds
 * (in the given city, if any). Asynchronous answers come on the main looper with code 1000; an empty result
 * when nothing matches.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final int INVALID_QUERY = -1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers at once from the local table with the nearest place, however far away, whereas
     * Gaode's service asks the network for places within the query's radius.
     */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        if (query == null || query.getPoint() == null) {
            throw new AMapException("无效的参数");
        }
        PlaceTable.Place place = PlaceTable.nearest(query.getPoint().getLatitude(), query.getPoint().getLongitude());
        if (place == null) {
            return new RegeocodeAddress("", "", "", "", Collections.<PoiItem>emptyList());
        }
        List<PoiItem> pois = new ArrayList<>();
        pois.add(place.toPoiItem());
        return new RegeocodeAddress(place.province, place.city, place.district, place.formatAddress(), pois);
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                try {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, getFromLocation(query)),
                            AMapException.CODE_AMAP_SUCCESS);
                } catch (AMapException e) {
                    listener.onRegeocodeSearched(null, INVALID_QUERY);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        // Here the matching runs on the calling thread before the answer is posted, while Gaode's
        // asynchronous search does its lookup away from the caller.
        final List<GeocodeAddress> found = new ArrayList<>();
        String name = query.locationName == null ? "" : query.locationName;
        for (PlaceTable.Place p : PlaceTable.places()) {
            boolean named = name.contains(p.name) || name.contains(p.address);
            if (named && (TextUtils.isEmpty(query.city) || p.inCity(query.city))) {
                found.add(new GeocodeAddress(p.point(), p.formatAddress()));
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(found), AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
