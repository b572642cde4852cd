// Stand-in for the Esri runtime's simple marker symbol (the runtime is absent): kept as the JSON it was read from.
package com.esri.core.symbol;

import org.codehaus.jackson.JsonNode;

public class SimpleMarkerSymbol extends Symbol {

	private static final long serialVersionUID = 1L;

	private final transient JsonNode json;

	public SimpleMarkerSymbol(JsonNode json) {
		this.json = json;
	}

	@Override
	public String toJson() {
		return json.toString();
	}

	@Override
	public Symbol copy() {
		return new SimpleMarkerSymbol(json);
	}
}
