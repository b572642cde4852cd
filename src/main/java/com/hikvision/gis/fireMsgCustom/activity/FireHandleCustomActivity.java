/*
 * Records how a fire was handled: a reason chosen from the alarm types result, the burned area, a
 * description and optional pictures. initData binds the picture grid and the reason listener, asks
 * the HandlePresenter for alarm types with the session token, installs the emoji filter, and reads
 * the fire message and list position from the intent. onAlarmTypes fills the reason group.
 * onClickCommit validates the two text fields and submits a FireHandleInfo, and onSuccess hands
 * the sign result to resultHandler. On a zero result code the handler posts refresh events for the
 * fire details and the message list, then finishes.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.ToastUtils;
import com.hikvision.gis.baseFunction.activity.BaseFunctionActivity;
import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fireMsg.util.FireFeedbackDraft;
import com.hikvision.gis.fireMsgCustom.adapter.FeedbackMediaAdapter;
import com.hikvision.gis.fireMsgCustom.callback.HandleCallback;
import com.hikvision.gis.fireMsgCustom.domain.FireAlarmSignResult;
import com.hikvision.gis.fireMsgCustom.domain.FireHandleAlarmTypeResult;
import com.hikvision.gis.fireMsgCustom.domain.FireHandleInfo;
import com.hikvision.gis.fireMsgCustom.domain.MessageEvent;
import com.hikvision.gis.fireMsgCustom.domain.RadioGroupEx;
import com.hikvision.gis.fireMsgCustom.view.HandleSubmitView;
import com.hikvision.gis.fireMsgCustom.presenter.impl.HandlePresenter;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;
import com.hikvision.gis.util.EmojiFilterUtil;
import com.hikvision.gis.util.MainThreadPoster;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FireHandleCustomActivity extends BaseFunctionActivity implements HandleCallback {
    @BindView(R.id.fire_message_custom_handle_content_et)
    protected EditText mEtContent;
    @BindView(R.id.fire_message_custom_handle_rv)
    protected RecyclerView mRvPic;
    @BindView(R.id.fire_message_custom_handle_reason_rge)
    protected RadioGroupEx mRgeReason;
    @BindView(R.id.fire_message_custom_handle_firesize_et)
    protected EditText mEtFireSize;
    /**
     * Written by onSuccess and read by resultHandler, which expects it to be set before the
     * message is sent.
     */
    FireAlarmSignResult alarmSignResult;
    private FeedbackMediaAdapter picAdapter;
    private FireFeedbackDraft feedbackHelper = new FireFeedbackDraft();
    /**
     * Default reason, used until onAlarmTypes checks its first entry, and kept if that result has
     * no rows.
     */
    private String fireReason="秸秆";
    /**
     * Index i holds the name of the radio button whose id is i, so a checked id maps straight to
     * its reason.
     */
    private List<String> reasonTypes = new ArrayList<>();
    private FireMessageResult.FireDescrible fireDescrible;
    //处理完成，界面销毁，更新消息列表的处理状态
    private int position;

    @Override
    public Releasable createPresenter() {
        return createHandlePresenter();
    }

    @Override
    public View createView() {
        return View.inflate(this, R.layout.activity_fire_handle_custom, null);
    }

    public HandleSubmitView createHandlePresenter() {
        return new HandlePresenter(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
        onComplete();
        //设置不显示表情
        EmojiFilterUtil.setEmojiFilter(mEtContent,"不支持表情图片输入");
        fireDescrible = readFireDescrible();
    }

    private void onComplete() {
        String token = GlobalApplication.getInstance().getPlayPrefs().getSessionId();
        ((HandleSubmitView) presenter).onHandleLoaded(token);
    }

    private FireMessageResult.FireDescrible readFireDescrible() {
        Intent intent = getIntent();
        // position falls back to 0 when the intent has no "position" extra; it is echoed back in
        // the message-list event.
        position = intent.getIntExtra("position", 0);
        if (intent == null) {
            return null;
        }
        FireMessageResult.FireDescrible fireDescrible = intent.getParcelableExtra("fire_msg");
        return fireDescrible;
    }

    private void initViews() {
        mRvPic.setLayoutManager(new GridLayoutManager(this, 3));
        picAdapter = new FeedbackMediaAdapter(this);
        mRvPic.setAdapter(picAdapter);
        mRgeReason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is the index assigned in onAlarmTypes. For example, with rows [A, B,
                // C], checking the second button gives id 1, so fireReason becomes B.
                fireReason=reasonTypes.get(checkedId);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果
        if (10000 == requestCode && resultCode == RESULT_OK) {
            // Unlike the feedback screen, a completed selection always replaces the current
            // pictures, so an empty result clears them; a cancelled one keeps them.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            feedbackHelper.setMediaList(selectList);
            refreshPics();
        }
    }

    private void refreshPics() {
        List<LocalMedia> mediaList = feedbackHelper.getMediaList();
        picAdapter.setMediaList(mediaList);
    }

    @OnClick(R.id.fire_feedback_rl_head)
    public void onClickBack() {
       finish();
    }

    /**
     * Content is checked before fire size, so only the first missing field is reported. Pictures
     * may be empty, and the token comes from the device prefs.
     */
    @OnClick(R.id.fire_message_custom_handle_commit_tv)
    public void onClickCommit() {
        if (feedbackHelper.isContentEmpty(mEtContent)) {
            showToast("请输入火情反馈信息");
        } else if (feedbackHelper.isContentEmpty(mEtFireSize)) {
            showToast("请填写过火面积");
        } else {
            String token = GlobalApplication.getInstance().getDevicePrefs().getSessionId();
            //获取照片路径
            List<String> mediaPaths = feedbackHelper.getMediaPaths();
            String logId=fireDescrible.getLogId();
            FireHandleInfo handleInfo = new FireHandleInfo();
            handleInfo.setEventLogId(logId);
            handleInfo.setFireReason(fireReason);
            // The fire area is sent as the raw text of the field, with no numeric check.
            handleInfo.setFireArea(mEtFireSize.getText().toString());
            handleInfo.setHandleContent(mEtContent.getText().toString());
            ((HandleSubmitView) presenter).onHandleSubmitted(mediaPaths, token, handleInfo);
        }
    }

    @Override
    public void onAlarmTypesFail(String msg) {
        ToastUtils.showToast(this,msg);
    }

    /**
     * Adds one inflated radio button per row, using the row index as its view id. It checks the
     * first button, so once any rows exist a reason is selected.
     */
    @Override
    public void onAlarmTypes(FireHandleAlarmTypeResult result) {
        for(int i=0;i<result.getRow().size();i++){
            reasonTypes.add(result.getRow().get(i).getName());
            RadioButton radioButton = (RadioButton)LayoutInflater.from(this).inflate(R.layout.radiobutton_custom,null);
            radioButton.setText(result.getRow().get(i).getName());
            radioButton.setId(i);
            if(i==0){
                radioButton.setChecked(true);
                fireReason = result.getRow().get(0).getName();
            }
            mRgeReason.addView(radioButton);
        }
    }

    /**
     * The result is stored before the message is sent so handleMessage can read it; all UI work
     * happens in resultHandler, not here.
     */
    @Override
    public void onSuccess(Object data) {
        alarmSignResult=(FireAlarmSignResult)data;
        resultHandler.sendEmptyMessage(0);
    }

    @Override
    public void onFailure(String message) {
        // The toast is posted through MainThreadPoster instead of being shown directly on the
        // calling thread.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(FireHandleCustomActivity.this,message);
            }
        });
    }

    /**
     * Created while the activity is constructed, so it is tied to that thread's looper and
     * handleMessage runs there.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Result code "0" counts as success. Any other code shows the result's message and
            // leaves the form open for another try.
            if(alarmSignResult.getResult().getResult_code().equals("0")){
                ToastUtils.showToast(FireHandleCustomActivity.this,"处置完成");
                //处置完成，通知火情详情界面刷新
                EventBus.getDefault().post(new MessageEvent("notifyfiredetails"));
                //通知消息列表刷新,需要通知刷新的position值
                MessageEvent messageEvent = new MessageEvent("notifymessagelist");
                // The fire message is marked with handle status "2", and the updated parcel
                // travels in the event together with its list position.
                fireDescrible.setHandleStatus(String.valueOf(2));
                messageEvent.setFireDescrible(fireDescrible);
                messageEvent.setPosition(position);
                EventBus.getDefault().post(messageEvent);
                FireHandleCustomActivity.this.finish();
            }else{
                ToastUtils.showToast(FireHandleCustomActivity.this,alarmSignResult.getResult().getMessage());
            }
        }
    };
}
