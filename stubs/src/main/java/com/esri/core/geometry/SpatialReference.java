// Stand-in for the Esri runtime's spatial reference (the runtime is absent): made from a well-known id and keeping no WKT.
package com.esri.core.geometry;

import java.io.Serializable;

public class SpatialReference implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int wkid;

	private SpatialReference(int wkid) {
		this.wkid = wkid;
	}

	public static SpatialReference create(int wkid) {
		return new SpatialReference(wkid);
	}

	public int getID() {
		return wkid;
	}

	/** The WKT text; a reference made from an id has none. */
	public String getText() {
		return null;
	}
}
