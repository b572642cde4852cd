package com.dalsabex.mcrsdk.rtsp;

/**
 * Stand-in (RTSP client library): what RtspClient.generateLiveUrl builds a live URL from.
 */
public class LiveInfo {
	String magIp;
	int magPort;
	String cameraIndexCode;
	String token;
	int streamType;
	int mcuNetID;
	int deviceNetID;
	int iPriority;
	int cascadeFlag;
	int isInternet;
	boolean bTranscode;

	public void setMagIp(String magIp) { this.magIp = magIp; }
	public void setMagPort(int magPort) { this.magPort = magPort; }
	public void setCameraIndexCode(String cameraIndexCode) { this.cameraIndexCode = cameraIndexCode; }
	public void setToken(String token) { this.token = token; }
	public void setStreamType(int streamType) { this.streamType = streamType; }
	public void setMcuNetID(int mcuNetID) { this.mcuNetID = mcuNetID; }
	public void setDeviceNetID(int deviceNetID) { this.deviceNetID = deviceNetID; }
	public void setiPriority(int iPriority) { this.iPriority = iPriority; }
	public void setCascadeFlag(int cascadeFlag) { this.cascadeFlag = cascadeFlag; }
	public void setIsInternet(int isInternet) { this.isInternet = isInternet; }
	public void setbTranscode(boolean bTranscode) { this.bTranscode = bTranscode; }
}
