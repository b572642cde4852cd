// Plain stand-in for the Baidu map event the forwarder (w) hands to listeners (the engine is absent): type i, k the
// value.
package com.baidu.mapapi.map;

public class MapEvent {
	public final int i;
	public final int j;
	public final int k;

	public MapEvent(int i, int j, int k) {
		this.i = i;
		this.j = j;
		this.k = k;
	}
}
