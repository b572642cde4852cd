/*
 * Queries the handling result of a fire event through getFeedbackStatus, sending eventLogId and
 * token and parsing the JSON reply as FireFeedBackResult. The request starts as soon as
 * submitResult is called. The callback's onSuccess gets the reply when its code is "0", and
 * onError gets the reply's msg for any other code, or the request error text.
 */
package com.hikvision.gis.fireMsg.remote;

import com.hikvision.gis.fireMsg.domain.FireFeedBackResult;
import com.hikvision.gis.fireMsg.api.ResultSubmitter;
import com.hikvision.gis.net.Callback;
import com.hikvision.gis.net.ServiceRequest;
import com.hikvision.gis.net.parser.impl.JsonResponseParser;

/**
 * Description：查看火情处理结果
 *
 */
public class FeedbackStatusApi extends ServiceRequest implements ResultSubmitter {

    @Override
    public void submitResult(String serverAddress, String eventLogId, String token, final ResultSubmitter.ResultCallback callback) {
        params.put("eventLogId", eventLogId);
        params.put("token", token);
        request(getUserName(), "getFeedbackStatus",
                new Callback<FireFeedBackResult>() {
                    @Override
                    public void onSuccess(FireFeedBackResult response) {
                        // Success depends on the code string alone; for example, code "1" with msg
                        // "busy" calls onError("busy").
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
                }, new JsonResponseParser(FireFeedBackResult.class));
    }
}
