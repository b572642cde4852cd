/*
 * Lets the user write fire feedback text, attach media and submit both, with the session id and
 * the fire record's ids, through a FeedbackSubmitter presenter. initData builds a horizontal media
 * list, puts an emoji filter on the text box and reads the fire record from the intent extra
 * "fire_msg". Picked media come back in onActivityResult under request code 10000 and are stored
 * in a FireFeedbackDraft, which also checks the text and builds the FireFeedbackInfo. The
 * presenter answers through the callback methods. A successful submit closes the screen, while a
 * failed submit, or a lookup that finds existing feedback, switches to LookFeedBackActivity with
 * the same record.
 */
package com.hikvision.gis.fireMsg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.baseFunction.activity.BaseFunctionActivity;
import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fireMsg.adapter.FeedbackMediaAdapter;
import com.hikvision.gis.fireMsg.domain.FireFeedbackInfo;
import com.hikvision.gis.fireMsg.domain.LookFireFeedBackResult;
import com.hikvision.gis.fireMsg.presenter.FeedbackSubmitter;
import com.hikvision.gis.fireMsg.presenter.impl.FeedbackSubmitImpl;
import com.hikvision.gis.fireMsg.h.FireMsgDetailCallback;
import com.hikvision.gis.fireMsg.util.FireFeedbackDraft;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;
import com.hikvision.gis.util.EmojiFilterUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class FireFeedBackActivity extends BaseFunctionActivity implements FireMsgDetailCallback {
	@BindView(R.id.fire_feedback_ed_content)
	EditText feedBackContentEt;
	@BindView(R.id.feedback_recyclerview_upload)
	RecyclerView uploadRecyclerView;
	private FeedbackMediaAdapter uploadAdapter;
	/**
	 * Holds the picked media between picker results and the submit. It also reads the text box for
	 * the empty check and builds the payload.
	 */
	private FireFeedbackDraft feedBackFormData = new FireFeedbackDraft();
	/**
	 * Set in initData from the intent. fireFeedBackFinish reads its log id and id, and
	 * openLookFeedBack passes it on to the next screen.
	 */
	private FireMessageResult.FireDescrible fireDescrible;
	@OnClick(R.id.fire_feedback_iv_back)
	void finishBack() {
		finish();
	}
	@OnClick(R.id.fire_feedback_tv_finish)
	void fireFeedBackFinish() {
		// The draft reads the text box itself. An empty result stops the submit with a prompt.
		boolean empty = feedBackFormData.isContentEmpty(feedBackContentEt);
		if (empty) {
			showToast("请输入火情反馈信息");
		} else {
			// The session id from the global play prefs is sent as the request token.
			String token = GlobalApplication.getInstance().getPlayPrefs().getSessionId();
			List<String> localPaths = feedBackFormData.getMediaPaths();
			String logId = fireDescrible.getLogId();
			String id = fireDescrible.getId();
			// The draft combines its text with the record's logId and id into one
			// FireFeedbackInfo. The local media paths travel separately.
			FireFeedbackInfo info = feedBackFormData.buildFeedbackInfo(logId, id);
			((FeedbackSubmitter) presenter).submitFeedback(localPaths, token, info);
		}
	}
	@Override
	public View createView() {
		return getLayoutInflater().inflate(R.layout.activity_fire_feedback, null);
	}
	@Override
	public Releasable createPresenter() {
		// Delegates to newPresenter. The base class keeps the result as presenter, which
		// fireFeedBackFinish casts to FeedbackSubmitter, so the two must stay matched.
		return newPresenter();
	}
	public FeedbackSubmitter newPresenter() {
		return new FeedbackSubmitImpl(this);
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		// The adapter is created here, before any picker result can arrive, because
		// refreshUploadList uses it.
		initUploadList();
		EmojiFilterUtil.setEmojiFilter(feedBackContentEt, "不支持表情图片输入");
		fireDescrible = getFireMsgFromIntent();
	}
	private void initUploadList() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		uploadRecyclerView.setLayoutManager(linearLayoutManager);
		uploadAdapter = new FeedbackMediaAdapter(this);
		uploadRecyclerView.setAdapter(uploadAdapter);
	}
	private FireMessageResult.FireDescrible getFireMsgFromIntent() {
		Intent intent = getIntent();
		// A null intent or a missing "fire_msg" extra both leave fireDescrible null.
		return intent == null ? null : (FireMessageResult.FireDescrible) intent.getParcelableExtra("fire_msg");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed request code 10000 is treated as a media selection, and the list view is refreshed
		// from the draft afterwards.
		if (10000 == requestCode && resultCode == RESULT_OK) {
			// Reads the list of selected media that the picker put into the result intent.
			List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
			feedBackFormData.setMediaList(mediaList);
			refreshUploadList();
		}
	}
	private void refreshUploadList() {
		List<LocalMedia> mediaList = feedBackFormData.getMediaList();
		// The adapter gets the draft's list, so the view shows what will be submitted.
		uploadAdapter.setMedias(mediaList);
	}
	@Override
	public void onSubmitSuccess(Object result) {
		showToast("火情反馈成功");
		finish();
	}
	@Override
	public void onSubmitError(String reason) {
		showToast(reason);
	}
	@Override
	public void onSuccess(Object result) {
		// Assumes the presenter's lookup result is a LookFireFeedBackResult.
		handleLookResult((LookFireFeedBackResult) result);
	}
	public void handleLookResult(LookFireFeedBackResult result) {
		List<LookFireFeedBackResult.FireFeedBackItem> data = result.getData();
		// A null or empty list means nobody has given feedback yet, so the form stays open.
		if (data != null && data.size() > 0) {
			showToast("已经有用户反馈火情");
			openLookFeedBack();
		}
	}
	private void openLookFeedBack() {
		Intent intent = new Intent(this, LookFeedBackActivity.class);
		intent.putExtra("fire_msg", fireDescrible);
		startActivity(intent);
		// Closes the form so that going back from the viewer does not return to it.
		finish();
	}
	@Override
	public void onError(String reason) {
		showToast(reason);
	}
	@Override
	public void onSubmitFailure(String reason) {
		// Unlike onSubmitError, which only shows the reason, a failed submit also moves to the
		// feedback viewer.
		showToast(reason);
		openLookFeedBack();
	}
}
