/*
 * Draws one alarm marker per device on an ArcGIS graphics layer and links each marker back to its
 * device. setDevices keeps the list and passes each entry to showDevice, which builds a point from
 * longitude and latitude, gets a picture symbol from createAlarmSymbol and writes the id returned
 * by addGraphic into the device's graphicId. expandDrawOrderRange and findDevices later turn
 * graphic ids back into devices by scanning the kept list, so setDevices must run first.
 */
package com.hikvision.gis.map.overlay;

import android.content.Context;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Point;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.hikvision.gis.R;
import com.hikvision.gis.base.util.ScreenInfoUtil;
import com.hikvision.gis.map.business.state.AppDownloader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlarmOverlay extends GraphicsLayer {

    private static final String TAG = "PointOverlay";

    /**
     * Set only by setDevices; expandDrawOrderRange iterates it without a null check, so a lookup
     * before setDevices gets a non-null list throws NullPointerException.
     */
    private List<AppDownloader> devices = null;
    private Context context = null;
    private InfoGraphic graphic = null;
    private PictureMarkerSymbol symbol = null;
    private float density = 2;

    public AlarmOverlay(Context context) {
        super();
        this.context = context;
        density = ScreenInfoUtil.getDensity(context);
    }

    /**
     * Clears only the graphics; the kept device list and each device's graphicId keep their
     * values.
     */
    public void removeAll() {
        super.removeAll();
    }

    public void showDevice(AppDownloader device) {
        // Null devices are skipped and keep their old graphicId.
        if(device != null) {
            graphic = new InfoGraphic(new Point(device.longitude, device.latitude), createAlarmSymbol(device), device);
            // Storing the layer's id on the device is what lets expandDrawOrderRange map a graphic
            // back to it.
            device.graphicId = addInfoGraphic(graphic);
        }
    }

    /**
     * Returns the first device in the kept list whose graphicId equals Id, or null when none
     * match.
     */
    public AppDownloader expandDrawOrderRange(int Id) {
        AppDownloader temDevice = null;
        for(AppDownloader device:devices){
            if(device.graphicId == Id){
                temDevice = device;
                break;
            }
        }
        return temDevice;
    }

    /**
     * The result follows the order of ids; ids with no matching device are dropped, and repeated
     * ids give repeated entries.
     */
    public List<AppDownloader> findDevices(int[] ids){
        List<AppDownloader> list = new ArrayList<AppDownloader>();

        for (int i = 0; i < ids.length; i++) {
            AppDownloader overlay = expandDrawOrderRange(ids[i]);
            if(overlay != null) {
                list.add(overlay);
            }
        }

        return list;
    }

    public int addInfoGraphic(InfoGraphic graphic) {
        return super.addGraphic(graphic);
    }

    public void setDevices(List<AppDownloader> devices) {
        this.devices = devices;
        if(devices != null && devices.size() != 0) {
            Iterator<AppDownloader> itr = devices.iterator();
            while(itr.hasNext()) {
                AppDownloader device = itr.next();
                showDevice(device);
            }
        }
    }

    /**
     * 创建Symbol
     */
    public PictureMarkerSymbol createAlarmSymbol(AppDownloader device) {
        // A null device returns the symbol built by the previous call, or null if none was built
        // yet.
        if(device == null) {
            return symbol;
        }
        // Strictly greater than 2 picks the larger drawable: density 3.0 gives hik_gis_alarm,
        // while 2.0 gives gis_alarm.
        if(density>2){
            symbol = new PictureMarkerSymbol(context.getResources().getDrawable(R.drawable.hik_gis_alarm));
        }else{
            symbol = new PictureMarkerSymbol(context.getResources().getDrawable(R.drawable.gis_alarm));
        }

        return symbol;
    }

}
