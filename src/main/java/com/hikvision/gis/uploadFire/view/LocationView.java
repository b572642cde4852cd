/*
 * Extends ResultView with calls to show a message, a city code, an address and a map position, and
 * to hide loading.
 */
package com.hikvision.gis.uploadFire.view;

import com.amap.api.maps.model.LatLng;

public interface LocationView<O> extends ResultView<O> {
    void showMessage(String message);

    void showCity(String cityCode);

    void showAddress(String address);

    void showLocation(LatLng latLng);

    void hideLoading();
}
