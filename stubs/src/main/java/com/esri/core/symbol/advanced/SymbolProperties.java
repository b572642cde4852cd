// Stand-in for the Esri runtime's symbol properties (the runtime is absent): the name of a dictionary symbol.
package com.esri.core.symbol.advanced;

public class SymbolProperties {

	private final String name;

	SymbolProperties(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
