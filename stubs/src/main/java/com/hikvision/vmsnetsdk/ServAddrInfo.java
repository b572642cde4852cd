// Plain stand-in for the video platform SDK: address of a platform server (push, VTDU).
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

public class ServAddrInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	String servAddr;
	int servPort;

	public String getServAddr() { return servAddr; }
	public int getServPort() { return servPort; }
}
