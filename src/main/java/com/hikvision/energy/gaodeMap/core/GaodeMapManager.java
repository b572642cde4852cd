/*
 * Holds one process-wide instance that keeps a distance configuration, a weakly held application
 * context and one location provider per calling thread. Distance text is produced either at once
 * by a DistanceTextCalculator or through an AsyncDistanceTextProvider that reports to a
 * ResultCallback. Location requests go to the thread's LocationServiceProxy, which is created on
 * that thread's first request and reused by its later ones.
 */
package com.hikvision.energy.gaodeMap.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.hikvision.energy.gaodeMap.callback.ResultCallback;
import com.hikvision.energy.gaodeMap.callback.impl.AsyncDistanceTextProvider;
import com.hikvision.energy.gaodeMap.callback.impl.DistanceTextCalculator;
import com.hikvision.energy.gaodeMap.config.DistanceConfig;
import com.hikvision.energy.gaodeMap.config.LocationConfig;
import com.hikvision.energy.gaodeMap.location.LocationListener;
import com.hikvision.energy.gaodeMap.location.LocationProvider;
import com.hikvision.energy.gaodeMap.location2.LocationServiceProxy;

import java.lang.ref.WeakReference;

public class GaodeMapManager {
    private DistanceConfig config;
    /**
     * Held weakly so the manager does not keep the context alive; getAppContext returns null if it
     * was never set or has been collected.
     */
    private WeakReference<Context> appContext;
    /**
     * Each thread gets its own provider, so repeated requests from one thread add listeners to the
     * same provider, while requests from another thread get a separate one.
     */
    private ThreadLocal<LocationProvider> locationServices;

    private GaodeMapManager() {
        config = new DistanceConfig();
        locationServices = new ThreadLocal<>();
    }

    /**
     * The nested class is initialized only on its first use, which is when INSTANCE is created.
     */
    private static class SingletonHolder {
        private static GaodeMapManager INSTANCE =
            new GaodeMapManager();
    }

    private static GaodeMapManager instance;

    /**
     * Copies the holder's instance into the static field on the first call and returns that same
     * object on every later call.
     */
    public static GaodeMapManager getInstance() {
        if (instance == null) {
            instance = SingletonHolder.INSTANCE;
        }

        return instance;
    }

    public void setAppContext(Context context) {
        appContext = new WeakReference<>(context);
    }

    public Context getAppContext() {
        return appContext != null ? appContext.get() : null;
    }


    public DistanceConfig getConfig() {
        return config;
    }

    public void setConfig(DistanceConfig config) {
        this.config = config;
    }

    /**
     * Returns "" when there is no origin; note the arguments come longitude first but LatLng is
     * built latitude first.
     */
    public String toCoordinateString(double longitude, double latitude, LatLng origin) {
        return origin != null ? new DistanceTextCalculator().getDistanceText(origin,
            new LatLng(latitude, longitude)) : "";
    }

    /**
     * Does nothing without a callback; the provider gets a null origin and the target point, and
     * its result goes to the callback.
     */
    public void reverseGeocode(Context context, double latitude, double longitude, ResultCallback callback) {
        if (callback != null) {
            new AsyncDistanceTextProvider(context,
                new DistanceTextCalculator(), callback).getDistanceText(null, new LatLng(latitude, longitude));
        }
    }

    /**
     * Ignored when the context or the listener is null. Only the first config is used, and a new
     * default LocationConfig is used when none is passed.
     */
    public void requestLocation(Context context, LocationListener locationListener, LocationConfig... locationConfigs) {
        if (context != null && locationListener != null) {
            // Any context that is not the Application itself is swapped for its application
            // context before it reaches the provider.
            if (!(context instanceof Application)) {
                Log.e("aaa", "getLocation: ");
                context = context.getApplicationContext();
            }

            // Lazily creates this thread's provider on its first request and stores it for reuse.
            LocationProvider sLoc = locationServices.get();
            if (sLoc == null) {
                sLoc = new LocationServiceProxy();
                locationServices.set(sLoc);
            }

            sLoc.start(context,
                locationConfigs != null && locationConfigs.length > 0 ? locationConfigs[0] : new LocationConfig(),
                locationListener);
        }

    }

}
