/*
 * Runs a ServiceRequest's SOAP call as a task on MainThreadExecutor and relays its outcome through
 * MainThreadPoster to the caller's Callback. The instance passes itself to the inherited request
 * as the callback, so results arrive first in onSuccess or buildRequest here, which post them on.
 */
package com.hikvision.gis.net;

import com.hikvision.gis.net.parser.ResponseParser;
import com.hikvision.gis.util.MainThreadExecutor;
import com.hikvision.gis.util.MainThreadPoster;

public class AsyncRequest extends ServiceRequest implements Callback {

    private Callback callback;

    @Override
    protected void request(final String host,final String methodName,Callback callback,final ResponseParser parser) {
        // Stored before the task is queued because the relay methods below read it when the result
        // arrives.
        this.callback = callback;
        MainThreadExecutor.getInstance().execute(
                new Runnable() {
                    public void run() {
                        AsyncRequest.super.request(host, methodName, AsyncRequest.this, parser);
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
    public void buildRequest(final String errorMsg) {
        MainThreadPoster.getInstance().post(
                new Runnable() {
                    public void run() {
                        callback.buildRequest(errorMsg);
                    }
                }
        );
    }
}
