/*
 * Exposes an AmapLocator through the LocationProvider interface. start passes the context and both
 * arguments through in the locator's own order, and stop ends the locator's session and drops the
 * reference, so the proxy holds no service afterwards.
 */
package com.hikvision.energy.gaodeMap.location2;

import android.content.Context;

import com.hikvision.energy.gaodeMap.config.LocationConfig;
import com.hikvision.energy.gaodeMap.location.ConfigurableLocationProvider;
import com.hikvision.energy.gaodeMap.location.LocationListener;
import com.hikvision.energy.gaodeMap.location.LocationProvider;

public class LocationServiceProxy implements LocationProvider {
    private ConfigurableLocationProvider service;
    public LocationServiceProxy() {
        service = new AmapLocator();
    }

    @Override
    public void start(Context context, LocationConfig locationConfig, LocationListener locationListener) {
        service.start(context,locationListener, locationConfig);
    }

    @Override
    public void stop() {
        if (service!=null){
            service.complete();
            service = null;
        }
    }
}
