/*
 * Exposes two alarm-detail queries as RxJava Observables whose XML replies are parsed into
 * FireAlarmDetail. queryAlarms calls getAppAlarmInfo with event id, platform code, ip and token;
 * queryAlarmsPage calls getAppAlarmInfoByUser with the same fields plus userName. Both fill the
 * inherited params map when subscribed and send the request under getUserName(). On success the
 * parsed detail is emitted; on failure buildErrorDetail produces a FireAlarmDetail with code "-1"
 * and the message, which is also emitted through onNext, so subscribers check the result code
 * inside the detail rather than relying on onError.
 */
package com.hikvision.gis.fireMsg.remote;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fireMsg.domain.FireAlarmDetail;
import com.hikvision.gis.fireMsg.api.FireRequestApi;
import com.hikvision.gis.net.Callback;
import com.hikvision.gis.net.ServiceRequest;
import com.hikvision.gis.net.parser.impl.XmlResponseParser;

/**
 * @Description: 告警明细接口
 */
public class AlarmDetailApi extends ServiceRequest implements FireRequestApi {

    /**
     * The request is built and sent inside the callback given to Observable.create, so params are
     * filled and getAppAlarmInfo is called only when that callback runs, not when queryAlarms returns.
     */
    @Override
    public Observable queryAlarms(final String eventLogId,
                         final String platformCode, final String ip, final String token) {
        // Returned as a raw Observable although the source emits FireAlarmDetail, so subscribers
        // receive the items as Object unless they cast them.
        Observable observable = Observable.create(
                new ObservableOnSubscribe<FireAlarmDetail>() {
                    @Override
                    public void subscribe(@NonNull final ObservableEmitter<FireAlarmDetail> emitter) throws Exception {
                        // These puts run inside subscribe, so a second subscription writes the
                        // same keys again and sends a second request.
                        params.put("eventLogId", eventLogId);
                        params.put("platformCode", platformCode);
                        params.put("ip", ip);
                        params.put("token", token);

                        request(getUserName(), "getAppAlarmInfo",
                                new Callback<FireAlarmDetail>() {
                                    @Override
                                    public void onSuccess(FireAlarmDetail response) {
                                        emitter.onNext(response);
                                    }

                                    @Override
                                    public void buildRequest(String errormsg) {
                                        // Failure becomes an ordinary item instead of onError, so
                                        // the stream does not terminate with an error and the
                                        // caller must inspect the result code.
                                        FireAlarmDetail detail = buildErrorDetail("-1", errormsg);
                                        emitter.onNext(detail);
                                    }
                                }, new XmlResponseParser(FireAlarmDetail.class));
                    }
                });
        return observable;
    }

    /**
     * Same flow as queryAlarms but calls getAppAlarmInfoByUser and adds userName to params; the
     * request itself is still addressed with getUserName(), not with this argument.
     */
    @Override
    public Observable queryAlarmsPage(final String eventLogId, final String platformCode,
                             final String ip, final String userName, final String token) {

        Observable observable = Observable.create(
                new ObservableOnSubscribe<FireAlarmDetail>() {
                    @Override
                    public void subscribe(@NonNull final ObservableEmitter<FireAlarmDetail> emitter) throws Exception {
                        params.put("eventLogId", eventLogId);
                        params.put("platformCode", platformCode);
                        params.put("ip", ip);
                        params.put("userName", userName);
                        params.put("token", token);

                        request(getUserName(), "getAppAlarmInfoByUser",
                                new Callback<FireAlarmDetail>() {
                                    @Override
                                    public void onSuccess(FireAlarmDetail response) {
                                        emitter.onNext(response);
                                    }

                                    @Override
                                    public void buildRequest(String errormsg) {
                                        FireAlarmDetail detail = buildErrorDetail("-1", errormsg);
                                        emitter.onNext(detail);
                                    }
                                }, new XmlResponseParser(FireAlarmDetail.class));
                    }
                });
        return observable;
    }

    /**
     * Puts the code and message into a FireResult set on an otherwise empty FireAlarmDetail; both
     * queries pass "-1", so on failure only the result part of the emitted detail is filled.
     */
    private FireAlarmDetail buildErrorDetail(String errorCode, String errormsg) {
        FireAlarmDetail detail = new FireAlarmDetail();
        FireMessageResult.FireResult result = new FireMessageResult.FireResult();
        result.setResult_code(errorCode);
        result.setMessage(errormsg);
        detail.setResult(result);
        return detail;
    }
}
