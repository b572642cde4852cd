/*
 * Shows a map where the device position is located on start and where a coordinate typed as
 * degree, minute and second fields for longitude and latitude can be jumped to. initView binds the
 * map, watches the six inputs and asks the presenter to locate. The presenter answers through
 * onResult for the first fix, which centres the map and shows the centre icon, or through onError.
 * Pressing the locate button parses both coordinates, moves the camera and asks the presenter to
 * reverse-geocode the point. That result returns through onSuccess as a marked POI, or through
 * onFailure as a toast.
 */
package com.hikvision.gis.location;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.hikvision.gis.R;
import com.hikvision.gis.fireMap.MapPresenter;
import com.hikvision.gis.route.helper.MapRouteUtil;
import com.hikvision.gis.uploadFire.base.BaseMapActivity;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;
import com.hikvision.gis.uploadFire.callback.MapLayerController;
import com.hikvision.gis.uploadFire.map.MapCameraController;
import com.hikvision.gis.uploadFire.view.SearchResultView;

/**
 * 定位模块,使用mvp结构设计
 */
public class LocationActivity extends BaseMapActivity implements TextWatcher, SearchResultView {
    /**
     * Assigned in initView from mapView; null before that, so no handler may touch it earlier.
     */
    private AMap map;

    /**
     * Each call builds a new LocationPresenter with this activity as its view callback.
     */
    public MapPresenter createPresenter() {
        return new LocationPresenter(this);
    }

    @BindView(R.id.location_tv_promptly_location)
    View locationView;

    @BindView(R.id.location_ed_longitude_limit)
    TextView longitudeLimitTv;
    @BindView(R.id.location_ed_longitude_minute)
    TextView longitudeMinuteTv;
    @BindView(R.id.location_ed_longitude_second)
    EditText longitudeSecondTv;

    @BindView(R.id.location_ed_latitude_limit)
    TextView latitudeLimitTv;
    @BindView(R.id.location_ed_latitude_minute)
    TextView latitudeMinuteTv;

    @BindView(R.id.location_ed_latitude_second)
    EditText latitudeSecondTv;

    @BindView(R.id.fire_location_layout_iv_icon)
    View centerView;

    @OnClick(R.id.location_tv_promptly_location)
    void promptlyLocation() {
        // Reachable only while afterTextChanged keeps the button enabled, that is while all six
        // fields hold non-blank text; non-numeric text would still make parseCoordinate throw.
        // LatLng takes latitude first, while the presenter's moveCamera takes longitude first.
        double longitude = LocationUtils.parseCoordinate(longitudeLimitTv, longitudeMinuteTv, longitudeSecondTv);
        double latitude = LocationUtils.parseCoordinate(latitudeLimitTv, latitudeMinuteTv, latitudeSecondTv);
        moveMapTo(new LatLng(latitude, longitude));
        ((MapPresenter) presenter).moveCamera(this, longitude, latitude, true);
    }

    @BindView(R.id.map_setting_mode_switch)
    View mapTypeView;
    /**
     * Handles layer and map-type changes for the map-setting buttons; every handler that uses it
     * needs map to have been assigned by initView.
     */
    private MapLayerController controller = new MapCameraController();

    @OnClick(R.id.map_setting_mode_switch)
    void changeMapType() {
        controller.refreshLayer(map);
        // After the refresh the button icon follows the resulting type: the normal-map drawable
        // when the map is MAP_TYPE_NORMAL, the satellite drawable otherwise.
        mapTypeView.setBackgroundResource(map.getMapType() == AMap.MAP_TYPE_NORMAL ? R.drawable.map_mode_normal : R.drawable.map_statellite);
    }

    /**
     * With LocationPresenter this only resets its located flag, so the next location update
     * reaches onResult or onError again.
     */
    @OnClick(R.id.map_setting_location)
    void againLocation() {
        ((MapPresenter) presenter).releaseMap();
    }

    @OnClick(R.id.map_setting_zoomIn)
    void zoomIn() {
        controller.addLayer(map);
    }

    @OnClick(R.id.map_setting_zoomout)
    void zoomOut() {
        controller.removeLayer(map);
    }

    @OnClick(R.id.location_iv_back)
    void backfinish() {
        finish();
    }

    @Override
    public View createContentView() {
        return getLayoutInflater().inflate(R.layout.location_map, null);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // mapView must receive onCreate before getMap is read, and startLocating comes last
        // because it hands the assigned map to the presenter.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        addInputWatchers();
        startLocating();
    }

    /**
     * 监听经纬度输入框文本变化事件
     */
    public void addInputWatchers() {
        longitudeLimitTv.addTextChangedListener(this);
        longitudeMinuteTv.addTextChangedListener(this);
        longitudeSecondTv.addTextChangedListener(this);
        latitudeLimitTv.addTextChangedListener(this);
        latitudeMinuteTv.addTextChangedListener(this);
        latitudeSecondTv.addTextChangedListener(this);
    }

    @Override
    public Releasable createAdapterPresenter() {
        return createPresenter();
    }

    /**
     * 地图定位
     */
    public void startLocating() {
        ((MapPresenter) presenter).initMap(this, map);
    }

    private void moveMapTo(LatLng position) {
        MapRouteUtil.moveCameraTo(map, position);
    }

    /**
     * Receives a reverse-geocoded POI whose city name LocationPresenter has replaced with
     * province, city and district, so the marker title is that region followed by the POI title.
     * The centre icon is hidden and the map cleared, leaving only the new marker with its info
     * window open.
     */
    public void showPoiItem(PoiItem onePoi) {
        LatLonPoint point = onePoi.getLatLonPoint();
        LatLng position = new LatLng(point.getLatitude(), point.getLongitude());
        //地图跳转到该位置
        MapRouteUtil.moveCameraTo(map, position);
        String address = onePoi.getCityName() + onePoi.getTitle();
        centerView.setVisibility(View.INVISIBLE);
        map.clear();
        map.addMarker(new MarkerOptions()
                .title(address)
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_location_success)))).showInfoWindow();

    }

    @Override
    public void onError(String message) {
        showToast(message);
    }

    /**
     * Used for the device's own first fix: unlike showPoiItem it keeps existing markers and shows
     * the fixed centre icon instead.
     */
    public void showCenteredLocation(LatLng position) {
        centerView.setVisibility(View.VISIBLE);
        MapRouteUtil.moveCameraTo(map, position);
    }

    @Override
    public void onSuccess(Object result) {
        // The cast relies on the presenter passing only PoiItem here, as LocationPresenter does.
        PoiItem onePoi = (PoiItem) result;
        showPoiItem(onePoi);
    }

    @Override
    public void onFailure(String error) {
        showToast(error);
    }

    @Override
    public void onResult(Object result) {
        // LocationPresenter sends a LatLng built from the first location fix.
        LatLng position = (LatLng) result;
        showCenteredLocation(position);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The flag is true when any field is blank, and the button is then disabled; this runs
        // after every edit to any of the six watched fields.
        boolean enabled = LocationUtils.isAnyEmpty(longitudeLimitTv, longitudeMinuteTv, longitudeSecondTv,
                latitudeLimitTv, latitudeMinuteTv, latitudeSecondTv);
        locationView.setEnabled(!enabled);
    }
}
