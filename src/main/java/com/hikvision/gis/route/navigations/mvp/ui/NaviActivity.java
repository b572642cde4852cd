/*
 * Hosts the navigation screen. onCreate binds the views, checks GPS, creates a NaviPresenter that
 * commits the drive fragment, and then wires the exit and mode-selector clicks. Fragments push
 * route text into the distance and time views through setRouteInfo. NaviPresenter reads that
 * distance back through getDistanceKm to decide whether walking is allowed. onDestroy releases the
 * presenter.
 */
package com.hikvision.gis.route.navigations.mvp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.route.helper.GpsUtil;
import com.hikvision.gis.route.navigations.mvp.presenter.NaviPresenter;

/**
 * @ClassName: NaviActivity
 * @Description: MVP模型导航类
 */
public class NaviActivity extends Activity implements View.OnClickListener {

    // 导航界面
    private TextView timeView;
    private TextView distanceView;
    private ImageView exitButton;
    private RelativeLayout selectorLayout;

    /**
     * Exists from onCreate until onDestroy sets it to null. Clicks on the mode selector are
     * forwarded to it.
     */
    private NaviPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_navi);
        // setContentView must come first because the committed fragment goes into
        // R.id.navi_fragment of this layout. bindViews must run before setListeners, which uses
        // the bound views.
        bindViews();
        initPresenter();
        setListeners();
    }

    /**
     * @Title: setListeners
     * @Description: 单击监听
     */
    private void setListeners() {
        selectorLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    /**
     * @Title: bindViews
     * @Description: 绑定控件
     */
    private void bindViews() {
        selectorLayout = (RelativeLayout) findViewById(R.id.navigation_selector);
        exitButton = (ImageView) findViewById(R.id.navi_exit);
        distanceView = (TextView) findViewById(R.id.navi_fragment_distance);
        timeView = (TextView) findViewById(R.id.navi_fragment_time);
    }

    /**
     * @Title: initPresenter
     * @Description: MVP模型
     */
    private void initPresenter() {
        // The GPS check only offers the settings dialog. The presenter and fragment are created
        // whether or not GPS is enabled.
        checkNetwork();
        presenter = new NaviPresenter(this);
        presenter.commitFragments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the Activity's own teardown and then set to null.
        presenter.release();
        presenter = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_exit:
                this.finish();
                break;
            case R.id.navigation_selector:
                presenter.showModeMenu();
                break;
            default:
                break;
        }
    }

    /**
     * @param title
     * @param content
     * @Title: setRouteInfo
     * @Description: 设置距离和时间文本
     */
    public void setRouteInfo(String title, String content) {
        // title goes to the distance view, whose text getDistanceKm later parses, so the title
        // format decides the walking limit. content goes to the time view.
        distanceView.setText(title);
        timeView.setText(content);
    }

    /**
     * @Title: checkNetwork
     * @Description: 检查GPS是否开启
     */
    private void checkNetwork() {
        // 检查GPS是否开启
        if (!GpsUtil.isGpsEnabled(this)) {
            // 打开GPS设置界面
            GpsUtil.showGpsSettingDialog(this);
        }
    }

    // 从距离文本中解析公里数, 解析失败时返回0
    public int getDistanceKm() {
        // Takes the text before "公里" and truncates it, for example "12.5公里" gives 12. Text without
        // "公里" makes indexOf return -1, substring throws, and the caught exception leaves 0.
        int distanceKm = 0;
        try {
            String distanceString = distanceView.getText().toString().trim();
            distanceKm = (int) Double.parseDouble(distanceString.substring(0, distanceString.indexOf("公里")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return distanceKm;
    }

}
