/*
 * Loads the fire-alarm list for the list screen and then resolves a description for each row.
 * loadMessages queries the alarm list with the user fields set up by the base class; on result
 * code "0" the whole result goes to onMessagesLoaded and each row then passes through the address
 * resolver, which adds rows back one at a time through addMessage. resultCallback is the shared
 * state: release nulls it and every delivery checks it first.
 */
package com.hikvision.gis.fireMsg.presenter.impl;

import android.content.Context;
import android.support.v4.app.Fragment;

import io.reactivex.functions.Consumer;

import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fireMsg.api.FlaggedTypedQuery;
import com.hikvision.gis.fireMsg.api.ListLoader;
import com.hikvision.gis.fireMsg.remote.AddressResolver;
import com.hikvision.gis.fireMsg.remote.AlarmListApi;
import com.hikvision.gis.fireMsg.presenter.FireMessageLoader;
import com.hikvision.gis.fireMsg.h.FireMsgResultCallback;
import com.hikvision.gis.util.RxUtil;

import java.util.List;

/**
 * 为列表加载火警信息
 *
 * @impl {@link com.hikvision.gis.fireMsg.presenter.FireMessageLoader}
 */
public class FireMessageLoaderImpl extends BaseFireOperation implements FireMessageLoader {

    private FlaggedTypedQuery loader;
    private ListLoader dataSource;

    /**
     * The same object the base class stores as view, kept here with its wider callback type.
     */
    private FireMsgResultCallback resultCallback;

    public FireMessageLoaderImpl(FireMsgResultCallback view) {
        super(view);
        this.resultCallback = view;
        loader = new AlarmListApi();
        dataSource = new AddressResolver();
    }

    @Override
    public void loadMessages(String id, String ptoken, String xframe, String alarmTypeCode) {

        // The query uses clientId, the server address captured at construction, together with the
        // id, ptoken and the user fields set by the base class.
        RxUtil.subscribeWithLifecycle(loader.queryFlagged(clientId, id, ptoken, accessToken, userId, null,
                false, FireMessageResult.class), new Consumer<FireMessageResult>() {
            @Override
            public void accept(FireMessageResult fireMessageResult) throws Exception {
                handleResult(fireMessageResult);
            }

            public void handleResult(FireMessageResult fireMessageResult) {
                // resultCallback is null after release, so results that arrive late are dropped.
                if(null!=resultCallback){
                    FireMessageResult.FireResult result = fireMessageResult.getResult();
                    String resultCode = result.getResult_code();

                    // Only code "0" leads to onMessagesLoaded and then to address loading for each row;
                    // any other code passes the server message to onFailure.
                    if("0".equals(resultCode)) {
                        resultCallback.onMessagesLoaded(fireMessageResult);
                        showDescribes(fireMessageResult);
                    } else{
                        resultCallback.onFailure(result.getMessage());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }

            // A stream error reaches onFailure with the exception message, which may be null.
            public void handleError(Throwable ex) {
                if(null!=resultCallback){
                    resultCallback.onFailure(ex.getMessage());
                }
            }
        }, resultCallback);

    }

    /**
     * Rows are handed to the resolver as one list, and each resolved row is appended to the view
     * separately, after onMessagesLoaded has already delivered the full result.
     */
    private void showDescribes(FireMessageResult fireMessageResult) {
        List<FireMessageResult.FireDescrible> row = fireMessageResult.getRow();

        // resultCallback must be a Fragment or this cast throws ClassCastException, and getContext returns
        // null when the fragment is detached.
        Context context = ((Fragment) resultCallback).getContext();
        dataSource.loadList(context, row, new ListLoader.LoadCallback<FireMessageResult.FireDescrible>() {
            @Override
            public void onLoaded(FireMessageResult.FireDescrible fireDescrible) {
                // Rows resolved after release are dropped here.
                if(null!=resultCallback){
                    resultCallback.addMessage(fireDescrible);
                }
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    @Override
    public void release() {
        // Only resultCallback is cleared; the base class's view field still refers to the same
        // object.
        resultCallback = null;
    }
}
