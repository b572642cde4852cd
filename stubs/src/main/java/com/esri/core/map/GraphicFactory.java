// Stand-in for the Esri runtime's graphic factory (the runtime is absent): builds a graphic read back from a layer.
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

import java.util.Map;

public class GraphicFactory {

	/** The uid travels in the attributes the layer hands in; the graphic keeps no other. */
	public static Graphic createGraphic(int uid, Geometry geometry, Symbol symbol, Map<String, Object> attributes,
			InfoTemplate infoTemplate, int drawOrder) {
		return new Graphic(geometry, symbol, attributes, infoTemplate, drawOrder);
	}
}
