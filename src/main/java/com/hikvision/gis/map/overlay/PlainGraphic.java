/*
 * Wraps an ArcGIS Graphic with only a geometry and a symbol, adding no fields or behaviour.
 */
package com.hikvision.gis.map.overlay;

import com.esri.core.geometry.Geometry;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;

public class PlainGraphic extends Graphic {

    public PlainGraphic(Geometry geometry, Symbol symbol) {
        super(geometry, symbol);
    }

}
