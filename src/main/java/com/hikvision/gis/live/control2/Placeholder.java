package com.hikvision.gis.live.control2;

/**
 * 占位类
 * 
 */
public class Placeholder {
}
