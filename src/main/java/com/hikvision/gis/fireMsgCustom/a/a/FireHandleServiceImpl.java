/*
 * Handles an alarm in two stages. handleAlarm stores the info, token and listener in fields, then
 * posts the image upload through MainThreadExecutor to an ImageUploader built with this instance
 * as its DataCallback. onSuccess writes the uploaded picture and video ids into the info and
 * submits it through FireAlarmSignServiceImpl. The fields hold one alarm at a time, so a second
 * handleAlarm before the upload answers replaces what the first result will use.
 */
package com.hikvision.gis.fireMsgCustom.a.a;

import android.text.TextUtils;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.domain.UploadImageResult;
import com.hikvision.gis.fireMsgCustom.a.FireAlarmSignService;
import com.hikvision.gis.fireMsgCustom.a.FireHandleService;
import com.hikvision.gis.fireMsgCustom.domain.FireHandleInfo;
import com.hikvision.gis.uploadFire.callback.DataCallback;
import com.hikvision.gis.uploadFire.callback.ImageListCallback;
import com.hikvision.gis.uploadFire.map.ImageUploader;
import com.hikvision.gis.util.MainThreadExecutor;
import com.hikvision.gis.util.ServerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 先上传图片，完成后再进行处警
 */
public class FireHandleServiceImpl implements FireHandleService, DataCallback<List<UploadImageResult>> {
    private ImageListCallback uploader = new ImageUploader(this);
    private FireAlarmSignService alarmService = new FireAlarmSignServiceImpl();
    private FireHandleInfo handleInfo;
    private String token;
    private HandleListener listener;
    /**
     * Reset for each upload; stays empty when the upload contains no video.
     */
    private String videoId = "";

    @Override
    public void handleAlarm(List<String> imagePaths, String token, FireHandleInfo info, final HandleListener listener) {
        this.handleInfo = info;
        this.token = token;
        this.listener = listener;
        uploadPictures(imagePaths);
    }

    private void uploadPictures(final List<String> imagePaths) {
        //先上传图片，图片的ID作为参数，调用告警处理接口
        final String host = GlobalApplication.getInstance().getDevicePrefs().getServerIp();
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                uploader.onImagesLoaded(ServerUtil.getHost(host), imagePaths);
            }
        });
    }

    @Override
    public void onSuccess(List<UploadImageResult> result) {
        videoId = "";
        // collectImageIds also sets videoId, so it must run before setHandleVideoUrl reads the
        // field.
        List<String> ids = collectImageIds(result);
        // Example: pictures "a" and "b" plus video "v" give strIds "a;b" and videoId "v"; a null
        // result gives two empty strings.
        String strIds = joinIds(ids);

        handleInfo.setHandlePicUrls(strIds);
        handleInfo.setHandleVideoUrl(videoId);
        alarmService.alarmHandle(GlobalApplication.getInstance().getDevicePrefs().getUsername(), ServerUtil.getServerAddress(), handleInfo, token, new FireAlarmSignService.SignListener() {
            @Override
            public void onSuccess(Object result) {
                //只有接口正常操作，才能处警成功
                listener.onSuccess(result);
            }

            @Override
            public void onFailure(String error) {
                listener.onFailure(error);
            }
        });
    }

    @Override
    public void onFailure(String error) {
        // Guards against an upload failure that arrives before handleAlarm has stored a listener.
        if(listener != null){
            listener.onFailure(error);
        }
    }

    private List<String> collectImageIds(List<UploadImageResult> results){
        List<String> ids = new ArrayList<String>();
        if (results != null) {
            for (int i=0 ; i < results.size(); i++) {
                UploadImageResult uploadImageResult = results.get(i);
                // An item with a non-empty video URL is taken as the video and left out of the
                // picture ids; if several items have one, the last id wins.
                if(TextUtils.isEmpty(uploadImageResult.getVedioUrl())){
                    ids.add(results.get(i).getId());
                }else {
                    videoId = uploadImageResult.getId();
                }
            }
        }
        return ids;
    }
    private String joinIds(List<String> ids){
        String strIds = "";
        // Ids are joined with ';' and no trailing separator: ["1","2","3"] gives "1;2;3"; null or
        // empty gives "".
        if (ids != null && ids.size() > 0) {
            int count = ids.size();
            for(int i = 0; i < count; i++){
                if(i != 0){
                    strIds += ";";
                }
                strIds += ids.get(i);
            }
        }
        return strIds;
    }
}
