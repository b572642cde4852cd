package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for Gaode's AMap (the map renderer's controller): keeps the markers, camera position, map
 * type, UI settings, info window adapter, location source and polylines it is given; draws nothing. Camera
 * changes report to the camera listener, the end of a move on the main looper. The info window a marker
 * shows is put into the map's view (its MapView), replacing the one shown before.
 */
public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int LOCATION_TYPE_LOCATE = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final ViewGroup host;
    private View shownInfoWindow;
    private Marker infoWindowMarker;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private OnCameraChangeListener cameraChangeListener;
    /**
     * Locations that the source delivers are dropped here, whereas Gaode's map draws the device's
     * position from them.
     */
    private final LocationSource.OnLocationChangedListener myLocationListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                }
            };

    public AMap() {
        this(null);
    }

    AMap(ViewGroup host) {
        this.host = host;
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * The type is only stored, whereas Gaode switches the drawn map, for example to satellite
     * imagery.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        final CameraPosition position = update.applyTo(cameraPosition);
        cameraPosition = position;
        final OnCameraChangeListener listener = cameraChangeListener;
        if (listener != null) {
            listener.onCameraChange(position);
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCameraChangeFinish(position);
                }
            });
        }
    }

    /**
     * The camera jumps to the new position at once, with the same listener calls as moveCamera,
     * whereas Gaode animates the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Marker.InfoWindowSource() {
            @Override
            public View infoWindowFor(Marker m) {
                infoWindowMarker = m;
                InfoWindowAdapter adapter = infoWindowAdapter;
                if (adapter == null) {
                    return null;
                }
                View view = adapter.getInfoWindow(m);
                return show(view != null ? view : adapter.getInfoContents(m));
            }

            @Override
            public void remove(Marker m) {
                markers.remove(m);
                if (infoWindowMarker == m) {
                    infoWindowMarker = null;
                    show(null);
                }
            }
        });
        markers.add(marker);
        return marker;
    }

    private View show(View infoWindow) {
        if (host != null && infoWindow != shownInfoWindow) {
            if (shownInfoWindow != null) {
                host.removeView(shownInfoWindow);
            }
            if (infoWindow != null) {
                if (infoWindow.getParent() != null) {
                    ((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
                }
                host.addView(infoWindow);
            }
            shownInfoWindow = infoWindow;
        }
        return infoWindow;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Every marker that was added and not removed is returned, wherever it lies, whereas Gaode
     * returns only those within the current screen.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
        show(null);
    }

    /** A marker's info window already shown is made again by the new adapter. */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
        if (infoWindowMarker != null) {
            infoWindowMarker.showInfoWindow();
        }
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && source != null) {
            source.activate(myLocationListener);
        }
    }

    /** Turning it on activates the location source, turning it off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled != myLocationEnabled && locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
        myLocationEnabled = enabled;
    }

    /**
     * The type is only stored, whereas Gaode uses it to choose how the my-location marker follows
     * the device.
     */
    public void setMyLocationType(int type) {
        myLocationType = type;
    }
}
