// Stand-in for the Esri runtime's feature template (the runtime is absent): a name and the attribute values a new
// feature of it starts with.
package com.esri.core.map;

import java.util.Map;

public class FeatureTemplate {

	private final String name;
	private final Map<String, Object> prototype;

	public FeatureTemplate(String name, Map<String, Object> prototype) {
		this.name = name;
		this.prototype = prototype;
	}

	public String getName() {
		return name;
	}

	public Map<String, Object> getPrototype() {
		return prototype;
	}
}
