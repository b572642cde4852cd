/*
 * Abstract base class for AMapNavi navigation fragments. onCreate retains the instance and builds
 * the two listener objects. initNavi then obtains the voice player and AMapNavi through
 * getInstance with the application context, registers the navi listener, lets the subclass
 * configure navi in setupNaviView, and starts GPS. Route requests made by BasePresenter answer
 * through this listener. A successful route starts navigation and shows total distance and time in
 * NaviActivity, location updates show remaining values, and a route deviation calls the subclass's
 * recalculateRoute. onDestroy tears down the view, navi and voice.
 */
package com.hikvision.gis.route.navigations.mvp.ui.walk;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviStaticInfo;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.NaviStaticInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.route.navigations.format.Formatter;
import com.hikvision.gis.route.navigations.format.NaviErrorCode;
import com.hikvision.gis.route.navigations.format.NaviVoicePlayer;
import com.hikvision.gis.route.navigations.mvp.presenter.BasePresenter;
import com.hikvision.gis.route.navigations.mvp.ui.NaviActivity;

import java.lang.ref.WeakReference;

/**
 * @ClassName: BaseFragment
 * @Description: AMapNavi导航基类
 */

public abstract class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";
    // NaviView
    protected AMapNaviView naviView;
    // Map
    protected AMap map;
    // WeakReference
    protected WeakReference<Activity> activityRef;
    // 当前导航
    protected BaseFragment currentFragment;
    // AMapNavi
    protected AMapNavi navi;
    // AMapNaviListener
    protected AMapNaviListener naviListener;
    // AMapNaviViewListener
    protected AMapNaviViewListener naviViewListener;
    // NaviBasePresenter
    protected BasePresenter presenter;
    // 容器Container
    protected ViewGroup container;
    // 语音播报
    protected NaviVoicePlayer voice;
    // 是否导航初始化了
    protected boolean naviInitialized = false;

    /**
     * @Title: initNaviListeners()
     * @Description: AMapNaviListener , AMapNaviViewListener
     */
    protected void initNaviListeners() {

        // AMapNaviListener接口，主要实现了导航的核心接口函数以及设置导航状态的监听。
        if (naviListener == null) {
            // Built only when null, so calling initNaviListeners again keeps the same object that
            // is already registered on navi.
            naviListener = new AMapNaviListener() {

                @Override
                public void onInitNaviFailure() {
                    // 当AMapNavi组件初始化失败时的回调函数
                }

                // naviInitialized is set only here and is reset to false in onDestroy.
                @Override
                public void onInitNaviSuccess() {
                    // 当AMapNavi组件初始化完成后会收到该回调函数。
                    naviInitialized = true;
                }

                @Override
                public void onStartNavi(int type) {
                    // 开始导航回调函数
                }

                @Override
                public void onTrafficStatusUpdate() {
                    // 当前路况光柱信息（路况状态）更新
                }

                // Stores the coordinate in the location field, which recalculateRoute and
                // DriveFragment.getLocation read, and then refreshes the remaining time and
                // distance on screen.
                @Override
                public void onLocationChange(AMapNaviLocation location) {
                    // 当前位置回调函数
                    BaseFragment.this.location = location.getCoord();
                    updateRemainInfo();
                }

                @Override
                public void onGetNavigationText(int type, String text) {
                    // 导航播报信息回调函数
                    if (resumed) {
                        // Guidance text is spoken only between onResume and onPause, as tracked by
                        // the resumed flag.
                        voice.speak(text);
                    }
                }

                @Override
                public void onEndEmulatorNavi() {
                    // 模拟导航停止后回调函数
                }

                @Override
                public void onArriveDestination() {
                    // 到达目的地
                }

                @Override
                public void onArriveDestination(NaviStaticInfo naviStaticInfo) {
                    // 到达目的地后回调函数
                }

                @Override
                public void onArriveDestination(AMapNaviStaticInfo aMapNaviStaticInfo) {
                    // 到达目的地后回调函数
                }

                // Fires after BasePresenter's calculateDriveRoute or calculateWalkRoute succeeds.
                // Navigation starts with type 1 and the whole-path totals are shown.
                @Override
                public void onCalculateRouteSuccess() {//启动导航
                    // 路径计算成功回调函数
                    // 路径计算成功时尝试导航
                    navi.startNavi(1);
                    updateRouteInfo();
                }

                @Override
                public void onCalculateRouteFailure(int errorInfo) {
                    // 路径计算失败的错误码信息，
                    // 集合中对应的错误码解析详见描述 http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/
                    Logger.error("dm", "--------------------------------------------");
                    // The numeric code and its NaviErrorCode message go to the log. The user only
                    // sees a generic toast, and only while the activity is still alive.
                    Logger.info("dm", "路线计算失败：错误码=" + errorInfo + ",Error Message= " + NaviErrorCode.getErrorMessage(errorInfo));
                    Logger.info("dm", "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/");
                    Logger.error("dm", "--------------------------------------------");
                    if (activityRef != null && activityRef.get() != null) {
                        Toast.makeText(activityRef.get(), "路线导航失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onReCalculateRouteForYaw() {
                    // 偏离航线后重新计算路线的回调函数
                    String s = "路线偏移，重新规划路线";
                    // This announcement is spoken without checking resumed, unlike guidance text.
                    // The subclass then decides what to do: DriveFragment shows the deviation
                    // dialog with the last known location.
                    voice.speak(s);
                    recalculateRoute(location);
                }

                @Override
                public void onReCalculateRouteForTrafficJam() {
                    // 由于交通拥堵重新计算路线的回调函数
                }

                @Override
                public void onArrivedWayPoint(int wayID) {
                    // 到达给予的途经点后回调函数
                }

                @Override
                public void onGpsOpenStatus(boolean enabled) {
                    // GPS开关状态回调函数
                    if (!enabled) {
                        // Only a visible fragment shows the toast, so the hidden one of the drive
                        // and walk pair stays silent.
                        if (!isHidden() && (activityRef != null && activityRef.get() != null)) {
                            Toast.makeText(activityRef.get(), "请开启GPS定位", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
                    // 导航信息更新回调函数
                }

                @Override
                public void onNaviInfoUpdate(NaviInfo naviInfo) {
                    // 导航信息更新回调函数
                }

                @Override
                public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo naviTrafficFacilityInfo) {
                    // 电子眼巡航信息回调函数
                }

                @Override
                public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
                }

                @Override
                public void showCross(AMapNaviCross aMapNaviCross) {
                    // 展示路口放大图信息回调函数
                }

                @Override
                public void hideCross() {
                    // 结束展示路口放大图信息回调函数
                }

                @Override
                public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
                    // 展示车道信息回调函数
                }

                @Override
                public void hideLaneInfo() {
                    // 结束展示车道信息回调函数
                }

                @Override
                public void onCalculateMultipleRoutesSuccess(int[] ints) {
                    // 多路径算路成功回调函数
                }

                @Override
                public void notifyParallelRoad(int parallelRoadType) {
                    // 平行路提示
                }

                @Override
                public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfo) {
                    // 交通设施信息回调函数
                }

                @Override
                public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
                    // 无目的地模式的拥堵统计
                }

                @Override
                public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
                    // 无目的地模式的拥堵信息
                }
            };
        }

        // AMapNaviViewListener接口，主要实现地图导航View的一些相关事件的监听
        if (naviViewListener == null) {
            naviViewListener = new AMapNaviViewListener() {
                @Override
                public void onNaviSetting() {
                    // 底部导航设置点击回调
                }

                @Override
                public void onNaviCancel() {
                    // 底部导航关闭按钮点击回调
                }

                @Override
                public boolean onNaviBackClick() {
                    // 导航界面返回按钮点击的回调
                    return false;
                }

                @Override
                public void onNaviMapMode(int i) {
                    // 地图显示模式变化的回调
                }

                @Override
                public void onNaviTurnClick() {
                    // 转弯view的点击回调
                }

                @Override
                public void onNextRoadClick() {
                    // 下一个道路View点击回调
                }

                @Override
                public void onScanViewButtonClick() {
                    // 全览按钮点击的回调
                }

                @Override
                public void onLockMap(boolean isLock) {
                    // 锁地图状态发生变化时的回调
                }

                @Override
                public void onNaviViewLoaded() {
                    // 导航view加载完成回调
                }
            };
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields, such as container, navi and presenter, when the
        // Activity is recreated, so onCreate and the navi setup below run once per instance.
        setRetainInstance(true);
        // The listeners must exist before initNavi registers naviListener on navi.
        initNaviListeners();
        initNavi();
    }

    // 初始化 AMapNavi
    protected void initNavi() {
        voice = NaviVoicePlayer.getInstance((GlobalApplication.getInstance()));
        voice.init();
        navi = AMapNavi.getInstance(GlobalApplication.getInstance());
        navi.addAMapNaviListener(naviListener);
        // setupNaviView runs after navi is assigned, because DriveFragment's version calls navi
        // directly. It runs during onCreate, before onCreateView, so implementations cannot rely
        // on naviView.
        setupNaviView();
        navi.startGPS(2000L, 5);
    }

    /**
     * @Title: updateRemainInfo
     * @Description: 更新剩余信息
     */
    private void updateRemainInfo() {
        // Uses the remaining path time and distance, unlike updateRouteInfo, which uses whole-path
        // totals.
        NaviInfo info = navi.getNaviInfo();
        int allTime = info.getPathRetainTime();
        int remainDistance = info.getPathRetainDistance();
        String time = Formatter.formatDuration(allTime);
        String distance = Formatter.formatDistance(remainDistance);
        // distanceTxt actually holds a time text. It is passed as setRouteInfo's content and shown
        // in the time view, while distance goes to the distance view that getDistanceKm parses.
        String distanceTxt;
        // The walking estimate is used only for a visible WalkNaviFragment. DriveFragment sets
        // currentFragment to itself, so for it the SDK's duration is used.
        if (currentFragment instanceof WalkNaviFragment && !currentFragment.isHidden()) {
            distanceTxt = "步行" + formatDistance(remainDistance);
        } else {
            distanceTxt = "驾车" + time;
        }
        // 更新导航界面的显示时间和距离， distance:剩余距离， distanceTxt:剩余时间
        if (activityRef == null || activityRef.get() == null) {
            Logger.error("BaseFragment", "mWeakReference is null");
        } else {
            ((NaviActivity) activityRef.get()).setRouteInfo(distance, distanceTxt);
        }

    }

    // 按步行速度4.5km/h把距离(米)换算成时间文本
    private String formatDistance(double distance) {
        // Integer truncation at each step. For example, 2250 m is 0.5 h, so hour is 0 and the text
        // is "30分钟".
        int hour = (int) (distance / 1000.0 / 4.5);
        String text;
        if (hour == 0) {
            text = (int) ((distance / 1000.0) / 4.5 * 60) + "分钟";
        } else {
            // For example, 6750 m gives hour = (int)1.5 = 1, and (6.75 - 4.5) / 4.5 * 60 = 30, so
            // the text is "1小时30分钟".
            text = hour + "小时" + (int) (((distance / 1000.0) - hour * 4.5) / 4.5 * 60) + "分钟";
        }
        return text;
    }

    /**
     * @Title: updateRouteInfo
     * @Description: 更新路径信息
     */
    private void updateRouteInfo() {

        // Called from onCalculateRouteSuccess, when getNaviPath holds the newly planned route.
        int allTime = navi.getNaviPath().getAllTime();
        int allDistance = navi.getNaviPath().getAllLength();
        String time = Formatter.formatDuration(allTime);
        String distance = Formatter.formatDistance(allDistance);
        String distanceTxt;
        if (currentFragment instanceof WalkNaviFragment && !currentFragment.isHidden()) {
            distanceTxt = "步行" + formatDistance(allDistance);
        } else {
            distanceTxt = "驾车" + time;
        }

        // allTime:总时间， allDistance:总的路程长度
        if (activityRef == null || activityRef.get() == null) {
            Logger.error("BaseFragment", "mWeakReference is null");
        } else {
            ((NaviActivity) activityRef.get()).setRouteInfo(distance, distanceTxt);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the map view and clearing resumed together silence voice guidance while the
        // fragment is not in the foreground.
        if (naviView != null) {
            naviView.onPause();
        }
        resumed = false;
    }

    /**
     * Starts true. onPause and onResume toggle it, and onGetNavigationText reads it.
     */
    private boolean resumed = true;

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (naviView != null) {
            naviView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 销毁导航View
        if (naviView != null) {
            // The navi view, kept in the retained container, is torn down first. Navigation and
            // voice live as long as the retained instance too.
            naviView.onDestroy();
        }
        // 停止 导航
        // Navigation is stopped and destroyed, then voice is released. naviInitialized is
        // reset, so a new init must report success again.
        if (navi != null) {
            navi.stopNavi();
            navi.destroy();
        }
        if (voice != null) {
            voice.release();
        }
        naviInitialized = false;
    }

    /**
     * Null until a subclass assigns it in onCreateView.
     */
    public AMap getMap() {
        return map;
    }

    /**
     * Called from initNavi after navi is assigned, to configure navi for the subclass's mode.
     */
    protected abstract void setupNaviView();

    /**
     * Called on a route deviation with the last position from onLocationChange. The position is
     * null if no location update has arrived yet.
     */
    protected abstract void recalculateRoute(NaviLatLng location);

    protected NaviLatLng location;

    /**
     * BasePresenter.setDriveMode takes navi from here. It is null before onCreate has run.
     */
    public AMapNavi getNavi() {
        return navi;
    }

}
