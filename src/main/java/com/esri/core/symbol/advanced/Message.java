/*
 * Holds one message as a map from property names to values, with its ID kept in the same map under
 * the "_id" key. The map is a TreeMap ordered by a comparator that lowercases both keys, so every
 * lookup, put and ordering ignores case. A message can be built empty, copied from another
 * message, or read from a flat JSON object whose fields become properties.
 */
package com.esri.core.symbol.advanced;

import com.esri.core.internal.util.JsonSupport;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class Message {

	// const string keys
	private static final String ID_KEY = "_id";

	// member variable
	private Map<String, Object> properties;

	public Message() {
		// Because keys compare in lower case, "_ID" and "_id" are the same entry; a later put with
		// other casing replaces the value but TreeMap keeps the first key's spelling.
		properties = new TreeMap<String, Object>(new MessageKeyComparator());
	}

	public Message(Message message) {
		properties = new TreeMap<String, Object>(new MessageKeyComparator());
		// Only the map entries are copied, so both messages share the same value objects.
		properties.putAll(message.properties);
	}

	public Message(JsonParser json) {
		properties = new TreeMap<String, Object>(new MessageKeyComparator());

		try {
			if (JsonSupport.isObjectStart(json)) {
				// Each pass reads a field name, then steps to its value and stores the value's
				// text, so numbers and booleans are kept as strings.
				while (JsonToken.END_OBJECT != json.nextToken()) {
					String fieldname = json.getCurrentName();
					json.nextToken(); // move to value or start of object
					if (ID_KEY.equalsIgnoreCase(fieldname)) {
						setID(json.getText());
					} else {
						setProperty(fieldname, json.getText());
					}
				} // end while
			}
		} catch (JsonParseException e) {
			// On a parse or read error the message keeps whatever fields were read before the
			// failure.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @return the ID
	 */
	public String getID() {
		Object obj = properties.get(ID_KEY);
		return obj != null ? obj.toString() : null;
	}

	/**
	 * @param id
	 *            the ID to set
	 */
	public void setID(String id) {
		properties.put(ID_KEY, id);
	}

	/**
	 * @return the properties
	 */
	public Map<String, Object> getProperties() {
		// Callers get a read-only view and must change properties through the setters.
		return Collections.unmodifiableMap(properties);
	}

	/**
	 * @param properties
	 *            the properties to set
	 */
	public void setProperties(Map<String, Object> properties) {
		// Clearing and refilling keeps this map and its case-insensitive comparator instead of
		// adopting the caller's map.
		this.properties.clear();
		this.properties.putAll(properties);
	}

	public void addProperties(Map<String, Object> properties) {
		this.properties.putAll(properties);
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	@Override
	public String toString() {
		return "Message [mID=" + properties.get(ID_KEY) + ", mProperties="
				+ properties + "]";
	}

	// Comparator used to sort and search the property Map
	private class MessageKeyComparator implements Comparator {
		/**
		 * Keys are cast to String, so a non-String key throws ClassCastException and a null key
		 * fails in toLowerCase.
		 */
		public int compare(Object o1, Object o2) {
			String s1 = (String) o1;
			String s2 = (String) o2;
			return compareKeys(s1, s2);
		}

		public int compareKeys(String s1, String s2) {
			String k1 = s1.toLowerCase();
			String k2 = s2.toLowerCase();
			return k1.compareTo(k2);
		}
	}

}
