// Plain stand-in for the video platform SDK: a control unit of the resource tree.
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

public class ControlUnitInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	String controlUnitID, name;

	public String getControlUnitID() { return controlUnitID; }
	public String getName() { return name; }
}
