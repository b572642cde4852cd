package com.hikvision.gis.updateService.request;

import android.util.Log;

import b.a.aa;
import b.a.b.f_2;
import b.a.y;
import b.a.z;

import com.zhy.http.okhttp.callback.Callback;
import com.hikvision.gis.domain.UpdateAppResult;
import com.hikvision.gis.log.LogUtil;
import com.hikvision.gis.updateService.version.VersionSource;

import d.ad;
import d.e_2;

public class VersionSourceImpl implements VersionSource {
    @Override
    public y requestVersion(String ip) {
        return y.a(new aa() {
            @Override
            public void a(@f_2 final z emitter) throws Exception {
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
                        public Object parseNetworkResponse(ad response, int id) throws Exception {
                            return parseResponse(response, id);
                        }

                        public UpdateAppResult parseResponse(ad response, int id) throws Exception {
                            String json = response.h().g();
                            Log.e("aaa", "parseNetworkResponse: "+json);
                            return com.a.a.a_2.a(json, UpdateAppResult.class);
                        }

                        @Override
                        public void onError(e_2 call, Exception e, int id) {
                            Log.e("aaa", "onError: "+e.getMessage());
                            LogUtil.writeLog("App获取GIS平台版本信息失败："+e.getMessage());
                            UpdateAppResult result = new UpdateAppResult();
                            result.setResult_code(String.valueOf(-1));
                            emitter.a(result);
                        }


                        public void handleResult(UpdateAppResult result, int id) {
                            emitter.a(result);
                        }


                    });

            }
        });
    }

}
