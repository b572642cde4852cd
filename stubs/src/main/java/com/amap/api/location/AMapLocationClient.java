package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;

/**
 * Plain stand-in for Gaode's AMapLocationClient (GPS and Gaode network location): hands its listener, on the
 * main looper, the fix the setting gives (system property amap.location, else the location line of
 * amap-stand-in.txt; see PlaceTable) with the address of the nearest place of the table, or error code 12
 * when none is set. Without the once-only option it repeats at the option's interval until stopped.
 */
public class AMapLocationClient {
    static final int ERROR_NO_LOCATION = 12;

    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started || listener == null) {
                return;
            }
            listener.onLocationChanged(locate());
            if (started && !option.isOnceLocation()) {
                main.postDelayed(this, option.getInterval());
            } else {
                started = false;
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        main.removeCallbacks(deliver);
        started = true;
        main.post(deliver);
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("gps");
        double[] fix = PlaceTable.location();
        if (fix == null) {
            location.errorCode = ERROR_NO_LOCATION;
            return location;
        }
        location.setLatitude(fix[0]);
        location.setLongitude(fix[1]);
        location.setTime(System.currentTimeMillis());
        PlaceTable.Place place = PlaceTable.nearest(fix[0], fix[1]);
        if (place != null) {
            location.address = place.formatAddress();
            location.province = place.province;
            location.city = place.city;
            location.district = place.district;
            location.cityCode = place.cityCode;
        }
        return location;
    }
}
