/*
 * String key constants for latitude, longitude, a river flag and a direction description.
 */
package com.hikvision.gis.route;

public class RouteExtras {
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String IS_RIVER = "isRiver";
    public static final String DIRECTION_DESCRIBE = "directionDescribe";
}
