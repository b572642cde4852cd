/*
 * Submits feedback in two stages: upload the media first, then send the feedback record that
 * references it. submitFeedback stores the info, token and callback in fields and starts the
 * upload through ImageUploader, which was built with this object as its DataCallback. When the
 * upload reports onSuccess, the returned ids are split into picture ids and a video id and written
 * into the stored FireFeedbackInfo. FeedbackSubmitApi then sends the record, and its result or
 * error is forwarded to the stored callback, while an upload failure goes straight to the
 * callback's onError. Because the state lives in fields, a later submitFeedback call replaces the
 * info, token and callback used when an earlier upload completes.
 */
package com.hikvision.gis.fireMsg.remote;

import android.text.TextUtils;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.domain.UploadImageResult;
import com.hikvision.gis.fireMsg.domain.FireFeedbackInfo;
import com.hikvision.gis.fireMsg.api.FeedbackUploader;
import com.hikvision.gis.fireMsg.api.ResultSubmitter;
import com.hikvision.gis.uploadFire.callback.DataCallback;
import com.hikvision.gis.uploadFire.callback.ImageListCallback;
import com.hikvision.gis.uploadFire.map.ImageUploader;
import com.hikvision.gis.util.MainThreadExecutor;
import com.hikvision.gis.util.ServerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FeedbackSubmitter
 */
public class FeedbackSubmitter implements com.hikvision.gis.fireMsg.api.FeedbackSubmitter, DataCallback<List<UploadImageResult>> {
    private ImageListCallback imageUploader;
    private FeedbackUploader feedbackSubmitApi;
    private ResultSubmitter feedbackStatusApi;
    private SubmitCallback callback;
    /**
     * Holds the id of an uploaded result that has a video url, or "" when there is none;
     * collectImageIds resets and refills it.
     */
    private String videoUrl;
    private FireFeedbackInfo feedbackInfo;
    private String token;

    public FeedbackSubmitter() {
        imageUploader = new ImageUploader(this);
        feedbackSubmitApi = new FeedbackSubmitApi();
        feedbackStatusApi = new FeedbackStatusApi();
        videoUrl = "";
    }

    @Override
    public void submitFeedback(List<String> imagePaths, String token,
                               FireFeedbackInfo feedBackInfo, SubmitCallback callback) {
        this.feedbackInfo = feedBackInfo;
        this.token = token;
        this.callback = callback;
        uploadImages(imagePaths);
    }

    private void uploadImages(List<String> imagePaths) {
        // The server address is read from device prefs on the calling thread and reduced to its
        // host by ServerUtil.getHost before the upload is handed to MainThreadExecutor.
        String serverAddress = GlobalApplication.getInstance().getDevicePrefs().getServerIp();
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                imageUploader.onImagesLoaded(ServerUtil.getHost(serverAddress), imagePaths);
            }
        });
    }

    @Override
    public void onSuccess(List<UploadImageResult> data) {
        // collectImageIds must run before videoUrl is read below, because it resets and refills
        // that field.
        List<String> imageIds = collectImageIds(data);
        String picUrls = joinImageUrls(imageIds);
        feedbackInfo.setPicUrls(picUrls);
        feedbackInfo.setVideoUrl(videoUrl);
        // Uses ServerUtil.getServerAddress() here rather than the host used for the upload, and
        // reuses the token stored by submitFeedback.
        feedbackSubmitApi.uploadFeedback(ServerUtil.getServerAddress(), feedbackInfo, token, new FeedbackUploader.UploadCallback() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    private List<String> collectImageIds(List<UploadImageResult> data) {
        List<String> imageIds = new ArrayList<>();
        videoUrl = "";
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                UploadImageResult result = data.get(i);
                // A result with an empty or null video url counts as a picture and adds its id;
                // otherwise its id becomes videoUrl, so if there are two videos only the later id
                // is kept. For example, [image A, video V, image B] gives ids [A, B] and videoUrl
                // V.
                if (TextUtils.isEmpty(result.getVedioUrl())) {
                    imageIds.add(data.get(i).getId());
                } else {
                    videoUrl = result.getId();
                }
            }
        }
        return imageIds;
    }

    @Override
    public void onFailure(String errormsg) {
        // The null check covers a failure reported before any submitFeedback call has set the
        // callback.
        if (callback != null) {
            callback.onError(errormsg);
        }
    }


    /**
     * Puts ";" between items and nothing at the ends: [A, B, C] gives "A;B;C", a single item gives
     * "A", and null or empty gives "".
     */
    private String joinImageUrls(List<String> urls) {
        String url = "";
        if (urls != null && urls.size() > 0) {
            final int size = urls.size();
            for (int i = 0; i < size; i++) {
                if (i != 0) {
                    url += ";";
                }
                url += urls.get(i);
            }
        }
        return url;
    }
}
