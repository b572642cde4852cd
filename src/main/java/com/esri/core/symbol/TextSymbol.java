package com.esri.core.symbol;

import com.esri.core.internal.util.JsonSupport;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * The symbol used to display text on the map.
 */
public class TextSymbol extends MarkerSymbol {

	private static final long serialVersionUID = 1L;
	public static final String TYPE = "esriTS";
	/**
	 * Default of 8 is kept by the JSON constructor when "font" is absent, because the current
	 * value is passed as the fallback.
	 */
	private float size = 8;
	private String text = null;
	private int color;
	private HorizontalAlignment horizontalAlignment;
	private VerticalAlignment verticalAlignment;

	public static enum HorizontalAlignment {
		LEFT("left"), RIGHT("right"), CENTER("center");

		String text;

		HorizontalAlignment(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}

		public static HorizontalAlignment fromString(String string) {
			HorizontalAlignment alignment = null;
			// Matching is exact and case-sensitive. Any other string, including null or "Left",
			// returns null instead of throwing.
			if ("left".equals(string))
				alignment = HorizontalAlignment.LEFT;
			else if ("right".equals(string))
				alignment = HorizontalAlignment.RIGHT;
			else if ("center".equals(string))
				alignment = HorizontalAlignment.CENTER;
			return alignment;
		}
	}

	public static enum VerticalAlignment {
		TOP("top"), MIDDLE("middle"), BOTTOM("bottom");

		String text;

		VerticalAlignment(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}

		public static VerticalAlignment fromString(String string) {
			VerticalAlignment alignment = null;
			// Same rule as HorizontalAlignment.fromString: exact lowercase match, otherwise null.
			if ("top".equals(string))
				alignment = VerticalAlignment.TOP;
			else if ("middle".equals(string))
				alignment = VerticalAlignment.MIDDLE;
			else if ("bottom".equals(string))
				alignment = VerticalAlignment.BOTTOM;
			return alignment;
		}

	}

	/**
	 * Gets the vertical alignment of this text symbol.
	 * 
	 * @return The vertical alignment of this text symbol.
	 */
	public VerticalAlignment getVerticalAlignment() {
		return verticalAlignment;
	}

	/**
	 * Sets the vertical alignment of this text symbol.
	 * 
	 * @param verticalAlignment
	 */
	public void setVerticalAlignment(VerticalAlignment verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}

	/**
	 * Must stay consistent with equals. Both compare size through floatToIntBits, so NaN sizes are
	 * equal and 0.0 and -0.0 are not.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + color;
		result = prime
				* result
				+ ((horizontalAlignment == null) ? 0 : horizontalAlignment
						.hashCode());
		result = prime * result + Float.floatToIntBits(size);
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		result = prime
				* result
				+ ((verticalAlignment == null) ? 0 : verticalAlignment
						.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Exact class match, so a subclass instance never equals a plain TextSymbol.
		if (getClass() != obj.getClass())
			return false;
		TextSymbol other = (TextSymbol) obj;
		if (color != other.color)
			return false;
		if (horizontalAlignment != other.horizontalAlignment)
			return false;
		if (Float.floatToIntBits(size) != Float.floatToIntBits(other.size))
			return false;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		if (verticalAlignment != other.verticalAlignment)
			return false;
		return true;
	}

	/**
	 * Constructs a TextSymbol with the given parameters.
	 * 
	 * @param size
	 *            The size of the text
	 * @param text
	 *            The text to display.
	 * @param color
	 *            The color of the text
	 * @param horizontalAlignment
	 *            The horizontal alignment of this text symbol.
	 * @param verticalAlignment
	 *            The vertical alignment of this text symbol.
	 */
	public TextSymbol(float size, String text, int color,
			HorizontalAlignment horizontalAlignment,
			VerticalAlignment verticalAlignment) {
		super();
		initialize(size, text, color, horizontalAlignment, verticalAlignment);
	}

	/**
	 * Constructs a TextSymbol with the given parameters.
	 * 
	 * @param size
	 *            The size of the text
	 * @param text
	 *            The text to display
	 * @param color
	 *            The color of the text
	 */
	public TextSymbol(float size, String text, int color) {
		// Defaults to LEFT and BOTTOM. The JSON constructor instead leaves both null when the keys
		// are absent.
		this(size, text, color, HorizontalAlignment.LEFT, VerticalAlignment.BOTTOM);
	}

	public TextSymbol(TextSymbol other) {
		super(other);
		// Goes through initialize, so width and height are re-derived from the copied size.
		initialize(other.getSize(), other.getText(), other.getColor(),
				other.getHorizontalAlignment(), other.getVerticalAlignment());
	}

	public TextSymbol(JsonNode json) {
		super(json);

		size = JsonSupport.readFloat(json, "font", size);
		// The int field has no initializer, so a missing "color" gives 0.
		color = JsonSupport.readInt(json, "color", color);

		// fromString returns null for unknown values, so an unrecognised value sets the field to
		// null. A missing key leaves it unchanged.
		String hAlign = JsonSupport.readText(json, "horizontalAlignment");
		if (hAlign != null) {
			try {
				horizontalAlignment = HorizontalAlignment.fromString(hAlign);
			} catch (Exception e) {
			}
		}

		// The variable is reused here for the vertical value.
		hAlign = JsonSupport.readText(json, "verticalAlignment");
		if (hAlign != null) {
			try {
				verticalAlignment = VerticalAlignment.fromString(hAlign);
			} catch (Exception e) {
			}
		}

		text = JsonSupport.readText(json, "text");
		// Width and height track size here and in initialize. setSize does not update them.
		setWidth(size);
		setHeight(size);
	}

	private void initialize(float size, String text, int color,
			HorizontalAlignment horizontalAlignment,
			VerticalAlignment verticalAlignment) {
		this.size = size;
		this.text = text;
		this.color = color;
		setWidth(size);
		setHeight(size);
		this.horizontalAlignment = horizontalAlignment;
		this.verticalAlignment = verticalAlignment;
	}

	public String getText() {
		return text;
	}

	/**
	 * Sets the text to display. The alignment and offsets do not change as the
	 * text changes.
	 * 
	 * @param text
	 *            The text to display.
	 */
	public void setText(String text) {
		this.text = text;
	}

	public int getColor() {
		return color;
	}

	/**
	 * Sets the color for this text symbol.
	 * 
	 * @param color
	 *            The color for this text symbol.
	 */
	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Gets the size of this text symbol.
	 * 
	 * @return The size of this text symbol.
	 */
	public float getSize() {
		return size;
	}

	/**
	 * Sets the size of this text symbol.
	 * 
	 * @param size
	 *            The size of this text symbol.
	 */
	public void setSize(float size) {
		// Only size changes. Width and height keep the values set at construction.
		this.size = size;
	}

	@Override
	public String toJson() throws Exception {
		// -- Start object
		StringWriter writer = new StringWriter();
		JsonGenerator json = JsonSupport.createGenerator(writer);
		json.writeStartObject();

		// -- Base
		super.writeBaseJson(json);

		// -- Type
		JsonSupport.writeText(json, "type", TYPE);

		// -- Offsets
		JsonSupport.writeNumber(json, "xoffset", xOffset);
		JsonSupport.writeNumber(json, "yoffset", yOffset);

		// Size is written under "font", the key the JSON constructor reads it back from.
		JsonSupport.writeFloat(json, "font", size);

		// Text and both alignments are written only when non-null, so null fields are omitted from
		// the output.
		if (text != null) {
			JsonSupport.writeText(json, "text", text);
		}

		// -- Color
		JsonSupport.writeInt(json, "color", color);
		if (verticalAlignment != null) {
			JsonSupport.writeText(json, "verticalAlignment",
					verticalAlignment.toString());
		}

		if (horizontalAlignment != null) {
			JsonSupport.writeText(json, "horizontalAlignment",
					horizontalAlignment.toString());
		}

		json.writeEndObject();
		json.close();

		return writer.toString();
	}

	@Override
	public Symbol copy() throws Exception {
		return new TextSymbol(this);
	}

	/**
	 * Gets the horizontal alignment of this text symbol.
	 * 
	 * @return The horizontal alignment of this text symbol.
	 */
	public HorizontalAlignment getHorizontalAlignment() {
		return horizontalAlignment;
	}

	/**
	 * Sets the horizontal alignment of this text symbol.
	 * 
	 * @param horizontalAlignment
	 *            The horizontal alignment of this text symbol.
	 */
	public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}

}
