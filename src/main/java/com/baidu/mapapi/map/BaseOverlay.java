package com.baidu.mapapi.map;

import com.baidu.platform.comapi.map.MapOverlay;

/**
 * 用于地图覆盖物扩展
 */
public abstract class BaseOverlay extends MapOverlay
{
	
}
