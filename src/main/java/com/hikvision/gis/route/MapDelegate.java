/*
 * Wraps another BaseView and forwards each setup call and getLayoutId to it, so MapBaseActivity
 * drives its own overrides through this object.
 */
package com.hikvision.gis.route;

import android.os.Bundle;

import com.hikvision.gis.route.view.BaseView;

public class MapDelegate implements BaseView {
    private BaseView delegate;

    public MapDelegate(BaseView delegate) {
        this.delegate = delegate;
    }

    @Override
    public void preInit() {
        delegate.preInit();
    }

    @Override
    public int getLayoutId() {
        return delegate.getLayoutId();
    }

    @Override
    public void initData(Bundle... savedInstanceState) {
        delegate.initData(savedInstanceState);
    }

    @Override
    public void initView() {
        delegate.initView();
    }

    @Override
    public void initEvent() {
        delegate.initEvent();
    }

    @Override
    public void loadData() {
        delegate.loadData();
    }

    /**
     * Toasts are dropped here; code that needs a message must call showToast on the activity
     * itself.
     */
    @Override
    public void showToast(String msgContent) {
    }
}
