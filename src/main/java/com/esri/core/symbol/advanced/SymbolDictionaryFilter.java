package com.esri.core.symbol.advanced;

/**
 * Used to define the key value pair used to filter symbols in a dictionary.
 * 
 */

@Deprecated
public class SymbolDictionaryFilter {
	/**
	 * Gets the name used to filter the symbol dictionaries.
	 * 
	 * @return The name used to filter the symbol dictionaries.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name used to filter the symbol dictionaries.
	 * 
	 * @param name
	 *            The name used to filter the symbol dictionaries.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the value of the filter name.
	 * 
	 * @return The value of the filter name.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the filter name.
	 * 
	 * @param value
	 *            The value of the filter name.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * SymbolDictionary.getSymbolNames uses a filter only when both name and value are non-null.
	 */
	private String name;
	private String value;

	/**
	 * Hash and equality use the same two mutable fields. Changing either after adding the filter
	 * to a hash-based collection makes it unfindable there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass never equals a plain filter.
		if (getClass() != obj.getClass())
			return false;
		SymbolDictionaryFilter other = (SymbolDictionaryFilter) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}
}
