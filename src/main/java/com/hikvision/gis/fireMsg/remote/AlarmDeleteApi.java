/*
 * Wraps the markAPPAlarmDelete service call in an RxJava Observable. When a subscriber subscribes,
 * ids, userName and token go into the inherited params map and the request is sent under
 * getUserName(), with the XML reply parsed as the caller-supplied class. A parsed reply is emitted
 * through onNext, and a failed request also emits through onNext: an OperationResult carrying
 * result code "-1" and the error message. Subscribers therefore tell success from failure by the
 * result code, not by onError, and the emitter is not completed here.
 */
package com.hikvision.gis.fireMsg.remote;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.hikvision.gis.domain.OperationResult;
import com.hikvision.gis.fireMsg.api.GenericQueryApi;
import com.hikvision.gis.net.Callback;
import com.hikvision.gis.net.ServiceRequest;
import com.hikvision.gis.net.parser.impl.XmlResponseParser;

/**
 * Description：删除告警信息接口
 *
 */
public class AlarmDeleteApi extends ServiceRequest implements GenericQueryApi {
    @Override
    public Observable queryTyped(final String url, final String ids, final String userName, final String token, final Class cls) {
        Observable observable = Observable.create(
                new ObservableOnSubscribe() {
                    @Override
                    public void subscribe(@NonNull final ObservableEmitter emitter) throws Exception {
                        // params is the inherited map and is filled inside subscribe, so every
                        // subscription writes these keys again and sends a new request.
                        params.put("ids", ids);
                        params.put("userName", userName);
                        params.put("token", token);
                        request(getUserName(), "markAPPAlarmDelete", new Callback() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        emitter.onNext(response);
                                    }

                                    @Override
                                    public void buildRequest(String errormsg) {
                                        OperationResult request = AlarmDeleteApi.this.buildRequest(errormsg);
                                        emitter.onNext(request);
                                    }
                                }, new XmlResponseParser(cls));
                    }
                }
        );
        return observable;
    }

    /**
     * Builds the failure item: an Operation with code "-1" and the message, set as the result of
     * an otherwise empty OperationResult.
     */
    private OperationResult buildRequest(String errormsg) {
        OperationResult operationResult = new OperationResult();
        OperationResult.Operation operation = new OperationResult.Operation();
        operation.setResult_code("-1");
        operation.setMessage(errormsg);
        operationResult.setResult(operation);
        return operationResult;
    }
}
