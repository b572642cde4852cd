package com.dalsabex.mcrsdk.rtsp;

/**
 * Stand-in (RTSP client library): what RtspClient.generatePlaybackUrl builds a playback URL from.
 */
public class PlaybackInfo {
	String magIp;
	int magPort;
	int magVersion;
	String playbackUrl;
	String token;
	String begin;
	String end;

	public void setMagIp(String magIp) { this.magIp = magIp; }
	public void setMagPort(int magPort) { this.magPort = magPort; }
	public void setMagVersion(int magVersion) { this.magVersion = magVersion; }
	public void setPlaybackUrl(String playbackUrl) { this.playbackUrl = playbackUrl; }
	public void setToken(String token) { this.token = token; }
	public void setBegin(String begin) { this.begin = begin; }
	public void setEnd(String end) { this.end = end; }
}
