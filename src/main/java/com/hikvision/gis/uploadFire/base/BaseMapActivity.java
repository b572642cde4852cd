package com.hikvision.gis.uploadFire.base;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.hikvision.gis.baseFunction.activity.BaseFunctionActivity;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

/**
 * Base for the fire-report map screens. mapView is bound by the ViewBinder from each layout's
 * R.id.map_view; subclasses call mapView.onCreate and set aMap in initView (or their own initData).
 */
public abstract class BaseMapActivity<P extends Releasable> extends BaseFunctionActivity<P> {

    protected MapView mapView;

    protected AMap aMap;

    public abstract View createContentView();

    public Releasable createAdapterPresenter() {
        return createPresenter();
    }

    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public View createView() {
        return createContentView();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the binder clears mapView in super.onDestroy.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
}
