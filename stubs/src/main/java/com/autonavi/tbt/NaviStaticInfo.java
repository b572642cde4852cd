package com.autonavi.tbt;

/** Stand-in for Gaode's navigation engine type NaviStaticInfo (named by AMapNaviListener; never reported). */
public class NaviStaticInfo {
}
