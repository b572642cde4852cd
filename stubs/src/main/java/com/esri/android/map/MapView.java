// Stand-in for the Esri runtime's map view (the runtime is an engine and renderer and is absent): a View that keeps
// its layers and the map extent it shows, maps screen pixels to map points and reports taps. It renders nothing.
package com.esri.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.esri.android.map.event.OnSingleTapListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.Symbol;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final List<Layer> layers = new ArrayList<Layer>();
	private Envelope extent;
	private OnSingleTapListener onSingleTapListener;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The first layer with an extent sets the extent shown: its initial extent, else its full extent. */
	public void addLayer(Layer layer) {
		layers.add(layer);
		layer.mapView = this;
		if (extent == null)
			extent = layer.initialExtent != null ? layer.initialExtent : layer.getFullExtent();
		postInvalidate();
	}

	public void removeLayer(Layer layer) {
		if (layers.remove(layer))
			layer.mapView = null;
		postInvalidate();
	}

	/** The extent shown, or null before a layer gave one. */
	public Envelope getExtent() {
		return extent;
	}

	/** Moves the extent shown so its centre is at the point; nothing happens before there is an extent. */
	public void centerAt(Point point, boolean animated) {
		if (extent == null || point == null || point.isEmpty())
			return;
		double halfWidth = (extent.getXMax() - extent.getXMin()) / 2;
		double halfHeight = (extent.getYMax() - extent.getYMin()) / 2;
		extent = new Envelope(point.getX() - halfWidth, point.getY() - halfHeight, point.getX() + halfWidth,
				point.getY() + halfHeight);
		postInvalidate();
	}

	/** The map point under a screen pixel, or null while there is no extent or the view has no size. */
	public Point toMapPoint(float x, float y) {
		if (extent == null || getWidth() == 0 || getHeight() == 0)
			return null;
		return new Point(extent.getXMin() + x * (extent.getXMax() - extent.getXMin()) / getWidth(),
				extent.getYMax() - y * (extent.getYMax() - extent.getYMin()) / getHeight());
	}

	public void setOnSingleTapListener(OnSingleTapListener listener) {
		onSingleTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && onSingleTapListener != null)
			onSingleTapListener.onSingleTap(event.getX(), event.getY());
		return true;
	}

	/** The symbol drawn into a bitmap of the given size; only picture symbols have a picture here. */
	public Bitmap createSymbolImage(Symbol symbol, Geometry geom, int width, int height, int screenDpi) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setDensity(screenDpi);
		if (symbol instanceof PictureMarkerSymbol) {
			Drawable drawable = ((PictureMarkerSymbol) symbol).getDrawable();
			drawable.setBounds(0, 0, width, height);
			drawable.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	public Bitmap[] createSymbolImages(Symbol[] symbols, Geometry[] geoms, int width, int height, int screenDpi) {
		Bitmap[] bitmaps = new Bitmap[symbols.length];
		for (int i = 0; i < symbols.length; i++)
			bitmaps[i] = createSymbolImage(symbols[i], geoms[i], width, height, screenDpi);
		return bitmaps;
	}
}
