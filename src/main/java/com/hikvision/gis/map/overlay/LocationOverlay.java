/*
 * Puts a location marker on an ArcGIS graphics layer and builds its picture symbol from a drawable
 * resource each time a location is shown.
 */
package com.hikvision.gis.map.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Point;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.hikvision.gis.R;
import com.hikvision.gis.base.util.ScreenInfoUtil;

import java.io.FileInputStream;

public class LocationOverlay extends GraphicsLayer {

    private static final String TAG = "PointOverlay";

    private Context context = null;
    private InfoGraphic locationGraphic = null;
    private PictureMarkerSymbol locationSymbol = null;
    private float density = 2;

    FileInputStream fileStream;

    public LocationOverlay(Context context) {
        super();
        this.context = context;
        density = ScreenInfoUtil.getDensity(context);
    }

    public void removeAll() {
        super.removeAll();
    }

    public void showLocation(Point location) {
        // Null points are ignored; earlier markers are not removed, so repeated calls stack
        // markers until removeAll is called.
        if(location != null) {
            locationGraphic = new InfoGraphic(location, createLocationSymbol());
            addInfoGraphic(locationGraphic);
        }
    }

    public int addInfoGraphic(InfoGraphic graphic) {
        return super.addGraphic(graphic);
    }

    /**
     * 创建Symbol
     */
    public PictureMarkerSymbol createLocationSymbol() {
        Drawable drawable = context.getResources().getDrawable(R.drawable.hik_gis_location);
        // Bitmap filtering smooths the image when it is scaled.
        drawable.setFilterBitmap(true);
        // Both density branches build the symbol from the same drawable, so density does not
        // change the result here.
        if(density>2){
            locationSymbol = new PictureMarkerSymbol(drawable);
        }else{
            locationSymbol = new PictureMarkerSymbol(drawable);
        }

        return locationSymbol;
    }

}
