/*
 * Contract for submitting feedback made of local file paths, a reference JSON string and a
 * feedback record.
 */
package com.hikvision.gis.fireMsg.presenter;

import com.hikvision.gis.fireMsg.domain.FireFeedbackInfo;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;

import java.util.List;

/**
 * 针对反馈信息的提交模块
 */
public interface FeedbackSubmitter extends Releasable {

    void submitFeedback(List<String> filePaths, String referenceJson, FireFeedbackInfo fireFeedbackInfo);
}
