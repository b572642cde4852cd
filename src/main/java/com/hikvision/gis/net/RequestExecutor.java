/*
 * Performs one blocking SOAP call through ServiceClient and reports to the callback either the
 * parsed result or one of three fixed error messages, chosen by exception type.
 */
package com.hikvision.gis.net;

import com.hikvision.gis.net.parser.ResponseParser;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class RequestExecutor<T> {

    protected static final String TIMEOUT_MESSAGE = "连接超时,请重试...";
    protected static final String PARSE_ERROR_MESSAGE = "数据解析异常,请重试...";
    protected static final String REQUEST_ERROR_MESSAGE = "请求失败，请重试...";

    public void execute(String url, String action, Callback<T> callback, SoapObject request, ResponseParser<T> parser) {
        // With a null callback the request is never sent at all, not merely left unreported.
        if (callback != null) {
            try {
                callback.onSuccess(ServiceClient.request(url, action, request, parser));
            } catch (SocketTimeoutException e) {
                callback.buildRequest(TIMEOUT_MESSAGE);
            } catch (IOException e) {
                callback.buildRequest(REQUEST_ERROR_MESSAGE);
            } catch (XmlPullParserException e) {
                callback.buildRequest(PARSE_ERROR_MESSAGE);
            }
        }
    }
}
