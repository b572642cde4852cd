package com.dalsabex.mcrsdk.rtsp;

/**
 * Stand-in (RTSP client library): what RtspClient.generateNCGPlaybackUrl builds the playback URL of a cascaded
 * (NCG) camera from.
 */
public class NCGPlaybackInfo {
	String magIp;
	int magPort;
	String cameraIndexCode;
	String token;
	String begin;
	String end;
	String fileName;
	int recordPos;
	int recordType;

	public void setMagIp(String magIp) { this.magIp = magIp; }
	public void setMagPort(int magPort) { this.magPort = magPort; }
	public void setCameraIndexCode(String cameraIndexCode) { this.cameraIndexCode = cameraIndexCode; }
	public void setToken(String token) { this.token = token; }
	public void setBegin(String begin) { this.begin = begin; }
	public void setEnd(String end) { this.end = end; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public void setRecordPos(int recordPos) { this.recordPos = recordPos; }
	public void setRecordType(int recordType) { this.recordType = recordType; }
}
