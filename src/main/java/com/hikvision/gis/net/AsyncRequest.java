package com.hikvision.gis.net;

import com.hikvision.gis.net.parser.ResponseParser;
import com.hikvision.gis.util.MainThreadExecutor;
import com.hikvision.gis.util.MainThreadPoster;

public class AsyncRequest extends ServiceRequest implements Callback {

    private Callback callback;

    @Override
    protected void send(final String host,final String methodName,Callback callback,final ResponseParser parser) {
        this.callback = callback;
        MainThreadExecutor.getInstance().execute(
                new Runnable() {
                    public void run() {
                        AsyncRequest.super.send(host, methodName, AsyncRequest.this, parser);
                    }
                }
        );
    }

    @Override
    public void onSuccess(final Object data) {
        MainThreadPoster.getInstance().post(
                new Runnable() {
                    public void run() {
                        callback.onSuccess(data);
                    }
                }
        );
    }

    @Override
    public void onFailure(final String errorMsg) {
        MainThreadPoster.getInstance().post(
                new Runnable() {
                    public void run() {
                        callback.onFailure(errorMsg);
                    }
                }
        );
    }
}
