// Plain stand-in for the video platform SDK: the camera part of VMSNetSDK.
package com.hikvision.vmsnetsdk.intf;

import com.hikvision.vmsnetsdk.CameraInfoEx;

public interface IVMSNetSDKResource {
	boolean getCameraInfoEx(String servAddr, String sessionID, String cameraID, CameraInfoEx info);

	boolean collectCamera(String servAddr, String sessionID, String cameraID, int type);

	boolean discollectCamera(String servAddr, String sessionID, String cameraID, int type);

	int getLastErrorCode();
}
