package com.esri.core.tasks.ags.geoprocessing;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * The string data type of a geoprocessing parameter.
 */
public class GPString extends GPParameter {

	private static final long serialVersionUID = 1L;

	private String value;

	/**
	 * Constructor by the parameter name.
	 * 
	 * @param paramName
	 *            The parameter name.
	 */
	public GPString(String paramName) {
		this.setParamName(paramName);
		this.dataType = "GPString";
	}

	/**
	 * Default constructor.
	 */
	public GPString() {
		// The parameter name is the empty string until setParamName is called.
		this("");
	}

	/**
	 * Gets the String parameter value.
	 * 
	 * @return The parameter value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the String parameter value.
	 * 
	 * @param value
	 *            The parameter value.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String generateValueParams() {
		// The value is sent as it is. It is null when no value has been set.
		return value;
	}

	@Override
	public void fromJson(JsonParser parser) throws Exception {
		// Only a string token is taken. Any other token leaves the current value unchanged.
		if (parser.getCurrentToken() == JsonToken.VALUE_STRING) {
			this.value = parser.getText();
		}
	}

	@Override
	public int hashCode() {
		// Hash and equality use only the value. Two parameters with different names but the same
		// value are equal.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass()) {
			return false;
		}
		GPString other = (GPString) obj;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return value;
	}

}
