/*
 * Shows the feedback list for one fire event. initData reads the event from the intent, builds the
 * list and its adapter, and then asks a FireFeedbackLoader for that event's feedback, passing the
 * session id and the server host. The activity is also the loader's callback: onSuccess fills the
 * adapter and requests the items' videos, onDownloadSuccess passes each downloaded video's network
 * and local paths to the adapter, and onError shows a toast.
 */
package com.hikvision.gis.fireMsg.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.baseFunction.activity.BaseFunctionActivity;
import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fireMsg.adapter.FeedBackAdapter;
import com.hikvision.gis.fireMsg.constant.FireMessageConstants;
import com.hikvision.gis.fireMsg.domain.DownLoadVedioResult;
import com.hikvision.gis.fireMsg.domain.LookFireFeedBackResult;
import com.hikvision.gis.fireMsg.presenter.FireFeedbackLoader;
import com.hikvision.gis.fireMsg.presenter.impl.FireFeedbackLoaderImpl;
import com.hikvision.gis.fireMsg.h.DownloadVideoCallback;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;
import com.hikvision.gis.util.ServerUtil;

import java.util.List;

public class LookFeedBackActivity extends BaseFunctionActivity implements DownloadVideoCallback<LookFireFeedBackResult, String> {

    @BindView(R.id.look_feedback_recyclerview)
    RecyclerView lookFeedBackRecyclerView;

    private FireMessageResult.FireDescrible fireDescrible;
    private FeedBackAdapter feedBackAdapter;

    @Override
    public View createView() {
        return getLayoutInflater().inflate(R.layout.activity_look_feedback, null);
    }

    @Override
    public Releasable createPresenter() {
        return newPresenter();
    }

    /**
     * Passes this activity in as the loader's callback; the casts of presenter below assume it
     * holds this FireFeedbackLoader.
     */
    public FireFeedbackLoader newPresenter() {
        return new FireFeedbackLoaderImpl(this);
    }

    @Override
    public void initData(Bundle bundle) {
        // The extra under fireMsgKey must be present, because its log id keys the feedback
        // request.
        fireDescrible = getIntent().getParcelableExtra(FireMessageConstants.fireMsgKey);
        // Must run before loadFeedback, because onSuccess writes into feedBackAdapter,
        // which only exists after onComplete.
        onComplete();
        String token = GlobalApplication.getInstance().getPlayPrefs().getSessionId();
        String path = ServerUtil.getHost(ServerUtil.getServerAddress());
        ((FireFeedbackLoader) presenter).loadFeedback(path, fireDescrible.getLogId(), token);
    }


    /**
     * 初始化反馈列表
     */
    private void onComplete() {
        lookFeedBackRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        feedBackAdapter = new FeedBackAdapter(this);
        lookFeedBackRecyclerView.setAdapter(feedBackAdapter);
    }

    @Override
    public void onSuccess(LookFireFeedBackResult result) {
        List<LookFireFeedBackResult.FireFeedBackItem> list = result.getData();
        // The adapter shows the list before the same list is handed to downloadVideos.
        feedBackAdapter.setItems(list);
        //下载视频
        ((FireFeedbackLoader) presenter).downloadVideos("", "", "", list);
    }

    @OnClick(R.id.look_feedback_iv_back)
    void finishBack() {
        finish();
    }

    @Override
    public void onError(String err) {
        showToast(err);
    }

    @Override
    public void onDownloadSuccess(DownLoadVedioResult info) {
        // Hands the adapter both the network path and the local path from the result, so it can
        // replace one with the other in its items.
        feedBackAdapter.replaceVideoUrl(info.getNetPath(), info.getSdPath());
    }

    @Override
    public void onDownloadFinish(DownLoadVedioResult info) {

    }

}
