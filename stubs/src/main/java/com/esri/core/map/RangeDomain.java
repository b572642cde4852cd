// Stand-in for the Esri runtime's range domain (the runtime is absent): the least and greatest value allowed.
package com.esri.core.map;

public class RangeDomain extends Domain {

	private static final long serialVersionUID = 1L;

	private final double minValue;
	private final double maxValue;

	public RangeDomain(double minValue, double maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public double getMinValue() {
		return minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}
}
