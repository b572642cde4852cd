// Plain stand-in for the Baidu map engine (absent; it renders and animates the map): keeps the map status, view size
// and enabled state the callers give it. Moves, scrolls and zooms (levels 3 to 19) apply at once; nothing is drawn.
package com.baidu.platform.comapi.map;

import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.geo.GeoPoint;

public class MapEngine {
	private final MapStatus status = new MapStatus();
	private boolean enabled = true;
	private int viewWidth;
	private int viewHeight;

	/** A copy: changes take effect when it is set again. */
	public MapStatus getMapStatus() {
		MapStatus copy = new MapStatus();
		copy(status, copy);
		return copy;
	}

	public void setMapStatus(MapStatus s) {
		copy(s, status);
	}

	public void setMapStatusWithAnimation(MapStatus s, int duration) {
		copy(s, status);
	}

	private static void copy(MapStatus from, MapStatus to) {
		to.level = from.level;
		to.rotation = from.rotation;
		to.overlooking = from.overlooking;
		to.centerPtX = from.centerPtX;
		to.centerPtY = from.centerPtY;
	}

	public void moveTo(int latitudeE6, int longitudeE6) {
		status.centerPtX = longitudeE6;
		status.centerPtY = latitudeE6;
	}

	public void animateTo(GeoPoint point) {
		moveTo(point.getLatitudeE6(), point.getLongitudeE6());
	}

	public void animateTo(GeoPoint point, Message callback) {
		animateTo(point);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean zoomIn() {
		return zoomTo(status.level + 1);
	}

	public boolean zoomOut() {
		return zoomTo(status.level - 1);
	}

	private boolean zoomTo(float level) {
		if (level < 3 || level > 19) {
			return false;
		}
		status.level = level;
		return true;
	}

	public float getZoomLevel() {
		return status.level;
	}

	public boolean setViewBounds(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		return true;
	}

	public boolean handleTouch(MotionEvent first, MotionEvent latest, float distanceX, float distanceY) {
		return enabled && scrollBy((int) distanceX, (int) distanceY);
	}

	public boolean onKey(View view, int keyCode, KeyEvent event) {
		return false;
	}

	/** Moves the centre by pixels, 256 pixels spanning 360 degrees at level 0. */
	public boolean scrollBy(int dx, int dy) {
		double e6PerPixel = 360e6 / (256 * Math.pow(2, status.level));
		status.centerPtX += (int) (dx * e6PerPixel);
		status.centerPtY -= (int) (dy * e6PerPixel);
		return true;
	}
}
