package com.autonavi.tbt;

/** Stand-in for Gaode's navigation engine type TrafficFacilityInfo (named by AMapNaviListener; never reported). */
public class TrafficFacilityInfo {
}
