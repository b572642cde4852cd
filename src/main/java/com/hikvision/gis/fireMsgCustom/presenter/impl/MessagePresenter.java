/*
 * Queries the flagged alarm message list through AlarmListApi, using an RxJava subscription tied
 * to the callback's lifecycle. On success it reports the whole result, then resolves each row
 * through AddressResolver and delivers the rows one at a time. initParams from BaseFireOperation
 * runs before clientId, accessToken and userId are read for each query. After release, responses
 * or resolved rows that arrive later are dropped by the null checks on resultCallback.
 */
package com.hikvision.gis.fireMsgCustom.presenter.impl;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fireMsg.api.FlaggedTypedQuery;
import com.hikvision.gis.fireMsg.api.ListLoader;
import com.hikvision.gis.fireMsg.presenter.impl.BaseFireOperation;
import com.hikvision.gis.fireMsg.h.FireMsgResultCallback;
import com.hikvision.gis.fireMsg.remote.AddressResolver;
import com.hikvision.gis.fireMsg.remote.AlarmListApi;
import com.hikvision.gis.fireMsgCustom.view.FireSubmitView;
import com.hikvision.gis.util.RxUtil;

import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 查询消息列表
 */

public class MessagePresenter extends BaseFireOperation implements FireSubmitView {

    /**
     * Resolves rows for showMessages and calls back once per row.
     */
    private ListLoader messageHelper = new AddressResolver();
    private FlaggedTypedQuery alarmQuery;

    /**
     * resultCallback is nulled by release(), so every callback checks it before use.
     */
    private FireMsgResultCallback resultCallback;
    /**
     * Holds the Disposable of the latest query. Each call overwrites it.
     */
    private Disposable subscription;


    public MessagePresenter(FireMsgResultCallback view) {
        super(view);
        this.resultCallback = view;
        alarmQuery = new AlarmListApi();
    }
    @Override
    public void submitFireFeedback(String startTime, String endTime, String informerName, String informColumn, String waitType, boolean isUrgent) {
        // Must run before the query arguments below are evaluated, because they read the inherited
        // session fields.
        initParams();
        // resultCallback is also passed as the lifecycle argument to subscribeWithLifecycle.
        subscription = RxUtil.subscribeWithLifecycle(alarmQuery.queryFlagged(clientId , startTime , endTime , accessToken,userId , waitType , isUrgent ,FireMessageResult.class) ,
                new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The Consumer is raw, so the emitted value is cast, and anything other
                        // than a FireMessageResult throws here.
                        handleResult((FireMessageResult) o);
                    }

                    public void handleResult(FireMessageResult result){
                        if (resultCallback!=null){
                            FireMessageResult.FireResult fireResult = result.getResult();
                            // On success, onMessagesLoaded receives the whole result first. Then each
                            // row is resolved and delivered one at a time through addMessage.
                            if ("0".equals(fireResult.getResult_code())){//请求成功
                                resultCallback.onMessagesLoaded(result);
                                showMessages(result);
                            }else {
                                // Reached for any code other than "0", including null, because the
                                // literal is the receiver of equals.
                                resultCallback.onFailure(fireResult.getMessage());
                            }
                        }
                    }
                } ,
                new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }
                    // Stream errors report the Throwable's message, which can be null.
                    public void handleError(Throwable e){
                        if (resultCallback!=null){
                            resultCallback.onFailure(e.getMessage());
                        }
                    }
                } ,
                resultCallback
        );
    }

    /**
     * resultCallback must be a Fragment, because its context is taken through a cast.
     */
    private void showMessages(FireMessageResult result) {
        List<FireMessageResult.FireDescrible> describles = result.getRow();
        Context context = ((Fragment)resultCallback).getContext();
        messageHelper.loadList(context,describles, new ListLoader.LoadCallback<FireMessageResult.FireDescrible>() {
            @Override
            public void onLoaded(FireMessageResult.FireDescrible describle) {
                // Rows can resolve after release, so each delivery checks the callback again.
                if (resultCallback!=null){
                    resultCallback.addMessage(describle);
                }

            }
            // A row that fails to resolve is ignored and never added.
            @Override
            public void onError(String s) {

            }
        });
    }

    @Override
    public void release() {
        // Only the callback is dropped. Queries or row resolution still in progress keep running,
        // but their results are discarded by the null checks.
        resultCallback = null;
    }


}
