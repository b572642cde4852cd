/*
 * Reverse-geocodes the coordinates of fire records and reports each resolved address back as a new
 * record. loadList stores the callback and list, then passes each record whose coordinates are not
 * both zero to a ReverseGeocoder that was built with this object as its result handler. onSuccess
 * reads the queried point and formatted address from the RegeocodeResult, copies them into a fresh
 * FireDescrible and hands it to the stored callback. Results therefore reach the callback one
 * record per onSuccess call rather than as a list.
 */
package com.hikvision.gis.fireMsg.remote;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fireMsg.api.ListLoader;
import com.hikvision.gis.fireMsg.g.FirePageCalculator;
import com.hikvision.gis.uploadFire.callback.CameraMover;
import com.hikvision.gis.uploadFire.callback.ResultHandler;
import com.hikvision.gis.uploadFire.map.ReverseGeocoder;

import java.util.List;

/**
 * @ClassName: AddressResolver
 */
public class AddressResolver implements ListLoader<FireMessageResult.FireDescrible>,
        ResultHandler<RegeocodeResult> {
    /**
     * Built in the constructor with this object passed in, so geocoding outcomes come back to
     * onSuccess and onFailure.
     */
    private CameraMover geocoder;
    /**
     * Set by loadList and read by onSuccess; it stays null until loadList has run with a non-null
     * callback.
     */
    private ListLoader.LoadCallback callback;
    private List<FireMessageResult.FireDescrible> mList;
    private int index;

    public AddressResolver() {
        geocoder = new ReverseGeocoder(this);
    }

    @Override
    public void loadList(Context context, List<FireMessageResult.FireDescrible> list, ListLoader.LoadCallback callback) {
        // With a null callback nothing happens, and any callback and list stored by an earlier
        // call stay in place.
        if (callback != null) {
            this.callback = callback;
            mList = list;
            for (int i = 0, size = list.size(); i < size; i++) {
                FireMessageResult.FireDescrible describle = list.get(i);
                Double lon = FirePageCalculator.parseDouble(describle.getLongitude());
                Double lat = FirePageCalculator.parseDouble(describle.getLatitude());
                // A record is skipped only when both values are 0; for example lon 0 with lat 30
                // is still geocoded.
                if (lon != 0 || lat != 0) {
                    geocoder.moveCamera(context, lon, lat, true);
                }
            }
        }
    }

    @Override
    public void onSuccess(RegeocodeResult result) {
        LatLonPoint point = result.getRegeocodeQuery().getPoint();
        double lon = point.getLongitude();
        double lat = point.getLatitude();
        String address = result.getRegeocodeAddress().getFormatAddress();

        // A new record is built instead of updating an entry of mList, so the callback gets only
        // coordinates and address; each double is turned into text by string concatenation, e.g.
        // 120.5 becomes "120.5".
        FireMessageResult.FireDescrible describe = new FireMessageResult.FireDescrible();
        describe.setLongitude(lon + "");
        describe.setLatitude(lat + "");
        describe.setAddressDetail(address);
        callback.onLoaded(describe);
    }

    @Override
    public void onFailure(String s) {

    }
}
