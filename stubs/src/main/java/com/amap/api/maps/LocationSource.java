package com.amap.api.maps;

import android.location.Location;

/** Stand-in for Gaode's LocationSource interface: what AMap activates when "my location" is turned on. */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
