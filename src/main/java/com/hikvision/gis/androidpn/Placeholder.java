package com.hikvision.gis.androidpn;

/**
 * 占位类
 */
public class Placeholder
{
}
