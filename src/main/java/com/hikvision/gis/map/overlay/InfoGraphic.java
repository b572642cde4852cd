/*
 * Extends the ArcGIS Graphic with a device reference and a text label, so a drawn marker can be
 * traced back to its device.
 */
package com.hikvision.gis.map.overlay;

import com.esri.core.geometry.Geometry;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;
import com.hikvision.gis.map.business.state.AppDownloader;

public class InfoGraphic extends Graphic {
    private static final long serialVersionUID = 1L;

    private AppDownloader    device = null;
    private String          label  = "";

    public InfoGraphic(Geometry geometry, Symbol symbol) {
        super(geometry, symbol);
    }

    /**
     * Copies device.name into the label, so device must not be null here; the two-argument form
     * leaves device null and the label empty.
     */
    public InfoGraphic(Geometry geometry, Symbol symbol, AppDownloader device) {
        super(geometry, symbol);
        setLabel(device.name);
        this.device = device;
    }

    public AppDownloader getDevice() {
        return device;
    }

    public void setDevice(AppDownloader device) {
        this.device = device;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }
}
