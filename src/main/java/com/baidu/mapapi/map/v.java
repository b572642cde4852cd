/*
 * Turns route results into tappable map markers. addRoute appends hints for the start point, each
 * step's boarding and alighting stops and the end point to routeHints. It then has updateItems
 * rebuild every OverlayItem through createItem, so item index i matches routeHints index i. The
 * summary is recomputed over all stored routes after each accepted add. Neither routes nor
 * routeHints is cleared here, so both only grow.
 */
package com.baidu.mapapi.map;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.baidu.platform.comapi.geo.GeoPoint;
import com.baidu.platform.comapi.map.MapEngineManager;

import java.util.ArrayList;

public class v extends ItemOverlay {

    /**
     * Every accepted result in insertion order; the whole list is handed to the summary builder on
     * each add.
     */
    public ArrayList<com.baidu.mapapi.search.r> routes = null;

    // 地图操作相关
    private MapView mapView = null;
    private Context context = null;

    // 路径查询数据结构
    private ArrayList<RouteHint> routeHints = null;
    private int mode = 1;
    private String summary = null;

    /**
     * One marker's position, label and kind; the end hint never gets text, and the start hint gets
     * text only by copying the first step's boarding text.
     */
    private class RouteHint{
        public GeoPoint point;
        public String text;
        public int kind;    //0：起点 1：终点 2或4：沿途站点
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param mapView
     */
    public v(Activity context, MapView mapView) {
        super(null, mapView);
        layerType = 28;
        this.context = context;
        this.mapView = mapView;
        mapHandle = ((MapEngineManager)MapEngineManager.getInstance()).getMapHandle();
        routeHints = new ArrayList<RouteHint>();
        routes = new ArrayList<com.baidu.mapapi.search.r>();
    }

    /**
     * Rebuilds all items from scratch, so markers from earlier routes are recreated on every add.
     */
    private void updateItems() {
        ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
        for(int i = 0 ; i < getItemCount(); i++){
            items.add(createItem(i));
        }
        super.setItems(items);
    }

    public void addRoute(com.baidu.mapapi.search.r result) {

        // A null result, or one whose a() and b() counts are both zero, is dropped before anything
        // is stored.
        if(result == null)
            return;
        int step_count = result.a();
        int line_count = result.b();
        if(step_count == 0 && line_count == 0)
            return;
        routes.add(result);
        // 添加 起点
        GeoPoint startPt = result.d();
        if (startPt != null) {
            RouteHint rHint = new RouteHint();
            rHint.point = startPt;
            rHint.kind = 0;
            routeHints.add(rHint);
        }
        for (int i = 0; i < step_count; ++i) {
            com.baidu.mapapi.search.f_2 walkStep = result.a(i);
            RouteHint rHint = new RouteHint();
            com.baidu.mapapi.search.h node = walkStep.b();
            rHint.point = node.h;
            rHint.text = "在" + node.a + "上车，乘坐" + walkStep.f() + "经过" + String.valueOf(walkStep.a()) + "站";
            // The first step's boarding text is copied onto the hint added just before it: the
            // start hint, or the last hint of an earlier route when startPt is null; with an empty
            // list nothing is copied.
            if(i == 0 && routeHints.size() > 0)
                routeHints.get(routeHints.size()-1).text = rHint.text;
            if (walkStep.g() == 0)
                rHint.kind = 2;
            else
                rHint.kind = 4;
            routeHints.add(rHint);

            com.baidu.mapapi.search.f_2 transitStep = result.a(i);
            RouteHint tHint = new RouteHint();
            node = walkStep.c();
            tHint.point = node.h;
            tHint.text = "在" + node.a + "下车";
            // Only the first line whose c() equals step index i appends its d() after a comma;
            // with no match the text ends at the alighting stop.
            for(int j = 0; j< line_count; ++j){
                com.baidu.mapapi.search.j pLine = result.b(j);
                if(pLine.c() != i)
                    continue;
                tHint.text += "," + pLine.d();
                break;
            }
            if (transitStep.g() == 0)
                tHint.kind = 2;
            else
                tHint.kind = 4;
            routeHints.add(tHint);
        }
        // 添加 终点
        GeoPoint endPt = result.e();
        if (endPt != null) {
            RouteHint rHint = new RouteHint();
            rHint.point = endPt;
            rHint.kind = 1;
            routeHints.add(rHint);
        }
        updateItems();

        summary = com.baidu.mapapi.search.w.a(routes);
    }

    @Override
    protected boolean onItemClick(int i) {

        OverlayItem item = getItem(i);
        mapView.getController().animateTo(item.getPoint());

        if (item != null && item.getName() != null) {
            Toast.makeText(context, item.getName(), Toast.LENGTH_LONG).show();
        }

        // The click is always reported as handled, whatever the superclass returns.
        super.onItemClick(i);
        return true;
    }

    @Override
    protected OverlayItem createItem(int i) {
        RouteHint rHint = routeHints.get(i);
        OverlayItem item = new OverlayItem(rHint.point, rHint.text, null);
        return item;
    }

    @Override
    public int getItemCount() {

        // routeHints is still null while the superclass constructor runs, so this guard returns 0
        // if it is called then.
        return routeHints == null ? 0 : routeHints.size();
    }

    public void centerOnFirst() {
        // Does nothing when there are no markers.
        if (getItemCount() > 0) {
            OverlayItem item = getItem(0);
            if(item != null)
                mapView.getController().animateTo(item.getPoint());
        }
    }
    /**
     * Null until the first accepted addRoute.
     */
    String getSummary(){
        return summary;
    }
}
