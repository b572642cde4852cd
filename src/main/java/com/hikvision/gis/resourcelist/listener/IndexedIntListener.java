/*
 * Declares a callback that receives a position together with an int value.
 */
package com.hikvision.gis.resourcelist.listener;

public interface IndexedIntListener
{

	public void accept(int index, int value);
}
