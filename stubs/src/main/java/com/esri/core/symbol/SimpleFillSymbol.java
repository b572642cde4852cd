// Stand-in for the Esri runtime's fill symbol (the runtime is absent): kept as the JSON it was read from.
package com.esri.core.symbol;

import org.codehaus.jackson.JsonNode;

public class SimpleFillSymbol extends Symbol {

	private static final long serialVersionUID = 1L;

	private final transient JsonNode json;

	public SimpleFillSymbol(JsonNode json) {
		this.json = json;
	}

	@Override
	public String toJson() {
		return json.toString();
	}

	@Override
	public Symbol copy() {
		return new SimpleFillSymbol(json);
	}
}
