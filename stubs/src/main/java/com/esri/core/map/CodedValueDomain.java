// Stand-in for the Esri runtime's coded value domain (the runtime is absent): codes and their labels, in order.
package com.esri.core.map;

import java.util.LinkedHashMap;
import java.util.Map;

public class CodedValueDomain extends Domain {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> codedValues;

	public CodedValueDomain(String name, Map<String, String> codedValues) {
		this.codedValues = new LinkedHashMap<String, String>(codedValues);
	}

	public Map<String, String> getCodedValues() {
		return codedValues;
	}
}
