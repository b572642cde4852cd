// Stand-in for the Esri runtime's point (the runtime is absent): an x/y pair, empty while its coordinates are NaN.
package com.esri.core.geometry;

public class Point extends Geometry {

	private static final long serialVersionUID = 1L;

	private final double x;
	private final double y;

	public Point() {
		this(Double.NaN, Double.NaN);
	}

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public Type getType() {
		return Type.POINT;
	}

	@Override
	public boolean isEmpty() {
		return Double.isNaN(x) || Double.isNaN(y);
	}
}
