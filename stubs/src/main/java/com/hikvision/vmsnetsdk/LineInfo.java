// Plain stand-in for the video platform SDK: a network line of the platform.
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

public class LineInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int lineID;
	public String lineName;
}
