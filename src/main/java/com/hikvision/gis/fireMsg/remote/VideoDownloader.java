/*
 * Downloads a file from a URL to a local path and reports the outcome as an RxJava Observable of
 * DownLoadVedioResult. On subscribe, savePath is split at its last "/" into the directory and file
 * name that OkHttpUtils' FileCallBack needs, and a GET to requeUrl is started. On success the
 * result carries code 0, the request URL and the saved file's absolute path. On error the failure
 * is logged and the result carries code -1 and the URL. Both outcomes go through onNext, so
 * subscribers read the code instead of waiting for onError.
 */
package com.hikvision.gis.fireMsg.remote;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.zhy.http.okhttp.callback.FileCallBack;
import com.hikvision.gis.fireMsg.domain.DownLoadVedioResult;
import com.hikvision.gis.fireMsg.api.SimpleQuery;
import com.hikvision.gis.log.LogUtil;

import java.io.File;

/**
 * @ClassName: VideoDownloader
 */
public class VideoDownloader implements SimpleQuery {

    @Override
    public Observable querySimple(String url, String requeUrl, String savePath) {
        Observable observable =
                Observable.create(
                new ObservableOnSubscribe<DownLoadVedioResult>() {
                    @Override
                    public void subscribe(@NonNull final ObservableEmitter<DownLoadVedioResult> emitter)
                            throws Exception {
                        // savePath must contain "/": otherwise lastIndexOf returns -1,
                        // substring(0, -1) throws, and Observable.create delivers that exception
                        // as onError. For example, "/sdcard/a/v.mp4" gives path "/sdcard/a" and
                        // name "v.mp4".
                        int index = savePath.lastIndexOf("/");
                        String path = savePath.substring(0, index);
                        String name = savePath.substring(index + 1, savePath.length());
                        // FileCallBack writes the response body to path/name and reports the
                        // written File to onResponse.
                        com.zhy.http.okhttp.OkHttpUtils.get().url(requeUrl).build().execute(new FileCallBack(path, name) {
                                    @Override
                                    public void onError(
                                            okhttp3.Call call, Exception e, int id) {
                                        LogUtil.writeLog("下载图片失败，请重试 :" + e.getMessage());
                                        DownLoadVedioResult result = new DownLoadVedioResult();
                                        result.setCode(-1);
                                        // On failure no sdPath is set, so only the code and the
                                        // requested URL identify which download failed.
                                        result.setNetPath(requeUrl);
                                        emitter.onNext(result);
                                    }

                                    @Override
                                    public void onResponse(File file, int id) {
                                        DownLoadVedioResult result = new DownLoadVedioResult();
                                        result.setCode(0);
                                        result.setNetPath(requeUrl);
                                        result.setSdPath(file.getAbsolutePath());
                                        emitter.onNext(result);
                                    }
                                });
                    }
                });
        return observable;
    }
}
