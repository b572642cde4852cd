package com.amap.api.navi.model;

/** Stand-in for Gaode's navigation AMapLaneInfo (named by AMapNaviListener; the stand-in engine never reports one). */
public class AMapLaneInfo {
}
