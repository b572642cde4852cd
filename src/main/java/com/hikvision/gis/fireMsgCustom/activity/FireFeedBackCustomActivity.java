/*
 * Lets a user report on a fire message: arrived or other, the no-permission checkbox, a text
 * description and at least one picture. initData sets up the three-column picture grid and the
 * emoji filter, reads the fire message parcel from the intent and registers the checkbox listener.
 * The radio and checkbox listeners keep fireMessageType and noPopedomType current. commit
 * validates, builds a FireFeedbackInfo through the FireFeedbackDraft helper and hands it to the
 * FeedbackPresenter with the session token. Presenter callbacks either finish the screen after
 * posting a refresh event, or divert to LookFeedBackActivity when feedback already exists or the
 * lookup fails.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.hikvision.gis.fireMsg.util.FireFeedbackDraft;
import com.hikvision.gis.fireMsg.domain.FireFeedbackInfo;
import com.hikvision.gis.fireMsg.domain.LookFireFeedBackResult;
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
 * 火情消息反馈页面
 */
public class FireFeedBackCustomActivity extends BaseFunctionActivity implements CompoundButton.OnCheckedChangeListener,FeedbackCallback {
    // 是否到达
    @BindView(R.id.fire_message_custom_feedback_firemsg_rg)
    protected RadioGroup mRgFireMsg;
    @BindView(R.id.fire_message_custom_feedback_arrive_rb)
    protected RadioButton mRbArrive;
    @BindView(R.id.fire_message_custom_feedback_others_rb)
    protected RadioButton mRbOthers;
    // 是否无权限
    @BindView(R.id.fire_message_custom_feedback_no_popedom_cb)
    protected CheckBox mCbNoPopedom;
    // 火情反馈内容
    @BindView(R.id.fire_message_custom_feedback_content_et)
    protected EditText mEtContent;
    // 可上传的图片
    @BindView(R.id.fire_message_custom_feedback_rv)
    protected RecyclerView mRvPic;
    private FeedbackMediaAdapter picAdapter;
    // 火情反馈信息
    private FireFeedbackDraft feedbackHelper = new FireFeedbackDraft();
    // 是否到达火情
    private final String arriveType= "1";
    /**
     * Arrive and other map to "1" and "2"; if the radio group never changes, the arrive value is
     * sent.
     */
    private final String othersType = "2";
    private String fireMessageType=arriveType;
    // 无操作权限原因
    private String noPopedomType;
    /**
     * Set from the intent in initData, read by commit for its log and message ids, and forwarded
     * unchanged to LookFeedBackActivity.
     */
    private FireMessageResult.FireDescrible fireDescrible;

    public FireFeedBackCustomActivity() {
    }

    /**
     * The callback data is cast to LookFireFeedBackResult, so only that type may be passed here.
     */
    @Override
    public void onSuccess(Object data) {
        LookFireFeedBackResult result = (LookFireFeedBackResult) data;
        showFeedBackResult(result);
    }

    @Override
    public Releasable createPresenter() {
        return createFeedbackPresenter();
    }

    @Override
    public View createView() {
        return View.inflate(this, R.layout.activity_fire_feedback_custom, null);
    }

    public FeedbackSubmitView createFeedbackPresenter() {
        return new FeedbackPresenter(this);
    }

    @OnClick(R.id.fire_feedback_iv_back)
    void finishBack() {
        finish();
    }

    /**
     * Checks run in order: empty text stops first. Otherwise the info is built, but it is sent
     * only if the draft holds at least one picture path; with none, a toast asks for pictures and
     * nothing is submitted.
     */
    @OnClick(R.id.fire_message_custom_feedback_commit_tv)
    void commit() {
        if (feedbackHelper.isContentEmpty(mEtContent)) {
            showToast("请输入火情反馈信息");
        } else {
            String token = GlobalApplication.getInstance().getPlayPrefs().getSessionId();
            //获取照片路径
            List<String> mediaPaths = feedbackHelper.getMediaPaths();
            String logId=fireDescrible.getLogId();
            String msgId=fireDescrible.getId();
            FireFeedbackInfo fireFeedbackInfo = feedbackHelper.buildFeedbackInfo(logId, msgId);
            //是否到达现场 1为是2为否
            fireFeedbackInfo.setFireMessage(fireMessageType);
            //是否有权限处理
            fireFeedbackInfo.setType(noPopedomType);
            if(mediaPaths.size()>0){
                ((FeedbackSubmitView) presenter).onFeedbackSubmitted(mediaPaths, token, fireFeedbackInfo);
            }else {
                showToast("请选择上传的图片");
            }
        }
    }

    /**
     * Returns null when the activity has no intent or the intent carries no "fire_msg" parcel.
     */
    private FireMessageResult.FireDescrible readFireDescrible() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        FireMessageResult.FireDescrible fireDescrible = intent.getParcelableExtra("fire_msg");
        return fireDescrible;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果
        if (10000 == requestCode) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only a non-empty selection replaces the draft's media and redraws the grid; an empty
            // result keeps the pictures already chosen.
            if (selectList.size() > 0) {
                feedbackHelper.setMediaList(selectList);
                refreshPics();
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //初始化图片
        initPicList();
        //设置不显示表情
        EmojiFilterUtil.setEmojiFilter(mEtContent,"不支持表情图片输入");
        fireDescrible = readFireDescrible();
        mCbNoPopedom.setOnCheckedChangeListener(this);
    }

    private void initPicList() {
        mRvPic.setLayoutManager(new GridLayoutManager(this, 3));
        picAdapter = new FeedbackMediaAdapter(this);
        mRvPic.setAdapter(picAdapter);
        //单选框，火情反馈状态  到达/其他
        mRgFireMsg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the two buttons leaves fireMessageType unchanged.
                switch (checkedId) {
                    case R.id.fire_message_custom_feedback_arrive_rb:
                        fireMessageType = arriveType;
                        break;
                    case R.id.fire_message_custom_feedback_others_rb:
                        fireMessageType = othersType;
                        break;
                }
            }
        });
    }

    private void refreshPics() {
        List<LocalMedia> mediaList = feedbackHelper.getMediaList();
        picAdapter.setMediaList(mediaList);
    }

    /**
     * Passes the same fire message on and finishes this screen, so back does not return to the
     * feedback form.
     */
    private void openLookFeedBack() {
        Intent intent=new Intent(this, LookFeedBackActivity.class);
        intent.putExtra("fire_msg", fireDescrible);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDelete(String message) {
        showToast(message);
    }

    /**
     * Posts "notifyfeedbackdetails" on the default EventBus so subscribers can reload, then closes
     * the form.
     */
    @Override
    public void onSubmitSuccess(Object data) {
        showToast("火情反馈成功");
        EventBus.getDefault().post(new MessageEvent("notifyfeedbackdetails"));
        finish();
    }

    @Override
    public void onSubmitError(String message) {
        showToast(message);
    }

    /**
     * A non-empty list of existing feedback items means the message was already answered, so the
     * user is sent to those items instead of a new form. A null or empty list leaves the form
     * open.
     */
    public void showFeedBackResult(LookFireFeedBackResult result) {
        List<LookFireFeedBackResult.FireFeedBackItem> item = result.getData();
        if(item!=null&&item.size()>0){
            showToast("已经有用户反馈火情");
            openLookFeedBack();
        }
    }

    /**
     * An error also leads to the read-only feedback screen once the message has been shown.
     */
    @Override
    public void onError(String message) {
        showToast(message);
        openLookFeedBack();
    }

    /**
     * In this code the activity is registered only on the no-permission checkbox, and the id check
     * stops any other button from changing noPopedomType.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if ((buttonView.getId()) == (R.id.fire_message_custom_feedback_no_popedom_cb)) {
            if(isChecked){
                // noPopedomType stays null until the box is first toggled. An untouched box
                // therefore sends null, and a box that was checked and then unchecked sends a
                // single space.
                noPopedomType="NotInJurisdiction";
            }else {
                noPopedomType=" ";
            }
        }
    }

}
