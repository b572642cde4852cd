// Stand-in for the Esri runtime's graphic (the runtime is absent): a geometry with its symbol, attributes,
// info template and draw order.
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Graphic implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Geometry geometry;
	private final Symbol symbol;
	private final Map<String, Object> attributes;
	private final InfoTemplate infoTemplate;
	private final int drawOrder;

	public Graphic(Geometry geometry, Symbol symbol) {
		this(geometry, symbol, new HashMap<String, Object>(), null, 0);
	}

	Graphic(Geometry geometry, Symbol symbol, Map<String, Object> attributes, InfoTemplate infoTemplate,
			int drawOrder) {
		this.geometry = geometry;
		this.symbol = symbol;
		this.attributes = attributes;
		this.infoTemplate = infoTemplate;
		this.drawOrder = drawOrder;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public Symbol getSymbol() {
		return symbol;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public Object getAttributeValue(String name) {
		return attributes.get(name);
	}

	public InfoTemplate getInfoTemplate() {
		return infoTemplate;
	}

	public int getDrawOrder() {
		return drawOrder;
	}
}
