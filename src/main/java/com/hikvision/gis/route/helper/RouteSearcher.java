/*
 * Runs an asynchronous AMap driving route search between two points and reports the outcome
 * through RouteCallback. Each searchDriveRoute call makes its own RouteSearch with a listener.
 * Only the drive callback acts, while the bus, walk and ride callbacks are empty. The result
 * arrives later, not before searchDriveRoute returns.
 */
package com.hikvision.gis.route.helper;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径搜索工具类
 **/

public class RouteSearcher {
    /**
     * The status code the route service returns on success. Any other code is reported as a
     * failure.
     */
    public static final int SUCCESS_CODE = 1000;
    private RouteCallback callback;

    public interface RouteCallback {

        void onDriveRouteFound(DriveRouteResult result);

        void onRouteError(String errorInfo);
    }

    public RouteSearcher(RouteCallback callback) {
        this.callback = callback;
    }

    public void searchDriveRoute(Context context, LatLonPoint startPoint, LatLonPoint destinationPoint) {
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, destinationPoint);
        RouteSearch search = new RouteSearch(context);
        search.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                // With a null callback, outcomes are dropped. Otherwise code 1000 passes the
                // result through as it is, and any other code sends only a generic failure string.
                if (callback != null) {
                    if (i == SUCCESS_CODE) {
                        callback.onDriveRouteFound(driveRouteResult);
                    } else {
                        callback.onRouteError("路线规划失败");
                    }
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });
        List<LatLonPoint> passedByPoints = new ArrayList<>();
        String cityCode = "";
        // No waypoints are requested, since passedByPoints stays empty.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                0, passedByPoints, null, cityCode);
        search.calculateDriveRouteAsyn(query);
    }

}
