// Stand-in for the Esri runtime's JSON helpers (the runtime is absent), on Jackson 1.9: the helpers the tree calls.
package com.esri.core.internal.util;

import com.esri.core.renderer.Renderer;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonSupport {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** The map as a JSON object, or null for a null map or one that cannot be written. */
	public static String mapToJson(Map<String, Object> map) {
		try {
			return map == null ? null : MAPPER.writeValueAsString(map);
		} catch (IOException e) {
			return null;
		}
	}

	/** The JSON object as a map; an empty map for null or unreadable text. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> jsonToMap(String json) {
		try {
			if (json != null)
				return MAPPER.readValue(json, HashMap.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new HashMap<String, Object>();
	}

	public static JsonGenerator createGenerator(Writer writer) throws IOException {
		return MAPPER.getJsonFactory().createJsonGenerator(writer);
	}

	public static JsonParser parserFromString(String json) throws IOException {
		return MAPPER.getJsonFactory().createJsonParser(json);
	}

	/** A parser over the bytes, or null when there are none. */
	public static JsonParser parserFromBytes(byte[] json) throws IOException {
		return json == null ? null : MAPPER.getJsonFactory().createJsonParser(json);
	}

	/** Moves a fresh parser to its first token and tells whether that starts an object. */
	public static boolean isObjectStart(JsonParser parser) throws IOException {
		if (parser.getCurrentToken() == null)
			parser.nextToken();
		return parser.getCurrentToken() == JsonToken.START_OBJECT;
	}

	/** As isObjectStart, under the name the geoprocessing classes call. */
	public static boolean checkObjectStart(JsonParser parser) throws IOException {
		return isObjectStart(parser);
	}

	public static JsonNode readTree(JsonParser parser) throws IOException {
		return parser.readValueAsTree();
	}

	/** A renderer that keeps the JSON it was read from and writes it back. */
	public static <T> Renderer<T> parseRenderer(JsonParser parser) throws IOException {
		if (!isObjectStart(parser))
			return null;
		final String json = readTree(parser).toString();
		return new Renderer<T>() {
			@Override
			public String toJson() {
				return json;
			}
		};
	}

	public static float readFloat(JsonNode json, String name, float defaultValue) {
		JsonNode node = json.get(name);
		return node != null && node.isNumber() ? (float) node.getDoubleValue() : defaultValue;
	}

	public static int readInt(JsonNode json, String name, int defaultValue) {
		JsonNode node = json.get(name);
		return node != null && node.isNumber() ? node.getIntValue() : defaultValue;
	}

	public static String readText(JsonNode json, String name) {
		JsonNode node = json.get(name);
		return node == null ? null : node.getTextValue();
	}

	public static void writeText(JsonGenerator json, String name, String value) throws IOException {
		json.writeStringField(name, value);
	}

	public static void writeNumber(JsonGenerator json, String name, double value) throws IOException {
		json.writeNumberField(name, value);
	}

	public static void writeFloat(JsonGenerator json, String name, float value) throws IOException {
		json.writeNumberField(name, value);
	}

	public static void writeInt(JsonGenerator json, String name, int value) throws IOException {
		json.writeNumberField(name, value);
	}
}
