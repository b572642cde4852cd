// Stand-in for the Esri runtime's simple line symbol (the runtime is absent): a colour and a width.
package com.esri.core.symbol;

import com.esri.core.internal.util.JsonSupport;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

public class SimpleLineSymbol extends Symbol {

	private static final long serialVersionUID = 1L;

	private final int color;
	private final float width;

	public SimpleLineSymbol(int color, float width) {
		this.color = color;
		this.width = width;
	}

	public SimpleLineSymbol(JsonNode json) {
		this(JsonSupport.readInt(json, "color", 0), JsonSupport.readFloat(json, "width", 1));
	}

	@Override
	public String toJson() throws Exception {
		StringWriter writer = new StringWriter();
		JsonGenerator json = JsonSupport.createGenerator(writer);
		json.writeStartObject();
		JsonSupport.writeText(json, "type", "esriSLS");
		// Esri JSON gives a colour as an array of red, green, blue and alpha; this stub writes one
		// int and no line style.
		JsonSupport.writeInt(json, "color", color);
		JsonSupport.writeFloat(json, "width", width);
		json.writeEndObject();
		json.close();
		return writer.toString();
	}

	@Override
	public Symbol copy() {
		return new SimpleLineSymbol(color, width);
	}
}
