// Stand-in for the Esri runtime's polyline (the runtime is absent): paths of points, each begun by startPath.
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Geometry {

	private static final long serialVersionUID = 1L;

	/** The paths in order; GeometryEngineCore reads and writes them for the shape form and projection. */
	final List<List<Point>> paths = new ArrayList<List<Point>>();

	public void startPath(double x, double y) {
		List<Point> path = new ArrayList<Point>();
		path.add(new Point(x, y));
		paths.add(path);
	}

	/** Adds a vertex to the path begun last. */
	public void lineTo(Point point) {
		paths.get(paths.size() - 1).add(point);
	}

	public void lineTo(double x, double y) {
		lineTo(new Point(x, y));
	}

	@Override
	public Type getType() {
		return Type.POLYLINE;
	}

	@Override
	public boolean isEmpty() {
		return paths.isEmpty();
	}
}
