// Stand-in for the Esri runtime's marker symbol base (the runtime is absent): size and offsets of a point symbol.
package com.esri.core.symbol;

import com.esri.core.internal.util.JsonSupport;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

public abstract class MarkerSymbol extends Symbol {

	private static final long serialVersionUID = 1L;

	private float width;
	private float height;
	protected float xOffset;
	protected float yOffset;

	protected MarkerSymbol() {
	}

	protected MarkerSymbol(MarkerSymbol other) {
		width = other.width;
		height = other.height;
		xOffset = other.xOffset;
		yOffset = other.yOffset;
	}

	/**
	 * No angle is read, though Esri marker symbol JSON can carry one.
	 */
	protected MarkerSymbol(JsonNode json) {
		width = JsonSupport.readFloat(json, "width", 0);
		height = JsonSupport.readFloat(json, "height", 0);
		xOffset = JsonSupport.readFloat(json, "xoffset", 0);
		yOffset = JsonSupport.readFloat(json, "yoffset", 0);
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/** Writes the size; subclasses write their type and offsets. */
	protected void writeBaseJson(JsonGenerator json) throws IOException {
		JsonSupport.writeFloat(json, "width", width);
		JsonSupport.writeFloat(json, "height", height);
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new float[] { width, height, xOffset, yOffset });
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		MarkerSymbol other = (MarkerSymbol) obj;
		return width == other.width && height == other.height && xOffset == other.xOffset
				&& yOffset == other.yOffset;
	}
}
