/*
 * Chains two background steps. An ImageUploader on a new thread uploads the images, and on success
 * report starts an AlarmUploader on a second new thread with the '#'-joined URLs. A failure in
 * either step goes to listener.onUploadError, and the alarm result goes to onUploadSuccess.
 * Nothing here posts these callbacks to the main thread.
 */
package com.hikvision.gis.upload.impl;

import com.hikvision.gis.domain.UploadFireResult;
import com.hikvision.gis.domain.UploadImageResult;
import com.hikvision.gis.upload.UploadFireCallback;
import com.hikvision.gis.uploadFire.callback.DataCallback;
import com.hikvision.gis.uploadFire.callback.ResultCallback;
import com.hikvision.gis.uploadFire.map.AlarmUploader;
import com.hikvision.gis.uploadFire.map.ImageUploader;

import java.util.List;

/**
 * Uploads the pictures to KMS, joins their URLs with '#', then reports the alarm (createAlarm)
 * with position, URLs and description; the outcome goes to the ResultListener.
 */
public class UploadFireCallbackImpl implements UploadFireCallback {

    /**
     * Must be non-null: both steps call it without a check.
     */
    private ResultListener listener;

    public UploadFireCallbackImpl(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void uploadFire(final List<String> imagePaths, final double lon, final double lat,
                           final String content, final String typeCode) {
        final ImageUploader imageUploader = new ImageUploader(new DataCallback<List<UploadImageResult>>() {
            @Override
            public void onSuccess(List<UploadImageResult> data) {
                // typeCode arrives in report as its token parameter and is passed as the last
                // argument of onReport.
                report(joinUrls(data), lon, lat, content, typeCode);
            }

            @Override
            public void onFailure(String msg) {
                // An image failure ends the chain here, and no alarm is reported.
                listener.onUploadError(msg);
            }
        });
        // The uploads and the SOAP request block, so they run off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                imageUploader.onImagesLoaded("", imagePaths);
            }
        }).start();
    }

    private void report(final String urls, final double lon, final double lat, final String content,
                        final String token) {
        final AlarmUploader alarmUploader = new AlarmUploader(new ResultCallback<UploadFireResult>() {
            @Override
            public void onResult(UploadFireResult response) {
                listener.onUploadSuccess(response);
            }

            @Override
            public void onError(String response) {
                listener.onUploadError(response);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Coordinates are sent as decimal text, e.g. 120.15 becomes "120.15".
                alarmUploader.onReport(String.valueOf(lon), String.valueOf(lat), urls, content, token);
            }
        }).start();
    }

    private String joinUrls(List<UploadImageResult> results) {
        StringBuilder urls = new StringBuilder();
        if (results != null) {
            for (UploadImageResult result : results) {
                // The separator is only written between URLs, e.g. a, b, c gives "a#b#c"; a null
                // or empty list gives "", and the alarm is then reported with no URLs.
                if (urls.length() > 0) {
                    urls.append('#');
                }
                urls.append(result.getUrl());
            }
        }
        return urls.toString();
    }
}
