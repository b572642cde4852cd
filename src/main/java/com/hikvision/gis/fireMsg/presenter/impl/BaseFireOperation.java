/*
 * Sends a request for one record and reports to a callback that is also used to bind the stream's
 * lifecycle. The constructor stores the callback, builds the read requester and copies user fields
 * from the device preferences, so subclasses find userId, accessToken and clientId set before any
 * call. operate runs the query on an IO thread, delivers on the main thread, and dismisses the
 * progress view on success and on error alike.
 */
package com.hikvision.gis.fireMsg.presenter.impl;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.domain.OperationResult;
import com.hikvision.gis.fireMsg.api.TypedQuery;
import com.hikvision.gis.fireMsg.remote.AlarmReadApi;
import com.hikvision.gis.fireMsg.presenter.FireOperation;
import com.hikvision.gis.fireMsg.h.FireMsgCompleteCallback;
import com.hikvision.gis.util.RxUtil;
import com.hikvision.gis.util.ServerUtil;

/**
 * 实现一些基础的参数和基础的操作方法
 */
public abstract class BaseFireOperation implements FireOperation{

    /**
     * Device preferences read once in initParams; the token and id fields below are copied from it
     * at construction, so later changes to the store are not seen unless initParams runs again.
     */
    protected UserInfoStore userConfig;

    protected String userId;
    protected String accessToken;
    protected String clientId;

    private TypedQuery requester;
    protected FireMsgCompleteCallback view;

    public BaseFireOperation(FireMsgCompleteCallback view) {
        this.view = view;
        requester = new AlarmReadApi();
        initParams();
    }

    /**
     * accessToken takes the stored username and userId the stored session id; both are sent with
     * every query in operate and in the subclasses.
     */
    protected void initParams() {
        userConfig = GlobalApplication.getInstance().getDevicePrefs();
        accessToken = userConfig.getUsername();
        userId = userConfig.getSessionId();
        // clientId keeps the server address as it was at construction, while operate reads the
        // address again on each call.
        clientId = ServerUtil.getServerAddress();
    }

    @Override
    public void operate(String id, String ptoken, String xframe) {
        requester.queryByType(ServerUtil.getServerAddress(), id
                , accessToken, userId, OperationResult.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxUtil.<OperationResult>bindLifecycle(view))
                .subscribe(new Consumer<OperationResult>() {
                    @Override
                    public void accept(OperationResult operationResult) throws Exception {
                        onResult(operationResult);
                    }

                    public void onResult(OperationResult result) {
                        // dismiss runs for every response, but onComplete only for result_code
                        // "0", so other codes end without a callback.
                        if (null != view) {
                            view.dismiss();
                            String resultCode = result.getResult().getResult_code();
                            if ("0".equals(resultCode)) {
                                view.onComplete();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onError(throwable);
                    }

                    public void onError(Throwable ex) {
                        if (null != view) {
                            view.dismiss();
                        }
                    }
                });
    }
}
