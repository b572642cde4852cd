package com.hikvision.gis.route.contract.presenter;

import android.app.Activity;
import android.content.Context;

import com.amap.api.maps.AMap;

/**
 * Route screen logic: destination from the intent, its marker, then the drive route from the
 * located position.
 */
public interface RoutePresenter {

    void initFromIntent(Activity activity);

    void showRoute(Context context, AMap map);

    void drawRouteOverlay(Context context, AMap map);

    void enableCalculate();

    void release();
}
