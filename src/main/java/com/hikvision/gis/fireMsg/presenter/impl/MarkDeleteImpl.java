/*
 * Marks one alarm record as deleted through the delete API and asks the feedback view to refresh.
 * The base class supplies accessToken and userId; markDeleted runs the request on an IO thread,
 * binds it to the view's lifecycle and delivers on the main thread.
 */
package com.hikvision.gis.fireMsg.presenter.impl;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.hikvision.gis.domain.OperationResult;
import com.hikvision.gis.fireMsg.api.GenericQueryApi;
import com.hikvision.gis.fireMsg.remote.AlarmDeleteApi;
import com.hikvision.gis.fireMsg.presenter.FireMarkOperation;
import com.hikvision.gis.fireMsg.h.FireMsgFeedbackCallback;
import com.hikvision.gis.util.LogUtil;
import com.hikvision.gis.util.RxUtil;

/**
 * 这里是标记删除的方法实现
 */
public class MarkDeleteImpl extends BaseFireOperation implements FireMarkOperation {

    private GenericQueryApi dataSource;
    /**
     * The same object as the base view, kept with its feedback callback type.
     */
    private FireMsgFeedbackCallback feedbackCallback;

    public MarkDeleteImpl(FireMsgFeedbackCallback view) {
        super(view);
        feedbackCallback = view;
        dataSource = new AlarmDeleteApi();
    }

    @Override
    public void markDeleted(String id, String ptoken, String xframe) {
        dataSource.queryTyped("", id, accessToken, userId, OperationResult.class)
                .subscribeOn(Schedulers.io())
                .compose(RxUtil.<OperationResult>bindLifecycle(feedbackCallback))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OperationResult>() {
                    // Any response triggers onRefresh; its result code is not read, so a non-zero
                    // code still triggers a refresh.
                    @Override
                    public void accept(@NonNull OperationResult operationResult) throws Exception {
                        feedbackCallback.onRefresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Failures are only logged; the view gets no callback.
                        LogUtil.writeLog("标记删除失败"+throwable.getMessage());
                    }
                });
    }

    @Override
    public void release() {

    }
}
