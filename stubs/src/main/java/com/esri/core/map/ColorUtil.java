// Stand-in for the Esri runtime's colour helper (the runtime is absent). Android colours are ARGB; the stand-in
// engine's native colours are RGBA.
package com.esri.core.map;

public class ColorUtil {

	public static int toNativeColor(int color) {
		return (color << 8) | (color >>> 24);
	}

	public static int fromNativeColor(int color) {
		return (color >>> 8) | (color << 24);
	}
}
