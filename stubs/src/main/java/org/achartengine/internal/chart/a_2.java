// Stand-in for the chart base of the chart renderer bundled, obfuscated, in the Esri runtime (absent). Name as its
// callers use it.
package org.achartengine.internal.chart;

public abstract class a_2 {
}
