/*
 * Base fragment that inflates its view through createView, binds ButterKnife to it, then in
 * onActivityCreated creates the presenter and calls initData, and owns a loading dialog built at
 * attach. onDestroy tears these down in order: dialog first, then presenter, then view bindings.
 * After that the loading controller is null, and show, dismiss and release quietly do nothing.
 */
package com.hikvision.gis.baseFunction.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hikvision.gis.baseFunction.contract.BaseFunctionView;
import com.hikvision.gis.baseFunction.contract.LoadingController;
import com.hikvision.gis.baseFunction.dialog.LoadingDialog;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * base fragment
 *
 */
public abstract class BaseFunctionFragment<P extends Releasable> extends RxFragment implements BaseFunctionView<P> {
    protected View view;
    protected Activity activity;
    protected P presenter;

    private LoadingController loading;
    private Unbinder unbinder;
    private boolean viewCreated = false;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // A new dialog controller is made on each attach, with the host activity as its context;
        // until then the field is null.
        loading = new LoadingDialog(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        view = createView();
        unbinder = ButterKnife.bind(this, view);
        // Set only here and never cleared; initPresenterAndData checks it so that the presenter
        // and data load only after a view exists.
        viewCreated = true;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPresenterAndData(savedInstanceState);
    }

    private void initPresenterAndData(Bundle savedInstanceState) {
        if (viewCreated) {
            presenter = createPresenter();
            initData(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearLoading();

        if (presenter != null) {
            // Released after the loading dialog and before the bindings are undone.
            presenter.release();
            presenter = null;
        }

        onComplete();
    }

    private void clearLoading(){
        release();
        loading = null;
    }

    private void onComplete(){
        if(unbinder != null){
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void show(int... loadingLayoutId) {
        // Loading is null before onAttach and after onDestroy, so calls outside that window are
        // ignored rather than failing.
        if(loading != null) loading.show(loadingLayoutId);
    }

    @Override
    public void dismiss() {
        if(loading != null) loading.dismiss();
    }

    @Override
    public void release() {
        if(loading != null) loading.release();
    }

}
