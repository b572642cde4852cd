/*
 * Draws a track as red lines on an ArcGIS graphics layer from a list of track points, and can also
 * draw a fixed test segment.
 */
package com.hikvision.gis.map.overlay;

import android.graphics.Color;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.symbol.SimpleLineSymbol;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.map.business.state.TrackPoint;

import java.util.List;

public class TrackOverlay extends GraphicsLayer {

    private static final String TAG = "TrackOverlay";

    /**
     * Both keep the last pair used by drawTrack after it returns.
     */
    private Point currentPoint = null;//开始点坐标
    private Point nextPoint = null;//结束点坐标

    /**
     * Each pass takes a pair of neighbouring points, adds a graphic at the first point and starts
     * a new two-vertex path on the same polyline, then adds that polyline again; with 3 points, 2
     * passes add 4 graphics. Fewer than 2 points draw nothing, and earlier graphics on the layer
     * are never cleared.
     */
    public void drawTrack(List<TrackPoint> points){
        Logger.error(TAG, "tempTrackList is " + points.size());
        //创建连接线
        Polyline polyline = new Polyline();
        for(int i = 0; i < points.size() - 1; i++){
            currentPoint = new Point(points.get(i).x, points.get(i).y);
            nextPoint = new Point(points.get(i+1).x, points.get(i+1).y);
            //设置开始点
            polyline.startPath(currentPoint.getX(), currentPoint.getY());
            this.addGraphic(new PlainGraphic(currentPoint, new SimpleLineSymbol(Color.RED, 2)));
            //绘制多段线 地图中两点
            polyline.lineTo(nextPoint);
            //绘制多段线对应的symbol
            this.addGraphic(new PlainGraphic(polyline, new SimpleLineSymbol(Color.RED, 2)));
        }
    }

    /**
     * Draws one fixed segment between two hard-coded coordinates, independent of any track data.
     */
    public void drawTestLine(){

        //创建连接线
        Polyline polyline = new Polyline();

        Point point1 = new Point(120.3, 30.1);
        Point point2 = new Point(120.3, 30.2);
        this.addGraphic(new PlainGraphic(point1, new SimpleLineSymbol(Color.RED, 2)));
        //绘制多段线 地图中两点

        polyline.startPath(point1.getX(), point1.getY());
        polyline.lineTo(point2);
        //绘制多段线对应的symbol
        this.addGraphic(new PlainGraphic(polyline, new SimpleLineSymbol(Color.RED, 2)));


    }
}
