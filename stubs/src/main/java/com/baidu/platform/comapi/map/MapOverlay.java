// Plain stand-in for the Baidu engine's overlay base (the engine draws overlays and is absent): keeps the layer type.
package com.baidu.platform.comapi.map;

public class MapOverlay {
	protected int layerType;
}
