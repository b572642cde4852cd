// Stand-in for the Esri runtime's group layer (the runtime is absent): a layer whose engine handle is its id; the
// engine's add-graphics-layer callback has no handle here.
package com.esri.android.map;

public class GroupLayer extends Layer {

	public long getID() {
		return nativeHandle;
	}

	public long getAddGraphicsLayerRequestCallbackHandle() {
		return 0;
	}
}
