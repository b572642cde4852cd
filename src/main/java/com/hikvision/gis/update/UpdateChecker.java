/*
 * Asks a remote service, with an HTTP GET, for the latest release of this app, and reports the
 * outcome to a single NetCallback. checkForUpdate only starts the request and returns at once; the
 * result arrives later through onSuccess or onFailure. The response is parsed into a
 * LatestAppResult and sent with code 1303 only when parsing succeeds and the result code is 200;
 * every other outcome is sent with 1302. setCallback must be called before the response arrives,
 * or the outcome is only logged.
 */
package com.hikvision.gis.update;

import com.hikvision.vmsnetsdk.CNetSDKLog;
import com.hikvision.vmsnetsdk.XMLParser;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.LatestAppResult;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.NetCallback;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.RequestResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class UpdateChecker {
    /**
     * Created lazily by getInstance; the public constructor still allows separate instances.
     */
    private static UpdateChecker instance = null;
    private String tag = "CheckUpdate";
    private NetCallback callback;
    private HttpUtils httpUtils = null;

    public UpdateChecker() {
        this.httpUtils = new HttpUtils();
        // Both the cache expiry for GET responses and the socket read timeout are set to 10000
        // milliseconds.
        this.httpUtils.configCurrentHttpCacheExpiry(10000L);
        this.httpUtils.configSoTimeout(10000);
    }

    public static UpdateChecker getInstance() {
        // Without synchronisation, two threads calling at the same time can each create an
        // instance.
        if (instance == null) {
            instance = new UpdateChecker();
        }

        return instance;
    }

    public boolean checkForUpdate() {
        boolean isStartOk = true;
        if (this.httpUtils == null) {
            CNetSDKLog.d(this.tag, "getLatestApp():: mHttpUtils is null");
            isStartOk = false;
        } else {
            // One result object is shared by both handlers of this request, and it is the object
            // passed to the callback.
            final LatestAppResult result = new LatestAppResult();
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("appID", "com.gis");
            String serviceUrl = "https://www.app-store.example/api/1.0/exportApp";
            String contentRaw = "?appID=com.gis&platform=1";
            this.httpUtils.send(HttpRequest.HttpMethod.GET, serviceUrl + contentRaw, null, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String error) {
                    if (UpdateChecker.this.callback != null) {
                        UpdateChecker.this.applyErrorCode(result, error, exception);
                        result.setResultDesrc(error);
                        // A transport failure takes the same 1302 code as a bad or rejected
                        // response; the result's own code tells them apart.
                        UpdateChecker.this.callback.callback(1302, result);
                    } else {
                        CNetSDKLog.d(UpdateChecker.this.tag, "onFailure() mNetCallback is null");
                    }

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The parse fills result even when the result code it reads is not 200.
                    boolean bOK = XMLParser.parseLatestApp(responseInfo.result, result);
                    if (UpdateChecker.this.callback != null) {
                        if (bOK) {
                            if (result.getResultCode() == 200) {
                                UpdateChecker.this.callback.callback(1303, result);
                            } else {
                                UpdateChecker.this.callback.callback(1302, result);
                            }
                        } else {
                            UpdateChecker.this.callback.callback(1302, result);
                        }
                    } else {
                        CNetSDKLog.d(UpdateChecker.this.tag, "onSuccess() mNetCallback is null");
                    }

                }
            });
            // true means only that the request was sent, not that an update was found.
            isStartOk = true;
        }

        return isStartOk;
    }

    public void setCallback(NetCallback netCallback) {
        // Only one callback is held; setting a new one replaces the previous one for any request
        // still in flight.
        this.callback = netCallback;
    }

    private void applyErrorCode(RequestResult result, String err, HttpException httpException) {
        // The error text is matched by substring, so a message containing
        // "ConnectTimeoutException" gets 1304 even if it also mentions IOException.
        if (err.contains("ConnectTimeoutException")) {
            result.setResultCode(1304);
        } else if (err.contains("IOException")) {
            result.setResultCode(1305);
        } else {
            // Otherwise the exception's own code is kept, such as the HTTP status that caused the
            // failure.
            result.setResultCode(httpException.getExceptionCode());
        }

    }
}
