/*
 * Base activity for map screens: it holds the AMap map and the zoom and map-type controls, and
 * forwards lifecycle calls to the map view. onCreate runs a fixed setup sequence through a
 * MapDelegate that wraps this activity, so subclasses override preInit, getLayoutId, initData,
 * initView, initEvent and loadData to plug in. mapView and aMap are not assigned here. Lifecycle
 * forwarding is skipped while mapView is null, and the click handlers expect aMap to be set.
 */
package com.hikvision.gis.route;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.hikvision.gis.R;
import com.hikvision.gis.route.view.BaseView;
import com.hikvision.gis.util.CameraUtil;

public abstract class MapBaseActivity<P> extends Activity implements BaseView {

    protected MapView mapView;

    protected AMap aMap;
    /**
     * Current zoom, starting at 17. Each zoom click steps it by one and then stores the level that
     * CameraUtil.setZoom returns, so the next step starts from that value; for example, 17 is
     * passed as 18 on zoom in.
     */
    protected int zoomLevel = 17;

    @BindView(R.id.map_setting_mode_switch)
    protected ImageView mapType;
    protected BaseView presenter;
    protected P data;

    private Unbinder unbinder;

    @OnClick(R.id.map_setting_zoomIn)
    void zoomInMap() {
        zoomLevel++;
        zoomLevel = CameraUtil.setZoom(aMap, zoomLevel);
    }

    @OnClick(R.id.map_setting_zoomout)
    void zoomOutMap() {
        zoomLevel--;
        zoomLevel = CameraUtil.setZoom(aMap, zoomLevel);
    }

    @OnClick(R.id.map_setting_mode_switch)
    void changeMapMode() {
        // Toggles between normal and satellite: leaving normal shows the map_mode_switch icon, and
        // returning to normal shows map_mode_normal.
        boolean isNormal = aMap.getMapType() == AMap.MAP_TYPE_NORMAL;
        aMap.setMapType(isNormal ? AMap.MAP_TYPE_SATELLITE : AMap.MAP_TYPE_NORMAL);
        mapType.setBackgroundDrawable(getDrawable(isNormal ?
            R.drawable.map_mode_switch : R.drawable.map_mode_normal));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MapDelegate(this);
        presenter.preInit();
        setContentView(presenter.getLayoutId());
        // Binding must follow setContentView so the bound views exist, and must come before
        // initData and the later steps that may use mapType.
        unbinder = ButterKnife.bind(this);
        presenter.initData(savedInstanceState);
        presenter.initView();
        presenter.initEvent();
        presenter.loadData();
    }

    @Override
    public void preInit() {}

    @Override
    public void initData(Bundle... savedInstanceState) {}

    @Override
    public void initView() {}

    @Override
    public void initEvent() {}

    @Override
    public void loadData() {}

    @Override
    public void showToast(String msgContent) {
        Toast.makeText(this, msgContent, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()，重新绘制加载地图
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        // Releases the click listeners and the mapType reference bound in onCreate.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
