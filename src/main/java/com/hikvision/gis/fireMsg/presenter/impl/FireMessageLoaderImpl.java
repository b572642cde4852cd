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
     * This is the same object as the base view; release clears only this reference, so the base
     * field keeps it.
     */
    private FireMsgResultCallback view3;

    public FireMessageLoaderImpl(FireMsgResultCallback view) {
        super(view);
        this.view3 = view;
        loader = new AlarmListApi();
        dataSource = new AddressResolver();
    }

    @Override
    public void loadMessages(String id, String ptoken, String xframe, String alarmTypeCode) {

        // Unlike the base class, the call passes clientId as the address along with the ptoken
        // argument; null and false fill the remaining query slots.
        RxUtil.subscribeWithLifecycle(loader.queryFlagged(clientId, id, ptoken, accessToken, userId, null,
                false, FireMessageResult.class), new Consumer<FireMessageResult>() {
            @Override
            public void accept(FireMessageResult fireMessageResult) throws Exception {
                handleResult(fireMessageResult);
            }

            public void handleResult(FireMessageResult fireMessageResult) {
                // view3 is null after release, so results that arrive late are dropped.
                if(null!=view3){
                    FireMessageResult.FireResult result = fireMessageResult.getResult();
                    String resultCode = result.getResult_code();

                    // Only code "0" leads to onMessagesLoaded and then to address loading for each row;
                    // any other code passes the server message to onFailure.
                    if("0".equals(resultCode)) {
                        view3.onMessagesLoaded(fireMessageResult);
                        showDescribes(fireMessageResult);
                    } else{
                        view3.onFailure(result.getMessage());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }

            public void handleError(Throwable ex) {
                if(null!=view3){
                    view3.onFailure(ex.getMessage());
                }
            }
        }, view3);

    }

    private void showDescribes(FireMessageResult fireMessageResult) {
        List<FireMessageResult.FireDescrible> row = fireMessageResult.getRow();

        // view3 must be a Fragment or this cast throws ClassCastException, and getContext returns
        // null when the fragment is detached.
        Context context = ((Fragment) view3).getContext();
        dataSource.loadList(context, row, new ListLoader.LoadCallback<FireMessageResult.FireDescrible>() {
            @Override
            public void onLoaded(FireMessageResult.FireDescrible fireDescrible) {
                // Each resolved row is delivered on its own, and release stops any further
                // deliveries.
                if(null!=view3){
                    view3.addMessage(fireDescrible);
                }
            }

            // Errors for single rows are dropped, so rows that fail are simply never delivered.
            @Override
            public void onError(String msg) {
            }
        });
    }

    @Override
    public void release() {
        view3 = null;
    }
}
