/*
 * Shows a single direction arrow for a track point on an ArcGIS graphics layer. showArrow clears
 * the layer and then adds one graphic whose picture comes from createArrowSymbol, which wraps a
 * bitmap that createArrowDrawable has rotated to the point's direction.
 */
package com.hikvision.gis.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.hikvision.gis.R;
import com.hikvision.gis.base.util.ScreenInfoUtil;
import com.hikvision.gis.map.business.state.TrackPoint;

public class TrackArrowLayer extends GraphicsLayer {

    private static final String TAG = "TrackArrow";
    private Context context = null;

    public TrackArrowLayer(Context context){
        super();
        this.context = context;
    }

    /**
     * 显示轨迹图标
     * @param trackPoint 轨迹点
     */
    public void showArrow(TrackPoint trackPoint){

        // 显示轨迹
        this.removeAll();
        // Clearing first keeps at most one arrow on the layer; a null point leaves the layer
        // empty.
        if(trackPoint != null){
            Graphic g = null;
            g = new Graphic(new Point(trackPoint.x, trackPoint.y), createArrowSymbol(trackPoint.direction));
            this.addGraphic(g);
        }
    }

    /**
     * 创建箭头符号对象，PictureMarkerSymbol
     */
    public PictureMarkerSymbol createArrowSymbol(float angle){
        Drawable d = createArrowDrawable(angle);
        PictureMarkerSymbol symbol = new PictureMarkerSymbol(d);
        return symbol;
    }

    /**
     * 创建表示箭头方向的Drawable
     */
    public Drawable createArrowDrawable(float angle){
        // Density is read on every call; a value above 2 picks hik_gis_arrow, otherwise arrow.
        float density = ScreenInfoUtil.getDensity(context);
        BitmapDrawable drawable;
        if(density>2){
            drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.hik_gis_arrow);
        }else{
            drawable = (BitmapDrawable)context.getResources().getDrawable(R.drawable.arrow);
        }

        BitmapDrawable rotatedDrawable = null;
        if (drawable == null) {
            rotatedDrawable = null;
        } else {
            Bitmap bm = drawable.getBitmap();
            int w = bm.getWidth();
            int h = bm.getHeight();
            Matrix m = new Matrix();
            // The angle is in degrees and is applied before the 2x scale; e.g. a 20 by 10 bitmap
            // turned 90 degrees becomes 10 by 20, then 20 by 40.
            m.preRotate(angle);
            m.postScale(2.0f, 2.0f);
            // The true flag filters while transforming; angles that are not multiples of 90 give a
            // bitmap sized to the rotated bounding box.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, w, h, m, true);
            rotatedDrawable = new BitmapDrawable(rotatedBitmap);
        }

        return rotatedDrawable;
    }

    public void removeAll() {
        super.removeAll();
    }

    public void updateGraphic(int id, Geometry geometry) {
        super.updateGraphic(id, geometry);
    }

    public void updateGraphic(int id, Graphic graphic) {
        super.updateGraphic(id, graphic);
    }
}
