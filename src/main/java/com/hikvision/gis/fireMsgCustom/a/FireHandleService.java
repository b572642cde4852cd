/*
 * Contract for handling an alarm that takes image paths; HandleListener has a separate callback
 * for upload failures besides general failure.
 */
package com.hikvision.gis.fireMsgCustom.a;

import com.hikvision.gis.fireMsgCustom.domain.FireHandleInfo;

import java.util.List;

/**
 * 处警
 */
public interface FireHandleService {
    void handleAlarm(List<String> imagePaths, String token, FireHandleInfo info, HandleListener listener);
    interface HandleListener<O> {
        void onSuccess(O result);
        void onFailure(String error);
        void onUploadFailure(String error);
    }
}
