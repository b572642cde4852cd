/*
 * Connects the upload screen's LocationView to four map and network helpers, each of which is
 * built with this presenter as its callback. Device fixes and location errors pass through one
 * flag, so only the first of them reaches the view until releaseMap() resets it. Forward geocoding
 * turns an address into a point that the view then submits; reverse geocoding turns the map center
 * into a shown address. Upload results go back to the view as showMessage or showCity. Every
 * callback checks that the view is not null before using it.
 */
package com.hikvision.gis.uploadFire.upload;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.hikvision.gis.domain.UploadFireResult;
import com.hikvision.gis.presenter.IUploadFirePresenter;
import com.hikvision.gis.e.api.UploadFireApi;
import com.hikvision.gis.e.listener.LocationCallback;
import com.hikvision.gis.upload.UploadFireCallback;
import com.hikvision.gis.upload.impl.UploadFireCallbackImpl;
import com.hikvision.gis.uploadFire.callback.CameraMover;
import com.hikvision.gis.uploadFire.callback.LocationPicker;
import com.hikvision.gis.uploadFire.callback.MapInitializer;
import com.hikvision.gis.uploadFire.callback.ResultHandler;
import com.hikvision.gis.uploadFire.map.ForwardGeocoder;
import com.hikvision.gis.uploadFire.map.LocationProvider;
import com.hikvision.gis.uploadFire.map.ReverseGeocoder;
import com.hikvision.gis.uploadFire.view.LocationView;

import java.util.List;

/**
 * @ClassName UploadFirePresenter
 */

public class UploadFirePresenter implements UploadFireCallback.ResultListener, LocationCallback,
        UploadFireApi.UploadFireCallback, IUploadFirePresenter, LocationPicker.LocationPickerResult, ResultHandler<RegeocodeResult> {

    /**
     * The screen being driven; every callback that reaches it is guarded by a null check.
     */
    private LocationView view;
    private MapInitializer geocodeSearcher;
    private UploadFireCallback fireUploader;
    private LocationPicker addressLocator;
    private CameraMover locationLocator;
    /**
     * Set by the first fix or error to be delivered and cleared by releaseMap(), so one result is
     * delivered per locate request.
     */
    private boolean callbackDelivered = false;

    /**
     * Each helper is given this presenter, so their results arrive in the callback methods below.
     */
    public UploadFirePresenter(LocationView view) {
        geocodeSearcher = new LocationProvider(this);
        fireUploader = new UploadFireCallbackImpl(this);
        addressLocator = new ForwardGeocoder(this);
        locationLocator = new ReverseGeocoder(this);
        this.view = view;
    }

    @Override
    public void initMap(Context context, AMap map) {
        // Starts the location provider on the given map with false as its third argument.
        geocodeSearcher.init(context, map, false);
    }

    @Override
    public void releaseMap() {
        callbackDelivered = false;
    }

    @Override
    public void reportLocation(List<String> imagePaths, double lon, double lat, String content, String typeCode) {
        if (view != null) {
            // view.show(0) is called before the upload starts; the view's showMessage and
            // showCity, reached from the upload callbacks, call dismiss().
            view.show(0);
            fireUploader.uploadFire(imagePaths, lon, lat, content, typeCode);
        }
    }

    /**
     * Sends longitude before latitude with the flag true; the reverse-geocode result comes back in
     * onSuccess.
     */
    @Override
    public void moveToLocation(Context context, LatLng ll) {
        locationLocator.moveCamera(context, ll.longitude, ll.latitude, true);
    }

    /**
     * The activity passes the full city-plus-address text as detailAddress and "" as city.
     */
    @Override
    public void searchAddress(Context context, String detailAddress, String city) {
        addressLocator.open(context, detailAddress, city);
    }

    /**
     * The response content is not used; the view only receives the fixed success text.
     */
    @Override
    public void onUploadSuccess(UploadFireResult response) {
        if (view != null) {
            view.showMessage("上报火情成功");
        }
    }

    @Override
    public void onUploadError(String errorMsg) {
        if (view != null) {
            view.showCity(errorMsg);
        }
    }

    /**
     * Device fixes are passed on only while a view is set, and then only the first one per
     * request.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (view != null) {
            deliverLocation(aMapLocation);
        }
    }

    // only the first location after a (re)locate request is passed on
    private void deliverLocation(AMapLocation aMapLocation) {
        if (!callbackDelivered) {
            callbackDelivered = true;
            view.onResult(aMapLocation);
        }
    }


    /**
     * Uses the same flag as deliverLocation, so an error after a delivered fix is dropped, and a
     * fix after a delivered error is dropped too.
     */
    @Override
    public void onLocationError(String msg) {
        if (view != null && !callbackDelivered) {
            callbackDelivered = true;
            view.onError(msg);
        }
    }

    /**
     * Reverse-geocode results are routed to onRegeocodeResult.
     */
    @Override
    public void onSuccess(RegeocodeResult data) {
        onRegeocodeResult(data);
    }

    /**
     * Releases only the location provider, and release can be called more than once because the
     * field is nulled.
     */
    @Override
    public void release() {
        if (geocodeSearcher != null) {
            geocodeSearcher.clear();
            geocodeSearcher = null;
        }
    }


    /**
     * Sends the formatted address of the reverse-geocode result to the view.
     */
    public void onRegeocodeResult(RegeocodeResult result) {
        Log.e("aaa", "geographyTransformNameSuccess: wtf");
        if (view != null) {
            String name = result.getRegeocodeAddress().getFormatAddress();
            view.showAddress(name);
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * The untyped result is cast to a list of GeocodeAddress before it is handled.
     */
    @Override
    public void onGeocodeSuccess(Object data) {
        onGeocodeResult((List<GeocodeAddress>) data);
    }

    /**
     * Only the first geocode match is used: its point is converted to a LatLng and handed to the
     * view, which submits the report with it.
     */
    public void onGeocodeResult(List<GeocodeAddress> data) {
        if (view != null) {
            LatLonPoint latLonPoint = data.get(0).getLatLonPoint();
            view.showLocation(new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
        }
    }

    @Override
    public void onGeocodeFailure(String errorMsg) {
        if (view != null) {
            view.showCity(errorMsg);
        }
    }
}
