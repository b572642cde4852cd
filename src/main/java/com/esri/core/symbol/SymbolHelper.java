package com.esri.core.symbol;

import com.esri.core.internal.util.JsonSupport;
import com.esri.core.io.EsriServiceException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

/**
 * This class contains utility static methods used by the symbol classes to
 * perform common operations.
 * 
 */
public class SymbolHelper {

	/**
	 * This utility method can be used to create a symbol from an JsonParser
	 * object that describes this symbol.
	 * 
	 * @param json
	 * The JsonParser object, which is positioned at the beginning of this symbol
	 * @return The symbol that corresponds to the passed in JsonParser object.
	 */
	public static Symbol createSymbol(JsonParser json) {
		// Stays null when "type" is missing, not text or not one of the six codes below. It also
		// stays null on any failure, because every exception is caught and only printed. Callers
		// must check for null.
		Symbol symbol = null;
		try {
			if (JsonSupport.isObjectStart(json)) {
				JsonNode node = JsonSupport.readTree(json);
				JsonNode typeNode = node.get("type");
				
				if (typeNode != null) {
					String type = typeNode.getTextValue();
					if (type != null) {
						if ("esriPMS".equals(type)) {
							symbol = new PictureMarkerSymbol(node);
						} else if ("esriSFS".equals(type)) {
							symbol = new SimpleFillSymbol(node);
						} else if ("esriSLS".equals(type)) {
							symbol = new SimpleLineSymbol(node);
						} else if ("esriSMS".equals(type)) {
							symbol = new SimpleMarkerSymbol(node);
						} else if ("esriTS".equals(type)) {
							symbol = new TextSymbol(node);
						}else if ("esriMultiPartCIMSymbol".equals(type)) {
							symbol = new MultiLayerSymbol(node);
						}
					}
				}
			} else {
				// Thrown only to reach the catch below, so a parser not positioned at an object
				// start also yields null instead of an exception.
				throw new EsriServiceException("This symbol cannot be parsed.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return symbol;
	}
}
