// Stand-in for the Esri runtime's picture marker symbol (the runtime is absent): a drawable, written as PNG in base64.
package com.esri.core.symbol;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.esri.core.internal.util.JsonSupport;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

public class PictureMarkerSymbol extends MarkerSymbol {

	private static final long serialVersionUID = 1L;

	private final transient Drawable drawable;

	public PictureMarkerSymbol(Drawable drawable) {
		this.drawable = drawable;
	}

	public PictureMarkerSymbol(JsonNode json) {
		super(json);
		// Only embedded imageData is read; a url, which Esri picture marker JSON may give instead,
		// is ignored.
		byte[] png = Base64.decode(JsonSupport.readText(json, "imageData"), Base64.DEFAULT);
		drawable = new BitmapDrawable(Resources.getSystem(), BitmapFactory.decodeByteArray(png, 0, png.length));
	}

	private PictureMarkerSymbol(PictureMarkerSymbol other) {
		super(other);
		drawable = other.drawable;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	@Override
	public String toJson() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(bounds);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

		StringWriter writer = new StringWriter();
		JsonGenerator json = JsonSupport.createGenerator(writer);
		json.writeStartObject();
		writeBaseJson(json);
		JsonSupport.writeText(json, "type", "esriPMS");
		JsonSupport.writeNumber(json, "xoffset", xOffset);
		JsonSupport.writeNumber(json, "yoffset", yOffset);
		JsonSupport.writeText(json, "imageData", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		json.writeEndObject();
		json.close();
		return writer.toString();
	}

	@Override
	public Symbol copy() {
		return new PictureMarkerSymbol(this);
	}
}
