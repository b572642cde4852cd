/*
 * Integer mode constants for the more page; the default mode shares value 1.
 */
package com.hikvision.gis.more.control;

/**
 * 更多页面的状态
 *
 */
public class MoreStatus
{
	public static final int MODE_DEFAULT = 1;
	
	public static final int MODE_ONE = 1;
	
	public static final int MODE_TWO = 2;
}
