package com.hikvision.gis.baseFunction.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hikvision.gis.baseFunction.contract.BaseFunctionView;
import com.hikvision.gis.baseFunction.contract.LoadingController;
import com.hikvision.gis.baseFunction.dialog.LoadingDialog;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;
import com.trello.rxlifecycle2.components.RxActivity;

public abstract class BaseFunctionActivity<P extends Releasable>
        extends RxActivity implements BaseFunctionView<P> {
    protected P presenter;

    /**
     * Built at construction. The activity is only stored as a context here, and the dialog is
     * created on the first show.
     */
    private LoadingController loading = new LoadingDialog(this);
    private Unbinder unbinder;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before binding, so ButterKnife can find the views.
        setContentView(createView());

        unbinder = ButterKnife.bind(BaseFunctionActivity.this);
        // The presenter exists before initData runs, so initData can use it.
        presenter = createPresenter();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, loading is null, so show, dismiss and release must not be called once
        // onDestroy has run.
        clearLoading();
        onComplete();
        if(presenter != null) presenter.release();
        presenter = null;
    }

    private void clearLoading(){
        release();
        loading = null;
    }

    private void onComplete(){
        if(unbinder != null) unbinder.unbind();
        unbinder = null;
    }

    protected void showToast(String msg){
        Toast.makeText(BaseFunctionActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void show(int... loadingLayoutId) {
        loading.show(loadingLayoutId);
    }

    @Override
    public void dismiss() {
        loading.dismiss();
    }

    @Override
    public void release() {
        loading.release();
    }

}
