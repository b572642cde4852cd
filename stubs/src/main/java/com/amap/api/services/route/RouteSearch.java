package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in for Gaode's route-planning web service: a drive route is one path from the start through
 * the passed-by points to the end, its length the sum of the straight-line (great-circle) legs. The answer
 * comes on the main looper with code 1000; without a start or end the path list is empty.
 */
public class RouteSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final List<LatLonPoint> passedBy;
        final List<List<LatLonPoint>> avoidPolygons;
        final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedBy = passedBy;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }
    }

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The mode, avoid polygons and avoid road are stored but never read here, whereas Gaode's
     * planner shapes the route by them.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        LatLonPoint from = query.fromAndTo == null ? null : query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo == null ? null : query.fromAndTo.to;
        List<DrivePath> paths = new ArrayList<>();
        if (from != null && to != null) {
            List<LatLonPoint> points = new ArrayList<>();
            points.add(from);
            if (query.passedBy != null) {
                points.addAll(query.passedBy);
            }
            points.add(to);
            // The length here adds straight legs between the given points, while Gaode's service
            // measures the roads it routes along.
            float length = 0;
            for (int i = 1; i < points.size(); i++) {
                length += AMapUtils.calculateLineDistance(latLng(points.get(i - 1)), latLng(points.get(i)));
            }
            paths.add(new DrivePath(Collections.unmodifiableList(points), length));
        }
        final DriveRouteResult result = new DriveRouteResult(paths, from, to);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private static LatLng latLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
