// Stand-in for the value type of the chart renderer bundled in the Esri runtime (absent): what a chart shows at a
// point.
package org.achartengine.internal.model;

public class ValueObject {
}
