/*
 * Declares a callback that receives a position together with an arbitrary object.
 */
package com.hikvision.gis.resourcelist.listener;

public interface IndexedObjectListener
{

	public void accept(int index, Object obj);
}
