package com.hikvision.gis.route.view;

import android.os.Bundle;

/**
 * Setup steps of a map screen, run in this order by MapBaseActivity.onCreate.
 */
public interface BaseView {

    void preInit();

    int getLayoutId();

    void initData(Bundle... savedInstanceState);

    void initView();

    void initEvent();

    void loadData();

    void showToast(String msgContent);
}
