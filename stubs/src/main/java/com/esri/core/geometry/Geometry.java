// Stand-in for the Esri runtime's geometry base class (the runtime is absent): the members the tree calls.
package com.esri.core.geometry;

import java.io.Serializable;

public abstract class Geometry implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The kinds of the Esri shape form; UNKNOWN lets the shape itself tell. */
	public enum Type {
		UNKNOWN, POINT, POLYLINE, LINE, POLYGON, ENVELOPE, MULTIPOINT
	}

	public abstract boolean isEmpty();

	public Type getType() {
		return Type.UNKNOWN;
	}
}
