/*
 * Callback receiving a map event's type and status as ints.
 */
package com.baidu.mapapi.map;

public interface MapEventListener
{
	void onMapEvent(int eventType, int status);
}
