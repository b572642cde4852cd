// Plain stand-in for the video platform SDK: addresses of the MAG (media access gateway).
package com.hikvision.vmsnetsdk.netLayer.mag;

import java.io.Serializable;

public class MAGServer implements Serializable {
	private static final long serialVersionUID = 1L;
	private String magStreamSerAddr, magNotifyAddr, magFileSerAddr, magHttpSerAddr, magTalkAddr;
	private int magStreamSerPort, magNotifyPort, magFileSerPort, magHttpSerPort, magTalkPort;

	public String getMagStreamSerAddr() { return magStreamSerAddr; }
	public int getMagStreamSerPort() { return magStreamSerPort; }
	public String getMagNotifyAddr() { return magNotifyAddr; }
	public int getMagNotifyPort() { return magNotifyPort; }
	public String getMagFileSerAddr() { return magFileSerAddr; }
	public int getMagFileSerPort() { return magFileSerPort; }
	public String getMagTalkAddr() { return magTalkAddr; }
	public int getMagTalkPort() { return magTalkPort; }

	/** Head of the MAG's HTTP request addresses, e.g. "https://127.0.0.1:6080/mag/". */
	public String getMagHttpRequestAddrHead(boolean https) {
		return (https ? "https://" : "http://") + magHttpSerAddr + ":" + magHttpSerPort + "/mag/";
	}
}
