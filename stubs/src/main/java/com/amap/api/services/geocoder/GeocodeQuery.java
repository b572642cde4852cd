package com.amap.api.services.geocoder;

/** Stand-in for Gaode's GeocodeQuery: the place name or address to locate and the city to look in. */
public class GeocodeQuery {
    final String locationName;
    final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
