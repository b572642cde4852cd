/*
 * Collects feedback on one fire message and submits it through the presenter: a radio choice,
 * required text and optional pictures. initData sets up the three-column picture grid and the
 * radio listener, filters emoji from the text field and reads the FireDescrible from the
 * "fire_msg" extra. commit checks the text, then takes the session token, media paths and ids from
 * feedBackHelper and fireDescrible and calls onFeedbackSubmitted. onSubmitSuccess posts a
 * MessageEvent and closes the screen. If feedback already exists or the submission fails,
 * openLookFeedBack replaces this screen with LookFeedBackActivity for the same message.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.baseFunction.activity.BaseFunctionActivity;
import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fireMsg.activity.LookFeedBackActivity;
import com.hikvision.gis.fireMsg.domain.FireFeedbackInfo;
import com.hikvision.gis.fireMsg.domain.LookFireFeedBackResult;
import com.hikvision.gis.fireMsg.util.FireFeedbackDraft;
import com.hikvision.gis.fireMsgCustom.adapter.FeedbackMediaAdapter;
import com.hikvision.gis.fireMsgCustom.callback.FeedbackCallback;
import com.hikvision.gis.fireMsgCustom.domain.MessageEvent;
import com.hikvision.gis.fireMsgCustom.view.FeedbackSubmitView;
import com.hikvision.gis.fireMsgCustom.presenter.impl.FeedbackPresenter;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;
import com.hikvision.gis.util.EmojiFilterUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息反馈Activity
 *
 */
public class RiverFeedBackCustomActivity extends BaseFunctionActivity implements FeedbackCallback {

    @BindView(R.id.fire_message_custom_feedback_firemsg_rg)
    protected RadioGroup mRgFireMsg;
    @BindView(R.id.fire_message_custom_feedback_arrive_rb)
    protected RadioButton mRbArrive;
    @BindView(R.id.fire_message_custom_feedback_others_rb)
    protected RadioButton  mRbOthers;
    @BindView(R.id.fire_message_custom_feedback_content_et)
    protected EditText mEtContent;
    @BindView(R.id.fire_message_custom_feedback_rv)
    protected RecyclerView mRvPic;

    private FeedbackMediaAdapter picAdapter;
    private FireMessageResult.FireDescrible fireDescrible;
    /**
     * Holds the selected media and builds the FireFeedbackInfo. The picture list on screen is
     * refreshed from its media list.
     */
    private FireFeedbackDraft feedBackHelper = new FireFeedbackDraft();
    //1（到达   ） 2（其他）
    private final String arriveValue = "1";
    private final String othersValue = "2";
    /**
     * Starts as "2", the same as othersValue, until the radio group reports another choice.
     */
    private String fireMessageType = "2";


    @Override
    public void onSuccess(Object data) {
        // Casts the result to LookFireFeedBackResult. Any other type raises ClassCastException
        // here.
        LookFireFeedBackResult feedBackResult = (LookFireFeedBackResult) data;
        handleFeedBackResult(feedBackResult);
    }

    @Override
    public Releasable createPresenter() {
        // The FeedbackPresenter from createFeedbackView serves both as the Releasable presenter
        // and as the FeedbackSubmitView that commit casts to.
        return createFeedbackView();
    }

    @Override
    public View createView() {
        return View.inflate(this, R.layout.activity_river_feedback_custom, null);
    }

    public FeedbackSubmitView createFeedbackView() {
        return new FeedbackPresenter(this);
    }

    /**
     * 回退 finish当前页面
     */
    @OnClick(R.id.fire_feedback_iv_back)
    void finishBack() {
        finish();
    }

    /**
     * 提交反馈信息,判空什么的
     */
    @OnClick(R.id.fire_message_custom_feedback_commit_tv)
    void commit() {
        // When feedBackHelper reports the text empty, a toast is shown and nothing is sent. No
        // other field is checked before submitting.
        if (feedBackHelper.isContentEmpty(mEtContent)) {
            showToast("请输入反馈信息");
        } else {
            String token = GlobalApplication.getInstance().getPlayPrefs().getSessionId();
            List<String> medialUrls = feedBackHelper.getMediaPaths();
            // The log id and fire id tie the feedback to the fire message this screen was opened
            // for.
            String logId = fireDescrible.getLogId();
            String fireId = fireDescrible.getId();
            FireFeedbackInfo feedbackInfo = feedBackHelper.buildFeedbackInfo(logId, fireId);
            // The radio choice, "1" for arrive or "2" for others, is set after the info is built.
            feedbackInfo.setFireMessage(fireMessageType);
            ((FeedbackSubmitView) presenter).onFeedbackSubmitted(medialUrls, token, feedbackInfo);
        }
    }

    /**
     * 从Intent中读取火情信息
     */
    private FireMessageResult.FireDescrible getFireDescrible() {
        Intent intent = getIntent();
        // getParcelableExtra gives null when no "fire_msg" extra is present.
        return intent == null ? null : (FireMessageResult.FireDescrible) intent.getParcelableExtra("fire_msg");
    }

    /**
     * 图片选择结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 10000 are handled here. Other requests pass through to
        // super only.
        if (10000 == requestCode) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // An empty selection keeps the previously chosen pictures instead of clearing them.
            if (selectList.size() > 0) {
                feedBackHelper.setMediaList(selectList);
                refreshPics();
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initPicList();
        EmojiFilterUtil.setEmojiFilter(mEtContent, "不支持表情图片输入");
        fireDescrible = getFireDescrible();
    }

    /**
     * 初始化照片list
     */
    private void initPicList() {

        // Three columns, so six pictures fill two rows.
        mRvPic.setLayoutManager(new GridLayoutManager(this, 3));

        picAdapter = new FeedbackMediaAdapter(this);

        mRvPic.setAdapter(picAdapter);



        mRgFireMsg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves the previous value, including -1, which RadioGroup reports
                // when the check is cleared.
                switch (checkedId) {
                    case R.id.fire_message_custom_feedback_arrive_rb:
                        fireMessageType = arriveValue;
                        break;
                    case R.id.fire_message_custom_feedback_others_rb:
                        fireMessageType = othersValue;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 用已选择的本地图片刷新列表
    private void refreshPics() {
        List<LocalMedia> picAddresses = feedBackHelper.getMediaList();
        picAdapter.setMediaList(picAddresses);
    }

    @Override
    public void onDelete(String mediaPath) {
        // Deleting a picture only shows its path as a toast. The media list in feedBackHelper is
        // not changed here.
        showToast(mediaPath);
    }

    @Override
    public void onSubmitSuccess(Object data) {
        showToast("火情反馈成功");
        // The "notifyfeedbackdetails" event tells MessageEvent subscribers that feedback changed
        // before this screen closes.
        EventBus.getDefault().post(new MessageEvent("notifyfeedbackdetails"));
        finish();
    }

    @Override
    public void onError(String message) {
        showToast(message);
    }

    @Override
    public void onSubmitError(String message) {
        showToast(message);
        // After a failed submit the user is sent to the existing-feedback screen instead of
        // staying on the form.
        openLookFeedBack();
    }

    public void handleFeedBackResult(LookFireFeedBackResult feedBackResult) {
        List<LookFireFeedBackResult.FireFeedBackItem> data = feedBackResult.getData();
        // Null or empty data means no earlier feedback exists, and the form stays open.
        if (data != null && data.size() > 0) {
            showToast("已经有用户反馈告警");
            openLookFeedBack();
        }
    }

    private void openLookFeedBack() {
        Intent intent = new Intent(this, LookFeedBackActivity.class);
        // Passes the FireDescrible on under the same "fire_msg" key it was read from. finish then
        // removes this form, so Back does not return to it.
        intent.putExtra("fire_msg", fireDescrible);
        startActivity(intent);
        finish();
    }
}
