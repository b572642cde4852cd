// Stand-in for the Esri runtime's symbol dictionary engine (absent). Its dictionary file <folder>/<type>.dat is read
// as text, one symbol a line: name|keyword;keyword|filter=value;filter=value. Each dictionary read gets the next
// handle (1, 2, ...); the dictionary natives' stand-in ShadowSymbolDictionary finds it by that or by its type.
package com.esri.core.symbol.advanced;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SymbolDictionaryImpl {

	/** The dictionaries read, in order: the one of handle n is at n - 1. */
	static final List<SymbolDictionaryImpl> opened = new ArrayList<SymbolDictionaryImpl>();

	long handle;
	final SymbolDictionary.DictionaryType type;
	final Map<String, List<String>> keywords = new LinkedHashMap<String, List<String>>();
	final Map<String, Map<String, String>> values = new LinkedHashMap<String, Map<String, String>>();

	SymbolDictionaryImpl(SymbolDictionary.DictionaryType type, String folder) throws FileNotFoundException {
		List<String> lines;
		try {
			lines = Files.readAllLines(new File(folder, type + ".dat").toPath());
		} catch (IOException e) {
			throw new FileNotFoundException(e.getMessage());
		}
		for (String line : lines) {
			String[] part = (line + "||").split("\\|", -1);
			if (part[0].trim().isEmpty())
				continue;
			keywords.put(part[0].trim(), new ArrayList<String>(Arrays.asList(part[1].trim().split("\\s*;\\s*"))));
			Map<String, String> v = new LinkedHashMap<String, String>();
			for (String pair : part[2].split(";"))
				if (pair.contains("="))
					v.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
			values.put(part[0].trim(), v);
		}
		this.type = type;
		opened.add(this);
		handle = opened.size();
	}

	List<String> getKeywords() {
		List<String> all = new ArrayList<String>();
		for (List<String> k : keywords.values())
			for (String s : k)
				if (!s.isEmpty() && !all.contains(s))
					all.add(s);
		return all;
	}

	Map<String, List<String>> getFilters() {
		Map<String, List<String>> filters = new LinkedHashMap<String, List<String>>();
		for (Map<String, String> v : values.values())
			for (Map.Entry<String, String> e : v.entrySet()) {
				if (!filters.containsKey(e.getKey()))
					filters.put(e.getKey(), new ArrayList<String>());
				if (!filters.get(e.getKey()).contains(e.getValue()))
					filters.get(e.getKey()).add(e.getValue());
			}
		return filters;
	}

	/** Symbols with every keyword given and, for each filter given, one of its values. */
	List<SymbolProperties> findSymbols(List<String> queryKeywords, Map<String, List<String>> queryFilters) {
		List<SymbolProperties> found = new ArrayList<SymbolProperties>();
		for (String name : keywords.keySet()) {
			boolean match = queryKeywords == null || keywords.get(name).containsAll(queryKeywords);
			if (queryFilters != null)
				for (Map.Entry<String, List<String>> f : queryFilters.entrySet())
					match &= f.getValue().contains(values.get(name).get(f.getKey()));
			if (match)
				found.add(new SymbolProperties(name));
		}
		return found;
	}

	/** The engine draws no symbols: a known symbol's image is a plain grey square. */
	boolean getSymbolImage(String name, Bitmap bitmap) {
		if (!keywords.containsKey(name) || bitmap == null)
			return false;
		bitmap.eraseColor(Color.GRAY);
		return true;
	}
}
