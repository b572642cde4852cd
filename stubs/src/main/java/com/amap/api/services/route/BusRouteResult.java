package com.amap.api.services.route;

/** Stand-in for Gaode's BusRouteResult (the route listener names it; the stand-in never produces one). */
public class BusRouteResult {
}
