/*
 * Switches the navigation screen between a drive fragment and a walk fragment in NaviActivity's
 * R.id.navi_fragment container. commitFragments creates both fragments but adds only the drive
 * one. selectMode adds the walk fragment on the first switch, then toggles hide and show on later
 * switches, handing the current position from the visible fragment to the other one. showModeMenu
 * opens a popup whose change button calls selectMode. release drops the fragments and the weak
 * activity reference.
 */
package com.hikvision.gis.route.navigations.mvp.presenter;

import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.route.popup.CustomPopupWindow;
import com.hikvision.gis.route.navigations.mvp.ui.NaviActivity;
import com.hikvision.gis.route.navigations.mvp.ui.walk.DriveFragment;
import com.hikvision.gis.route.navigations.mvp.ui.walk.WalkNaviFragment;

import java.lang.ref.WeakReference;

/**
 * @ClassName: NaviPresenter
 * @Description: Fragment控制类--控制步行与驾车
 */

public class NaviPresenter {

    private static final String TAG = "NaviPresenter";
    // NaviActivtiy
    private NaviActivity activity;
    /**
     * Apart from commitFragments, which uses the strong activity field, every method reaches the
     * activity through this reference.
     */
    private WeakReference<NaviActivity> activityRef;
    // WalkNaviFragment
    private WalkNaviFragment walkFragment;
    // DriveFragment
    private DriveFragment driveFragment;

    /**
     * @param naviActivity
     * @Title: NaviPresenter 入口
     * @Description:
     */
    public NaviPresenter(NaviActivity naviActivity) {
        activity = naviActivity;
        activityRef = new WeakReference<>(naviActivity);
    }

    /**
     * @Title: commitFragments 初始化 DriveFragment
     * @Description: 默认显示 DriveFragment
     */
    public void commitFragments() {
        // Thanks to the null checks, repeated calls reuse the same fragment objects, but each call
        // still begins and commits a new add transaction.
        Logger.debug(TAG, "NaviPresenter.commit()...");
        // 初始化步行
        if (walkFragment == null) {
            walkFragment = new WalkNaviFragment();
        }
        // 初始化驾车
        if (driveFragment == null) {
            driveFragment = new DriveFragment();
        }
        // 添加驾车Fragment
        FragmentTransaction transaction = activity
                .getFragmentManager()
                .beginTransaction();
        // Only the drive fragment is added, so it is the default view. Its onCreateView creates a
        // BasePresenter and requests the first drive route.
        transaction.add(R.id.navi_fragment, driveFragment)
                .commit();
    }


    /**
     * @Title: selectMode 切换显示 DriveFragment和WalkFragment
     * @Description: 步行距离达到100公里及以上时不切换到步行
     */
    public void selectMode() {

        // Requires commitFragments to have run and release not to have run, because both fragment
        // fields are dereferenced without checks.
        FragmentTransaction transaction;
        // Both fragments are added only after an earlier switch added the walk fragment, so this
        // branch only toggles visibility.
        if (driveFragment.isAdded() && walkFragment.isAdded()) {
            transaction = activityRef.get()
                    .getFragmentManager()
                    .beginTransaction();
            // A hidden drive fragment means walk is showing. Switching back to drive has no
            // distance limit, and the walk fragment's updateRouteInfo result becomes the drive
            // start via setLocation, which ignores null.
            if (driveFragment.isHidden()) {
                transaction.hide(walkFragment)
                        .show(driveFragment);
                driveFragment.setLocation(walkFragment
                        .updateRouteInfo());
            } else {
                // getDistanceKm truncates the shown distance, for example "123.4公里" gives 123,
                // which is at least 100, so a toast is shown and the method returns. The begun
                // transaction is never committed and the screen stays as it was. Unparsable text
                // gives 0, which lets the switch proceed.
                if (activityRef.get().getDistanceKm() >= 100) {
                    Toast.makeText(activityRef.get(), "步行距离过长，建议采用其他方式出行", Toast.LENGTH_SHORT).show();
                    return;
                }
                transaction.hide(driveFragment)
                        .show(walkFragment);
                // The walk route starts from the drive fragment's last known position, which may
                // be null if no location update has arrived yet.
                walkFragment.setStartPoint(driveFragment
                        .getLocation());
            }
        } else {
            // First switch to walk: the same 100 km limit applies before the walk fragment is ever
            // added.
            if (activityRef.get().getDistanceKm() >= 100) {
                Toast.makeText(activityRef.get(), "步行距离过长，建议采用其他方式出行", Toast.LENGTH_SHORT).show();
                return;
            }
            transaction = activityRef.get().getFragmentManager()
                    .beginTransaction();
            // Drive is hidden rather than removed and walk is added to the same container, so on
            // later calls both are added and the toggle branch is taken.
            transaction.hide(driveFragment);
            transaction
                    .add(R.id.navi_fragment, walkFragment);
            walkFragment.setStartPoint(driveFragment
                    .getLocation());
            Logger.debug(TAG, "NaviPresenter.selector()..."
                    + "add WalkFragment");
        }
        // The transaction is not yet committed, so isHidden here still shows the drive fragment's
        // state before this switch.
        Logger.debug(TAG, "NaviPresenter.selector()..."
                + "DriveFragment" + driveFragment.isHidden());
        transaction.commit();
    }

    /**
     * Reassigned on each showModeMenu call. The click listener dismisses whichever popup was built
     * last.
     */
    private CustomPopupWindow popupWindow;
    private View.OnClickListener navigationClickListener;

    /**
     * @Title: showModeMenu 显示 模式选择 选项
     * @Description: 单击 导航界面 "菜单"--->显示 导航模式选则界面
     */
    public void showModeMenu() {
        // After release, activityRef is null, so this method only logs an error.
        if (activityRef == null || activityRef.get() == null) {
            Logger.error(TAG, "NaviPresenter.addPoPWindow()... mWeakReference is null");
        } else {
            Logger.debug(TAG, "NaviPresenter.addPoPWindow()...");
            View view = LayoutInflater.from(activityRef.get()).inflate(
                    R.layout.pop_navigation_select, null);

            // 实现 接口CustomPopupWindowListener 的匿名类
            CustomPopupWindow.CustomPopupWindowListener o = new CustomPopupWindow.CustomPopupWindowListener() {

                @Override
                public void onContentReady(View view) {
                    // The cancel and change buttons share one listener: any click dismisses the
                    // popup, and only the change button also switches mode.
                    final TextView cancel = (TextView) view
                            .findViewById(R.id.navigation_cancel);
                    final TextView change = (TextView) view
                            .findViewById(R.id.navigation_change);
                    navigationClickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.navigation_change:
                                    selectMode();
                                    break;
                                default:
                                    break;
                            }
                            popupWindow.dismiss();
                        }
                    };
                    cancel.setOnClickListener(navigationClickListener);
                    change.setOnClickListener(navigationClickListener);
                    // The label is fixed when the popup content is ready. A hidden drive fragment
                    // means walk is showing, so the button offers a switch to drive.
                    if (driveFragment.isHidden()) {
                        change.setText("切换驾车");
                    } else {
                        change.setText("切换步行");
                    }
                }
            };
            popupWindow = CustomPopupWindow.builder()
                    .setContentView(view)
                    .setOutsideTouchable(false)
                    .setListener(o)
                    .build();
            // The popup is anchored to the window's decor view.
            popupWindow.showAsDropDown(activityRef.get().getWindow().getDecorView());
        }
    }

    /**
     * @Title: release
     * @Description: activity.onDestroy()时调用, 释放引用
     */
    public void release() {
        // After this, selectMode throws on the null fragments, and showModeMenu only logs. The
        // strong activity field is not cleared here.
        walkFragment = null;
        driveFragment = null;
        activityRef = null;
        navigationClickListener = null;
    }
}
