package com.amap.api.navi.model;

/** Stand-in for Gaode's navigation AMapNaviStaticInfo (named by AMapNaviListener; the stand-in engine never reports one). */
public class AMapNaviStaticInfo {
}
