// A plain stand-in for the Esri engine's graphics layer natives (the engine is absent), loaded as a Robolectric shadow
// (robolectric.properties names it): each layer keeps its graphics by id as GraphicsLayer hands them over (symbol,
// shape, info template and attribute JSON, draw order, visibility, selection), and a hit test finds the visible
// points within the tolerance around a screen pixel through its MapView's toMapPoint, top draw order first. It renders
// nothing.
package com.esri.android.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.internal.util.JsonSupport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Hit tests here find only point graphics. The library's engine also hits lines and polygons near
 * the tapped pixel. Shown graphics here have no pixels to hit, since the shadow draws nothing.
 */
@Implements(value = GraphicsLayer.class, isInAndroidSdk = false)
public class ShadowGraphicsLayer {

	private static long lastHandle;

	@RealObject
	private GraphicsLayer layer;
	private final Map<Integer, Kept> graphics = new LinkedHashMap<Integer, Kept>();
	/**
	 * Selection here is only a set of ids. The library's engine also draws selected graphics,
	 * outlined in the layer's selection colour.
	 */
	private final Set<Integer> selected = new TreeSet<Integer>();
	private int lastId;

	/** A graphic as the layer handed it over. */
	private static class Kept {
		String symbol;
		byte[] shape;
		String infoTemplate;
		String attributes;
		int drawOrder;
		boolean visible = true;
	}

	@Implementation
	protected long nativeCreateLayer() {
		return ++lastHandle;
	}

	@Implementation
	protected int nativeAddGraphic(long handle, String symbolJson, byte[] shape, String infoTemplate,
			String attributes, int drawOrder) {
		graphics.put(++lastId, new Kept());
		nativeUpdateGraphic(handle, lastId, symbolJson, shape, infoTemplate, attributes, drawOrder);
		return lastId;
	}

	@Implementation
	protected int[] nativeGetGraphics(long handle) {
		return ids(new ArrayList<Integer>(graphics.keySet()));
	}

	@Implementation
	protected int nativeGetNumberOfGraphics(long handle) {
		return graphics.size();
	}

	@Implementation
	protected int[] nativeGetGraphicsAt(long handle, double x, double y, int tolerance, int maxResults) {
		int t = Math.max(tolerance, 0);
		Point a = layer.mapView == null ? null : layer.mapView.toMapPoint((float) x - t, (float) y - t);
		Point b = layer.mapView == null ? null : layer.mapView.toMapPoint((float) x + t, (float) y + t);
		List<Integer> hits = new ArrayList<Integer>();
		for (Map.Entry<Integer, Kept> e : graphics.entrySet()) {
			Kept g = e.getValue();
			if (a == null || !g.visible || g.shape == null)
				continue;
			Geometry geom = GeometryEngine.geometryFromEsriShape(g.shape, Geometry.Type.UNKNOWN);
			// Any shape other than a point is skipped, so a visible polyline under the tap is
			// never returned. The library's engine returns such a polyline.
			if (geom instanceof Point && between(((Point) geom).getX(), a.getX(), b.getX())
					&& between(((Point) geom).getY(), a.getY(), b.getY()))
				hits.add(e.getKey());
		}
		hits.sort((i, j) -> graphics.get(j).drawOrder - graphics.get(i).drawOrder);
		return ids(maxResults < 0 || hits.size() <= maxResults ? hits : hits.subList(0, maxResults));
	}

	private static boolean between(double v, double a, double b) {
		return v >= Math.min(a, b) && v <= Math.max(a, b);
	}

	private static int[] ids(List<Integer> list) {
		int[] ids = new int[list.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = list.get(i);
		return ids;
	}

	@Implementation
	protected String nativeGetAttributes(long handle, int uid) {
		return graphics.containsKey(uid) ? graphics.get(uid).attributes : null;
	}

	@Implementation
	protected byte[] nativeGetGeometry(long handle, int uid) {
		return graphics.containsKey(uid) ? graphics.get(uid).shape : null;
	}

	@Implementation
	protected String nativeGetInfoTemplate(long handle, int uid) {
		return graphics.containsKey(uid) ? graphics.get(uid).infoTemplate : null;
	}

	@Implementation
	protected String nativeGetSymbol(long handle, int uid) {
		return graphics.containsKey(uid) ? graphics.get(uid).symbol : null;
	}

	@Implementation
	protected void nativeRemoveGraphicById(long handle, int uid) {
		graphics.remove(uid);
		selected.remove(uid);
	}

	@Implementation
	protected void nativeRemoveAll(long handle) {
		graphics.clear();
		selected.clear();
	}

	@Implementation
	protected void nativeUpdateGraphic(long handle, int uid, String symbolJson, byte[] shape, String infoTemplate,
			String attributes, int drawOrder) {
		Kept g = graphics.get(uid);
		if (g != null) {
			g.symbol = symbolJson;
			g.shape = shape;
			g.infoTemplate = infoTemplate;
			g.attributes = attributes;
			g.drawOrder = drawOrder;
		}
	}

	@Implementation
	protected void nativeUpdateGraphicSymbol(long handle, int uid, String symbolJson) {
		if (graphics.containsKey(uid))
			graphics.get(uid).symbol = symbolJson;
	}

	@Implementation
	protected void nativeUpdateGraphicInfoTemplate(long handle, int uid, String infoTemplate) {
		if (graphics.containsKey(uid))
			graphics.get(uid).infoTemplate = infoTemplate;
	}

	@Implementation
	protected void nativeUpdateGraphicGeometry(long handle, int uid, byte[] shape) {
		if (graphics.containsKey(uid))
			graphics.get(uid).shape = shape;
	}

	/** The new values overwrite the old ones of the same keys; the others stay. */
	@Implementation
	protected void nativeUpdateGraphicAttributes(long handle, int uid, String keyValueJson) {
		Kept g = graphics.get(uid);
		if (g != null) {
			Map<String, Object> all = JsonSupport.jsonToMap(g.attributes);
			all.putAll(JsonSupport.jsonToMap(keyValueJson));
			g.attributes = JsonSupport.mapToJson(all);
		}
	}

	@Implementation
	protected void nativeMoveGraphic(long handle, int uid, double x, double y) {
		nativeUpdateGraphicGeometry(handle, uid, GeometryEngine.geometryToEsriShape(new Point(x, y)));
	}

	@Implementation
	protected boolean nativeUnselectGraphic(long handle, int uid) {
		return selected.remove(uid);
	}

	@Implementation
	protected boolean nativeSetSelectionIDs(long handle, int[] ids, boolean select) {
		for (int id : ids)
			if (!select)
				selected.remove(id);
			else if (graphics.containsKey(id))
				selected.add(id);
		return true;
	}

	@Implementation
	protected int[] nativeGetSelectionIDs(long handle) {
		return ids(new ArrayList<Integer>(selected));
	}

	@Implementation
	protected boolean nativeIsGraphicSelected(long handle, int uid) {
		return selected.contains(uid);
	}

	@Implementation
	protected boolean nativeRemoveAllSelection(long handle) {
		selected.clear();
		return true;
	}

	@Implementation
	protected int nativeGetDrawOrder(long handle, int uid) {
		return graphics.containsKey(uid) ? graphics.get(uid).drawOrder : 0;
	}

	@Implementation
	protected void nativeUpdateGraphicsDrawOrder(long handle, int[] uids, int[] drawOrders) {
		for (int i = 0; i < uids.length; i++)
			if (graphics.containsKey(uids[i]))
				graphics.get(uids[i]).drawOrder = drawOrders[i];
	}

	@Implementation
	protected void nativeSetGraphicVisible(long handle, int uid, boolean isVisible) {
		if (graphics.containsKey(uid))
			graphics.get(uid).visible = isVisible;
	}
}
