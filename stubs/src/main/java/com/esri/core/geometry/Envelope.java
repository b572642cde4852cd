// Stand-in for the Esri runtime's envelope (the runtime is absent): an axis-aligned rectangle in map units.
package com.esri.core.geometry;

public class Envelope extends Geometry {

	private static final long serialVersionUID = 1L;

	/**
	 * These are fixed once the envelope is built. The library's Envelope can still be changed
	 * afterwards through setters such as setCoords.
	 */
	private final double xmin;
	private final double ymin;
	private final double xmax;
	private final double ymax;

	@Override
	public Type getType() {
		return Type.ENVELOPE;
	}

	public Envelope(double xmin, double ymin, double xmax, double ymax) {
		this.xmin = xmin;
		this.ymin = ymin;
		this.xmax = xmax;
		this.ymax = ymax;
	}

	@Override
	public boolean isEmpty() {
		return Double.isNaN(xmin) || Double.isNaN(ymin) || Double.isNaN(xmax) || Double.isNaN(ymax);
	}

	public double getXMin() {
		return xmin;
	}

	public double getYMin() {
		return ymin;
	}

	public double getXMax() {
		return xmax;
	}

	public double getYMax() {
		return ymax;
	}
}
