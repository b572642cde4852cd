// Plain stand-in for the video platform SDK: receives SDK results (update check, download progress).
package com.hikvision.vmsnetsdk.netLayer.msp.checkupdate;

public interface NetCallback {
	void callback(int type, Object param);
}
