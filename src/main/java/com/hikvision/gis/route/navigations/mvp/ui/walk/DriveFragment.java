/*
 * Drive-mode navigation fragment. onCreateView inflates the map container only once, because the
 * instance is retained, and on later calls just detaches it from its old parent. Every call
 * creates a fresh BasePresenter and requests a drive route. Hiding pauses the view, stops
 * navigation and voice, and detaches naviView. Showing re-attaches naviView, hands the position
 * received through setLocation to the presenter as the start, and plans a new drive route. A route
 * deviation shows the presenter's confirmation dialog.
 */
package com.hikvision.gis.route.navigations.mvp.ui.walk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.hikvision.gis.R;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.route.navigations.mvp.presenter.BasePresenter;

import java.lang.ref.WeakReference;

/**
 * @ClassName: DriveFragment
 * @Description: 驾车导航
 */

public class DriveFragment extends BaseFragment {

    private static final String TAG = "DriveFragment";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A non-null container means the retained instance is getting a new view. A reused view
        // must leave its old parent first, or adding it to the new parent throws
        // IllegalStateException.
        if (this.container == null) {
            // 实例化控件
            this.container = (ViewGroup) inflater
                    .inflate(R.layout.fragment_route_drive, container, false);

            // naviView.onCreate runs only on first inflation, with that call's savedInstanceState.
            naviView = (AMapNaviView) this.container.findViewById(R.id.navi_view);
            // 导航UI初始化
            naviView.onCreate(savedInstanceState);
            // naviViewListener was built in onCreate, so it is already available here.
            naviView.setAMapNaviViewListener(naviViewListener);

            // 获得AMap对象
            map = naviView.getMap();

        } else if (this.container.getParent() != null) {
            ((ViewGroup) this.container.getParent()).removeView(this.container);
        }
        // 初始化Presenter并规划驾车路线
        initPresenter();
        // initPresenter runs on every onCreateView, so each view creation replaces the presenter
        // and requests a new drive route.
        return this.container;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (naviView != null) {
                naviView.onPause();
            }
            if (navi != null) {
                navi.stopNavi();
            }
            if (voice != null) {
                voice.stop();
            }
            // The cast requires naviView's parent in fragment_route_drive to be a RelativeLayout.
            // Removing the view lets the else branch add it back to container without a parent
            // conflict.
            RelativeLayout parent = (RelativeLayout) this.naviView.getParent();
            parent.removeView(this.naviView);
        } else {
            // 重新添加导航View, 继续导航
            container.addView(naviView);
            // When shown again, the route is planned from the location handed over by
            // setLocation. A null location keeps the previous start.
            presenter.changeLocation(location);
            // This re-reads navi and requests a drive route. The listener's
            // onCalculateRouteSuccess then restarts navigation.
            presenter.switchDriveMode(true);
        }
    }

    /**
     * @Title: initPresenter
     * @Description: 创建Presenter并开始驾车路线规划
     */
    protected void initPresenter() {
        // Set once to this. It is the fragment the presenter attaches to and the one
        // updateRemainInfo checks for walk mode.
        if (currentFragment == null) {
            currentFragment = this;
        }
        // map was assigned in onCreateView just before this call, so this method must not run
        // earlier.
        map.setMapType(2);
        // Once this is set, listener toasts and setRouteInfo calls can reach the activity. Until
        // then they only log an error or do nothing.
        activityRef = new WeakReference<>(getActivity());
        presenter = new BasePresenter();
        // attachView loads the start and end points from the activity's Intent. setDriveMode(true)
        // then takes navi and requests the drive route.
        presenter.attachView(currentFragment);
        presenter.setDriveMode(true);
    }

    /**
     * Returns the last position stored by onLocationChange or by setLocation. It can be null
     * before any update.
     */
    public NaviLatLng getLocation() {
        if (location != null) {
            Logger.debug(TAG, "getLocation()..." + "Latitude" + location.getLatitude() + "Longitude" + location.getLongitude());
        }
        return location;
    }

    /**
     * @param location
     * @Title: setLocation
     * @Description: 设置当前位置
     */
    public void setLocation(NaviLatLng location) {
        // A null argument is ignored, so the previous location stays in place for the next
        // onHiddenChanged.
        if (location == null) {
            Logger.error(TAG, "DriveFragment.setLocation()...is null");
        } else {
            Logger.debug(TAG, "setLocation()..." + "Latitude" + location.getLatitude() + "Longitude" + location.getLongitude());
            this.location = location;
        }
    }

    // 重新规划路线
    @Override
    protected void recalculateRoute(NaviLatLng location) {
        // 弹出提示对话框
        presenter.showDeviationDialog(location, isHidden());
    }

    /**
     * Called from BaseFragment.initNavi after navi is set. It only passes 60 to
     * setEmulatorNaviSpeed.
     */
    @Override
    protected void setupNaviView() {
        // 模拟导航的速度
        navi.setEmulatorNaviSpeed(60);
    }

}
