package com.esri.core.symbol.advanced;

import android.graphics.Bitmap;
import android.util.Log;

import com.esri.android.io.NativeLibraryLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Native-backed dictionary. A nativeHandle of 0 means no native dictionary, and the handle-based
 * lookups then return null.
 */
public class SymbolDictionary {
	/**
	 * Enumeration of supported dictionary files. Currently this list contains
	 * only Mil2525C.
	 */

	public enum DictionaryType {
		MIL2525C("Mil2525C");

		String text;

		DictionaryType(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	private static final String DEFAULT_DICTIONARY_FOLDER = "/sdcard/ArcGIS/SymbolDictionary/";
	private SymbolDictionaryImpl symbolDictionaryImpl;

	
	private DictionaryType dictionaryType;

	// load the native libraries
	static
	{
		NativeLibraryLoader.loadLibraries();
	}
	

	// things for setting filters
	private long nativeHandle = 0;
	private LinkedHashMap<String, ArrayList<String>> filterCache = null;
	private ArrayList<String> filterNames = null;


	/**
	 * 
	 * @param dictionaryType
	 * @throws FileNotFoundException
	 *             if the dictionary was not found
	 */
	public SymbolDictionary(DictionaryType dictionaryType)
			throws FileNotFoundException {
		this(dictionaryType, DEFAULT_DICTIONARY_FOLDER);
	}

	/**
	 * 
	 * @param dictionaryType
	 * @param dictionaryFolder
	 * @throws FileNotFoundException
	 *             If the file could not be found at the specified location
	 */
	public SymbolDictionary(DictionaryType dictionaryType,
			String dictionaryFolder) throws FileNotFoundException {
		// a folder must be given
		if (dictionaryFolder == null || dictionaryFolder.trim().equals("")) {
			// A null or blank folder is rejected before any file check.
			throw new FileNotFoundException(
					"A complete path to the dictionary file must be provided.");
		}

		this.dictionaryType = dictionaryType;

		// The file name is the type text plus ".dat", e.g. MIL2525C gives "Mil2525C.dat" inside
		// the folder.
		File dictionaryLocation = new File(dictionaryFolder,
				this.dictionaryType.toString() + ".dat");

		// does the file exist where it should?
		if (dictionaryLocation.exists() == false) {
			Log.d("GLMapCore",
					"Dictionary location = "
							+ dictionaryLocation.getAbsolutePath());
			throw new FileNotFoundException(
					"The dictionary could not be found at the location provided: "
							+ dictionaryFolder);
		}

		// try to instance the dictionary
		symbolDictionaryImpl = new SymbolDictionaryImpl(dictionaryType,
				dictionaryFolder);
		// The handle is copied from the impl and used by the name and filter lookups below.
		nativeHandle = symbolDictionaryImpl.handle;
		
	}

	/**
	 * Returns a list of all possible keywords that can be used to search for
	 * symbols in this dictionary.
	 * 
	 * @return a list of all possible keywords that can be used to search for
	 *         symbols in this dictionary.
	 */
	public List<String> getKeywords() {
		return symbolDictionaryImpl.getKeywords();
	}

	/**
	 * Returns a map of filter names and at least one of the possible filter
	 * term values.
	 * 
	 * @return a map of filter names and possible filter term values.
	 */
	public Map<String, List<String>> getFilters() {
		return symbolDictionaryImpl.getFilters();
	}

	/**
	 * Performs a search using one or more of the following: keywords and
	 * filters
	 * 
	 * @param queryKeywords
	 *            Search based on one or more of the keywords associated with
	 *            symbol dictionaries
	 * @param queryFilters
	 *            Search based on a key value pair consisting of a filter name
	 *            and and one of value it can contain.
	 * @return The properties of the symbols that match the search.
	 */
	public List<SymbolProperties> findSymbols(
			List<String> queryKeywords,
			Map<String, List<String>> queryFilters) {
		return symbolDictionaryImpl.findSymbols(queryKeywords, queryFilters);
	}

	public List<SymbolProperties> findSymbols() throws IOException {
		return findSymbols(null, null);
	}

	public List<SymbolProperties> findSymbols(List<String> queryKeywords)
			throws IOException {
		return findSymbols(queryKeywords, null);
	}

	public List<SymbolProperties> findSymbols(
			Map<String, List<String>> queryFilters) {
		return findSymbols(null, queryFilters);
	}

	public List<String> getSymbolKeywords(String SIDC) {
		List<String> kw = null;
		// Returns null when there is no handle or SIDC is null. The lookup passes the dictionary
		// name, not the handle.
		if (nativeHandle != 0 && SIDC != null) {
			kw = new ArrayList<String>();
			String kwFull = nativeGetSymbolKeywords(dictionaryType.toString(),
					SIDC);
			// An empty native result splits into a list holding one empty string.
			for (String k : kwFull.split(";"))
				kw.add(k);
			return kw;
		} else {
			return kw;
		}
	}

	/**
	 * Return the list of SIDC strings that match the provided query
	 * 
	 * @param query
	 * @return the matching symbol names, or null if the query is null
	 */
	public List<String> getSymbolNames(SymbolDictionaryQuery query) {
		// A null query or missing handle returns null rather than an empty list.
		if (nativeHandle != 0 && query != null) {
			// return list
			List<String> names = new ArrayList<String>();

			// keywords
			List<String> qKeywords = query.getKeywords();
			String[] qKeywordsArray = qKeywords.toArray(new String[] {});

			// filters
			List<SymbolDictionaryFilter> qFilters = query.getFilters();
			List<String> qFilterNames = new ArrayList<String>();
			List<String> qFilterValues = new ArrayList<String>();
			Iterator<SymbolDictionaryFilter> it = qFilters.iterator();
			while (it.hasNext()) {
				SymbolDictionaryFilter filter = it.next();
				// Filters lacking a name or value are dropped in pairs, so the name and value
				// arrays stay the same length and index-aligned.
				if (filter.getName() != null && filter.getValue() != null) {
					qFilterNames.add(filter.getName());
					qFilterValues.add(filter.getValue());
				}
			}
			String[] qFilterNamesArray = qFilterNames.toArray(new String[] {});
			String[] qFilterValuesArray = qFilterValues.toArray(new String[] {});

			// With no keywords and no usable filters, an empty list is returned without calling
			// native code.
			if (qKeywordsArray.length == 0
					&& (qFilterNames.isEmpty() || qFilterValues.isEmpty())) {
				// return empty string array
				return names;
			} else {
				String[] queryResult = nativeGetSymbolNames(nativeHandle,
						qKeywordsArray, qFilterNamesArray, qFilterValuesArray);
				// A null native result becomes an empty list.
				if (queryResult != null) {
					for (String r : queryResult)
						names.add(r);
				}
				return names;
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns the image associated with the symbol entry
	 * 
	 * @param aaSymbolName
	 *            The symbol identifier.
	 * @param bitmap
	 *            The bitmap object where the image will be returned.
	 * @return true if the image was retrieved successfully, otherwise false.
	 */
	public boolean getSymbolImage(String aaSymbolName, Bitmap bitmap) {
		// False when the impl, the name or the lookup fails. Only the lookup failure is logged.
		if (symbolDictionaryImpl != null) {
			if (aaSymbolName != null) {
				if (symbolDictionaryImpl.getSymbolImage(aaSymbolName, bitmap)) {
					return true;
				} else {
					Log.w("SymbolDictionary",
							String.format(
									"The image for the symbol %1$s could not be retrieved.",
									aaSymbolName));
					return false;
				}
			}
		}
		return false;
	}

	public Map<String, String> getSymbolValues(String SIDC) {
		HashMap<String, String> stringMap = null;
		if (nativeHandle != 0 && SIDC != null) {
			stringMap = new HashMap<String, String>();
			String[][] map = nativeGetSymbolValues(dictionaryType.toString(),
					SIDC);
			if (map != null) {
				for (String[] s : map) {
					// Each row is read as name then value. A later duplicate name overwrites an
					// earlier one.
					stringMap.put(s[0], s[1]);
				}
			}
			return stringMap;
		} else {
			return stringMap;
		}
	}

	/**
	 * Returns a list of all the supported filter names
	 * 
	 * @return list of all the supported filter names
	 */
	public Set<String> getFilterNames() {
		// Returns null without a handle. Otherwise it returns the live key set of the cache, which
		// grows if getFilterValues is asked for a new name.
		Set<String> s = null;
		if (nativeHandle == 0)
			return s;
		if (filterCache == null) {
			loadFilterCache();
		}
		s = filterCache.keySet();
		return s;
	}

	/**
	 * Names are loaded with null value lists. Values are fetched lazily per name in
	 * getFilterValues.
	 */
	private void loadFilterCache() {
		if (nativeHandle != 0) {
			filterCache = new LinkedHashMap<String, ArrayList<String>>();
			String[] filterNames = nativeGetFilterNames(nativeHandle);
			if (filterNames != null) {
				for (String fn : filterNames) {
					filterCache.put(fn, null);
				}
			}
		}
	}

	public List<String> getFilterValues(String filterName) {
		List<String> l = null;
		if (nativeHandle == 0)
			return l;
		if (filterCache == null) {
			loadFilterCache();
		}
		// A null entry means not yet loaded or an unknown name. Either way the native lookup runs
		// and the name is then cached.
		l = filterCache.get(filterName);
		if (l == null) {
			l = new ArrayList<String>();
			String[] filterValues = nativeGetFilterValues(nativeHandle,
					filterName);
			if (filterValues != null) {
				for (String s : filterValues) {
					l.add(s);
				}
			}
			// An empty result is cached too, so the same name is never queried natively twice.
			filterCache.put(filterName, (ArrayList<String>) l);
		}
		return l;
	}

	// JNI Calls
	private static native String[] nativeGetKeywords(long symbolDictionary);

	private static native String[][] nativeGetSymbolValues(String dictionaryName,
			String symbolID);

	private static native String[] nativeGetSymbolNames(long ndkHandle,
			String[] keywordFilters, String[] nameFilters, String[] valueFilters);

	private static native String nativeGetSymbolKeywords(String dictionaryName,
			String symbolID);

	private static native String[] nativeGetFilterValues(long ndkHandle,
			String filterName);

	private static native String[] nativeGetFilterNames(long ndkHandle);

}
