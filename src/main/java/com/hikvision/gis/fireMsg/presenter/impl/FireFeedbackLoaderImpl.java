/*
 * Loads the feedback list for one record and downloads the videos it references, reporting to a
 * callback that shows progress and receives results. loadFeedback runs the list action from a
 * main-thread executor and posts each result back through the main-thread poster, checking the
 * view first because release clears it. downloadVideos starts one download per item with a
 * non-empty URL, each into its own new local .mp4 file, and reports every download separately. The
 * view is the state shared by both paths and the lifecycle owner for the download streams.
 */
package com.hikvision.gis.fireMsg.presenter.impl;

import android.text.TextUtils;
import android.util.Log;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.fireMsg.api.ActionInvoker;
import com.hikvision.gis.fireMsg.api.SimpleQuery;
import com.hikvision.gis.fireMsg.remote.FeedbackListApi;
import com.hikvision.gis.fireMsg.remote.VideoDownloader;
import com.hikvision.gis.fireMsg.domain.DownLoadVedioResult;
import com.hikvision.gis.fireMsg.domain.LookFireFeedBackResult;
import com.hikvision.gis.fireMsg.presenter.FireFeedbackLoader;
import com.hikvision.gis.fireMsg.h.DownloadVideoCallback;
import com.hikvision.gis.util.LogUtil;
import com.hikvision.gis.util.MainThreadExecutor;
import com.hikvision.gis.util.MainThreadPoster;
import com.hikvision.gis.util.RxUtil;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.util.List;

/**
 * 查看反馈结果的方法实现
 *
 * @impl {@link com.hikvision.gis.fireMsg.presenter.FireFeedbackLoader}
 */
public class FireFeedbackLoaderImpl implements FireFeedbackLoader {

    /**
     * Fetches the feedback list; its callback answers with a LookFireFeedBackResult or an error
     * message.
     */
    private ActionInvoker model;
    /**
     * Writes one remote video to a local path and emits a DownLoadVedioResult.
     */
    private SimpleQuery downloader;

    /**
     * Set to null by release; loadFeedback's posted runnables test it before use.
     */
    private DownloadVideoCallback view;

    public FireFeedbackLoaderImpl(DownloadVideoCallback view) {
        model = new FeedbackListApi();
        downloader = new VideoDownloader();
        this.view = view;
    }

    @Override
    public void loadFeedback(final String id, final String ptoken, final String xframe) {
        // No view means no request and no progress indicator.
        if(null!=view){
            view.show(0);
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    model.invokeAction(id, ptoken, xframe
                            , new ActionInvoker.ActionCallback<LookFireFeedBackResult>() {
                        @Override
                        public void onSuccess(final LookFireFeedBackResult result) {
                            MainThreadPoster.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The response can arrive after release, so a cleared view
                                    // ends the runnable quietly.
                                    if(null==view){
                                        return;
                                    }
                                    view.dismiss();
                                    // 没有反馈数据时给出提示
                                    if(null==result.getData()||result.getData().size()==0){
                                        view.onError("没有反馈数据");
                                    } else {
                                        // For example a result whose data list has zero entries
                                        // goes to onError above, while one entry or more reaches
                                        // onSuccess.
                                        view.onSuccess(result);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(final String msg) {
                            MainThreadPoster.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if(null==view){
                                        return;
                                    }
                                    view.dismiss();
                                    view.onError(msg);
                                }
                            });
                        }
                    });
                }
            });

        }
    }

    /**
     * synchronized lets only one call on this instance run the loop at a time.
     */
    @Override
    public synchronized void downloadVideos(String id, String ptoken, String xframe
            , List<LookFireFeedBackResult.FireFeedBackItem> downloads) {
        // A null list starts nothing and gives no callback; an empty list likewise.
        if(null!=downloads) {
            for (int i = 0; i < downloads.size(); i++) {
                final LookFireFeedBackResult.FireFeedBackItem info = downloads.get(i);
                // 为每个视频创建本地保存文件
                File fileOut = PictureFileUtils.createCameraFile(GlobalApplication.getInstance(),
                        2, "", ".mp4");

                String videoUrl = info.getVideoUrl();
                Log.e("aaa", "saveVedioToSDCard: "+fileOut.getAbsolutePath()+"::"+videoUrl);
                // Items with a null or empty URL are skipped without any callback, so with three
                // items of which one lacks a URL the view hears about two downloads.
                if (!TextUtils.isEmpty(videoUrl)) {
                     // No subscribeOn is set here, so the work runs on whatever scheduler the
                     // downloader's stream uses; results and errors are moved to the main thread
                     // and tied to the view's lifecycle.
                     downloader.querySimple(id, info.getVideoUrl(), fileOut.getAbsolutePath())
                            .compose(RxUtil.<DownLoadVedioResult>bindLifecycle(view))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<DownLoadVedioResult>() {
                                @Override
                                public void accept(@NonNull DownLoadVedioResult downLoadVedioResult) throws Exception {
                                    handleResult(downLoadVedioResult);
                                }

                                public void handleResult(@NonNull DownLoadVedioResult response) throws Exception {
                                    Log.e("aaa", "accept: "+response.toString());
                                    // Only code 0 counts as success; any other code sends the
                                    // whole response to onDownloadFinish.
                                    if (response.getCode() == 0) {
                                        view.onDownloadSuccess(response);
                                    } else {
                                        view.onDownloadFinish(response);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(@NonNull Throwable throwable) throws Exception {
                                    handleError(throwable);
                                }

                                // Errors are logged and the view gets a fixed network-error
                                // message, not the exception text.
                                public void handleError(@NonNull Throwable throwable) throws Exception {
                                    LogUtil.writeLog(throwable.getMessage());
                                    view.onError("网络异常，请重试");
                                }
                            });
                }
            }
        }
    }

    /**
     * Only the view is cleared; model and downloader are kept.
     */
    @Override
    public void release() {
        view = null;
    }
}
