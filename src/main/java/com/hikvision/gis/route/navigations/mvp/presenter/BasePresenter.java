/*
 * Plans a drive or walk route with an AMapNavi instance taken from the attached fragment.
 * attachView must run first: it stores the fragment and copies the destination and start
 * coordinates from the hosting NaviActivity's Intent into endPoints and startPoints. setDriveMode
 * then fetches navi from the fragment and calls calculateRoute, and the route result arrives
 * through the listener the fragment registered on that same navi. changeLocation and
 * onRouteDeviation replace the start point, and showDeviationDialog asks the user before
 * re-planning. release stops and destroys navi and sets the point lists to null.
 */
package com.hikvision.gis.route.navigations.mvp.presenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.route.navigations.mvp.ui.NaviActivity;
import com.hikvision.gis.route.navigations.mvp.ui.walk.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BasePresenter
 * @Description: MVP模型导航类
 */
public class BasePresenter {

    // 标签
    private final String tag = this.getClass().getSimpleName();
    // AMapNavi
    private AMapNavi navi;
    // 模式:步行/驾车
    private boolean driveMode = false;
    // 起点点集合(只用第一个元素作为起点)
    protected List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
    // 终点点集合(只用第一个元素作为终点)
    protected List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
    // 途径点集合
    protected List<NaviLatLng> wayPoints = new ArrayList<NaviLatLng>();
    // 当前位置
    private NaviLatLng location;
    // Activity弱引用
    private WeakReference<NaviActivity> activityRef;
    // View
    private BaseFragment view;

    /**
     * @param isDrive
     * @Title: setDriveMode 设置是否规划驾车线路
     * @Description: 步行&驾车的线路规划交由AMapNavi实现
     */
    public void setDriveMode(boolean isDrive) {
        // view is dereferenced here, so attachView must have run first. navi is read from the
        // fragment on every call, so the presenter always uses whatever instance the fragment
        // holds at that moment.
        driveMode = isDrive;
        // 设置AMapNavi
        navi = view.getNavi();
        // 计算驾车/步行路线
        calculateRoute();
    }

    /**
     * @param isDrive
     * @Title: switchDriveMode 交给更上层控制
     * @Description: 步行&驾车的线路规划交由AMapNavi实现
     */
    public void switchDriveMode(boolean isDrive) {
        // Has the same effect as setDriveMode: it re-reads navi and requests a new route at once.
        setDriveMode(isDrive);
    }

    /**
     * @param location
     * @Title: onRouteDeviation 路线偏移后以新起点重新规划
     * @Description:
     */
    public void onRouteDeviation(NaviLatLng location) {
        // Reached from the dialog's positive button. location must be non-null because the log
        // reads its fields. navi must already be set by setDriveMode. Current navigation is
        // stopped, and the start is replaced by the deviated position before recalculating.
        // endPoints and wayPoints are kept as they are.
        Logger.debug(tag, "BasePresenter.excursion(NaviLatLng)+"
                + "Latitude" + location.getLatitude()
                + "Longitude" + location.getLongitude());
        // 停止 导航
        navi.stopNavi();
        // 清空 起点
        startPoints.clear();
        // 重添加 起点
        startPoints.add(location);
        // 计算驾车/步行路线
        calculateRoute();
    }

    /**
     * @Title: calculateRoute 计算路线
     * @Description:模式:步行/驾车
     */
    public void calculateRoute() {
        // Returns nothing. The planned route, or an error code, comes back asynchronously through
        // the AMapNaviListener callbacks onCalculateRouteSuccess and onCalculateRouteFailure in
        // BaseFragment.
        Logger.debug(tag, "BasePresenter.calculateDreve()..." + "isDrive" + driveMode);
        if (driveMode) {
            // 驾车路径规划模式
            int strategy = 0;
            // If strategyConvert throws, strategy keeps its initial 0 and the drive request is
            // still sent with that value.
            try {
                strategy = navi.strategyConvert(true, false, false, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Drive routing gets the whole lists, not only element 0. wayPoints is passed along
            // even when empty, because no method here adds to it.
            navi.calculateDriveRoute(
                    startPoints,
                    endPoints,
                    wayPoints,
                    strategy);// 计算路线
        } else {
            // Walk routing takes a single start and end, so only element 0 of each list is used.
            // When either list is empty no walk route is requested.
            if (startPoints.isEmpty() || endPoints.isEmpty()) {
                Logger.error(tag, "Navilatlng is null");
                return;
            }
            navi.calculateWalkRoute(startPoints.get(0), endPoints.get(0));
        }
    }

    /**
     * @param fragment
     * @Title: attachView 绑定View
     * @Description: 从Activity的Intent中读取起点和终点
     */
    public void attachView(BaseFragment fragment) {
        // The hosting Activity is cast to NaviActivity, so a fragment placed in any other Activity
        // makes this throw ClassCastException.
        view = fragment;
        activityRef = new WeakReference<>((NaviActivity) view.getActivity());
        if (activityRef == null || activityRef.get() == null) {
            Logger.error(tag, "mActivity is null");
        } else {
            Intent intent = activityRef.get().getIntent();
            if (intent == null) {
                Logger.error(tag, "intent is null");
            } else {
                // 获取要导航的经纬度
                double lat = intent.getDoubleExtra("latitude", 0.0);
                double lon = intent.getDoubleExtra("longitude", 0.0);
                // 获取起点的经纬度
                double slat = intent.getDoubleExtra("slatitude", 0.0);
                double slon = intent.getDoubleExtra("slongitude", 0.0);
                // The extras default to 0.0, so a destination of exactly 0,0 counts as missing and
                // neither list gets a point. The start coordinates are not checked, so a missing
                // start becomes NaviLatLng(0.0, 0.0).
                if (lat == 0.0 && lon == 0.0) {
                    Logger.error(tag, "Navilatlng is null");
                } else {
                    Logger.debug(tag, "latitude" + lat + "longitude" + lon + "slatitude" + slat + "slongitude" + slon);
                    NaviLatLng locationE = new NaviLatLng(lat, lon);
                    // Points are appended, not replaced. Calling attachView twice on one presenter
                    // leaves two entries in each list: walk routing uses only element 0, while
                    // drive routing receives both.
                    endPoints.add(locationE);
                    NaviLatLng locationS = new NaviLatLng(slat, slon);
                    startPoints.add(locationS);
                }
            }
        }
    }

    /**
     * @param location
     * @Title: changeLocation 改变当前路线规划位置
     * @Description: NaviLatLng
     */
    public void changeLocation(NaviLatLng location) {
        // Only the start point is updated and no route is requested. Callers follow this with
        // switchDriveMode or setDriveMode, as DriveFragment.onHiddenChanged does. A null location
        // leaves the previous start in place.
        if (location == null) {
            Logger.debug(tag, "BasePresenter.changeLocation() is null");
        } else {
            Logger.debug(tag, "changeLocation() " + "Latitude" + location.getLatitude() + "Longitude" + location.getLongitude());
            startPoints.clear();
            startPoints.add(location);
        }
    }

    /**
     * @param location
     * @param isHidden
     * @Title: showDeviationDialog 弹出对话框
     * @Description:
     */
    public synchronized void showDeviationDialog(final NaviLatLng location, boolean isHidden) {
        // The dialog appears only while the activity is still alive and the calling fragment is
        // visible (isHidden false). Because it is non-cancelable and ignores outside touches, the
        // user must press one of the two buttons.
        if (activityRef != null && activityRef.get() != null) {
            if (!isHidden) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
                builder.setCancelable(false);
                AlertDialog alert = builder.setTitle("网络设置提示")
                        .setMessage("导航轨迹偏移，是否重新导航")
                        .setPositiveButton("是",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // location is captured from the method argument, so
                                        // re-planning starts from the position reported when the
                                        // deviation happened. The negative button only closes the
                                        // dialog and does not re-plan.
                                        onRouteDeviation(location);
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .setNegativeButton("否",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .create();
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }
        }
    }

    /**
     * @Title: release 回收资源
     * @Description: 停止导航并释放引用
     */
    public void release() {
        // Destroys the AMapNavi obtained from the fragment. The lists are cleared and then set to
        // null, so calling calculateRoute, changeLocation or onRouteDeviation after release throws
        // NullPointerException. activityRef is left as it is.
        if (navi != null) {
            navi.stopNavi();
            navi.destroy();
            navi = null;
        }
        if (view != null) {
            view = null;
        }
        startPoints.clear();
        endPoints.clear();
        wayPoints.clear();
        location = null;
        startPoints = null;
        endPoints = null;
        wayPoints = null;
    }

}
