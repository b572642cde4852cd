/*
 * Fetches the feedback entries of one fire event through getFeedbackList, sending eventLogId, the
 * url argument and token, and parsing the JSON reply into LookFireFeedBackResult. The request
 * starts as soon as invokeAction is called, with no Observable. The callback's onSuccess runs only
 * when the reply code is "0". onError gets the reply's msg for any other code, or the request
 * error text.
 */
package com.hikvision.gis.fireMsg.remote;

import com.hikvision.gis.fireMsg.domain.LookFireFeedBackResult;
import com.hikvision.gis.fireMsg.api.ActionInvoker;
import com.hikvision.gis.net.Callback;
import com.hikvision.gis.net.ServiceRequest;
import com.hikvision.gis.net.parser.impl.JsonResponseParser;

/**
 * Description：查看有哪些反馈
 *
 */
public class FeedbackListApi extends ServiceRequest implements ActionInvoker {

    @Override
    public void invokeAction(String url, String eventLogId, String token,
                               final ActionInvoker.ActionCallback callback){
        params.put("eventLogId", eventLogId);
        // The url argument is sent under the key ip.
        params.put("ip", url);
        params.put("token", token);
        request(getUserName(), "getFeedbackList",
                new Callback<LookFireFeedBackResult>() {
                    @Override
                    public void onSuccess(LookFireFeedBackResult response) {
                        // Any other code, including a null one, goes to onError with the server's
                        // msg.
                        if ("0".equals(response.getCode())) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response.getMsg());
                        }
                    }

                    @Override
                    public void buildRequest(String errormsg) {
                        callback.onError(errormsg);
                    }
                }, new JsonResponseParser(LookFireFeedBackResult.class));
    }
}
