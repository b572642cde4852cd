/*
 * Loads one page of alarms as an RxJava Observable and picks between two service methods. On
 * subscribe it puts page size and number, an optional river-detection flag, userName and token
 * into params. A non-empty userType also adds handleStatus and selects
 * getAppAlarmListByHandleStatus. The reply is parsed as the caller's class, and a failed request
 * emits a FireMessageResult with code "-1" through onNext, so the stream does not fail with
 * onError.
 */
package com.hikvision.gis.fireMsg.remote;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fireMsg.api.FlaggedTypedQuery;
import com.hikvision.gis.map.data.PrefUtils;
import com.hikvision.gis.net.Callback;
import com.hikvision.gis.net.ServiceRequest;
import com.hikvision.gis.net.parser.impl.XmlResponseParser;

/**
 * @Description: 告警列表接口
 */
public class AlarmListApi extends ServiceRequest implements FlaggedTypedQuery {
    /**
     * Paging values are sent as the strings passed in; the response is parsed as cls, and a failed
     * request emits a FireMessageResult instead. A non-empty userType is the handle-status key of
     * the list (-1 未处理, 0 待签收, 1 处置中, 2 已处置).
     */
    @Override
    public Observable queryFlagged(final String url, final String pageSize, final String pageNo,
                                final String username, final String token, final String userType,
                                final boolean isPemMap, final Class cls) {
        Observable observable = Observable.create(
                new ObservableOnSubscribe() {
                    @Override
                    public void subscribe(@NonNull final ObservableEmitter emitter) throws Exception {
                        params.put("pageSize", pageSize);
                        params.put("pageNo", pageNo);
                        // 是否检测河道用户，并勾选河道告警
                        PrefUtils.getBoolean(GlobalApplication.getInstance(), "is_river_pems", false);
                        // The flag is added only when true; a false value leaves ifRevierDetection
                        // out of the request instead of sending false.
                        if (isPemMap) {
                            params.put("ifRevierDetection", isPemMap);
                        }
                        params.put("userName", username);
                        params.put("token", token);
                        // 按处理状态过滤的列表 (userType 为状态键) 走 getAppAlarmListByHandleStatus
                        String method = "getAppAlarmList";
                        // Both null and "" mean no status filter; for example, userType "1" sends
                        // handleStatus=1.
                        if (userType != null && !"".equals(userType)) {
                            params.put("handleStatus", userType);
                            method = "getAppAlarmListByHandleStatus";
                        }

                        // Successful replies are parsed into cls, while failures always arrive as
                        // FireMessageResult, so subscribers may see two types unless cls is
                        // FireMessageResult.
                        XmlResponseParser xmlParser = new XmlResponseParser(cls);
                        request(getUserName(), method,
                                new Callback() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        emitter.onNext(response);
                                    }

                                    @Override
                                    public void buildRequest(String errormsg) {
                                        FireMessageResult request = AlarmListApi.this.buildRequest(errormsg);
                                        emitter.onNext(request);
                                    }
                                }, xmlParser);
                    }
                }
        );
        return observable;
    }

    /**
     * Failure item: a FireResult with code "-1" and the message inside an otherwise empty
     * FireMessageResult.
     */
    private FireMessageResult buildRequest(String errormsg) {
        FireMessageResult fireMessageResult = new FireMessageResult();
        FireMessageResult.FireResult result = new FireMessageResult.FireResult();
        result.setResult_code("-1");
        result.setMessage(errormsg);
        fireMessageResult.setResult(result);
        return fireMessageResult;
    }
}
