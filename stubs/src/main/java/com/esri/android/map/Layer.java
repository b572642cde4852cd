// Stand-in for the Esri runtime's layer base (the runtime is absent): a layer's engine handle, spatial reference,
// extents and status, and the map view it was added to.
package com.esri.android.map;

import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;
import com.esri.core.map.popup.PopupInfo;

public abstract class Layer {

	/** The engine's handle of this layer; 0 while there is none. */
	protected long nativeHandle;
	/** Set by MapView.addLayer, cleared by removeLayer. */
	MapView mapView;
	Envelope initialExtent;
	private Envelope fullExtent;
	private SpatialReference spatialReference;
	private OnStatusChangedListener.STATUS status;
	private String title;
	private double minScale;
	private double maxScale;

	public Layer() {
	}

	protected Layer(long handle) {
		nativeHandle = handle;
	}

	/** Layers without an engine part have no handle. */
	protected long create() {
		return 0;
	}

	protected void initLayer() {
		changeStatus(OnStatusChangedListener.STATUS.INITIALIZED);
	}

	protected void changeStatus(OnStatusChangedListener.STATUS status) {
		this.status = status;
	}

	public SpatialReference getDefaultSpatialReference() {
		return spatialReference;
	}

	public void setDefaultSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	public Envelope getFullExtent() {
		return fullExtent;
	}

	public void setFullExtent(Envelope fullExtent) {
		this.fullExtent = fullExtent;
	}

	public void setInitialExtent(Envelope initialExtent) {
		this.initialExtent = initialExtent;
	}

	public String getTitle() {
		return title;
	}

	public double getMinScale() {
		return minScale;
	}

	public double getMaxScale() {
		return maxScale;
	}

	/** Layers without graphics give no popup. */
	public PopupInfo createPopupInfo(Graphic graphic) {
		return null;
	}
}
