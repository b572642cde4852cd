// Stand-in for a series value of the chart renderer bundled, obfuscated, in the Esri runtime (absent): series name
// a(), value b() and share c() (NaN when none). Name as its callers use it.
package org.achartengine.internal.model;

public class b_2 extends ValueObject {

	private final String series;
	private final double value;
	private final double share;

	public b_2(String series, double value, double share) {
		this.series = series;
		this.value = value;
		this.share = share;
	}

	public String a() {
		return series;
	}

	public double b() {
		return value;
	}

	public double c() {
		return share;
	}
}
