/*
 * Contract for loading the feedback of one record by id and for downloading its videos; both
 * methods take the id plus two token strings, and release comes from Releasable.
 */
package com.hikvision.gis.fireMsg.presenter;

import com.hikvision.gis.fireMsg.domain.LookFireFeedBackResult;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

import java.util.List;

/**
 * 查看反馈结果以及下载视频的方法模块
 *
 * @see com.hikvision.gis.fireMsg.presenter.impl.FireFeedbackLoaderImpl
 */
public interface FireFeedbackLoader extends Releasable{

    void loadFeedback(String id, String xframe, String ptoken);

    /**
     * 下载视频
     */
    void downloadVideos(String id, String xframe, String ptoken, List<LookFireFeedBackResult.FireFeedBackItem> videoUrl);
}
