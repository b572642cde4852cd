/*
 * Adds no methods of its own and only merges MapInitializer, Releasable and CameraMover into one
 * type.
 */
package com.hikvision.gis.fireMap;

import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;
import com.hikvision.gis.uploadFire.callback.CameraMover;

public interface MapPresenter extends MapInitializer, Releasable, CameraMover {

}
