// Plain stand-in for the video platform SDK: GIS start data of a session (the code stores it only).
package com.hikvision.vmsnetsdk;

import java.io.Serializable;

public class SDKGISInitInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
