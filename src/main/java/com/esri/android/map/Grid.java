package com.esri.android.map;

public class Grid {
	private MapSurface surface;
	public enum GridType {
	    NONE(1),
	    MGRS(2);

	    private final int nIndex;
	    private GridType(int nIndex) {
	        this.nIndex = nIndex;
	    }

		public int index() {
			return nIndex;
		}

	}
	/**
	 * The grid starts with type NONE and visible.
	 */
	private GridType type = GridType.NONE;
	private boolean visibility = true;

	Grid(MapSurface surface) {
		this.surface = surface;
	}

	/**
	 * Set the grid type
	 * 
	 * @param type
	 */
	public void setType(GridType type) {
		// Null and the current type are ignored, so no redundant native call is made.
		if (type == null)
			return;
		if (type == this.type)
			return;
		this.type = type;
		// The type's index, not its ordinal, is what native code receives.
		nativeSetGridType(surface.nativeMapView, type.index());
	}

	/**
	 * Get the grid type
	 * 
	 * @return grid type
	 */
	public GridType getType() {
		return type;
	}

	/**
	 * Get grid visibility
	 * 
	 * @return true or false
	 */
	public boolean getVisibility() {
		return visibility;
	}

	/**
	 * Show or hide the map grid
	 * 
	 * @param visible
	 */
	public void setVisibility(boolean visible) {
		// An unchanged value skips the native call.
		if (visible == visibility)
			return;
		visibility = visible;
		nativeSetGridVisibility(surface.nativeMapView, visible);
	}

	private static native void nativeSetGridType(long mapptr, int type);
	private static native void nativeSetGridVisibility(long mapptr,
			boolean visible);

}
