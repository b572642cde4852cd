// Stand-in for the Esri runtime's polygon (the runtime is absent): rings of points, each begun by startPath.
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

public class Polygon extends Geometry {

	private static final long serialVersionUID = 1L;

	private final List<List<Point>> paths = new ArrayList<List<Point>>();

	public void startPath(double x, double y) {
		paths.add(new ArrayList<Point>());
		lineTo(x, y);
	}

	/** Adds a vertex to the ring begun last. */
	public void lineTo(double x, double y) {
		paths.get(paths.size() - 1).add(new Point(x, y));
	}

	@Override
	public Type getType() {
		return Type.POLYGON;
	}

	@Override
	public boolean isEmpty() {
		return paths.isEmpty();
	}
}
