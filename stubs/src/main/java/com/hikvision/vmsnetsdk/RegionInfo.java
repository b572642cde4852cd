// Plain stand-in for the video platform SDK: a region of the resource tree.
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

public class RegionInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	String regionID, name;

	public String getRegionID() { return regionID; }
	public String getName() { return name; }
}
