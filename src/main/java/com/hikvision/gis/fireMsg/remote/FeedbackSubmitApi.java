/*
 * Submits a fire feedback record through the submitFeedback service. The whole FireFeedbackInfo is
 * serialised to one JSON string with fastjson and sent as strValues along with the token, and the
 * JSON reply is parsed as FireFeedBackResult. The callback's onSuccess gets the reply when its
 * code is "0", and onError gets its msg otherwise, or the request error text.
 */
package com.hikvision.gis.fireMsg.remote;

import com.hikvision.gis.fireMsg.domain.FireFeedBackResult;
import com.hikvision.gis.fireMsg.domain.FireFeedbackInfo;
import com.hikvision.gis.fireMsg.api.FeedbackUploader;
import com.hikvision.gis.net.Callback;
import com.hikvision.gis.net.ServiceRequest;
import com.hikvision.gis.net.parser.impl.JsonResponseParser;

/**
 * @ClassName: FeedbackSubmitApi
 */
public class FeedbackSubmitApi extends ServiceRequest implements FeedbackUploader {
    @Override
    public void uploadFeedback(String serverAddress, FireFeedbackInfo feedbackInfo,
                               String token, final FeedbackUploader.UploadCallback callback) {
        // fastjson writes the object's readable properties as a single JSON object, so values set
        // on feedbackInfo before this call, such as picUrls and videoUrl, travel inside this one
        // parameter.
        String strValues = com.alibaba.fastjson.JSON.toJSONString(feedbackInfo);
        params.put("strValues", strValues);
        params.put("token", token);
        request(getUserName(), "submitFeedback",
                new Callback<FireFeedBackResult>() {
                    @Override
                    public void onSuccess(FireFeedBackResult response) {
                        if ("0"
                                .equals(response.getCode())) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response.getMsg());
                        }
                    }

                    @Override
                    public void buildRequest(String errormsg) {
                        callback.onError(errormsg);
                    }
                }, new JsonResponseParser(FireFeedBackResult
                        .class));
    }
}
