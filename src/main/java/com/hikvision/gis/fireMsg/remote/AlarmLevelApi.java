/*
 * Sets an alarm's status and level through the setAlarmLevel service, wrapped in an RxJava
 * Observable. On subscribe it puts status, level, eventLogId and token into params and sends the
 * request under getUserName(), parsing the XML reply as FireAlarmDetail. A parsed reply is emitted
 * through onNext, while a failed request ends the stream with onError carrying the message as an
 * Exception. This is unlike the other alarm APIs here, which emit failures as items.
 */
package com.hikvision.gis.fireMsg.remote;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.hikvision.gis.fireMsg.domain.FireAlarmDetail;
import com.hikvision.gis.fireMsg.api.AlarmQuery;
import com.hikvision.gis.net.Callback;
import com.hikvision.gis.net.ServiceRequest;
import com.hikvision.gis.net.parser.impl.XmlResponseParser;

/**
 * Description：设置告警等级
 *
 */
public class AlarmLevelApi extends ServiceRequest implements AlarmQuery {
    @Override
    public Observable queryAlarm(final String status, final String level, final String eventLogId,
                              final String token) {
        Observable observable = Observable.create(
                new ObservableOnSubscribe() {
                    @Override
                    public void subscribe(@NonNull final ObservableEmitter emitter) throws Exception {
                        params.put("status", status);
                        params.put("level", level);
                        params.put("eventLogId", eventLogId);
                        params.put("token", token);

                        request(getUserName(), "setAlarmLevel",
                                new Callback<FireAlarmDetail>() {
                                    @Override
                                    public void onSuccess(FireAlarmDetail response) {
                                        emitter.onNext(response);
                                    }

                                    @Override
                                    public void buildRequest(String errormsg) {
                                        //可以做错误请求的回调onError
                                        if (!emitter.isDisposed()) {
                                            emitter.onError(new Exception(errormsg));
                                        }
                                    }
                                }, new XmlResponseParser(FireAlarmDetail.class));
                    }
                });
        return observable;
    }
}
