/*
 * Runs the route planning screen. It reads the destination from the launching intent and converts
 * it from GPS to AMap coordinates, then places a destination marker with an info window and starts
 * location updates. Each location fix moves a smooth-move marker and, while canCalculate is set,
 * starts one drive route search whose result is drawn on the map. canCalculate is cleared after
 * each search and set again only by enableCalculate. Clicking the info window opens a chooser
 * dialog of navigation options, and the inner option starts NaviActivity with the destination and
 * the last fix. initFromIntent must run before showRoute, since both the marker and the route
 * search need destination.
 */
package com.hikvision.gis.route.pathProgramme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.route.adapter.NavigationAdapter;
import com.hikvision.gis.route.adapter.RouteInfoWindowAdapter;
import com.hikvision.gis.route.contract.presenter.RoutePresenter;
import com.hikvision.gis.route.contract.view.RouteView;
import com.hikvision.gis.route.helper.GpsUtil;
import com.hikvision.gis.route.helper.LocationHelper;
import com.hikvision.gis.route.helper.MapRouteUtil;
import com.hikvision.gis.route.helper.NaviDialogs;
import com.hikvision.gis.route.helper.NaviUtils;
import com.hikvision.gis.route.helper.NetworkUtil;
import com.hikvision.gis.route.helper.RouteSearcher;
import com.hikvision.gis.route.model.RouteInfo;
import com.hikvision.gis.route.navigations.mvp.ui.NaviActivity;
import com.hikvision.gis.route.popup.NaviSelectPopupWindow;

/**
 * 包含业务代码的类
 */

public class PathProgrammePresenter implements RouteInfoWindowAdapter.InfoClickListener, RoutePresenter,
        LocationHelper.LocationCallback, RouteSearcher.RouteCallback, NaviSelectPopupWindow.NaviSelectListener {

    private static final String TAG = "PathProgrammePresenter";

    private AMap aMap;
    private Dialog dialog;
    private Context context;

    /**
     * Starts true so the first location fix triggers a route search without the user pressing the
     * location button.
     */
    private boolean canCalculate = true;

    private RouteView view;

    /**
     * Stays null when the intent has no coordinates, which makes showRoute and calculateRoutes do
     * nothing.
     */
    private LatLng destination;
    /**
     * Last location fix; null until the first onLocated, which startInnerNavi checks before
     * launching.
     */
    private LatLng curLoca;
    private String directionDescribe;
    private boolean riverMode;

    private View popupAnchor;
    private NaviSelectPopupWindow popupWindow;
    private SmoothMoveMarker smoothMarker;

    public PathProgrammePresenter(RouteView view) {
        this.view = view;

    }
    /**
     * Field initializers run before the constructor body, and both helpers get this presenter as
     * their callback.
     */
    LocationHelper mRouteLocation = new LocationHelper(this);
    RouteSearcher mRouteCalculator = new RouteSearcher(this);


    @Override
    public void initFromIntent(Activity activity) {
        if (activity == null)
            return;
        Intent intent = activity.getIntent();
        if (intent == null)
            return;
        double destLatitude = intent.getDoubleExtra("latitude", -1);
        double destLongitude = intent.getDoubleExtra("longitude", -1);
        // If either extra is missing it defaults to -1 and the whole setup is skipped, leaving
        // destination null.
        if (destLatitude != -1 && destLongitude != -1) {
            directionDescribe = intent.getStringExtra("directionDescribe");
            riverMode = intent.getBooleanExtra("isRiver", false);
            // convert GPS coordinates to AMap coordinates, fall back to the raw point
            CoordinateConverter converter = new CoordinateConverter(activity);
            // The intent's point is treated as a GPS coordinate and converted to AMap's coordinate
            // system; if the conversion throws, the raw point is used unchanged.
            converter.from(CoordinateConverter.CoordType.GPS);
            try {
                converter.coord(new DPoint(destLatitude, destLongitude));
                DPoint point = converter.convert();
                destination = new LatLng(point.getLatitude(), point.getLongitude());
            } catch (Exception e) {
                destination = new LatLng(destLatitude, destLongitude);
            }
            // The network and GPS prompts appear only when a destination was supplied.
            ensurePermission(activity);
            ensureGpsEnabled(activity);
        }
    }

    @Override
    public void showRoute(Context context, AMap map) {
        if (destination != null) {
            // Keeps the context and map for the info window, markers, dialogs and inner navigation
            // used later.
            this.context = context;
            this.aMap = map;
            // riverMode chooses which drawable id is passed into the builder's zIndex.
            MapRouteUtil.addItemMarker(context, map, RouteInfo.builder().position(destination)
                    .title(directionDescribe).snippet("导航").visible(false).draggable(true).zIndex(riverMode ? R.drawable.route_river : R.drawable.route_fire).build());
            // Must come after context and aMap are stored, since setupInfoWindow returns early
            // without them.
            setupInfoWindow();
            MapRouteUtil.moveCameraTo(map, destination);
        }
    }

    @Override
    public void drawRouteOverlay(Context context, AMap map) {
        if(context == null || map == null) {
            return;
        }
        mRouteLocation.enableLocation(context, map,false);
    }

    @Override
    public void enableCalculate() {
        this.canCalculate = true;
    }

    @Override
    public void release() {
        // Nulling the helper makes a second release call skip the location cleanup.
        if (mRouteLocation != null) {
            mRouteLocation.release();
            mRouteLocation = null;
        }
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    private void ensurePermission(Context context) {
        if (!NetworkUtil.isNetworkAvailable(context))
            NetworkUtil.showNetworkSettingDialog(context);
    }

    private void ensureGpsEnabled(Context context) {
        if (!GpsUtil.isGpsEnabled(context)) {
            GpsUtil.showGpsSettingDialog(context);
            Toast.makeText(context, "请开启GPS定位", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupInfoWindow() {
        if (context == null || aMap == null)
            return;
        RouteInfoWindowAdapter adapter = new RouteInfoWindowAdapter(context, R.layout.pop_fire_info, destination, this);
        aMap.setInfoWindowAdapter(adapter);
    }

    private void calculateRoutes(LatLng curLatLng) {
        // Gate: a search runs only when armed and when a destination exists.
        if (canCalculate && destination != null) {
            this.curLoca = curLatLng;
            Log.e(TAG, "calculateRoutes: ");
            LatLonPoint startPoint = new LatLonPoint(curLatLng.latitude, curLatLng.longitude);
            LatLonPoint endPoint = new LatLonPoint(destination.latitude, destination.longitude);
            mRouteCalculator.searchDriveRoute(GlobalApplication.getInstance(), startPoint, endPoint);
            // Cleared right after the search starts, so later fixes only move the marker until
            // enableCalculate re-arms it.
            canCalculate = false;
        }
    }

    private void updateMoveMarker(LatLng point) {
        if (point != null && aMap != null) {
            // The marker is created once, on the first fix, and then moved to each new point.
            if (smoothMarker == null) {
                smoothMarker = new SmoothMoveMarker(aMap);
                smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.route_location));
            }
            smoothMarker.setPoint(point);
            smoothMarker.setTotalDuration(40);
            smoothMarker.startSmoothMove();
        }
    }

    private void showNaviSelectPopup() {
        if (context != null) {
            // The popup and its anchor view are built once and reused on every later call.
            if (popupWindow == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View popupView = inflater.inflate(R.layout.pop_map_select, null);
                this.popupAnchor = popupView;
                this.popupWindow = new NaviSelectPopupWindow(context, popupView);
                popupWindow.setListener(this);
            }
            Log.e(TAG, "addSelectNaviWindows: " + popupWindow.getHeight());
            popupWindow.showAsDropDown(popupAnchor);
        }
    }

    public void startInnerNavi() {
        // Without a location fix, the user gets a message instead of a navigation launch.
        if (curLoca == null) {
            view.showMessage("定位失败...");
        } else {
            Intent intent=new Intent();	//意图实例化
            intent.setClass(context,NaviActivity.class);
            // Destination goes in latitude and longitude and the start point in slatitude and
            // slongitude.
            intent.putExtra("latitude", destination.latitude);
            intent.putExtra("longitude", destination.longitude);
            if (destination != null) {
                intent.putExtra("slatitude", curLoca.latitude);
                intent.putExtra("slongitude", curLoca.longitude);
                context.startActivity(intent);
            }
        }
    }

    /**
     * location success
     * @param currentLatLng currentLatLng
     * @param formatAddress formatAddress
     */
    @Override
    public void onLocated(LatLng currentLatLng, String formatAddress) {
        // Every fix updates curLoca even when no search is armed, so inner navigation always uses
        // the latest point.
        this.curLoca = currentLatLng;
        Log.e(TAG, "locationSuccess: ");
        calculateRoutes(curLoca);
        updateMoveMarker(curLoca);
    }

    /**
     * locationError
     * @param msg msg
     */
    @Override
    public void onLocationError(String msg) {
        if (view != null) {
            view.showMessage(msg);
        }
    }

    @Override
    public void onDriveRouteFound(DriveRouteResult driveRouteResult) {
        // Draws the found drive route on the map stored by showRoute.
        MapRouteUtil.drawDriveRoute(driveRouteResult, aMap);
    }

    @Override
    public void onRouteError(String msg) {
        if (view != null) {
            view.showMessage(msg);
        }
    }

    @Override
    public void onClick(View view) {
        // A new dialog is built on each info window click and replaces the stored reference that
        // release dismisses.
        dialog = NaviDialogs.createNaviChooserDialog(context, new NavigationAdapter.ItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String item) {
                // The first four MAP_LABELS entries select external map apps by index, two literal
                // labels select web and inner navigation, and any other item only dismisses the
                // dialog.
                if (NaviUtils.MAP_LABELS[0].equals(item)) {
                    NaviUtils.launchAmapNavi(context, NaviUtils.SOURCE_ID, destination);
                } else if (NaviUtils.MAP_LABELS[1].equals(item)) {
                    NaviUtils.launchGoogleNavi(context, destination);
                } else if (NaviUtils.MAP_LABELS[2].equals(item)) {
                    NaviUtils.launchBaiduNavi(context, destination);
                } else if (NaviUtils.MAP_LABELS[3].equals(item)) {
                    NaviUtils.launchTencentNavi(context, NaviUtils.SOURCE_ID, destination);
                } else if ("网页地图导航".equals(item)) {
                    NaviUtils.launchAmapWebNavi(context, curLoca, destination);
                } else if ("内部导航".equals(item)) {
                    startInnerNavi();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onNaviCancel() {
        popupWindow.dismiss();
    }

    @Override
    public void onGaodeSelected() {
        // Inner navigation starts first, then the popup is closed.
        startInnerNavi();
        popupWindow.dismiss();
    }
}
