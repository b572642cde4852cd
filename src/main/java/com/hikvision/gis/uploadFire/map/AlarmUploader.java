/*
 * Sends a fire alarm report to the server. onReport builds an XML payload from the camera id,
 * camera name and coordinates and puts it into the inherited params together with the token. It
 * then calls the inherited request with the "createAlarm" operation. An XmlResponseParser turns
 * the reply into an UploadFireResult for ResultCallback.onResult, and errors go to
 * ResultCallback.onError.
 */
package com.hikvision.gis.uploadFire.map;

import com.hikvision.gis.domain.UploadFireResult;
import com.hikvision.gis.net.Callback;
import com.hikvision.gis.net.ServiceRequest;
import com.hikvision.gis.net.parser.impl.XmlResponseParser;
import com.hikvision.gis.uploadFire.callback.FireReportListener;
import com.hikvision.gis.uploadFire.callback.ResultCallback;
import com.hikvision.gis.util.XmlParseUtil;

/**
 * 对应名称：报警上报处理器
 * <p>
 * 对应功能描述：
 * 接受火警事件处理相关指令，发送数据，向消息接收者发送事件更新通知
 */

public class AlarmUploader extends ServiceRequest implements FireReportListener {

    /**
     * Set only in the constructor; when it is null, onReport sends nothing.
     */
    private ResultCallback callback;

    public AlarmUploader(ResultCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onReport(String cameraId, String cameraName, String latitude, String longNitude, String token) {
        // Without a callback the whole report is skipped, so no request is made.
        if (callback != null) {
            String value = XmlParseUtil.buildAlarmXml(cameraId, cameraName, latitude, longNitude);
            params.put("strValues",value);
            params.put("token", token);
            request(getUserName(), "createAlarm", new Callback<UploadFireResult>() {
                @Override
                public void onSuccess(UploadFireResult obj) {
                    callback.onResult(obj);
                }

                @Override
                public void buildRequest(String error) {
                    callback.onError(error);
                }
            }, new XmlResponseParser(UploadFireResult.class));
        }


    }


}
