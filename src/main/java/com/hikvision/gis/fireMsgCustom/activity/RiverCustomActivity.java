/*
 * Shows one alarm message passed in through the Intent: its location, distance from the user,
 * title, photos, sign-ins and feedback, with actions to sign, handle, give feedback, navigate,
 * share and open live or recorded video. onCreate binds views, reads session values and extras,
 * then loadDetail fetches the detail. bindDetail keeps the first camera row, starts a background
 * camera lookup that fills currentResource, and posts MSG_DETAIL_LOADED so ActivityHandler runs
 * showDetail on the main thread. Feedback, video download and sign results come back through this
 * activity's callback methods. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.hikvision.energy.gaodeMap.core.GaodeMapManager;
import com.hikvision.energy.gaodeMap.location.LocationListener;
import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.ToastUtils;
import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fire.animation.ScalePageTransformer;
import com.hikvision.gis.fire.ui.ClipViewPager;
import com.hikvision.gis.fire.ui.TubatuAdapter;
import com.hikvision.gis.fireMsg.api.FireRequestApi;
import com.hikvision.gis.fireMsg.domain.CameraDetailInfo;
import com.hikvision.gis.fireMsg.domain.DownLoadVedioResult;
import com.hikvision.gis.fireMsg.domain.FireAlarmDetail;
import com.hikvision.gis.fireMsg.domain.LookFireFeedBackResult;
import com.hikvision.gis.fireMsg.h.DownloadVideoCallback;
import com.hikvision.gis.fireMsg.presenter.FireFeedbackLoader;
import com.hikvision.gis.fireMsg.presenter.impl.FireFeedbackLoaderImpl;
import com.hikvision.gis.fireMsg.remote.AlarmDetailApi;
import com.hikvision.gis.fireMsg.util.FireActivityLauncher;
import com.hikvision.gis.fireMsgCustom.adapter.FeedbackAdapter;
import com.hikvision.gis.fireMsgCustom.adapter.SignAdapter;
import com.hikvision.gis.fireMsgCustom.callback.AlarmSignCallback;
import com.hikvision.gis.fireMsgCustom.domain.FireAlarmSignResult;
import com.hikvision.gis.fireMsgCustom.domain.MessageEvent;
import com.hikvision.gis.fireMsgCustom.view.SignView;
import com.hikvision.gis.fireMsgCustom.presenter.impl.AlarmSignPresenter;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.alarm.AlarmMsgDetailNetControl;
import com.hikvision.gis.message.alarm.callback.AlarmMsgDetailCallback;
import com.hikvision.gis.message.bulletin2.AlarmBulletinInfo;
import com.hikvision.gis.playback.PlaybackActivity;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.gis.route.helper.AlarmNavigator;
import com.hikvision.gis.util.LogUtil;
import com.hikvision.gis.util.MainThreadPoster;
import com.hikvision.gis.util.NumberUtil;
import com.hikvision.gis.util.ServerUtil;
import com.lidroid.xutils.BitmapUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.RxActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import share.location.LocationShareUtil;

/**
 * Plays several callback roles at once, and the overloaded onSuccess and onError methods are told
 * apart only by their parameter types: AlarmBulletinInfo and (int, String) for the detail net
 * control, LookFireFeedBackResult and String for feedback, FireAlarmSignResult for signing.
 */
public class RiverCustomActivity extends RxActivity implements View.OnClickListener, DownloadVideoCallback<LookFireFeedBackResult, String>, AlarmSignCallback, AlarmMsgDetailCallback {

    /**
     * Extras keys under which openPlayback passes an alarm flag and the alarm start time in
     * milliseconds to PlaybackActivity.
     */
    public static final String EXTRA_ALARM_KEY = "key_alarm";
    public static final String EXTRA_CREATE_TIME = "AlarmMagCreatTime";
    /**
     * what codes read by ActivityHandler; bindDetail sends MSG_DETAIL_LOADED, and showLoadFail
     * handles MSG_LOAD_FAILED with the code in arg1.
     */
    protected static final int MSG_DETAIL_LOADED = 1;
    protected static final int MSG_LOAD_FAILED = 2; //加载详情失败
    private static final int MSG_SPARE = 3; //其他消息

    @BindView(R.id.fire_message_custom_details_locate_ll)
    protected LinearLayout mLlLocation;
    @BindView(R.id.fire_message_custom_details_locate_tv)
    protected TextView mTvLocation;
    @BindView(R.id.fire_message_custom_details_distance_tv)
    protected TextView mTvDistance;
    @BindView(R.id.fire_message_details_custom_content_tv)
    protected TextView mTvContent;
    @BindView(R.id.fire_message_details_custom_status_tv)
    protected TextView mTvStatus;
    @BindView(R.id.fire_message_details_custom_firemsg_tv)
    protected TextView mTvFireMsg;
    @BindView(R.id.fire_message_details_custom_sign_ll)
    protected LinearLayout mLlSign;
    @BindView(R.id.fire_message_details_custom_feedback_ll)
    protected LinearLayout mLlFeedBack;
    @BindView(R.id.fire_message_details_custom_sign_rv)
    protected RecyclerView mRvSign;
    @BindView(R.id.fire_message_details_custom_feedback_rv)
    protected RecyclerView mRvFeedBack;
    @BindView(R.id.fire_message_detials_custom_sign_tv)
    protected TextView mTvSign;
    @BindView(R.id.fire_message_detials_custom_feedback_tv)
    protected TextView mTvFeedBack;
    @BindView(R.id.fire_message_details_custom_handle_tv)
    protected TextView mTvHandle;
    @BindView(R.id.fire_message_details_custom_more_tv)
    protected TextView mTvMore;
    @BindView(R.id.fire_message_custom_details_navigation_ll)
    protected LinearLayout mLLNavigation;
    @BindView(R.id.reload_rl)
    protected RelativeLayout mRlReload;

    /**
     * initViewPager assigns this field again through findViewById after binding has set it.
     */
    @BindView(R.id.viewpager)
    protected ClipViewPager mViewPager;
    /**
     * Reports back through this activity's DownloadVideoCallback methods.
     */
    private FireFeedbackLoader feedbackLoader = new FireFeedbackLoaderImpl(this);
    /**
     * Alarm message from the "fire_msg" extra; most actions read its log id and coordinates, and
     * sign or handle events change its handle status before it is posted in a MessageEvent.
     */
    private FireMessageResult.FireDescrible fireDescrible;//报警消息
    /**
     * First row of the loaded detail; its kms value is the prefix for every picture URL built by
     * buildFullUrl, and showDetail reads it throughout.
     */
    private CameraDetailInfo cameraDetail;
    private String tag = RiverCustomActivity.class.getName();
    private ArrayList<String> pictureUrls;
    private TubatuAdapter pictureAdapter;
    private BitmapUtils bitmapUtils;
    /**
     * Created while the activity is constructed on the main thread, then handed to the picture
     * adapter.
     */
    private Handler mainHandler = new Handler();
    private AlarmMsgDetailNetControl netControl;
    private String sessionId;
    private Dialog loadingDialog; //加载对话框
    private ResourceItem resourceItem;
    /**
     * Created in initData; until then sendMessage drops every message.
     */
    private ActivityHandler handler = null;
    private FireRequestApi requestApi = new AlarmDetailApi();
    private Toast toast = null; //弹框，警告
    /**
     * Written by the worker thread started in bindDetail, so it can still be null when the video
     * buttons are pressed right after the detail shows.
     */
    private ResourceItem currentResource = null; //当前的资源
    private String serverIp;
    private String bulletinId = null; //从公告传递过来的id
    private SignView signPresenter = new AlarmSignPresenter(this);
    /**
     * Built by showDetail from the camera's handle fields when the handle status is 2, then added
     * to the feedback list so the handler's own report appears with the other feedback.
     */
    private LookFireFeedBackResult.FireFeedBackItem handleFeedback;
    private String username;
    private String serverHost;
    private FeedbackAdapter feedbackAdapter;
    /**
     * Set from the first location fix and used only for the distance text.
     */
    private LatLng userLatLng;
    /**
     * Index from the "position" extra, returned unchanged in every MessageEvent posted by
     * notifyDetailChanged.
     */
    private int position;
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_river_alarm_detail_custom);
        unbinder = ButterKnife.bind(this);
        // While registered, getNewData receives MessageEvent posts; onDestroy must unregister to
        // match.
        EventBus.getDefault().register(this);

        // The order matters: initData writes into the bound views, so it must follow
        // ButterKnife.bind, and loadDetail needs the netControl, session values and fireDescrible
        // that initData sets.
        initActionBar();
        initData();
        initViewPager();
        loadDetail();
    }


    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        // true: 使用返回箭头{@code <-}

        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        actionBar.setCustomView(inflater.inflate(R.layout.fire_alarm_detail_custom_actionbar, null), lp);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // setDisplayOptions with a single flag replaces the whole option set, which leaves only
        // the custom view showing; its own back button handles navigation.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // The back and share buttons live in the custom view, and onClick tells them apart by id.
        ImageButton ibDetailBack = (ImageButton) actionBar.getCustomView().findViewById(
                R.id.fire_message_custom_details_back_ib);
        ibDetailBack.setOnClickListener(this);

        LinearLayout mLlShare = (LinearLayout) actionBar.getCustomView().findViewById(
                R.id.fire_message_custom_details_share_ll);
        mLlShare.setOnClickListener(this);


    }

    private void initData() {
        netControl = new AlarmMsgDetailNetControl();
        // The net control reports through the AlarmMsgDetailCallback methods below, which are
        // empty.
        netControl.setCallback(this);
        //获取session_id、服务器地址和用户名
        GlobalApplication globalApp = GlobalApplication.getInstance();
        if (globalApp != null) {
            UserInfoStore pref = globalApp.getDevicePrefs();
            if (pref != null) {
                sessionId = pref.getSessionId();
                serverIp = pref.getServerIp();
                username = pref.getUsername();
                // serverHost is derived from the stored server IP and used as the host for the
                // detail query.
                serverHost = ServerUtil.getHost(serverIp);
            }
        }
        this.handler = new ActivityHandler(this);
        Intent intent = getIntent();
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }

        // Without extras, fireDescrible stays null and the text views keep their layout values.
        if (extras != null) {
            bulletinId = extras.getString("bulletinId");
            fireDescrible = extras.getParcelable("fire_msg");
            position = extras.getInt("position");
            // Falls back to rounded longitude and latitude when the address is null or empty.
            mTvLocation.setText(fireDescrible.getAddressDetail() != null && !"".equals(fireDescrible.getAddressDetail()) ? fireDescrible.getAddressDetail() : "经度：" + NumberUtil.parseRounded(fireDescrible.getLongitude()) + "  纬度：" + NumberUtil.parseRounded(fireDescrible.getLatitude()));
            // Placeholder text until the location callback replaces it with a distance.
            mTvDistance.setText("距离");

            String title = fireDescrible.getTitle() != null ? fireDescrible.getTitle() : "";
            // Inserts the location text after the first "公里处". For example, title "A 5公里处发现" with
            // location "X" becomes "A 5公里处X发现"; the limit of 2 leaves any later "公里处" inside
            // split[1].
            if (!TextUtils.isEmpty(title) && title.contains("公里处")) {
                String[] split = title.split("公里处", 2);
                title = split[0] + "公里处" + mTvLocation.getText() + split[1];
            }
            mTvContent.setText(title);

        }

        pictureUrls = new ArrayList<>();

        // The feedback section stays hidden until a feedback callback fills it.
        mLlFeedBack.setVisibility(View.GONE);
        mTvMore.setOnClickListener(this);
        mRvSign.setLayoutManager(new LinearLayoutManager(this));

        mRvFeedBack.setLayoutManager(new LinearLayoutManager(this));

        // Once a fix arrives, toCoordinateString gets the alarm longitude and latitude and the
        // user's position, and the result is shown in km. On error, "距离" stays shown.
        GaodeMapManager.getInstance().requestLocation(this, new LocationListener() {
            @Override
            public void onLocationSuccess(LocationListener.Releasable releasable, AMapLocation location) {
                userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                String s = GaodeMapManager.getInstance().toCoordinateString(Double.parseDouble(fireDescrible.getLongitude()), Double.parseDouble(fireDescrible.getLatitude()), userLatLng);
                mTvDistance.setText("离我大约" + s + "km");
            }

            @Override
            public void onLocationError(LocationListener.Releasable releasable) {

            }
        });

        mTvSign.setOnClickListener(this);
        mTvHandle.setOnClickListener(this);
        mTvFeedBack.setOnClickListener(this);
        mLLNavigation.setOnClickListener(this);
        mRlReload.setOnClickListener(this);
    }

    private void initViewPager() {
        mViewPager = (ClipViewPager) findViewById(R.id.viewpager);
        mViewPager.setSpeedScroller(100);

        mViewPager.setPageTransformer(true, new ScalePageTransformer());

        // Touches on the surrounding page_container are forwarded to the pager, so a swipe outside
        // the clipped center page still scrolls it.
        findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
    }


    private void loadDetail() {
        // Guards against a call before initData has created the net control.
        if (netControl == null) {
            Logger.error(tag, "getData,param error.netControl is null");
            return;
        }

        // When offline, only the reload panel and a toast are shown, and no loading dialog is
        // opened.
        if (!netControl.isNetworkAvailable(this)) {
            showReload();
            showToast(R.string.network_exception);
            return;
        }
        // The argument is ignored by show.
        this.show(0);

        // getKmsToken runs on a worker thread before the query. The Rx result is observed on the
        // main thread and bound to DESTROY, so no result callback runs after the activity is
        // destroyed.
        new Thread() {
            @Override
            public void run() {
                netControl.getKmsToken();

                String logId = fireDescrible.getLogId();
                String platformCode = fireDescrible.getPlatformCode();
                requestApi.queryAlarmsPage(logId, platformCode, serverHost, username, sessionId)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<FireAlarmDetail>() {
                            @Override
                            public void accept(@NonNull FireAlarmDetail detail) {
                                onDetailSuccess(detail);
                            }

                            public void onDetailSuccess(@NonNull FireAlarmDetail detail) {
                                // A response that is not a success shows the reload panel and the
                                // server's message; dismiss closes the dialog on both paths.
                                if (FireActivityLauncher.isSuccess(detail)) {
                                    bindDetail(detail);
                                } else {
                                    String errorMessage = FireActivityLauncher.getResultMessage(detail);
                                    showReload();
                                    Toast.makeText(RiverCustomActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

                                }
                                dismiss();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable s) {
                                onDetailError(s);
                            }

                            // A network or parse failure shows the reload panel and the exception
                            // message, and is logged.
                            public void onDetailError(@NonNull Throwable throwable) {
                                LogUtil.writeLog(throwable.getMessage());
                                showReload();
                                Toast.makeText(RiverCustomActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                dismiss();

                            }
                        });
            }
        }.start();

    }

    /**
     * Prefixes the camera's kms base to a path, for example base "K/" and "a.jpg" give "K/a.jpg";
     * cameraDetail must already be set.
     */
    private String buildFullUrl(String url) {
        String kms = cameraDetail.getKms();
        return kms + url;
    }

    /**
     * Uses the play-prefs user id and the current server address, not the session username field,
     * which this local variable shadows. Results arrive in onSuccess(LookFireFeedBackResult) or
     * onError(String).
     */
    private void loadFeedback() {
        String username = GlobalApplication.getInstance().getPlayPrefs().getUserId();
        String host = ServerUtil.getHost(ServerUtil.getServerAddress());
        feedbackLoader.loadFeedback(host, fireDescrible.getLogId(), username);
    }

    private void bindDetail(FireAlarmDetail body) {
        // Only the first row is used; a missing or empty row list leaves cameraDetail as it was,
        // possibly from an earlier load.
        if (body != null && body.getRow() != null) {
            List<CameraDetailInfo> row = body.getRow();
            if (row != null && row.size() > 0)
                cameraDetail = row.get(0);
        }
        if (cameraDetail != null) {
            // The camera lookup, bulletin check and broadcast need a server IP and session; the
            // detail is still shown without them.
            if (body != null && !TextUtils.isEmpty(serverIp) && !TextUtils.isEmpty(sessionId)) {
                // This runs on the main thread, so the camera lookup goes to a worker thread.
                final String cameraIndexCode = cameraDetail.getCameraIndexCode();
                new Thread() {
                    @Override
                    public void run() {
                        resourceItem = netControl.getCameraDetailInfo(serverIp, sessionId, cameraIndexCode);

                        currentResource = resourceItem;
                    }
                }.start();


                BulletinManager.getInstance().checkBulletinById(bulletinId);
                Intent broadcast = new Intent("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
                broadcast.putExtra("notification_new_bltn_num", -1);
                sendBroadcast(broadcast);

            }
            // Sent through the handler so showDetail runs as a separate main-thread message; it
            // can run before the lookup thread has set currentResource.
            sendMessage(MSG_DETAIL_LOADED, 0);

        }
    }


    /**
     * 发送消息
     */
    private void sendMessage(int what, int arg1) {
        // Dropped silently when the handler has not been created yet.
        if (this.handler != null) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg1;
            this.handler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // unbind throws if it runs twice, and the reference is cleared afterwards.
        unbinder.unbind();
        this.unbinder = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fire_message_custom_details_back_ib:
                finish();
                break;
            case R.id.reload_rl:
                loadDetail();
                break;
            case R.id.fire_message_details_custom_handle_tv:
                startActivity(new Intent(this, FireHandleCustomActivity.class)
                        .putExtra("fire_msg", fireDescrible));
                break;
            case R.id.fire_message_detials_custom_feedback_tv:
                startActivity(new Intent(this, RiverFeedBackCustomActivity.class)
                        .putExtra("fire_msg", fireDescrible));
                break;
            case R.id.fire_message_detials_custom_sign_tv:
                // The presenter reports back through onSuccess(FireAlarmSignResult) or onFail.
                signPresenter.onSignLoaded(fireDescrible.getLogId(), username, sessionId);
                break;
            case R.id.fire_message_details_custom_more_tv:
                loadFeedback();
                break;

            case R.id.fire_message_custom_details_navigation_ll:
                AlarmNavigator.openAlarmLocation(this, Double.parseDouble(fireDescrible.getLongitude()), Double.parseDouble(fireDescrible.getLatitude()));
                break;
            case R.id.fire_message_custom_details_share_ll:
                // Sharing is skipped when the longitude is null or empty.
                if (fireDescrible.getLongitude() == null || "".equals(fireDescrible.getLongitude())) {
                    return;
                }
                // All four share listener callbacks are empty, so a share result changes nothing
                // here.
                LocationShareUtil.shareLocation(this,
                        Double.parseDouble(fireDescrible.getLongitude()),
                        Double.parseDouble(fireDescrible.getLatitude()), R.drawable.ic_launcher,
                        new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA shareMedia) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA shareMedia) {
                            }

                            @Override
                            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA shareMedia) {
                            }
                        });
                break;
        }
    }

    /**
     * AlarmMsgDetailCallback methods, left empty, so results from netControl do not reach the UI
     * through them.
     */
    @Override
    public void onSuccess(AlarmBulletinInfo alarmBulletinInfo) {

    }

    @Override
    public void onError(int errorCode, String reason) {

    }

    private Dialog createLoadingDialog() {
        // A translucent, titleless theme lets the loading layout float over the current screen.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_loading);
        return dialog;
    }

    @Override
    public void onSuccess(LookFireFeedBackResult response) {
        // Code "0" is success: the list is shown with handleFeedback appended, if present, and
        // video downloads start. On any other code, handleFeedback is shown alone if it exists;
        // otherwise the "more" button comes back for a retry along with the server message.
        if ("0".equals(response.getCode())) {
            mTvMore.setVisibility(View.GONE);
            mLlFeedBack.setVisibility(View.VISIBLE);
            List<LookFireFeedBackResult.FireFeedBackItem> list = response.getData();
            // handleFeedback is added to the end of the response data, so it follows the server
            // items.
            if (handleFeedback != null)
                list.add(handleFeedback);
            feedbackAdapter = new FeedbackAdapter(this);
            feedbackAdapter.setItems(list);
            mRvFeedBack.setAdapter(feedbackAdapter);
            // Each finished download comes back in onDownloadSuccess, which needs the
            // feedbackAdapter set just above.
            feedbackLoader.downloadVideos("", "", "", list);
        } else {
            if (handleFeedback != null) {
                mTvMore.setVisibility(View.GONE);
                mLlFeedBack.setVisibility(View.VISIBLE);
                List<LookFireFeedBackResult.FireFeedBackItem> list = new ArrayList<>();
                list.add(handleFeedback);
                feedbackAdapter = new FeedbackAdapter(this);
                feedbackAdapter.setItems(list);
                mRvFeedBack.setAdapter(feedbackAdapter);
                feedbackLoader.downloadVideos("", "", "", list);
            } else {

                mTvMore.setVisibility(View.VISIBLE);
                ToastUtils.showToast(this, response.getMsg());
            }
        }
    }

    @Override
    public void onError(String error) {
        // On a failed load, the handler's own report is still shown when there is one; otherwise
        // only the error text appears.
        if (handleFeedback != null) {
            mTvMore.setVisibility(View.GONE);
            mLlFeedBack.setVisibility(View.VISIBLE);
            List<LookFireFeedBackResult.FireFeedBackItem> list = new ArrayList<>();
            list.add(handleFeedback);
            feedbackAdapter = new FeedbackAdapter(this);
            feedbackAdapter.setItems(list);
            mRvFeedBack.setAdapter(feedbackAdapter);
            feedbackLoader.downloadVideos("", "", "", list);
        } else {
            ToastUtils.showToast(this, error);
        }
    }

    @Override
    public void onDownloadSuccess(DownLoadVedioResult result) {
        // Swaps the remote video path for the local file path in the current adapter's items.
        feedbackAdapter.replaceVideoUrl(result.getNetPath(), result.getSdPath());
    }

    @Override
    public void onDownloadFinish(DownLoadVedioResult result) {

    }

    @Override
    public void show(int... close) {
        // The varargs argument is ignored; the dialog is created lazily once and then reused.
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }
        loadingDialog.show();
    }

    @Override
    public void dismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void release() {

    }

    private void notifyDetailChanged() {
        // Posts "notifymessagelist" carrying the changed message and its list position; getNewData
        // ignores this text, so this activity does not react to its own post.
        MessageEvent messageEvent = new MessageEvent("notifymessagelist");
        messageEvent.setFireDescrible(fireDescrible);
        messageEvent.setPosition(position);
        EventBus.getDefault().post(messageEvent);
    }

    @Override
    public void onSuccess(FireAlarmSignResult response) {
        // Result code "0" means signed: the detail reloads, the local handle status becomes "1"
        // and the change is posted. Otherwise the server message is shown.
        if ("0".equals(response.getResult().getResult_code())) {
            loadDetail();
            fireDescrible.setHandleStatus(String.valueOf(1));
            notifyDetailChanged();
        } else {
            // Concatenating with "" turns a null message into the text "null".
            ToastUtils.showToast(this, "" + response.getResult().getMessage());
        }
    }

    @Override
    public void onFail(String error) {
        ToastUtils.showToast(this, error);
    }

    /**
     * Empty; reached only through what code 1006 in ActivityHandler.
     */
    private void onDetailRefresh() {
    }

    /**
     * Runs on the main thread through ActivityHandler and reads cameraDetail without a check;
     * bindDetail posts the message only when cameraDetail is set.
     */
    private void showDetail() {
        if (fireDescrible != null) {
            fireDescrible.getEventSource();
            String pictureUrl = cameraDetail.getPictureUrl();
            pictureUrls.clear();
            // The picture string is ";"-separated, so "a.jpg;b.jpg" becomes two entries, each
            // prefixed by buildFullUrl; split drops trailing empty pieces.
            if (pictureUrl != null && !pictureUrl.equals("")) {//图片
                if (pictureUrl.contains(";")) {
                    String[] split = pictureUrl.split(";");
                    for (String url : split) {
                        pictureUrls.add(buildFullUrl(url));
                    }
                } else {
                    pictureUrls.add(buildFullUrl(pictureUrl));
                }
                setupPictures(true);
            } else {
                setupPictures(false);
            }
            loadFeedback();
            // The buttons are reset on every detail load: only the feedback entry stays visible,
            // and sign, handle and more are hidden.
            mTvSign.setVisibility(View.GONE);
            mTvFeedBack.setVisibility(View.VISIBLE);
            mTvHandle.setVisibility(View.GONE);
            mTvMore.setVisibility(View.GONE);
            // A handle status of 2 with non-empty handle content turns the handler's own report
            // into a feedback item.
            if (cameraDetail.getHandleStatus() == 2 && !TextUtils.isEmpty(cameraDetail.getHandleContent()) && !"".equals(cameraDetail.getHandleContent())) {
                handleFeedback = new LookFireFeedBackResult.FireFeedBackItem();
                handleFeedback.setContent(cameraDetail.getHandleContent());
                // The time is cut to the 19 characters of "yyyy-MM-dd HH:mm:ss", so a 21-character
                // value ending in ".0" keeps only its first 19.
                String handleTime = cameraDetail.getHandleTime().length() > 19 ? cameraDetail.getHandleTime().substring(0, 19) : cameraDetail.getHandleTime();
                SimpleDateFormat sdf = new SimpleDateFormat();
                sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
                try {
                    Date d = sdf.parse(handleTime);
                    handleFeedback.setCreateTime(String.valueOf(d.getTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Raw values first; pictures and video are replaced below with full URLs when
                // present.
                handleFeedback.setPicUrls(cameraDetail.getHandlePicUrls());
                handleFeedback.setVideoUrl(cameraDetail.getHandleVideoUrl());
                handleFeedback.setFireMessage(cameraDetail.getFireReason());
                handleFeedback.setProvider(cameraDetail.getHandleUserName());
                if (cameraDetail.getHandlePicUrls() != null && !cameraDetail.getHandlePicUrls().equals("")) {
                    StringBuilder pictureBuilder = new StringBuilder();
                    // Each picture path is prefixed and followed by ";", so "a;b" with base K
                    // gives "Ka;Kb;", while a single path gets no trailing ";".
                    if (cameraDetail.getHandlePicUrls().contains(";")) {
                        String[] split = cameraDetail.getHandlePicUrls().split(";");
                        for (String url : split) {
                            pictureBuilder.append(buildFullUrl(url));
                            pictureBuilder.append(";");
                        }
                    } else {
                        pictureBuilder.append(buildFullUrl(cameraDetail.getHandlePicUrls()));

                    }
                    handleFeedback.setPicUrls(String.valueOf(pictureBuilder));
                }
                if (cameraDetail.getHandleVideoUrl() != null && !cameraDetail.getHandleVideoUrl().equals("")) {
                    // The download URL is kms up to its last "/" plus "/downloadFile?id=" and the
                    // video id; for example, kms "K/x" and id "7" give "K/downloadFile?id=7".
                    int i = cameraDetail.getKms().lastIndexOf("/");
                    String kmsDownload = cameraDetail.getKms().substring(0, i) + "/downloadFile?id=" + cameraDetail.getHandleVideoUrl();
                    handleFeedback.setVideoUrl(kmsDownload);
                }
            }

            mTvFireMsg.setText(fireDescrible.getCreateTime() != null ? fireDescrible.getCreateTime() : "");

            List<CameraDetailInfo.LinkageCamera> items = cameraDetail.getItems();
            items = items == null ? new ArrayList<CameraDetailInfo.LinkageCamera>() : items;
            List<CameraDetailInfo.LinkageCamera> filterItems = new ArrayList<>();
            // Only linked cameras with a non-empty sign username are listed as sign-ins; the
            // section is hidden when there are none.
            for (CameraDetailInfo.LinkageCamera item : items) {
                if (item.getSignUsername() != null && !"".equals(item.getSignUsername())) {
                    filterItems.add(item);
                }
            }

            if (filterItems.size() > 0) {
                mLlSign.setVisibility(View.VISIBLE);
                SignAdapter signAdapter = new SignAdapter(this);
                signAdapter.setSigns(filterItems);
                mRvSign.setAdapter(signAdapter);
            } else
                mLlSign.setVisibility(View.GONE);
            // Hides the reload panel that an earlier failed load may have shown.
            mRlReload.setVisibility(View.GONE);
        }
    }

    private void setupPictures(boolean hasPictureUrl) {
        // Builds a new adapter on every call; with no URLs, handleNoUrl fills in the empty state.
        pictureAdapter = new TubatuAdapter(this, null);
        mViewPager.setAdapter(pictureAdapter);
        if (hasPictureUrl) {
            bitmapUtils = new BitmapUtils(this);
            // Timeouts are 60000 ms, at most three load threads run at once, and RGB_565 stores
            // two bytes per pixel instead of four.
            bitmapUtils
                    .configMemoryCacheEnabled(true)
                    .configDefaultLoadingImage(R.drawable.icon_loading)
                    .configDiskCacheEnabled(true)
                    .configDefaultReadTimeout(60000)
                    .configDefaultConnectTimeout(60000)
                    .configThreadPoolSize(3)
                    .configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            pictureAdapter.setBitmapUtils(bitmapUtils);
            pictureAdapter.setHandler(mainHandler);
            // The offscreen limit equals the picture count, so every page stays loaded once
            // created.
            mViewPager.setOffscreenPageLimit(pictureUrls.size());
            pictureAdapter.addAll(pictureUrls);
        } else {
            pictureAdapter.handleNoUrl();
        }
        // The pager always starts at index 1, whatever the number of pictures.
        mViewPager.setCurrentItem(1);
    }


    @OnClick(R.id.fire_message_details_custom_replay_ll)
    void onClickReplay() {
        openRealPlay();
    }

    /**
     * 看视频
     */
    @OnClick(R.id.fire_message_details_custom_lookvideo_ll)
    void onClickVideo() {
        openPlayback();
    }

    /**
     * 打开实时预览
     */
    private void openRealPlay() {
        // When offline, what code 1005 makes the handler show the network-unavailable toast. Live
        // view needs a resolved resource whose userCapability contains 1.
        if (netControl != null && !netControl.isNetworkAvailable(this)) {
            sendMessage(1005, 0);
            return;
        }

        if (currentResource != null && currentResource.userCapability != null && currentResource.userCapability.contains(1)) {
            Intent openIntent = new Intent(this, LiveActivity.class);
            Bundle extra = new Bundle();
            extra.putSerializable("camera_data_info", currentResource);
            openIntent.putExtras(extra);
            startActivity(openIntent);

            overridePendingTransition(R.anim.login_anim_in_from_right,
                    R.anim.login_anim_out_to_left);
        } else {
            showToast(R.string.alarm_bulletin_no_limit_real_play);
        }
    }

    private void openPlayback() {
        if (netControl != null && !netControl.isNetworkAvailable(this)) {
            sendMessage(1005, 0);
            return;
        }
        // Playback needs the resolved resource's userCapability to contain 2.
        if (currentResource != null && currentResource.userCapability != null && currentResource.userCapability.contains(2)) {
            Intent openIntent = new Intent(this, PlaybackActivity.class);
            Bundle extra = new Bundle();
            extra.putSerializable("camera_data_info", currentResource);


            // The Calendar starts at the current time, so if the alarm start time fails to parse,
            // playback is requested for now.
            Calendar calendar = Calendar.getInstance();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat();//格式化对象
                sdf.applyPattern("yyyy-MM-dd HH:mm:ss");//格式化模式
                Date d = sdf.parse(cameraDetail.getStartTime());
                calendar.setTime(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            extra.putLong(EXTRA_CREATE_TIME, calendar.getTimeInMillis());
            extra.putBoolean(EXTRA_ALARM_KEY, true);
            openIntent.putExtras(extra);
            startActivity(openIntent);

            overridePendingTransition(R.anim.login_anim_in_from_right,
                    R.anim.login_anim_out_to_left);
        } else {
            showToast(R.string.alarm_bulletin_no_limit_play_back);
            Logger.debug(tag, "mira no play back right");
        }
    }

    /**
     * 加载详情失败，展示重新加载页面
     *
     * @param msgID 加载失败的返回码
     */
    private void showLoadFail(int msgID) {
        // Reached through MSG_LOAD_FAILED, with the failure code passed on to showToastWithCode.
        showReload();
        showToastWithCode(R.string.alarm_bulletin_list_load_fail_toast, msgID);
    }

    private void showReload() {
        // Posted through MainThreadPoster so it can be called from any thread.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mRlReload.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * toast信息
     */
    private void showToast(int msgid) {
        String toastMsg = this.getString(msgid);
        if (toastMsg == null || toastMsg.equalsIgnoreCase("")) {
            return;
        }

        // One Toast is reused and centered, so a quick second message replaces the text instead of
        // queuing another toast.
        if (toast == null) {
            toast = Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(toastMsg);
        }

        toast.show();
    }

    /**
     * toast信息，附带返回码
     */
    private void showToastWithCode(int msgid, int retCode) {
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        String toastMsg = this.getString(msgid);
        // Code 162 swaps in the session_id_error message; 0 and 200 show the plain text; any other
        // code is appended, for example 500 gives "message(500)".
        if (retCode == 162) {
            toastMsg = this.getString(R.string.session_id_error);
        } else if (retCode != 0 && retCode != 200) {
            toastMsg = toastMsg + "(" + retCode + ")";
        }
        if (toastMsg == null || toastMsg.equalsIgnoreCase("")) {
            return;
        }

        if (toast != null) {
            toast.setText(toastMsg);
            toast.show();
        }
    }


    /**
     * Holds the activity through a WeakReference, and drops messages once it has been collected.
     */
    public class ActivityHandler extends Handler {

        private WeakReference<RiverCustomActivity> activityRef;

        public ActivityHandler(RiverCustomActivity activity) {
            if (activity != null) {
                activityRef = new WeakReference<RiverCustomActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }

            RiverCustomActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1005: {
                        activity.showToastWithCode(R.string.network_is_unavailable, 0);
                        break;
                    }
                    case MSG_DETAIL_LOADED: {
                        activity.showDetail();
                        break;
                    }
                    case MSG_LOAD_FAILED: {
                        activity.showLoadFail(msg.arg1);
                        break;
                    }
                    // Uses the outer activity's dialog and showToast directly, not the weakly held
                    // reference.
                    case -888: {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        showToast(R.string.camera_get_data_fail);
                        break;
                    }
                    case 1006: {
                        activity.onDetailRefresh();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes activity results on to UMShareAPI, which the share action started from onClick
        // relies on.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Delivered on the main thread. "notifyfiredetails" reloads the detail, sets the handle status
     * to "2" and posts the change; "notifyfeedbackdetails" reloads only the feedback; any other
     * message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNewData(MessageEvent messageEvent) {
        if ("notifyfiredetails".equals(messageEvent.getMessage())) {
            loadDetail();
            fireDescrible.setHandleStatus(String.valueOf(2));
            notifyDetailChanged();
        } else if ("notifyfeedbackdetails".equals(messageEvent.getMessage())) {
            loadFeedback();
        }

    }
}
