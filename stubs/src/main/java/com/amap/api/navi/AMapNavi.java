package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for Gaode's AMapNavi (the navigation engine): a route is the straight-line legs from start
 * through the way points to the end, its time the length at the emulator speed (driving) or 4.5 km/h
 * (walking). Listener registration, route calculation, GPS start and navigation start/stop report to the
 * registered listeners on the main looper: onInitNaviSuccess, onCalculateRouteSuccess/Failure,
 * onGpsOpenStatus, onStartNavi then onLocationChange at the start, onEndEmulatorNavi for an emulated drive.
 */
public class AMapNavi {
    private static final int ERROR_NO_POINTS = 6;
    private static final int EMULATOR = 2;
    private static final double WALK_SPEED = 4.5;
    private static AMapNavi instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private int emulatorSpeed = 60;
    private AMapNaviPath path;
    private NaviLatLng start;
    private int naviType;

    private interface Report {
        void to(AMapNaviListener listener);
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            main.post(() -> {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            });
        }
    }

    /** Folds the five preferences into one strategy value (bit 0 is the first); the stand-in routes all alike. */
    public int strategyConvert(boolean congestion, boolean avoidSpeed, boolean avoidCost, boolean avoidHighway,
            boolean multipleRoute) {
        // Gaode's method returns its own strategy codes rather than this bit mask.
        return (congestion ? 1 : 0) | (avoidSpeed ? 2 : 0) | (avoidCost ? 4 : 0) | (avoidHighway ? 8 : 0)
                | (multipleRoute ? 16 : 0);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
            int strategy) {
        List<NaviLatLng> points = new ArrayList<>();
        if (from != null && !from.isEmpty() && to != null && !to.isEmpty()) {
            points.add(from.get(0));
            if (wayPoints != null) {
                points.addAll(wayPoints);
            }
            points.add(to.get(0));
        }
        return calculate(points, emulatorSpeed);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        List<NaviLatLng> points = new ArrayList<>();
        if (from != null && to != null) {
            points.add(from);
            points.add(to);
        }
        return calculate(points, WALK_SPEED);
    }

    private boolean calculate(List<NaviLatLng> points, double speedKmh) {
        if (points.size() < 2 || points.contains(null)) {
            path = null;
            report(l -> l.onCalculateRouteFailure(ERROR_NO_POINTS));
            return false;
        }
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += AMapUtils.calculateLineDistance(latLng(points.get(i - 1)), latLng(points.get(i)));
        }
        start = points.get(0);
        path = new AMapNaviPath((int) Math.round(length), (int) Math.round(length / (speedKmh / 3.6)));
        report(AMapNaviListener::onCalculateRouteSuccess);
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    /** What remains of the route: all of it while navigating (the stand-in device does not move). */
    public NaviInfo getNaviInfo() {
        return naviType != 0 && path != null ? new NaviInfo(path.getAllLength(), path.getAllTime())
                : new NaviInfo(0, 0);
    }

    public boolean startGPS(long interval, int distance) {
        // The GPS is always reported as open and both arguments are ignored, whereas Gaode's
        // engine reports the device's actual GPS state.
        report(l -> l.onGpsOpenStatus(true));
        return true;
    }

    public boolean startNavi(final int type) {
        if (path == null) {
            return false;
        }
        naviType = type;
        final AMapNaviLocation at = new AMapNaviLocation(start);
        report(l -> l.onStartNavi(type));
        // This one location, the route's start, is all that follows, whereas Gaode's engine goes
        // on reporting locations, guidance and arrival as the drive runs.
        report(l -> l.onLocationChange(at));
        return true;
    }

    public void stopNavi() {
        if (naviType == EMULATOR) {
            report(AMapNaviListener::onEndEmulatorNavi);
        }
        naviType = 0;
    }

    public void setEmulatorNaviSpeed(int speedKmh) {
        emulatorSpeed = speedKmh;
    }

    public void destroy() {
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
        main.removeCallbacksAndMessages(null);
        listeners.clear();
        path = null;
        naviType = 0;
    }

    private void report(final Report report) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    report.to(l);
                }
            }
        });
    }

    private static LatLng latLng(NaviLatLng p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
