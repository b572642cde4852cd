// Plain stand-in for the video platform SDK: receives version check and download results.
package com.hikvision.vmsnetsdk.netLayer.msp.checkupdate;

public interface VersionInfoCallback {
	void callback(int type, Object param);
}
