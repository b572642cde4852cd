// Plain stand-in for the video platform SDK: the live stream addresses of a camera.
package com.hikvision.vmsnetsdk;

public class RealPlayURL {
	private String url1, url2;

	public String getUrl1() { return url1; }
	public void setUrl1(String url1) { this.url1 = url1; }
	public String getUrl2() { return url2; }
	public void setUrl2(String url2) { this.url2 = url2; }
}
