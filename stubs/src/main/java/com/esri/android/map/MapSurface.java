// Stand-in for the Esri runtime's map surface (an engine renderer, absent): only the engine handle Grid passes on;
// 0 while there is no engine.
package com.esri.android.map;

public class MapSurface {

	long nativeMapView;
}
