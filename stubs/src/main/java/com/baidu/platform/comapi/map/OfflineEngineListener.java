// Plain stand-in for the Baidu offline engine's listener (the engine is absent): an event code and its value.
package com.baidu.platform.comapi.map;

public interface OfflineEngineListener {
	void onEngineEvent(int eventName, int eventData);
}
