/*
 * Map screen for choosing a location: the map centre is the chosen point, and nearby points of
 * interest are listed below it. initData builds the map, hooks camera moves, prepares the list and
 * starts location through the presenter, which must be a MapView2. The presenter answers through
 * onResult for the first fix, onDataLoaded for nearby results, and onError or onFailure for
 * failures. Confirming returns the centre with result code 10001; back returns 999.
 */
package com.hikvision.gis.uploadFire.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.hikvision.gis.R;
import com.hikvision.gis.fireMap.MapView2;
import com.hikvision.gis.route.helper.MapRouteUtil;
import com.hikvision.gis.uploadFire.adapter.PoiAdapter;
import com.hikvision.gis.uploadFire.base.BaseMapActivity;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;
import com.hikvision.gis.uploadFire.callback.MapLayerController;
import com.hikvision.gis.uploadFire.map.MapCameraController;
import com.hikvision.gis.uploadFire.listener.ItemClickListener;
import com.hikvision.gis.uploadFire.search.MapSearchActivity;
import com.hikvision.gis.uploadFire.view.MapResultView;
import com.hikvision.gis.util.CameraUtil;
import com.hikvision.gis.util.MapUtil;

import java.util.ArrayList;

/**
 * 定位
 */
public class LoactionNearbyActivity extends BaseMapActivity implements ItemClickListener<PoiItem>, MapResultView {

    @BindView(R.id.map_setting_mode_switch)
    View mapTypeView;
    @BindView(R.id.fire_location_layout_iv_icon)
    View locationView;
    @BindView(R.id.fire_location_nearby)
    RecyclerView nearbyPOIRecyclerview;

    private PoiAdapter poiAdapter;
    private LatLng currentLatLng;

    /**
     * Separate from presenter; this controller serves only the map-type and zoom buttons.
     */
    private MapLayerController poiPresenter = new MapCameraController();

    /**
     * The list arrives untyped; the presenter sends the PoiItem list from the search result.
     */
    @Override
    public void onDataLoaded(Object result) {
        showPois((ArrayList) result);
    }

    @Override
    public void onResult(Object data) {
        showCurrentLocation((AMapLocation) data);
    }

    @Override
    public Releasable createAdapterPresenter() {
        return createPresenter();
    }

    @OnClick(R.id.fire_location_search_iv)
    void openMapSearchActivity() {
        Intent intent = new Intent(this, MapSearchActivity.class);
        // The request code is not checked on return; onActivityResult reacts only to result code
        // 10001.
        startActivityForResult(intent, 10001);
    }

    @OnClick(R.id.map_setting_mode_switch)
    void changeMapType() {
        // The icon is picked after refreshLayer runs, from the type the map then reports: normal
        // shows map_mode_normal, and any other type shows map_statellite.
        poiPresenter.refreshLayer(aMap);
        mapTypeView.setBackgroundResource(aMap.getMapType() == AMap.MAP_TYPE_NORMAL ? R.drawable.map_mode_normal : R.drawable.map_statellite);
    }

    /**
     * Resets the presenter's flag, so the next location fix reaches onResult again and recentres
     * the map.
     */
    @OnClick(R.id.map_setting_location)
    void againLocation() {
        ((MapView2) presenter).clearMap();
    }

    @OnClick(R.id.map_setting_zoomIn)
    void zoomIn() {
        poiPresenter.addLayer(aMap);
    }

    @OnClick(R.id.map_setting_zoomout)
    void zoomOut() {
        poiPresenter.removeLayer(aMap);
    }

    @OnClick(R.id.location_iv_back)
    void backfinish() {
        setResult(999);
        finish();
    }

    @OnClick(R.id.fire_location_sure_tv)
    void sureFinish() {
        // The camera target is the point at the map centre, so the position the user panned to is
        // returned as a LatLng under fire_location.
        LatLng targetLatLng = aMap.getCameraPosition().target;
        Intent data = new Intent();
        data.putExtra("fire_location", targetLatLng);
        setResult(10001, data);
        finish();
    }

    @Override
    public View createContentView() {
        return getLayoutInflater().inflate(R.layout.activity_location, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // mapView.onCreate must run before getMap, and setupMap needs aMap, so these steps must
        // stay in this order.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        setupMap();
        initLocation();
    }

    public MapView2 createPresenter() {
        return new LocationNearbyPresenter(this);
    }

    public void setupMap() {
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            // Each finished camera move searches around the new centre with an empty city code,
            // while the first fix passes its own city code.
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                LatLng target = cameraPosition.target;
                ((MapView2) presenter).showMarker(LoactionNearbyActivity.this, target, "");
            }
        });
    }

    public void initLocation() {
        MapUtil.disableZoomControls(aMap);
        // The adapter is built before location starts, because showPois uses poiAdapter as soon as
        // results arrive.
        setupPoiList();
        ((MapView2) presenter).setupMap(this, aMap);
    }

    private void setupPoiList() {
        nearbyPOIRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        poiAdapter = new PoiAdapter(this);
        poiAdapter.setOnItemClickListener(this);
        nearbyPOIRecyclerview.setAdapter(poiAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the search screen's 10001 result is handled, and data must then carry a PoiItem
        // under fire_location. The camera moves to that POI at zoom 13, and a nearby search runs
        // with the POI's city code.
        if (resultCode == 10001) {
            PoiItem selectedPoi = data.getParcelableExtra("fire_location");
            LatLonPoint latLonPoint = selectedPoi.getLatLonPoint();
            LatLng loc = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
            CameraUtil.moveTo(aMap, loc, 13);
            locationView.setVisibility(View.VISIBLE);
            ((MapView2) presenter).showMarker(this, loc, selectedPoi.getCityCode());
        }
    }


    /**
     * Runs for each fix the presenter delivers; the presenter passes only the first fix until
     * againLocation resets it.
     */
    public void showCurrentLocation(AMapLocation amapLocation) {
        locationView.setVisibility(View.VISIBLE);
        currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

        MapRouteUtil.moveCameraTo(aMap, currentLatLng);
        String cityCode = amapLocation.getCityCode();
        ((MapView2) presenter).showMarker(this, currentLatLng, cityCode);
    }

    @Override
    public void onError(String message) {
        showToast(message);
    }

    public void showPois(ArrayList<PoiItem> pois) {
        // Replaces all rows and redraws the whole list.
        poiAdapter.setItems(pois);
        poiAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String message) {
        showToast(message);
    }

    /**
     * A tap only moves the camera to that POI at zoom 13; the user still confirms to choose.
     */
    public void onItemClick(View itemView, final int position, final PoiItem data) {
        LatLonPoint latLonPoint = data.getLatLonPoint();
        CameraUtil.moveTo(aMap, new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 13);
    }

}
