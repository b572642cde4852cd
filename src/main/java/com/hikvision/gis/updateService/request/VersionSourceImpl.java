/*
 * Fetches the server's app version description over HTTP and exposes it as an RxJava Observable.
 * Each subscription sends one GET request built from the given host. The response body is parsed
 * with fastjson into an UpdateAppResult and pushed through the emitter. Failures are not signalled
 * as Observable errors: onError emits a result whose code is "-1", which UpdatePresenterImpl
 * treats as a reason to stop.
 */
package com.hikvision.gis.updateService.request;

import android.util.Log;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.zhy.http.okhttp.callback.Callback;
import com.hikvision.gis.domain.UpdateAppResult;
import com.hikvision.gis.log.LogUtil;
import com.hikvision.gis.updateService.version.VersionSource;

import okhttp3.Call;
import okhttp3.Response;

public class VersionSourceImpl implements VersionSource {
    @Override
    public Observable requestVersion(String ip) {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter emitter) throws Exception {
                String url = "http://"+ip+"/ffpms/hot-swap/app-version.json";
                Log.e("aaa", "subscribe: "+url );
                com.zhy.http.okhttp.OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(new Callback() {
                        @Override
                        public void onResponse(Object response, int id) {
                            UpdateAppResult result = (UpdateAppResult) response;
                            handleResult(result, id);
                        }

                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            return parseResponse(response, id);
                        }

                        public UpdateAppResult parseResponse(Response response, int id) throws Exception {
                            String json = response.body().string();
                            Log.e("aaa", "parseNetworkResponse: "+json);
                            return com.alibaba.fastjson.JSON.parseObject(json, UpdateAppResult.class);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("aaa", "onError: "+e.getMessage());
                            LogUtil.writeLog("App获取GIS平台版本信息失败："+e.getMessage());
                            UpdateAppResult result = new UpdateAppResult();
                            // String.valueOf(-1) yields "-1", the exact string UpdatePresenterImpl
                            // compares against.
                            result.setResult_code(String.valueOf(-1));
                            emitter.onNext(result);
                        }


                        public void handleResult(UpdateAppResult result, int id) {
                            // Only onNext is ever called on the emitter, so subscribers never see
                            // completion.
                            emitter.onNext(result);
                        }


                    });

            }
        });
    }

}
