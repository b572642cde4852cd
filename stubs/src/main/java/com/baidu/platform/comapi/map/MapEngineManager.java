// Plain stand-in for the Baidu engine's manager (the engine is absent): one instance and its map handle.
package com.baidu.platform.comapi.map;

public class MapEngineManager {
	private static MapEngineManager instance;

	public static MapEngineManager getInstance() {
		if (instance == null) {
			instance = new MapEngineManager();
		}
		return instance;
	}

	public int getMapHandle() {
		return System.identityHashCode(this);
	}
}
