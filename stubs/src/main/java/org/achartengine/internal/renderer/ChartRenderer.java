// Stand-in for the renderer settings of the chart renderer bundled in the Esri runtime (absent): the background
// colour (h).
package org.achartengine.internal.renderer;

public class ChartRenderer {

	private int backgroundColor;

	public void h(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
}
