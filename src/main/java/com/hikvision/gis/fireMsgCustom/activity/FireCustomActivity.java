/*
 * Shows the detail of one fire alarm received in the launching Intent and lets the user act on it:
 * sign it, confirm it as fire, not fire or a repeat, view its pictures, open live or recorded
 * video of its camera and of linked cameras, navigate to it and share its location. onCreate binds
 * the views, reads the session and alarm values, sets up presenters and calls loadData. loadData
 * fetches the detail on a worker thread and delivers it on the main thread to bindDetail.
 * bindDetail keeps the first camera record, resolves the camera in the background and posts
 * MSG_LOAD_DETAIL, which leads to refreshDetailView. Presenter callbacks and EventBus events
 * trigger a reload and post a MessageEvent so the alarm list can update its row.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.hikvision.gis.domain.FireConfirmResult;
import com.hikvision.gis.domain.FireLicenseResult;
import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fire.ImageDetailsActivity;
import com.hikvision.gis.fire.animation.ScalePageTransformer;
import com.hikvision.gis.fire.ui.ClipViewPager;
import com.hikvision.gis.fire.ui.FireLinkageCamareAdapter;
import com.hikvision.gis.fire.ui.MyCustomListView;
import com.hikvision.gis.fire.ui.MyCustomScrollView;
import com.hikvision.gis.fire.ui.TubatuAdapter;
import com.hikvision.gis.fireMsg.api.FireRequestApi;
import com.hikvision.gis.fireMsg.remote.AlarmDetailApi;
import com.hikvision.gis.fireMsg.domain.CameraDetailInfo;
import com.hikvision.gis.fireMsg.domain.DownLoadVedioResult;
import com.hikvision.gis.fireMsg.domain.FireAlarmDetail;
import com.hikvision.gis.fireMsg.domain.LookFireFeedBackResult;
import com.hikvision.gis.fireMsg.presenter.FireFeedbackLoader;
import com.hikvision.gis.fireMsg.presenter.impl.FireFeedbackLoaderImpl;
import com.hikvision.gis.fireMsg.util.FireActivityLauncher;
import com.hikvision.gis.fireMsg.h.DownloadVideoCallback;
import com.hikvision.gis.fireMsgCustom.adapter.FeedbackAdapter;
import com.hikvision.gis.fireMsgCustom.adapter.SignAdapter;
import com.hikvision.gis.fireMsgCustom.callback.AlarmSignCallback;
import com.hikvision.gis.fireMsgCustom.callback.ConfirmCallback;
import com.hikvision.gis.fireMsgCustom.callback.LicenseCallback;
import com.hikvision.gis.fireMsgCustom.domain.FireAlarmSignResult;
import com.hikvision.gis.fireMsgCustom.domain.MessageEvent;
import com.hikvision.gis.fireMsgCustom.view.SignView;
import com.hikvision.gis.fireMsgCustom.view.FeedbackUploadView;
import com.hikvision.gis.fireMsgCustom.view.VideoUrlView;
import com.hikvision.gis.fireMsgCustom.presenter.impl.AlarmSignPresenter;
import com.hikvision.gis.fireMsgCustom.presenter.impl.ConfirmPresenter;
import com.hikvision.gis.fireMsgCustom.presenter.impl.LicensePresenter;
import com.hikvision.gis.fireMsgCustom.view2.ChooseFireReasonDialog;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.alarm.AlarmMsgDetailNetControl;
import com.hikvision.gis.message.alarm.callback.AlarmMsgDetailCallback;
import com.hikvision.gis.message.bulletin2.AlarmBulletinInfo;
import com.hikvision.gis.playback.PlaybackActivity;
import com.hikvision.gis.resourcelist.CameraDetailsActivity;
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import share.location.LocationShareUtil;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the callbacks of the feedback loader, the sign presenter, the detail net control and
 * the linkage adapter. Several onSuccess, onError and onFail overloads below are told apart only
 * by their parameter types.
 */
public class FireCustomActivity extends RxActivity implements View.OnClickListener, FireLinkageCamareAdapter.FireLinkAdapterCallback,DownloadVideoCallback<LookFireFeedBackResult,String>,AlarmSignCallback,AlarmMsgDetailCallback {
    /**
     * These are keys of the playback bundle built in playBack. ALARM_KEY marks the launch as alarm
     * playback, and ALARM_CREATE_TIME_KEY carries the alarm start time in milliseconds.
     */
    public static final String ALARM_KEY = "key_alarm";
    public static final String ALARM_CREATE_TIME_KEY = "AlarmMagCreatTime";
    @BindView(R.id.viewpager)
    protected ClipViewPager mViewPager;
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
    @BindView(R.id.fire_message_detials_custom_confirmAlarms_tv)
    protected TextView mTvConfirmAlarms;
    @BindView(R.id.fire_message_detials_custom_repeatAlarms_tv)
    protected TextView mTvRepeatAlarms;
    @BindView(R.id.fire_message_detials_custom_confirmNotAlarms_tv)
    protected TextView mTvConfirmNotAlarms;
    @BindView(R.id.fire_message_details_custom_fire_tv)
    protected TextView mTvFire;
    @BindView(R.id.rl_relative_camera)
    protected RelativeLayout mRl_relative_camera;
    @BindView(R.id.mycustomscrollview)
    protected MyCustomScrollView mMyCustomScrollView;
    /**
     * Set to true once initLinkageView has added the linkage list. After that, toggleLinkage only
     * shows the list again, and the outer scroll view's touch listener consumes touches.
     */
    private boolean linkageShown = false;
    private MyCustomListView linkageListView;
    private FireLinkageCamareAdapter linkageAdapter;
    /**
     * Backing list of the linkage adapter. toggleLinkage refills it in place on a worker thread,
     * so the adapter keeps the same list object.
     */
    private List<ResourceItem> cameraItems = new ArrayList<>();
    /**
     * Cache filled by getLinkageCameras. Once it is non-empty it is returned without any further
     * camera lookups.
     */
    private ArrayList<ResourceItem> linkageCameraList;

    @BindView(R.id.item_bulletin_ryt)
    protected LinearLayout item_bulletin_ryt;
    private static final int REQUEST_FLAG = 3;
    /**
     * Both presenters are created during field initialisation with this activity as their
     * callback. They report to the matching onSuccess, onError and onFail overloads below.
     */
    private FireFeedbackLoader feedBackPresenter = new FireFeedbackLoaderImpl(this);
    private SignView signPresenter = new AlarmSignPresenter(this);
    private ArrayList<String> pictureUrls;
    private BitmapUtils bitmapUtils;
    private TubatuAdapter tubatuAdapter;
    private Dialog loadingDialog;
    /**
     * Reason chosen in the confirm dialog. It is written into fireDescrible only after the confirm
     * call reports result code "0".
     */
    private String fireLevel;
    /**
     * userName and encodedAccountKey are read from the device prefs in initViews and passed to the
     * detail query.
     */
    private String userName,encodedAccountKey;
    @BindView(R.id.scrollview)
    protected ScrollView scrollView;

    private FeedbackAdapter feedBackAdapter;
    private AlarmMsgDetailNetControl networkChecker;
    /**
     * First row of the latest detail response that had rows. It stays null until then, and a later
     * response with no rows leaves the earlier value in place.
     */
    private CameraDetailInfo cameraDetailInfo;
    /**
     * Session id and server address taken from the device prefs. bindDetail skips the camera
     * lookup and the bulletin update when either one is empty.
     */
    private String userId, accountKey;
    private ResourceItem cameraResource;
    private FireMessageResult.FireDescrible fireDescrible;

    /**
     * Carries UI work posted from worker threads. It is created in initViews, and
     * sendHandlerMessage does nothing before that.
     */
    private ActivityHandler messageHandler = null;
    /**
     * A single toast is reused, so a new message replaces the text that is showing instead of
     * queueing behind it.
     */
    private Toast toast = null;
    /**
     * These are the named "what" codes that ActivityHandler handles; the bare codes 1005, 1006 and
     * -888 are handled there too.
     */
    protected static final int MSG_LOAD_DETAIL = 1;
    protected static final int MSG_LOAD_FAILED = 2;
    private Handler uiHandler = new Handler();
    private String TAG = FireCustomActivity.class.getName();
    private FireRequestApi detailService = new AlarmDetailApi();

    private Unbinder unbinder;
    /**
     * Camera used by the live, playback, details and images actions. bindDetail's worker thread
     * sets it to the alarm's own camera, and adapterMessageCallback replaces it with a linkage
     * item.
     */
    private ResourceItem selectedCamera = null;
    /**
     * Set by the location callback and used only to compute the distance text.
     */
    private LatLng myLatLng;
    private String bulletinId = null;
    private FeedbackUploadView confirmPresenter;
    private VideoUrlView licensePresenter;
    /**
     * List position from the Intent. It is sent back in MessageEvent so that the list can update
     * that row.
     */
    private int position;
    /**
     * Feedback item built in refreshDetailView from the detail's own handling record. It is added
     * to the feedback list, so it shows even when the feedback request fails.
     */
    private LookFireFeedBackResult.FireFeedBackItem handleFeedBack;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_alarm_detail_custom);
        // Binding must happen before initViews, which uses the bound fields. The Unbinder is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this);
        // Registers getNewData; the matching unregister happens in onDestroy.
        EventBus.getDefault().register(this);
        initActionBar();
        initViews();
        initViewPager();
        // Called last because it needs networkChecker, the session values and fireDescrible, all
        // of which initViews sets.
        loadData();
        Log.d(TAG, "onCreate: ");
    }


    /**
     * 初始化ActionBar.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customActionBarView = inflater.inflate(
                R.layout.fire_alarm_detail_custom_actionbar, null);
        actionBar.setCustomView(customActionBarView, layoutParams);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // setDisplayOptions(int) replaces every display flag at once, which leaves only the custom
        // view enabled.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        ImageButton ib_back = (ImageButton) actionBar.getCustomView()
                .findViewById(R.id.fire_message_custom_details_back_ib);
        // Back and share clicks both go to onClick, which switches on the view id.
        ib_back.setOnClickListener(this);
        LinearLayout ll_share = (LinearLayout) actionBar.getCustomView()
                .findViewById(R.id.fire_message_custom_details_share_ll);
        ll_share.setOnClickListener(this);
    }

    private void initViews() {
        mRl_relative_camera.setOnClickListener(this);
        // While the linkage list is not shown, a touch on the outer scroll view asks the parents
        // of mMyCustomScrollView not to intercept, then returns false so the event passes on. Once
        // the list is shown, returning true consumes every touch.
        scrollView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if(!FireCustomActivity.this.linkageShown){
                    FireCustomActivity.this.mMyCustomScrollView.requestDisallowInterceptTouchEvent(true);
                    return false;
                }else{
                    return true;
                }

            }
        });
        // networkChecker also supplies the token and the camera lookups used later. Its callbacks
        // go to onSuccess(AlarmBulletinInfo) and onError(int, String).
        networkChecker = new AlarmMsgDetailNetControl();
        networkChecker.setCallback(this);
        // 获取Session
        GlobalApplication globalApplication = GlobalApplication.getInstance();
        // If the application or its prefs are missing, the session fields stay null and bindDetail
        // later skips the camera lookup.
        if (null != globalApplication) {
            UserInfoStore devicePrefs = globalApplication.getDevicePrefs();
            if (null != devicePrefs) {
                userId = devicePrefs.getSessionId();
                accountKey = devicePrefs.getServerIp();
                userName = devicePrefs.getUsername();
                encodedAccountKey = ServerUtil.getHost(accountKey);
            }
        }
        messageHandler = new ActivityHandler(this);

        Intent intent = getIntent();
        Bundle bundle = null;
        if (null != intent) {
            bundle = intent.getExtras();
        }
        // fireDescrible must arrive in the extras, because the platform-code check at the end of
        // this method reads it whether or not a bundle was found.
        if (null != bundle) {
            bulletinId = bundle.getString("bulletinId");
            fireDescrible = bundle.getParcelable("fire_msg");
            position = bundle.getInt("position");
            String version = bundle.getString("version");
            // A version of exactly "1.6" hides the more-feedback link, and any other value,
            // including none, shows it. The share entry is hidden in both cases.
            if(!TextUtils.isEmpty(version) && version.equals("1.6")){
                findViewById(R.id.fire_message_custom_details_share_ll).setVisibility(View.GONE);
                mTvMore.setVisibility(View.GONE);
            }else{
                findViewById(R.id.fire_message_custom_details_share_ll).setVisibility(View.GONE);
                mTvMore.setVisibility(View.VISIBLE);
            }

            // The location shows the address detail, or the rounded longitude and latitude when
            // the address is null or empty. Type "NotInJurisdiction" appends "(不在辖区)" only to a
            // non-empty address.
            if(TextUtils.isEmpty(fireDescrible.getType())){
                mTvLocation.setText((fireDescrible.getAddressDetail()==null || "".equals(fireDescrible.getAddressDetail()))?
                        "经度："+ NumberUtil.parseRounded(fireDescrible.getLongitude())+"  纬度："+
                                NumberUtil.parseRounded(fireDescrible.getLatitude()):
                        fireDescrible.getAddressDetail());
            }else{
                if(fireDescrible.getType().equals("NotInJurisdiction")){
                    mTvLocation.setText((fireDescrible.getAddressDetail()==null || "".equals(fireDescrible.getAddressDetail()))?
                            "经度："+ NumberUtil.parseRounded(fireDescrible.getLongitude())+"  纬度："+
                                    NumberUtil.parseRounded(fireDescrible.getLatitude()):
                            fireDescrible.getAddressDetail()+"(不在辖区)");
                }else{
                    mTvLocation.setText((fireDescrible.getAddressDetail()==null || "".equals(fireDescrible.getAddressDetail()))?
                            "经度："+ NumberUtil.parseRounded(fireDescrible.getLongitude())+"  纬度："+
                                    NumberUtil.parseRounded(fireDescrible.getLatitude()):
                            fireDescrible.getAddressDetail());
                }
            }
            // Placeholder text that the location callback replaces with the distance.
            mTvDistance.setText("距离");

            String content = (fireDescrible.getTitle()!=null)? fireDescrible.getTitle():
                    "";
            // The location text is spliced in after the first "公里处" of the title. For example,
            // title "A3公里处B" with location "L" becomes "A3公里处LB". The split limit of 2 keeps any
            // later occurrences inside the second part.
            if(!TextUtils.isEmpty(content) && content.contains("公里处")){
                String[] split = content.split("公里处",2);
                content = split[0]+"公里处"
                        + mTvLocation.getText()+ split[1];
            }
            mTvContent.setText(content);
        }
        pictureUrls = new ArrayList<>();

        mLlFeedBack.setVisibility(View.GONE);
        mTvMore.setOnClickListener(this);

        LinearLayoutManager signlayoutManager = new LinearLayoutManager(this);
        mRvSign.setLayoutManager(signlayoutManager);
        LinearLayoutManager feedbacklayoutManager = new LinearLayoutManager(this);
        mRvFeedBack.setLayoutManager(feedbacklayoutManager);
        // On success, the alarm's longitude and latitude strings are parsed with
        // Double.parseDouble and the distance to the device is shown. A location error leaves "距离"
        // on screen.
        GaodeMapManager.getInstance().requestLocation(this, new LocationListener()
        {
            @Override
            public void onLocationSuccess(LocationListener.Releasable is, AMapLocation aMapLocation)
            {
                myLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                String s = GaodeMapManager.getInstance().toCoordinateString(Double.parseDouble(fireDescrible
                        .getLongitude()), Double.parseDouble(fireDescrible.getLatitude()), myLatLng);
                mTvDistance.setText("离我大约" + s + "km");
            }

            @Override
            public void onLocationError(LocationListener.Releasable is)
            {
            }
        });
        mTvSign.setOnClickListener(this);
        mTvHandle.setOnClickListener(this);
        mTvFeedBack.setOnClickListener(this);
        mLLNavigation.setOnClickListener(this);
        mRlReload.setOnClickListener(this);
        // On result code "0", this reloads the detail, notifies the list and copies the chosen
        // reason into fireDescrible. Any other code only closes the loading dialog, and a failure
        // closes it and reloads. dismiss does nothing when no dialog was shown, as in the repeat
        // path.
        confirmPresenter = new ConfirmPresenter(new ConfirmCallback<FireConfirmResult>() {
            @Override
            public void onSuccess(FireConfirmResult result) {
                if ("0".equals(result.getResult().getResult_code())) {
                    loadData();
                    notifyMessageList();
                    if (fireLevel!=null){
                        fireDescrible.setFireLevel(fireLevel);
                    }
                }
                dismiss();
            }

            @Override
            public void onFail(String msg) {
                dismiss();
                loadData();
            }
        });
        // 平台确认用户有处理未处理告警的角色时才显示确认火情/非火情/重复, 否则 (无角色或请求失败) 隐藏
        licensePresenter = new LicensePresenter(new LicenseCallback<FireLicenseResult>() {
            @Override
            public void onSuccess(FireLicenseResult result) {
                // Confirmation is allowed only when the result code is "0" and permit is exactly
                // "true". A missing result part counts as denied.
                showConfirmButtons(result.getResult() != null && "0".equals(result.getResult().getResult_code())
                        && "true".equals(result.getResult().getPermit()));
            }

            @Override
            public void onFail(String error) {
                showConfirmButtons(false);
            }
        });
        // A non-empty platform code adds "(级联)" to the button text. refreshDetailView likewise
        // asks for the role check only when the platform code is empty.
        if ("".equals(fireDescrible.getPlatformCode()) || TextUtils.isEmpty(fireDescrible.getPlatformCode())) {
            mTvFire.setText("确认火情");
        } else {
            mTvFire.setText("确认火情(级联)");
        }


    }

    private void initViewPager() {
        mViewPager = (ClipViewPager) findViewById(R.id.viewpager);
        mViewPager.setSpeedScroller(100);
        mViewPager.setPageTransformer(true, new ScalePageTransformer());
        // Touches anywhere on the page container are forwarded to the pager, so swipes outside the
        // pager's own bounds still move it. The pager adapter is set later, in initPictures.
        findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
    }

    private void loadData() {
        // This is called again after confirming, signing, tapping reload and handling EventBus
        // events. Each call starts a new request; earlier ones are not cancelled.
        if (null == networkChecker) {
            Logger.error(TAG, "getData,param error.netControl is null");
            return;
        }
        // When offline it only shows the reload view and a toast, and no request or loading dialog
        // is started.
        if (!networkChecker.isNetworkAvailable(this)) {
            showReloadView();
            showToast(R.string.network_exception);
            return;
        }

        // Both subscribe callbacks below close this dialog.
        show(new int[]{0});
        // getKmsToken runs on this worker thread and completes before the detail query is created.
        new Thread() {
            @Override
            public void run() {
                networkChecker.getKmsToken();
                String logId = fireDescrible.getLogId();
                String platformCode = fireDescrible.getPlatformCode();
                Observable<FireAlarmDetail> fireAlarmDetailObservable =
                        detailService.queryAlarmsPage(logId, platformCode, encodedAccountKey, userName, userId);
                // bindUntilEvent(DESTROY) drops the result if the activity is destroyed first.
                // observeOn moves both callbacks to the main thread, so bindDetail and the toasts
                // run there.
                fireAlarmDetailObservable.compose(FireCustomActivity.this.<FireAlarmDetail>bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<FireAlarmDetail>() {
                            @Override
                            public void accept(@NonNull FireAlarmDetail fireAlarmDetail) {
                                // A response that fails isSuccess shows its message and the reload
                                // view instead of being bound.
                                if (FireActivityLauncher.isSuccess(fireAlarmDetail)) {
                                    bindDetail(fireAlarmDetail);
                                } else {
                                    String msg = FireActivityLauncher.getResultMessage(fireAlarmDetail);
                                    showReloadView();
                                    Toast.makeText(FireCustomActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                                dismiss();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) {
                                LogUtil.writeLog(throwable.getMessage());
                                showReloadView();
                                Toast.makeText(FireCustomActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                dismiss();
                            }
                        });
            }
        }.start();
    }

    /**
     * Takes the user name from getPlayPrefs and the host from ServerUtil.getServerAddress, not
     * from the devicePrefs values used by loadData. The result arrives in onSuccess(LookFireFeedBackResult) or
     * onError.
     */
    private void loadFeedbackList() {
        String username = GlobalApplication.getInstance().getPlayPrefs().getUserId();
        String serverAddress = ServerUtil.getServerAddress();
        String host = ServerUtil.getHost(serverAddress);
        feedBackPresenter.loadFeedback(host, fireDescrible.getLogId(), username);
    }

    private void bindDetail(FireAlarmDetail fireAlarmDetail) {
        // Only the first row is used. An empty or missing row list keeps any earlier
        // cameraDetailInfo and refreshes the screen with it again.
        if (null != fireAlarmDetail && null != fireAlarmDetail.getRow()) {
            List<CameraDetailInfo> cameraDetailInfos = fireAlarmDetail.getRow();
            if (null != cameraDetailInfos && cameraDetailInfos.size() > 0) {
                cameraDetailInfo = cameraDetailInfos.get(0);
            }
        }
        if (null != cameraDetailInfo) {
            // The camera lookup, the bulletin check and the unread broadcast all require both
            // session values.
            if (null != fireAlarmDetail && !TextUtils.isEmpty(accountKey) && !TextUtils.isEmpty(userId)) {
                // This runs on the main thread, so the camera lookup goes to a worker thread.
                final String cameraIndexCode = cameraDetailInfo.getCameraIndexCode();
                new Thread() {
                    @Override
                    public void run() {
                        // selectedCamera is set from this thread without anyone waiting for it.
                        // Until it arrives, playLive and playBack show the no-permission toast.
                        cameraResource = networkChecker.getCameraDetailInfo(accountKey,
                                userId, cameraIndexCode);
                        selectedCamera = cameraResource;
                    }
                }.start();

                BulletinManager.getInstance().checkBulletinById(bulletinId);
                //让未读提示更新
                Intent intentAlarmShow = new Intent("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW" );
                intentAlarmShow.putExtra("notification_new_bltn_num", -1);
                sendBroadcast(intentAlarmShow);
            }
            // 更新UI
            sendHandlerMessage(MSG_LOAD_DETAIL, 0);
        }
    }

    /**
     * The message goes through the handler even from the main thread, so the work runs on a later
     * pass of the main loop.
     */
    private void sendHandlerMessage(int what, int arg) {
        if (null != messageHandler) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = arg;
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // A null unbinder marks the bound views as gone; showConfirmButtons checks for this before
        // touching them.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_relative_camera:
                toggleLinkage();
                break;
            case R.id.fire_message_custom_details_navigation_ll:
                AlarmNavigator.openFireLocation(this,
                        Double.parseDouble(fireDescrible.getLongitude()), Double.parseDouble(fireDescrible.getLatitude()));
                break;
            case R.id.fire_message_details_custom_more_tv:
                // Results arrive in onSuccess(LookFireFeedBackResult) or onError(String).
                loadFeedbackList();
                break;
            case R.id.fire_message_detials_custom_sign_tv:
                // The sign result arrives in onSuccess(FireAlarmSignResult) or onFail(String).
                signPresenter.onSignLoaded(fireDescrible.getLogId(), userName, userId);
                //sign
                break;
            case R.id.fire_message_detials_custom_feedback_tv:

                Intent intent = new Intent(this, FireFeedBackCustomActivity.class);
                intent.putExtra("fire_msg", fireDescrible);
                startActivity(intent);
                //feedback
                break;
            case R.id.fire_message_details_custom_handle_tv:
                //handle
                Intent intent2 = new Intent(this, FireHandleCustomActivity.class);
                intent2.putExtra("fire_msg", fireDescrible);
                startActivity(intent2);
                break;
            case R.id.reload_rl:
                loadData();
                break;
            case R.id.fire_message_custom_details_back_ib:
                finish();
                break;
            case R.id.fire_message_custom_details_share_ll:
                // Sharing is skipped when the longitude is null or empty.
                if (fireDescrible.getLongitude() != null && !"".equals(fireDescrible.getLongitude())) {
                    // All four share callbacks are empty, so the user sees no outcome here.
                    // onActivityResult forwards results to the share library.
                    LocationShareUtil.shareLocation(this, Double.parseDouble(fireDescrible.getLongitude())
                            ,Double.parseDouble(fireDescrible.getLatitude()),
                            R.drawable.ic_launcher, new UMShareListener() {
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
                }
                break;
        }
    }


    /**
     * Callbacks from networkChecker; their results are not used here.
     */
    @Override
    public void onSuccess(AlarmBulletinInfo alarmBulletinInfo) {
    }

    @Override
    public void onError(int i, String s) {

    }


    /**
     * Dispatches "what" codes to the activity taken from a WeakReference. If the reference is
     * empty, the message is ignored.
     */
    public class ActivityHandler extends Handler {
        private WeakReference<FireCustomActivity> activityRef;

        public ActivityHandler(FireCustomActivity fireAlarmDetailActivity) {
            if (fireAlarmDetailActivity != null) {
                activityRef = new WeakReference<>(fireAlarmDetailActivity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            FireCustomActivity fireAlarmDetailActivity = null;
            if (activityRef != null) {
                fireAlarmDetailActivity = activityRef.get();
            }

            if (fireAlarmDetailActivity != null) {
                switch (msg.what) {
                    case MSG_LOAD_DETAIL:
                        fireAlarmDetailActivity.refreshDetailView();
                        break;
                    case MSG_LOAD_FAILED:
                        fireAlarmDetailActivity.showLoadFail(msg.arg1);
                        break;
                    // Sent by the action methods when the network is unavailable.
                    case 1005: {
                        fireAlarmDetailActivity.showToastWithCode(R.string.network_is_unavailable, 0);
                        break;
                    }
                    // 1006 comes from toggleLinkage's worker when linkage cameras were found, and
                    // builds the list view on the main thread.
                    case 1006: {
                        fireAlarmDetailActivity.initLinkageView();
                        break;
                    }
                    // Sent when no linkage cameras were found. It closes the loading dialog that
                    // toggleLinkage opened, because no list will be shown.
                    case -888: {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                        showToast(R.string.camera_get_data_fail);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A single dialog is stored in loadingDialog and reused by show, showLoadingDialog and
     * dismiss.
     */
    private Dialog createLoadingDialog(){
        Dialog loadingDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        loadingDialog.setContentView(R.layout.dialog_loading);
        return loadingDialog;
    }

    @Override
    public void onSuccess(LookFireFeedBackResult result) {
        // There are three outcomes. Code "0" shows the server list plus handleFeedBack. Any other
        // code with a handleFeedBack shows that item alone. Otherwise the more link stays visible
        // and the server message is shown as a toast.
        if ("0".equals(result.getCode())) {
            mTvMore.setVisibility(View.GONE);
            mLlFeedBack.setVisibility(View.VISIBLE);
            List<LookFireFeedBackResult.FireFeedBackItem> data = result.getData();
            if(handleFeedBack!=null){
                // The handling record goes after the server items, so it is listed last.
                data.add(handleFeedBack);
            }
            feedBackAdapter = new FeedbackAdapter(this);
            feedBackAdapter.setItems(data);
            mRvFeedBack.setAdapter(feedBackAdapter);
            // Empty strings are passed for the first three arguments. Each finished download
            // reaches onDownloadSuccess, which hands the network and stored paths to the adapter.
            feedBackPresenter.downloadVideos("","","",data);
        } else if(handleFeedBack!=null){
            mTvMore.setVisibility(View.GONE);
            mLlFeedBack.setVisibility(View.VISIBLE);
            List<LookFireFeedBackResult.FireFeedBackItem> data = new ArrayList<LookFireFeedBackResult.FireFeedBackItem>();
            data.add(handleFeedBack);
            feedBackAdapter = new FeedbackAdapter(this);
            feedBackAdapter.setItems(data);
            mRvFeedBack.setAdapter(feedBackAdapter);
            feedBackPresenter.downloadVideos("","","",data);
        } else{
            mTvMore.setVisibility(View.VISIBLE);
            ToastUtils.showToast(this,result.getMsg());
        }
    }

    @Override
    public void onError(String msg) {
        // A failed request still shows handleFeedBack when the detail had a handling record;
        // otherwise only the error message is shown.
        if(handleFeedBack!=null){
            mTvMore.setVisibility(View.GONE);
            mLlFeedBack.setVisibility(View.VISIBLE);
            List<LookFireFeedBackResult.FireFeedBackItem> data = new ArrayList<LookFireFeedBackResult.FireFeedBackItem>();
            data.add(handleFeedBack);
            feedBackAdapter = new FeedbackAdapter(this);
            feedBackAdapter.setItems(data);
            mRvFeedBack.setAdapter(feedBackAdapter);
            feedBackPresenter.downloadVideos("","","",data);
        } else{
            ToastUtils.showToast(this,msg);
        }
    }

    @Override
    public void onDownloadSuccess(DownLoadVedioResult result) {
        // feedBackAdapter already exists here, because every download is started right after a new
        // adapter is created.
        feedBackAdapter.replaceVideoUrl(result.getNetPath(),result.getSdPath());
    }

    @Override
    public void onDownloadFinish(DownLoadVedioResult result) {

    }

    @Override
    public void show(int... stringId) {
        // The string ids are ignored; every caller gets the same loading dialog.
        if(loadingDialog==null){
            loadingDialog = createLoadingDialog();
        }
        loadingDialog.show();
    }

    @Override
    public void dismiss() {
        // Does nothing if no dialog has been created yet.
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void release() {

    }

    private void notifyMessageList(){
        // Posts the current fireDescrible and its list position under "notifymessagelist".
        // getNewData here ignores that message, so only other subscribers react to it.
        MessageEvent messageEvent = new MessageEvent("notifymessagelist");
        messageEvent.setFireDescrible(fireDescrible);
        messageEvent.setPosition(position);
        EventBus.getDefault().post(messageEvent);
    }

    @Override
    public void onSuccess(FireAlarmSignResult result) {
        if ("0".equals(result.getResult().getResult_code())) {
            loadData();
            // Sets fireDescrible's handle status to "1" before posting, so subscribers get the
            // signed state without waiting for the reload.
            fireDescrible.setHandleStatus(String.valueOf(1));
            notifyMessageList();
        } else {
            ToastUtils.showToast(this,""+result.getResult().getMessage());
        }
    }

    @Override
    public void onFail(String msg) {
        ToastUtils.showToast(this,msg);
    }


    /**
     * Runs from MSG_LOAD_DETAIL, which bindDetail sends only when cameraDetailInfo is set. Picture
     * paths are ';'-separated and each is prefixed with the kms base. For example, kms "K" and
     * "a.jpg;b.jpg" give "Ka.jpg" and "Kb.jpg". pictureUrls is cleared first, so each reload
     * replaces its content.
     */
    private void refreshDetailView() {
        if (fireDescrible != null) {
            fireDescrible.getEventSource();
            pictureUrls.clear();

            String pictureUrl = cameraDetailInfo.getPictureUrl();
            if (pictureUrl != null && !pictureUrl.equals("")) {
                if (pictureUrl.contains(";")) {
                    String[] split = pictureUrl.split(";");
                    for (String s : split) {
                        s = buildPictureUrl(s);
                        pictureUrls.add(s);
                    }
                } else {
                    pictureUrl = buildPictureUrl(pictureUrl);
                    pictureUrls.add(pictureUrl);
                }

                initPictures(true);
            } else {
                initPictures(false);
            }

            //确认~重复 状态
            if(cameraDetailInfo.getStatus()==0){
                // With status 0 and a fire level, handleStatus picks the row. 0 gives "待签收" with
                // only the sign button, 1 gives "处置中" with feedback and handle, and any other
                // value gives "已处置" with no actions. Without a fire level the alarm is "未处理".
                if ( !TextUtils.isEmpty(fireDescrible.getFireLevel()) && !"".equals(fireDescrible.getFireLevel()) ){
                    if(cameraDetailInfo.getHandleStatus()==0){
                        mTvSign.setVisibility(View.VISIBLE);
                        mTvFeedBack.setVisibility(View.GONE);
                        mTvHandle.setVisibility(View.GONE);
                        mTvConfirmAlarms.setVisibility(View.GONE);
                        mTvRepeatAlarms.setVisibility(View.GONE);
                        mTvConfirmNotAlarms.setVisibility(View.GONE);
                        mTvStatus.setText("待签收");
                        mTvStatus.setTextColor(getResources().getColor(R.color.orange_custom));
                    }else if(cameraDetailInfo.getHandleStatus()==1){
                        mTvSign.setVisibility(View.GONE);
                        mTvFeedBack.setVisibility(View.VISIBLE);
                        mTvHandle.setVisibility(View.VISIBLE);
                        mTvConfirmAlarms.setVisibility(View.GONE);
                        mTvRepeatAlarms.setVisibility(View.GONE);
                        mTvConfirmNotAlarms.setVisibility(View.GONE);
                        mTvStatus.setText("处置中");
                        mTvStatus.setTextColor(getResources().getColor(R.color.gray_7f7f7f));
                    }else{
                        mTvSign.setVisibility(View.GONE);
                        mTvFeedBack.setVisibility(View.GONE);
                        mTvHandle.setVisibility(View.GONE);
                        mTvConfirmAlarms.setVisibility(View.GONE);
                        mTvRepeatAlarms.setVisibility(View.GONE);
                        mTvConfirmNotAlarms.setVisibility(View.GONE);
                        mTvStatus.setText("已处置");
                        mTvStatus.setTextColor(getResources().getColor(R.color.gray_7f7f7f));
                    }
                }else{
                    mTvSign.setVisibility(View.GONE);
                    mTvFeedBack.setVisibility(View.GONE);
                    mTvHandle.setVisibility(View.GONE);
                    mTvStatus.setText("未处理");
                    mTvStatus.setTextColor(getResources().getColor(R.color.gray_7f7f7f));
                    mTvMore.setVisibility(View.GONE);
                    // The confirm buttons wait for the asynchronous role check only when the user
                    // is logged in and the platform code is empty. Otherwise they are hidden at
                    // once.
                    if(GlobalApplication.getInstance().isLoggedIn() && ("".equals(fireDescrible.getPlatformCode()) ||
                            TextUtils.isEmpty(fireDescrible.getPlatformCode()))){
                        // The answer arrives in licensePresenter's callback, which calls
                        // showConfirmButtons.
                        licensePresenter.onVideoUrlChanged(userName, userId);
                    }else{
                        mTvConfirmAlarms.setVisibility(View.GONE);
                        mTvConfirmNotAlarms.setVisibility(View.GONE);
                        mTvRepeatAlarms.setVisibility(View.GONE);
                    }
                }
            }else{
                // Any status other than 0 counts as handled and hides every action.
                mTvSign.setVisibility(View.GONE);
                mTvFeedBack.setVisibility(View.GONE);
                mTvHandle.setVisibility(View.GONE);
                mTvConfirmAlarms.setVisibility(View.GONE);
                mTvRepeatAlarms.setVisibility(View.GONE);
                mTvConfirmNotAlarms.setVisibility(View.GONE);
                mTvStatus.setText("已处置");
                mTvStatus.setTextColor(getResources().getColor(R.color.gray_7f7f7f));
            }

            //显示 feedback item
            if(cameraDetailInfo.getHandleStatus()==2 && !TextUtils.isEmpty(cameraDetailInfo.getHandleContent()) &&
                    !"".equals(cameraDetailInfo.getHandleContent())){
                // A record is built only for handle status 2 with content. Otherwise
                // handleFeedBack keeps its value from an earlier refresh, or null.
                handleFeedBack= new LookFireFeedBackResult.FireFeedBackItem();
                handleFeedBack.setContent(cameraDetailInfo.getHandleContent());
                // Longer times are cut to 19 characters, the length of the pattern, so trailing
                // fractions or suffixes do not stop the parse.
                String createTime = cameraDetailInfo.getHandleTime().length()>19?
                        cameraDetailInfo.getHandleTime().substring(0,19):
                        cameraDetailInfo.getHandleTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date parse = sdf.parse(createTime);
                    // The time is stored as epoch milliseconds in a string. On a parse failure the
                    // create time stays unset and the rest of the record is still filled.
                    String s = String.valueOf(parse.getTime());
                    handleFeedBack.setCreateTime(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Raw values are set first; below, the pictures and video are replaced with full
                // urls when they are present.
                handleFeedBack.setPicUrls(cameraDetailInfo.getHandlePicUrls());
                handleFeedBack.setVideoUrl(cameraDetailInfo.getHandleVideoUrl());
                handleFeedBack.setFireMessage(cameraDetailInfo.getFireReason());
                handleFeedBack.setProvider(cameraDetailInfo.getHandleUserName());
                if(cameraDetailInfo.getHandlePicUrls()!=null && !cameraDetailInfo.getHandlePicUrls().equals("")){
                    StringBuilder builder = new StringBuilder();
                    // Each ';'-separated path gets the kms prefix and a trailing ';'. For example,
                    // kms "K" with "a;b" gives "Ka;Kb;", while a single "a" gives "Ka" with no
                    // separator.
                    if (cameraDetailInfo.getHandlePicUrls().contains(";")) {
                        String[] split = cameraDetailInfo.getHandlePicUrls().split(";");
                        for (String s : split) {
                            s = buildPictureUrl(s);
                            builder.append(s).append(";");
                        }
                    } else {
                        String picUrls = buildPictureUrl(cameraDetailInfo.getHandlePicUrls());
                        builder.append(picUrls);
                    }
                    handleFeedBack.setPicUrls(String.valueOf(builder));
                }
                if(cameraDetailInfo.getHandleVideoUrl() !=null && !cameraDetailInfo.getHandleVideoUrl().equals("")){
                    // The video url keeps kms up to its last '/' and adds a download query. For
                    // example, kms "a/b/c" and video id "7" give "a/b/downloadFile?id=7".
                    int first = cameraDetailInfo.getKms().lastIndexOf("/");
                    String videoBak = cameraDetailInfo.getKms().substring(0, first);
                    String  baseVideoPicUrl =  videoBak+ "/downloadFile?id="+cameraDetailInfo.getHandleVideoUrl();
                    handleFeedBack.setVideoUrl(baseVideoPicUrl);
                }
            }
            mTvFireMsg.setText(fireDescrible.getCreateTime() != null ? fireDescrible.getCreateTime() : "");
            List<CameraDetailInfo.LinkageCamera> itemsList = cameraDetailInfo.getItems();
            if (itemsList == null) {
                itemsList = new ArrayList<>();
            }
            List<CameraDetailInfo.LinkageCamera> signCameras = new ArrayList<>();
            // Only linkage cameras with a non-empty sign user name are listed as signers. If there
            // are none, the sign section is hidden.
            for (CameraDetailInfo.LinkageCamera linkageCamera : itemsList) {
                String signUsername = linkageCamera.getSignUsername();
                if (signUsername != null && !"".equals(signUsername)) {
                    signCameras.add(linkageCamera);
                }
            }

            if(signCameras.size()>0){
                mLlSign.setVisibility(View.VISIBLE);
                SignAdapter signAdapter = new SignAdapter(this);
                signAdapter.setSigns(signCameras);
                mRvSign.setAdapter(signAdapter);
            }else{
                mLlSign.setVisibility(View.GONE);
            }
            // A successful refresh hides the reload view that a failed load had shown.
            mRlReload.setVisibility(View.GONE);

        }

    }

    /**
     * Called with the answer of the role check; the views are gone once the activity is destroyed.
     */
    private void showConfirmButtons(boolean permit) {
        // unbinder is null only after onDestroy, when the bound fields have already been nulled.
        if (unbinder == null) {
            return;
        }
        int visibility = permit ? View.VISIBLE : View.GONE;
        mTvConfirmAlarms.setVisibility(visibility);
        mTvConfirmNotAlarms.setVisibility(visibility);
        mTvRepeatAlarms.setVisibility(visibility);
    }

    private void initPictures(boolean hasPictures) {
        // A new adapter on each call replaces the pictures of any earlier load.
        tubatuAdapter = new TubatuAdapter(this, null);
        mViewPager.setAdapter(tubatuAdapter);
        if (hasPictures) {
            bitmapUtils = new BitmapUtils(this);
            // Loader settings: memory and disk cache on, 60-second read and connect timeouts,
            // three loader threads, and RGB_565 bitmaps at two bytes per pixel.
            bitmapUtils.configMemoryCacheEnabled(true)
                    .configDefaultLoadingImage(R.drawable.icon_loading)
                    .configDiskCacheEnabled(true)
                    .configDefaultReadTimeout(60000)
                    .configDefaultConnectTimeout(60000)
                    .configThreadPoolSize(3)
                    .configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            tubatuAdapter.setBitmapUtils(bitmapUtils);
            tubatuAdapter.setHandler(uiHandler);
            // The limit equals the picture count, so with three urls the pager keeps up to three
            // pages alive on each side of the current one.
            mViewPager.setOffscreenPageLimit(pictureUrls.size());
            tubatuAdapter.addAll(pictureUrls);
        } else {
            tubatuAdapter.handleNoUrl();
        }
        // The pager always starts at index 1, whether or not any pictures exist.
        mViewPager.setCurrentItem(1);
    }

    @OnClick(R.id.fire_message_details_custom_replay_ll)
    void onClickReplay() {
        playLive();
    }

    @OnClick(R.id.fire_message_details_custom_lookvideo_ll)
    void onClickVideo() {
        playBack();
    }

    @OnClick(R.id.fire_message_detials_custom_confirmAlarms_tv)
    void onClickConfirmAlarms() {
        // The reason dialog gets 1 here and 2 in the not-fire handler. The chosen string is sent
        // with "true" and kept in fireLevel for the success callback.
        ChooseFireReasonDialog dialog = new ChooseFireReasonDialog(this, new ChooseFireReasonDialog.ClickCallBack() {
            @Override
            public void result(String s) {
                fireLevel = String.valueOf(s);
                // confirmPresenter's callback closes this dialog.
                show(new int[0]);
                confirmPresenter.onFeedbackUploadedWithMedia("true", fireDescrible.getLogId(), s, GlobalApplication.getInstance().getDevicePrefs().getUsername(), GlobalApplication.getInstance().getDevicePrefs().getSessionId());
            }
        }, 1);
        dialog.show();

    }

    @OnClick(R.id.fire_message_detials_custom_repeatAlarms_tv)
    void onClickRepeatAlarms() {
        AlertDialog confirmDialog = new AlertDialog.Builder(this)
                .setMessage("确认为重复火情吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {
                        // The repeat confirmation sends no reason and opens no loading dialog. Its
                        // result still goes through the same confirm callback, which reloads on
                        // success.
                        confirmPresenter.onFeedbackUploaded(fireDescrible.getLogId(), GlobalApplication.getInstance().getDevicePrefs().getUsername(), GlobalApplication.getInstance().getDevicePrefs().getSessionId());
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        confirmDialog.show();
    }

    @OnClick(R.id.fire_message_detials_custom_confirmNotAlarms_tv)
    void onClickConifrmNotAlarms() {
        ChooseFireReasonDialog dialogF = new ChooseFireReasonDialog(this, new ChooseFireReasonDialog.ClickCallBack() {
            @Override
            public void result(String s) {
                fireLevel = String.valueOf(s);
                show(new int[0]);
                confirmPresenter.onFeedbackUploadedWithMedia("false", fireDescrible.getLogId(), s, GlobalApplication.getInstance().getDevicePrefs().getUsername(), GlobalApplication.getInstance().getDevicePrefs().getSessionId());
            }
        }, 2);
        dialogF.show();
    }


    /**
     * Live view is refused when status is not 0 or handle status is 2, both with the same "已处置"
     * toast. It also needs a network and a selectedCamera whose userCapability contains 1.
     */
    private void playLive() {
        if (null == cameraDetailInfo) {
            return;
        }
        if (cameraDetailInfo.getStatus() == 0) {
            if(cameraDetailInfo.getHandleStatus()==2){
                ToastUtils.showToast(this,"已处置的告警无法预览");
                return;
            }
            // The network is checked only after the status checks, and a null networkChecker skips
            // the check.
            if (null != networkChecker && !networkChecker.isNetworkAvailable(this)) {
                sendHandlerMessage(1005, 0);
                return;
            }
            // Live view requires capability 1. selectedCamera is still null if bindDetail's lookup
            // has not finished, and that case shows the same toast as no permission.
            if ((selectedCamera != null) && (selectedCamera.userCapability != null) && selectedCamera.userCapability.contains(
                    1)) {
                Intent intent = new Intent(this, LiveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("camera_data_info", selectedCamera);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
            } else {
                showToast(R.string.alarm_bulletin_no_limit_real_play);
            }
        } else {
            ToastUtils.showToast(this,"已处置的告警无法预览");
        }
    }

    /**
     * Unlike playLive, there is no status check; it needs a network and userCapability containing
     * 2. If the start time cannot be parsed, the calendar keeps the current time.
     */
    private void playBack() {
        if (null != networkChecker && !networkChecker.isNetworkAvailable(this)) {
            sendHandlerMessage(1005, 0);
            return;
        }
        if ((selectedCamera != null) && (selectedCamera.userCapability != null) && selectedCamera.userCapability.contains(
                2)) {
            Intent intent = new Intent(this, PlaybackActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera_data_info", selectedCamera);
            // The calendar starts at the current time. A parsed start time replaces it, and the
            // result goes into the bundle as milliseconds.
            Calendar calendar = Calendar.getInstance();
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d = simpleDateFormat.parse(cameraDetailInfo.getStartTime());
                calendar.setTime(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            bundle.putLong(ALARM_CREATE_TIME_KEY, calendar.getTimeInMillis());
            bundle.putBoolean(ALARM_KEY, true);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
        } else {
            showToast(R.string.alarm_bulletin_no_limit_play_back);
            Logger.debug(TAG, "alex no play back right");
        }
    }

    /**
     * Takes the code from msg.arg1 and lets showToastWithCode format it, after showing the reload
     * view.
     */
    private void showLoadFail(int param) {
        showReloadView();
        showToastWithCode(R.string.alarm_bulletin_list_load_fail_toast, param);
    }

    /**
     * MainThreadPoster moves the visibility change to the main thread, so this can be called from
     * any thread.
     */
    private void showReloadView() {
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mRlReload.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * No separator is inserted, so kms must already end with whatever separator the paths need.
     */
    private String buildPictureUrl(String s) {
        return cameraDetailInfo.getKms() + s;
    }

    /**
     * Empty strings are not shown. The toast is created on first use and afterwards reused with
     * new text.
     */
    private void showToast(int resId) {
        String toastStr = getString(resId);
        if (null == toastStr ||toastStr.equalsIgnoreCase("")) {
            return;
        }
        if (null == toast) {
            toast = Toast.makeText(this, toastStr, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(toastStr);
        }
        toast.show();
    }

    /**
     * Code 162 swaps in the session error text. Codes 0 and 200 show the message as is, and any
     * other code is appended, e.g. 500 gives "msg(500)". The shared toast is created here if
     * showToast has not created it yet.
     */
    private void showToastWithCode(int resId, int modeCode) {
        if (null == toast) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        if (toast != null) {
            String toastStr = getString(resId);
            if (modeCode == 162) {
                toastStr = getString(R.string.session_id_error);
            } else if (modeCode != 0 && modeCode != 200) {
                toastStr += "(" + modeCode + ")";
            }

            if (null == toastStr ||toastStr.equalsIgnoreCase("")) {
                return;
            }

            if (null != toast) {
                toast.setText(toastStr);
                toast.show();
            }

        }
    }

    /**
     * 友盟分享第三方调用原生
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode,
                data);
    }

    /**
     * Runs on the main thread. "notifyfiredetails" reloads the detail and sets the handle status
     * to "2" before posting the list update. "notifyfeedbackdetails" reloads the feedback list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNewData(MessageEvent messageEvent) {
        if ("notifyfiredetails".equals(messageEvent.getMessage())) {
            loadData();
            fireDescrible.setHandleStatus(String.valueOf(2));
            notifyMessageList();
        } else if("notifyfeedbackdetails".equals(messageEvent.getMessage())){
            loadFeedbackList();
        }
    }

    //linkages
    private void toggleLinkage() {
        // When scrolled down with a list already built, it calls restore if isUnClose is true and
        // otherwise hides the list. When not scrolled, it builds the list the first time or just
        // shows it again.
        if (mMyCustomScrollView.getScrollY() > 0 && linkageListView != null) {
            if (linkageAdapter != null) {
                if (linkageAdapter.isUnClose()) {
                    linkageAdapter.restore();
                } else {
                    mMyCustomScrollView.hide();
                }
            }
        } else {
            if (!linkageShown) {
                showLoadingDialog();
                // The layout listener waits for a layout pass in which mMyCustomScrollView reports
                // a positive mRelativeCamareHeight. It then shows the list, closes the loading
                // dialog and removes itself; until then it stays attached.
                mMyCustomScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if(mMyCustomScrollView.mRelativeCamareHeight>0){
                            mMyCustomScrollView.show();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            mMyCustomScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

                // getLinkageCameras makes one camera lookup per linkage camera, so it runs off the
                // main thread. shutdown lets the single submitted task finish and accepts no more.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (cameraItems != null) {
                            cameraItems.clear();
                            List<ResourceItem> linkageCameras = getLinkageCameras();
                            if ((linkageCameras != null )&& (linkageCameras.size() > 0)) {
                                cameraItems.addAll(linkageCameras);
                                if (null != linkageAdapter) {
                                    linkageAdapter.clearTag();
                                }
                                // Results return through messageHandler: 1006 builds the list view
                                // on the main thread, and -888 reports that none were found.
                                sendHandlerMessage(1006, 0);
                            }else{
                                sendHandlerMessage(-888, 0);
                            }
                        }
                    }
                });
                executorService.shutdown();

            }else{
                mMyCustomScrollView.show();
            }
        }
    }

    private void initLinkageView() {
        linkageListView = new MyCustomListView(this);
        linkageListView.setVerticalScrollBarEnabled(false);
        linkageAdapter = new FireLinkageCamareAdapter(this, cameraItems);
        linkageListView.setAdapter(linkageAdapter);
        linkageAdapter.setCallback(this);
        linkageListView.setOnItemClickListener(linkageAdapter);
        // Set here so that a second toggle reuses the built list instead of loading it again.
        linkageShown = true;
        mMyCustomScrollView.addRelativeCamare(linkageAdapter, linkageListView);
    }

    private void showLoadingDialog() {
        if(loadingDialog==null){
            loadingDialog= createLoadingDialog();
        }
        loadingDialog.show();
    }

    protected List<ResourceItem> getLinkageCameras() {
        // A non-empty cache is returned directly; an empty one is rebuilt on the next call.
        if (linkageCameraList != null && linkageCameraList.size() > 0) {
            return linkageCameraList;
        }

        // Each linkage camera costs one lookup, and cameras the lookup cannot resolve are left out
        // of the list.
        if (null != networkChecker && cameraDetailInfo!=null && cameraDetailInfo.getItems()!=null) {
            List<CameraDetailInfo.LinkageCamera> cameras = cameraDetailInfo.getItems();
            ResourceItem resourceItem;
            linkageCameraList = new ArrayList<ResourceItem>();
            if (cameras != null) {
                for (CameraDetailInfo.LinkageCamera linkageCamera : cameras) {
                    resourceItem = networkChecker.getCameraDetailInfo(accountKey,
                            userId, linkageCamera.getCameraIndexCode());

                    if (null != resourceItem) {
                        // Pictures are matched by the camera's position in the items list. For
                        // example, with two picture urls, the third camera gets "".
                        int pictureIndex = cameras.indexOf(linkageCamera);
                        resourceItem.pictureUrl = pictureIndex < pictureUrls.size() ? pictureUrls.get(pictureIndex) : "";
                        Logger.debug(TAG, "mLinkageCameraLayout pictureUrl :" + resourceItem.pictureUrl);
                        linkageCameraList.add(resourceItem);
                    }

                }
            }
        }
        if (linkageCameraList != null) {
            Logger.debug(TAG, "getCameraDetailList() mCameraListItemDatas.size:" + linkageCameraList.size());
        }
        // Returns null when nothing is cached and there is no detail, no items or no
        // networkChecker.
        return linkageCameraList;
    }

    @Override
    public void adapterMessageCallback(int what, ResourceItem resourceItem) {
        // selectedCamera is replaced before dispatch, so later live or playback taps on the
        // alarm's own buttons also use this camera.
        selectedCamera = resourceItem;
        switch (what) {
            case 1000:
                openCameraDetails();
                break;
            case 1001:
                playLive();
                break;
            case 1002:
                playBack();
                break;
            case 1003:
                openImages();
                break;
            default:
                break;
        }
    }

    private void openCameraDetails() {
        if (null != networkChecker && !networkChecker.isNetworkAvailable(this)) {
            sendHandlerMessage(1005, 0);
            return;
        }
        Intent intent = new Intent(this, CameraDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera_data_info", selectedCamera);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
    }

    private void openImages() {
        if (null != networkChecker && !networkChecker.isNetworkAvailable(this)) {
            sendHandlerMessage(1005, 0);
            return;
        }
        if (null == cameraDetailInfo || TextUtils.isEmpty(cameraDetailInfo.getPictureUrl())) {
            return;
        }

        ArrayList<String> listUrl=new ArrayList<>();
        // With several pictures, the urls come from selectedCamera.pictureUrl split on ';'. Empty
        // parts are dropped and no prefix is added. With a single picture, the alarm's url gets
        // the kms prefix.
        if (cameraDetailInfo.getPictureUrl().contains(";")) {
            String[] split = selectedCamera.pictureUrl.split(";");
            for (String s : split) {
                if (!s.equals("")){
                    listUrl.add(s);
                }
            }
        } else {
            listUrl.add(buildPictureUrl(cameraDetailInfo.getPictureUrl()));
        }

        Intent intent = new Intent(this, ImageDetailsActivity.class);
        intent.putStringArrayListExtra("imageUrls",listUrl);
        startActivity(intent);

    }
}
