// A plain stand-in for the Esri engine's symbol dictionary natives (the engine is absent), loaded as a Robolectric
// shadow (robolectric.properties names it). It answers from the dictionary file SymbolDictionaryImpl read, found by
// its handle or, for the lookups by name, the last one read of that type: symbol names with all the keywords and,
// for each filter name, one of its values; a symbol's keywords (joined by ';') and filter values; the filter names
// and each one's values.
package com.esri.core.symbol.advanced;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SymbolDictionary.class, isInAndroidSdk = false)
public class ShadowSymbolDictionary {

	private static SymbolDictionaryImpl named(String dictionaryName) {
		for (int i = SymbolDictionaryImpl.opened.size() - 1; i >= 0; i--)
			if (SymbolDictionaryImpl.opened.get(i).type.toString().equals(dictionaryName))
				return SymbolDictionaryImpl.opened.get(i);
		return null;
	}

	@Implementation
	protected static String[][] nativeGetSymbolValues(String dictionaryName, String symbolID) {
		Map<String, String> values = named(dictionaryName).values.get(symbolID);
		List<String[]> rows = new ArrayList<String[]>();
		if (values != null)
			for (Map.Entry<String, String> e : values.entrySet())
				rows.add(new String[] {e.getKey(), e.getValue()});
		return rows.toArray(new String[0][]);
	}

	@Implementation
	protected static String[] nativeGetSymbolNames(long ndkHandle, String[] keywordFilters, String[] nameFilters,
			String[] valueFilters) {
		Map<String, List<String>> filters = new HashMap<String, List<String>>();
		for (int i = 0; i < nameFilters.length; i++) {
			if (!filters.containsKey(nameFilters[i]))
				filters.put(nameFilters[i], new ArrayList<String>());
			filters.get(nameFilters[i]).add(valueFilters[i]);
		}
		List<String> names = new ArrayList<String>();
		for (SymbolProperties p : SymbolDictionaryImpl.opened.get((int) ndkHandle - 1)
				.findSymbols(Arrays.asList(keywordFilters), filters))
			names.add(p.getName());
		return names.toArray(new String[0]);
	}

	@Implementation
	protected static String nativeGetSymbolKeywords(String dictionaryName, String symbolID) {
		List<String> keywords = named(dictionaryName).keywords.get(symbolID);
		return keywords == null ? "" : String.join(";", keywords);
	}

	@Implementation
	protected static String[] nativeGetFilterValues(long ndkHandle, String filterName) {
		List<String> values = SymbolDictionaryImpl.opened.get((int) ndkHandle - 1).getFilters().get(filterName);
		return values == null ? new String[0] : values.toArray(new String[0]);
	}

	@Implementation
	protected static String[] nativeGetFilterNames(long ndkHandle) {
		return SymbolDictionaryImpl.opened.get((int) ndkHandle - 1).getFilters().keySet().toArray(new String[0]);
	}
}
