// Stand-in for the Esri runtime's polygon (the runtime is absent): a type only; this stand-in keeps no rings.
package com.esri.core.geometry;

public class Polygon extends Geometry {

	private static final long serialVersionUID = 1L;

	@Override
	public boolean isEmpty() {
		return true;
	}
}
