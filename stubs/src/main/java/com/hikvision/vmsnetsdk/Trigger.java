// Plain stand-in for the video platform SDK: one linked camera of an alarm (type bits: 1 live, 2 playback, 4 picture).
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

public class Trigger implements Serializable {
	private static final long serialVersionUID = 1L;
	String index, pictureUrl;
	int type;

	public String getIndex() { return index; }
	public String getPictureUrl() { return pictureUrl; }
	public int getType() { return type; }
}
