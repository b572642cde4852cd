/*
 * Draws device markers on an ArcGIS graphics layer, choosing a picture by device type, and maps
 * graphic ids back to devices. setDevices keeps the list and sends each entry through showDevice,
 * which places a graphic at the device's longitude and latitude with a symbol from
 * createDeviceSymbol and stores the returned graphic id in the device. expandDrawOrderRange and
 * findDevices search that kept list by graphicId, and containsDevice searches it by name, so all
 * three see only what the last setDevices call supplied.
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

public class DeviceOverlay extends GraphicsLayer {

    private static final String TAG = "PointOverlay";

    /**
     * Replaced wholesale by setDevices; may be null, which the lookups below treat as an empty
     * list.
     */
    private List<AppDownloader> devices = null;
    private Context context = null;
    private InfoGraphic graphic = null;
    private PictureMarkerSymbol symbol = null;
    private float density = 2;

    public DeviceOverlay(Context context) {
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

    /**
     * Matches by name only, with equals, skipping entries where either name is null; a null
     * argument counts as contained, and a null list as not.
     */
    public boolean containsDevice(AppDownloader device) {
        if(device == null) {
            return true;
        }
        if(devices == null){
            return false;
        }

        Iterator<AppDownloader> itr = devices.iterator();
        while(itr.hasNext()) {
            AppDownloader tmpDevice = itr.next();
            if(device.name != null && tmpDevice.name != null) {
                if(device.name.equals(tmpDevice.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showDevice(AppDownloader device) {
        // Null devices are ignored; otherwise the id returned by the layer is written back so
        // later id lookups can find this device.
        if(device != null) {
            graphic = new InfoGraphic(new Point(device.longitude, device.latitude), createDeviceSymbol(device), device);
            device.graphicId = addInfoGraphic(graphic);
        }
    }

    /**
     * Linear scan returning the first device whose graphicId equals Id; null if the list is null
     * or nothing matches.
     */
    public AppDownloader expandDrawOrderRange(int Id) {
        AppDownloader temDevice = null;
        if(devices != null) {
            Iterator<AppDownloader> itr = devices.iterator();
            while(itr.hasNext()) {
                temDevice = itr.next();
                if(temDevice.graphicId == Id) {
                    return temDevice;
                }
            }
        }
        return null;
    }

    /**
     * Ids with no device are left out, so the result can be shorter than ids; its order follows
     * ids.
     */
    public List<AppDownloader> findDevices(int[] ids) {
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

    /**
     * The list is stored even when null or empty; only a non-empty list is drawn, and nothing
     * already on the layer is removed first.
     */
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
    public PictureMarkerSymbol createDeviceSymbol(AppDownloader device) {
        // A null device returns the symbol field from the previous call unchanged, or null if none
        // was built.
        if(device == null) {
            return symbol;
        }
        // pointType chooses the image family: 5 the phone drawables, 6 the car drawables, 10000 a
        // camera image picked by cameraType, and anything else no symbol. In every branch a
        // density above 2 takes the hik_gis_ variant, so density 2.0 still gets the gis_ one.
        switch (device.pointType) {
            case 5:
                if(density>2){
                    symbol = new PictureMarkerSymbol(context.getResources().getDrawable(R.drawable.hik_gis_overlay_phone));
                }else{
                    symbol = new PictureMarkerSymbol(context.getResources().getDrawable(R.drawable.gis_overlay_phone));
                }
                break;
            case 6:
                if(density>2){
                    symbol = new PictureMarkerSymbol(context.getResources().getDrawable(R.drawable.hik_gis_overlay_car));
                }else{
                    symbol = new PictureMarkerSymbol(context.getResources().getDrawable(R.drawable.gis_overlay_car));
                }
                break;
            case 10000:
                // cameraType is read with intValue(), so it must be non-null when pointType is
                // 10000; 0 gives box, 1 harfball and 2 ball.
                if(device.cameraType.intValue()==0){
                    if(density>2){
                        symbol = new PictureMarkerSymbol(context.getResources().getDrawable(R.drawable.hik_gis_overlay_box));
                    }else{
                        symbol = new PictureMarkerSymbol(context.getResources().getDrawable(R.drawable.gis_overlay_box));
                    }
                }else if(device.cameraType.intValue()==1){
                    if(density>2){
                        symbol = new PictureMarkerSymbol(context.getResources().getDrawable(R.drawable.hik_gis_overlay_harfball));
                    }else{
                        symbol = new PictureMarkerSymbol(context.getResources().getDrawable(R.drawable.gis_overlay_harfball));
                    }
                }else if(device.cameraType.intValue()==2){
                    if(density>2){
                        symbol = new PictureMarkerSymbol(context.getResources().getDrawable(R.drawable.hik_gis_overlay_ball));
                    }else{
                        symbol = new PictureMarkerSymbol(context.getResources().getDrawable(R.drawable.gis_overlay_ball));
                    }
                }else{
                    // Any other cameraType falls back to the ball image, the same as 2.
                    if(density>2){
                        symbol = new PictureMarkerSymbol(context.getResources().getDrawable(R.drawable.hik_gis_overlay_ball));
                    }else{
                        symbol = new PictureMarkerSymbol(context.getResources().getDrawable(R.drawable.gis_overlay_ball));
                    }
                }
                break;
            default:
                // Unknown types clear the field and return null, so showDevice passes a null
                // symbol to the graphic.
                symbol = null;
                break;
        }

        return symbol;
    }

}
