// Stand-in for the Esri runtime's symbol dictionary query (the runtime is absent): keywords and filters to match.
package com.esri.core.symbol.advanced;

import java.util.List;

public class SymbolDictionaryQuery {

	private final List<String> keywords;
	private final List<SymbolDictionaryFilter> filters;

	public SymbolDictionaryQuery(List<String> keywords, List<SymbolDictionaryFilter> filters) {
		this.keywords = keywords;
		this.filters = filters;
	}

	public List<String> getKeywords() {
		return keywords;
	}

	public List<SymbolDictionaryFilter> getFilters() {
		return filters;
	}
}
