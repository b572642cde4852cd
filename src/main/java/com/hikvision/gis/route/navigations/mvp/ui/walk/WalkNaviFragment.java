/*
 * Hosts the map navigation view for walking and keeps one inflated container that is reused each
 * time the fragment's view is recreated. Each onCreateView, whether first or repeated, ends in
 * updateRemainInfo, which builds a fresh presenter bound to the fragment with drive mode off and
 * the stored start point. Hiding the fragment pauses the view, stops navigation and voice, and
 * detaches the navigation view; showing it again re-adds the view and pushes the start point to
 * the presenter again.
 */
package com.hikvision.gis.route.navigations.mvp.ui.walk;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.hikvision.gis.R;
import com.hikvision.gis.route.navigations.mvp.presenter.BasePresenter;

import java.lang.ref.WeakReference;

/**
 * walkNaviFragment
 *
 */
public class WalkNaviFragment extends com.hikvision.gis.route.navigations.mvp.ui.walk.BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and set up the navigation view only on the first call; later calls reuse the
        // cached container and the map taken from it.
        if (this.container == null) {
            this.container = (ViewGroup) inflater.inflate(R.layout.fragment_route_walk, container, false);
            naviView = (AMapNaviView)this.container.findViewById(R.id.navi_view);
            naviView.onCreate(savedInstanceState);
            naviView.setAMapNaviViewListener(naviViewListener);
            if (map == null) {
                map = naviView.getMap();
            }
        } else {
            // A view may have only one parent, so the cached container is detached from its
            // previous parent before being returned again.
            if (this.container.getParent() != null) {
                ((ViewGroup) this.container.getParent()).removeView(this.container);
            }
        }
        // Runs on both branches, so every view creation replaces the presenter with a new one.
        updateRemainInfo();
        return this.container;
    }

    @Override
    protected void setupNaviView() {
    }

    protected void updateRemainInfo() {
        // Set only once; later calls keep the first fragment assigned here.
        if (currentFragment == null)
            currentFragment = this;
        final Activity activity = getActivity();
        activityRef = new WeakReference<Activity>(activity);
        presenter = new BasePresenter();
        presenter.attachView(currentFragment);
        presenter.changeLocation(location);
        presenter.setDriveMode(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (naviView != null)
                naviView.onPause();
            if (navi != null)
                navi.stopNavi();
            if (voice != null)
                voice.stop();
            ((RelativeLayout)naviView.getParent()).removeView(naviView);
        } else {
            // Showing again re-adds the view detached on hide and re-sends the current start point
            // with drive mode off.
            container.addView(naviView);
            presenter.changeLocation(location);
            presenter.switchDriveMode(false);
        }
    }

    public NaviLatLng updateRouteInfo() {
        return location;
    }

    /**
     * The point is read by updateRemainInfo and onHiddenChanged, so it must be set before the view
     * is created or shown to reach the presenter.
     */
    public void setStartPoint(NaviLatLng mLatLng) {
        location = mLatLng;
    }

    @Override
    protected void recalculateRoute(NaviLatLng myLng) {
        this.presenter.showDeviationDialog(myLng, isHidden());
    }
}
