// Stand-in for a chart of the chart renderer bundled, obfuscated, in the Esri runtime (absent): a chart with its
// renderer settings (e()). Name as its callers use it.
package org.achartengine.internal.chart;

import org.achartengine.internal.renderer.ChartRenderer;

public class k extends a_2 {

	private final ChartRenderer renderer = new ChartRenderer();

	public ChartRenderer e() {
		return renderer;
	}
}
