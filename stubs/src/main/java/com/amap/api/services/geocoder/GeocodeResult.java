package com.amap.api.services.geocoder;

import java.util.List;

/** Stand-in for Gaode's GeocodeResult: the places a name was found at. */
public class GeocodeResult {
    private final List<GeocodeAddress> addresses;

    GeocodeResult(List<GeocodeAddress> addresses) {
        this.addresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
