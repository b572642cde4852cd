/*
 * Shows the details of one fire alarm and lets the user act on the cameras tied to it. The fire
 * message or bulletin id comes from the launching intent. loadFireDetail asks the server for the
 * alarm detail on a worker thread and receives the result on the main thread. applyAlarmDetail
 * keeps the first row in mCameraDetail, and refreshUi then fills the texts and the picture pager.
 * Worker threads reach the UI through FireActivityHandler messages (sendMessage), MainThreadPoster
 * or Rx observeOn. mSelectedCamera decides which camera the live view, playback, picture and
 * detail screens open with, and a lazily built list shows the linked cameras.
 */
package com.hikvision.gis.fireMsg.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fire.ImageDetailsActivity;
import com.hikvision.gis.fire.animation.ScalePageTransformer;
import com.hikvision.gis.fire.ui.ClipViewPager;
import com.hikvision.gis.fire.ui.FireLinkageCamareAdapter;
import com.hikvision.gis.fire.ui.MTextView;
import com.hikvision.gis.fire.ui.MyCustomListView;
import com.hikvision.gis.fire.ui.MyCustomScrollView;
import com.hikvision.gis.fire.ui.TubatuAdapter;
import com.hikvision.gis.fireMsg.api.FireRequestApi;
import com.hikvision.gis.fireMsg.remote.AlarmDetailApi;
import com.hikvision.gis.fireMsg.domain.CameraDetailInfo;
import com.hikvision.gis.fireMsg.domain.FireAlarmDetail;
import com.hikvision.gis.fireMsg.util.FireActivityLauncher;
import com.hikvision.gis.log.LogUtil;
import com.hikvision.gis.util.MainThreadPoster;
import com.hikvision.gis.util.ServerUtil;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.message.alarm.AlarmMsgDetailNetControl;
import com.hikvision.gis.message.alarm.callback.AlarmMsgDetailCallback;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.bulletin2.AlarmBulletinInfo;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.hikvision.gis.playback.PlaybackActivity;
import com.hikvision.gis.resourcelist.CameraDetailsActivity;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.gis.route.pathProgramme.PathProgrammeActivity;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.Trigger;
import com.lidroid.xutils.BitmapUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.RxActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity is its own click listener, linked-camera row callback and network-control callback,
 * so header buttons, list-row actions and detail results all end in methods of this class.
 */
public class FireActivity extends RxActivity implements View.OnClickListener,
        FireLinkageCamareAdapter.FireLinkAdapterCallback, AlarmMsgDetailCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_alarm_detail);

        // The order matters: initData must come first because loadFireDetail reads mNetControl and
        // mFireDescrible, and initViews must come before it because showLoading and showReloadView
        // change the views it looks up. initViewPager may run after the request starts because the
        // detail arrives on the main thread, which cannot handle it until onCreate returns.
        initData();
        initViews();
        initActionBar();
        loadFireDetail();
        initViewPager();
    }

    private void initData() {
        // Registers this activity so that onSuccess and onError receive the network control's
        // results.
        mNetControl = new AlarmMsgDetailNetControl();
        mNetControl.setCallback(this);

        GlobalApplication app = GlobalApplication.getInstance();
        if (app != null) {
            ServiceInfoStore playPrefs = app.getPlayPrefs();
            if (playPrefs != null) {
                mServInfo = playPrefs.getServiceInfo();
            }
            UserInfoStore preferences = app.getDevicePrefs();
            if (preferences != null) {
                // The session id is stored in mUserAccount and the server IP in mSessionToken.
                // mEncryptedToken is the host ServerUtil takes from that IP, and it is what
                // queryAlarms receives. If the app or its prefs are null these stay null, and the
                // isEmpty checks in onSuccess and applyAlarmDetail then skip the camera lookup.
                mUserAccount = preferences.getSessionId();
                mSessionToken = preferences.getServerIp();
                mEncryptedToken = ServerUtil.getHost(mSessionToken);
            }
        }
        // Created before any background work starts, because sendMessage silently drops messages
        // while mUiHandler is null.
        mUiHandler = new FireActivityHandler(this);
        Intent intent = getIntent();
        Bundle data = null;
        if (intent != null) {
            data = intent.getExtras();
        }
        if (data != null) {

            // There are two ways in: a parcelable "fire_msg", or only a bulletin id looked up in
            // BulletinManager. loadFireDetail needs mFireDescrible, so the id-only path ends at
            // the reload view.
            mBulletinId = data.getString("bulletinId");
            mFireDescrible = data.getParcelable("fire_msg");
            if (mFireDescrible == null) {
                BulletinManager manager = BulletinManager.getInstance();

                if (manager != null) {
                    mAlarmMessage = manager.findBulletinById(mBulletinId);

                    if (mAlarmMessage != null) {
                        mTitle = mAlarmMessage.getTitle();
                    }
                }
            } else {
                // Builds a Bulletin from the fire message, so that a bulletin object exists on
                // this path too.
                initAlarmSource(mFireDescrible);
                mAlarmMessage = new Bulletin();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date;
                // A time that is missing or not in the yyyy-MM-dd HH:mm:ss form is caught and
                // logged, and the bulletin is left without a create time.
                try {
                    date = sdf.parse(mFireDescrible.getCreateTime());
                    mAlarmMessage.setCreateTime(date.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mAlarmMessage.setId(mFireDescrible.getId());
                mAlarmMessage.setTitle("火情告警");
                mAlarmMessage.setType("AM");
                mAlarmMessage.setTypeDescribe(mFireDescrible.getTitle());
            }
        }
        // One centered toast is kept and reused by showToast and showErrorToast, so a new message
        // replaces the text shown instead of queueing another toast.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // Filled by refreshUi with full picture URLs, then read by setupPictures and by
        // getLinkageCameras.
        mPictureUrls = new ArrayList<>();
    }

    /**
     * Uses the title when the event source equals SOURCE_EVENT_TAG and the event name in every
     * other case, including a null source.
     */
    private void initAlarmSource(FireMessageResult.FireDescrible describle) {
        if (SOURCE_EVENT_TAG.equals(describle.getEventSource())) {
            mAlarmSource = describle.getTitle();
        } else {
            mAlarmSource = describle.getEventName();
        }
    }

    private void initViewPager() {
        mViewPager = (ClipViewPager) findViewById(R.id.viewpager);
        mViewPager.setSpeedScroller(100);
        mViewPager.setPageTransformer(true, new ScalePageTransformer());
        // Touches anywhere on the container are handed to the pager, so drags over the area around
        // the pager still turn its pages.
        findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Makes a new adapter on each call. With success false, handleNoUrl shows the no-picture state
     * and no BitmapUtils is created.
     */
    private void setupPictures(boolean success) {
        mPictureAdapter = new TubatuAdapter(this, null);
        mViewPager.setAdapter(mPictureAdapter);

        if (success) {
            mBitmapUtils = new BitmapUtils(this);
            // Images are cached in memory and on disk, load on three threads with 60-second
            // timeouts, and decode as RGB_565, which uses less memory than ARGB_8888.
            mBitmapUtils.configMemoryCacheEnabled(true)
                    .configDefaultLoadingImage(R.drawable.icon_loading)
                    .configDiskCacheEnabled(true)
                    .configDefaultReadTimeout(DEFAULT_READ_TIMEOUT)
                    .configDefaultConnectTimeout(DEFAULT_CONNECT_TIMEOUT)
                    .configThreadPoolSize(3)
                    .configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            mPictureAdapter.setBitmapUtils(mBitmapUtils);
            mPictureAdapter.setHandler(mMainHandler);
            // Keeps every picture page alive; for example, three URLs give an offscreen limit of
            // 3, so pages are not reloaded while swiping.
            mViewPager.setOffscreenPageLimit(mPictureUrls.size());
            mPictureAdapter.addAll(mPictureUrls);
        } else {
            mPictureAdapter.handleNoUrl();
        }
        mViewPager.setCurrentItem(1);
    }

    private void initViews() {
        mAlertContentLayout = ((RelativeLayout) findViewById(R.id.ll_alert_content));

        mRealPlayLayout = (RelativeLayout) findViewById(R.id.real_play_ryt);
        mRealPlayLayout.setOnClickListener(this);

        mPlayBackLayout = (RelativeLayout) findViewById(R.id.play_back_ryt);
        mPlayBackLayout.setOnClickListener(this);

        mLookPositionLayout = (RelativeLayout) findViewById(R.id.rl_look_position);
        mLookPositionLayout.setOnClickListener(this);

        mRelativeCameraLayout = (RelativeLayout) findViewById(R.id.rl_relative_camera);
        mRelativeCameraLayout.setOnClickListener(this);

        mReloadView = (TextView) findViewById(R.id.reload_tv);
        mReloadView.setOnClickListener(this);

        // mScrollView hosts the linked-camera list; toggleCameraList reads its scroll position and
        // calls show and hide on it.
        mScrollView = (MyCustomScrollView) findViewById(R.id.mycustomscrollview);

        mLoadingProgress = (ProgressBar) findViewById(R.id.loading_pb);
        mLoadingText = (TextView) findViewById(R.id.loading_tv);
        mAlertGradeView = (TextView) findViewById(R.id.tv_alert_grade);
        mAlertTimeView = (TextView) findViewById(R.id.tv_alert_time);
        mAlertDetailView = (MTextView) findViewById(R.id.tv_alert_detail);
        mAlertDetailView.setUseDefault(true);
        mReporterView = (TextView) findViewById(R.id.tv_reporter);
        //报警联动的摄像机列表
        mCameraItems = new ArrayList<ResourceItem>();
    }

    /**
     * Replaces the default title with a custom layout; its back button sends clicks to onClick,
     * which calls goBack.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBar.LayoutParams actionbarParams = new ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        actionBar.setCustomView(inflater.inflate(R.layout.fire_alarm_detail_actionbar, null), actionbarParams);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        ImageButton btn = (ImageButton) actionBar.getCustomView().findViewById(R.id.back_btn);
        btn.setOnClickListener(this);


    }


    /**
     * Blocking: it makes one network lookup per linked camera, so toggleCameraList calls it on an
     * executor thread. A non-empty result is cached in mCameraListItemDatas and returned on later
     * calls. An empty result is rebuilt next time. It returns null when there is no cache and no
     * camera detail.
     */
    protected List<ResourceItem> getLinkageCameras() {
        if (mCameraListItemDatas != null && mCameraListItemDatas.size() > 0) {
            return mCameraListItemDatas;
        }
        if (mNetControl != null && mCameraDetail != null && mCameraDetail.getItems() != null) {
            List<CameraDetailInfo.LinkageCamera> list = mCameraDetail.getItems();
            mCameraListItemDatas = new ArrayList<ResourceItem>();
            if (list != null) {
                for (CameraDetailInfo.LinkageCamera temp : list) {
                    ResourceItem item = mNetControl.getCameraDetailInfo(mSessionToken, mUserAccount, temp.getCameraIndexCode());
                    if (item != null) {
                        // The camera at position i takes the picture at position i; a camera past
                        // the last picture gets none.
                        int index = list.indexOf(temp);
                        // mPictureUrls is only filled in refreshUi, so cameras built before that
                        // get an empty picture URL.
                        item.pictureUrl = index < mPictureUrls.size() ? mPictureUrls.get(index) : "";
                        Logger.debug(TAG, "mLinkageCameraLayout pictureUrl :" + item.pictureUrl);
                        mCameraListItemDatas.add(item);
                    }
                }
            }
        }
        if (mCameraListItemDatas != null) {
            Logger.debug(TAG, "getCameraDetailList() mCameraListItemDatas.size:" + mCameraListItemDatas.size());
        }
        return mCameraListItemDatas;
    }

    /**
     * Shows the loading view, then requests the detail by log id and platform code. Any failure
     * shows the reload view, and tapping it calls this method again.
     */
    private void loadFireDetail() {
        if (mNetControl == null) {
            Logger.error(TAG, "getData,param error.netControl is null");
            return;
        }
        if (mFireDescrible == null) {
            // Without the fire message there is no log id to ask the detail for.
            showReloadView();
            return;
        }

        // With no network nothing is requested; the reload view and a toast are shown instead.
        if (!mNetControl.isNetworkAvailable(this)) {
            showReloadView();
            showToast(R.string.network_exception);
        } else {
            showLoading();
            // A plain thread is used so that getKmsToken finishes before queryAlarms is built; the
            // request's results are still observed on the main thread.
            new Thread() {
                @Override
                public void run() {

                    mNetControl.getKmsToken();
                    String id = mFireDescrible.getLogId();
                    String type = mFireDescrible.getPlatformCode();
                    // bindUntilEvent(DESTROY) stops delivery once the activity is destroyed, so
                    // neither consumer runs against a finished screen.
                    mDetailRepository.queryAlarms(id, type, mEncryptedToken, mUserAccount)
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(@NonNull Object alarmDetail) throws Exception {
                                    onDetailLoaded((FireAlarmDetail) alarmDetail);
                                }

                                public void onDetailLoaded(@NonNull FireAlarmDetail alarmDetail) {
                                    // FireActivityLauncher decides success. On failure its message
                                    // is shown as a toast and the reload view appears.
                                    if (FireActivityLauncher.isSuccess(alarmDetail)) {
                                        applyAlarmDetail(alarmDetail);
                                    } else {
                                        String message = FireActivityLauncher.getResultMessage(alarmDetail);
                                        showReloadView();
                                        Toast.makeText(FireActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Consumer() {
                                @Override
                                public void accept(@NonNull Object throwable) throws Exception {
                                    onDetailError((Throwable) throwable);
                                }

                                // The error message is written to the log file and also shown to
                                // the user.
                                public void onDetailError(@NonNull Throwable throwable) {
                                    LogUtil.writeLog(throwable.getMessage());
                                    showReloadView();
                                    Toast.makeText(FireActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }.start();
        }
    }

    /**
     * Runs on the main thread from the MSG_REFRESH_UI message and reads mCameraDetail for the time
     * and pictures.
     */
    private void refreshUi() {
        showAlertContent();
        //报警触发源
        if (mFireDescrible != null) {
            mFireDescrible.getEventSource();

            mAlertDetailView.setMText(FireActivityLauncher.getDisplayTitle(mFireDescrible));

            mAlertTimeView.setText(mCameraDetail.getStartTime());

            String url = mCameraDetail.getPictureUrl();

            // A null or empty picture field makes setupPictures show the no-picture state.
            if (url == null || url.equals("")) {
                setupPictures(false);
            } else {
                // Several relative paths are joined with ';', and each one is prefixed. For
                // example, "a.jpg;b.jpg" becomes two URLs, kms+"a.jpg" and kms+"b.jpg". Java's
                // split drops trailing empty pieces, so "a.jpg;" yields one URL.
                if (url.contains(";")) {
                    String[] pictures = url.split(";");
                    for (String picture : pictures) {
                        mPictureUrls.add(buildPictureUrl(picture));
                    }
                } else {
                    mPictureUrls.add(buildPictureUrl(url));
                }

                setupPictures(true);
            }
        }
    }

    private String formatAlarmTime(String time) {
        String[] times = time.split("\u79d2");
        String result = "";
        for (int i = 0; i < times.length; i++) {
            if (i == times.length - 1) {
                result += times[i];
                break;
            }
            String singleTime = times[i];
            int length = singleTime.length();
            int index = singleTime.lastIndexOf(".");
            result += singleTime.substring(0, index + 3 > length ? length : index + 3) + "秒";
        }
        return result;
    }

    /**
     * Called from refreshUi on the main thread; it hides the loading and reload views and shows
     * the content.
     */
    private void showAlertContent() {
        mAlertContentLayout.setVisibility(View.VISIBLE);

        mLoadingProgress.setVisibility(View.GONE);
        mLoadingText.setVisibility(View.GONE);
        mReloadView.setVisibility(View.GONE);
    }

    /**
     * 显示失败重试View
     */
    private void showReloadView() {
        // Posts to the main thread, so it can be called from any thread. The views change when the
        // post runs, not at the time of the call.
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mReloadView.setVisibility(View.VISIBLE);
                mAlertContentLayout.setVisibility(View.GONE);
                mLoadingProgress.setVisibility(View.GONE);
                mLoadingText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 显示加载界面UI
     */
    private void showLoading() {
        // Only changes visibility when all four views exist; otherwise it just logs.
        if (mLoadingProgress != null && mLoadingText != null && mAlertContentLayout != null && mReloadView != null) {
            mLoadingProgress.setVisibility(View.VISIBLE);
            mLoadingText.setVisibility(View.VISIBLE);
            mAlertContentLayout.setVisibility(View.GONE);
            mReloadView.setVisibility(View.GONE);
        } else {
            Logger.error(TAG, "showLoadingUI,param error");
        }
    }


    /**
     * Plain concatenation with no separator added: with a kms prefix P and a path x the result is
     * Px. This dereferences mCameraDetail, so it may only run after the detail has loaded.
     */
    private String buildPictureUrl(String urls) {
        String url = mCameraDetail.getKms() + urls;

        Log.e(TAG, "getUrl: " + urls);
        return url;

    }

    /**
     * An empty resource string shows nothing. When mToast is null (after onDestroy) a new toast is
     * created.
     */
    private void showToast(int resId) {
        Logger.debug(TAG, "enter showToast.");

        String txt = getString(resId);
        if (txt == null || txt.equalsIgnoreCase("")) {

        } else {
            if (mToast == null) {
                mToast = Toast.makeText(this, txt, Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                mToast.setText(txt);
            }
            mToast.show();
        }

        Logger.debug(TAG, "leave showToast.");
    }

    /**
     * Does nothing once mToast is null. Code 162 swaps the text for session_id_error, codes 0 and
     * 200 keep it as is, and any other code is added in brackets; for example, code 500 gives
     * "text(500)".
     */
    private void showErrorToast(int resId, int errorVale) {
        if (mToast != null) {
            String txt = getString(resId);
            if (errorVale == 162) {
                txt = getString(R.string.session_id_error);
            } else if (errorVale != 0 && errorVale != 200) {
                txt = txt + "(" + errorVale + ")";
            }

            if (txt == null || txt.equalsIgnoreCase("")) {
            } else {
                if (mToast != null) {
                    mToast.setText(txt);
                    mToast.show();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Resets the target to the alarm's own camera, so the header buttons never act on a camera
        // picked earlier from the linked list.
        mSelectedCamera = mCurrentCamera;
        switch (view.getId()) {
            case R.id.back_btn:
                goBack();
                break;
            case R.id.real_play_ryt:
                openRealPlay();
                break;
            case R.id.play_back_ryt:
                openPlayback();
                break;
            case R.id.reload_tv:
                loadFireDetail();
                break;
            case R.id.rl_look_position:
                navigateToLocation();
                break;
            case R.id.rl_relative_camera:
                toggleCameraList();
                break;

            default:
                break;
        }
    }

    /**
     * The coordinates come from the loaded detail as strings. A pair equal to
     * GPS_LATITUDE/GPS_LONGITUDE, or exactly 0,0, shows a toast instead of opening route planning.
     */
    private void navigateToLocation() {
        double latitude = Double.parseDouble(mCameraDetail.getLatitude());
        double longitude = Double.parseDouble(mCameraDetail.getLongitude());
        if (latitude == GPS_LATITUDE && longitude == GPS_LONGITUDE) {
            showToast(R.string.not_get_the_latitude_and_longitude);
        } else {
            if (latitude == 0d && longitude == 0d) {
                showToast(R.string.not_get_the_latitude_and_longitude);
            } else {
                // The description is built once, on the first navigation, and reused after that.
                if (mDirectionDescribe == null) {
                    mDirectionDescribe = "发现火情,位置:经度" + longitude + "纬度" + latitude;
                }

                Intent intent = new Intent(FireActivity.this,
                        PathProgrammeActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("directionDescribe", mDirectionDescribe);
                startActivity(intent);
            }
        }
    }

    /**
     * When the page is scrolled down and the list exists, the tap either calls restore on the
     * adapter (when isUnClose is true) or hides the list. Otherwise the list is shown, and the
     * first time it is also built.
     */
    private void toggleCameraList() {
        if( mScrollView.getScrollY()> 0 && mCameraListView != null ) {
            if (mLinkageAdapter != null) {
                if (mLinkageAdapter.isUnClose()) {
                    mLinkageAdapter.restore();
                } else {
                    mScrollView.hide();
                }
            }
        } else {
            if( !mAdapterReady ) {
                showLoadingDialog();
                // The listener waits until the scroll view reports a positive
                // mRelativeCamareHeight, which happens after initCameraList adds the list. It then
                // shows the list, closes the dialog and removes itself, so later layouts do not
                // trigger it again.
                mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if( mScrollView.mRelativeCamareHeight > 0 ) {
                            mScrollView.show();
                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                            }
                            mScrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }   }
                });

                // getLinkageCameras blocks on network lookups, so it runs on a one-off
                // single-thread executor. shutdown lets the submitted task finish and then ends
                // the thread.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (mCameraItems != null) {
                            mCameraItems.clear();
                            List<ResourceItem> cameras = getLinkageCameras();
                            if( cameras != null && cameras.size() > 0 ) {
                                mCameraItems.addAll(cameras);
                                if( mLinkageAdapter != null ) {
                                    mLinkageAdapter.clearTag();
                                }
                                // Message 1006 makes the handler call initCameraList on the main
                                // thread; -888 closes the dialog and shows a failure toast.
                                sendMessage(1006, 0);
                            }else {
                                sendMessage(-888, 0);
                            }
                        }
                    }
                });
                executor.shutdown();
            } else {
                mScrollView.show();
            }
        }
    }


    /**
     * A null mNetControl counts as network available. Playback needs RIGHT_TYPE_PLAY_BACK in the
     * camera's userCapability.
     */
    private void openPlayback() {
        if ((mNetControl == null ? true : mNetControl.isNetworkAvailable(this))) {
            if (mSelectedCamera != null && mSelectedCamera.userCapability != null && mSelectedCamera.userCapability.contains(RIGHT_TYPE_PLAY_BACK)) {
                Intent intent = new Intent(FireActivity.this, PlaybackActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("camera_data_info", mSelectedCamera);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // If the detail start time does not parse, the calendar keeps the current time,
                // and that is what playback receives as the alarm time.
                try {
                    calendar.setTime(format.parse(mCameraDetail.getStartTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                bundle.putLong(KEY_ALARM_CREATE_TIME, calendar.getTimeInMillis());
                bundle.putBoolean(KEY_ALARM, true);
                intent.putExtras(bundle);
                FireActivity.this.startActivity(intent);
                FireActivity.this.overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
            } else {
                showToast(R.string.alarm_bulletin_no_limit_play_back);
                Logger.debug(TAG, "feng no play back right");
            }
        } else {
            sendMessage(1005, 0);
        }
    }

    /**
     * After a successful bulletin request this looks up the alarm's camera, marks the message as
     * read on the server only if it is not yet checked, marks it read locally and broadcasts -1
     * under notification_new_bltn_num. The refresh message is sent even when the info is null.
     */
    @Override
    public void onSuccess(AlarmBulletinInfo alarmInfo) {
        mAlarmInfo = alarmInfo;
        if (mAlarmInfo != null && mNetControl != null && !TextUtils.isEmpty(mSessionToken) && !TextUtils.isEmpty(mUserAccount)) {
            mCurrentCamera = mNetControl.getCameraDetailInfo(mSessionToken, mUserAccount, mAlarmInfo.getCameraID());
            mSelectedCamera = mCurrentCamera;
            if (!mAlarmInfo.isChecked()) {
                mNetControl.checkMsgById(mSessionToken, mUserAccount, mBulletinId);
            }
            //执行读标志
            BulletinManager.getInstance().checkBulletinById(mBulletinId);
            //进行未读消息数的广播
            Intent intent = new Intent("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
            intent.putExtra("notification_new_bltn_num", -1);
            sendBroadcast(intent);
        }

        sendMessage(MSG_REFRESH_UI, 0);
    }

    /**
     * Only the first row of the response is used. When the response has no rows, mCameraDetail
     * keeps its earlier value.
     */
    private void applyAlarmDetail(FireAlarmDetail fireAlarmDetail) {

        if (fireAlarmDetail != null && fireAlarmDetail.getRow() != null) {
            List<CameraDetailInfo> cameraDetailInfo = fireAlarmDetail.getRow();
            if (cameraDetailInfo != null && cameraDetailInfo.size() > 0) {
                mCameraDetail = cameraDetailInfo.get(0);
            }
        }

        if (mCameraDetail != null) {
            if (fireAlarmDetail != null && !TextUtils.isEmpty(mSessionToken) && !TextUtils.isEmpty(mUserAccount)) {
                // This runs on the main thread, so the camera lookup goes to a worker thread.
                final String cameraIndexCode = mCameraDetail.getCameraIndexCode();
                // mCurrentCamera is filled later by this thread. A live-view or playback tap
                // before it finishes finds no camera and shows the no-permission toast.
                new Thread() {
                    @Override
                    public void run() {
                        mCurrentCamera = mNetControl.getCameraDetailInfo(mSessionToken, mUserAccount, cameraIndexCode);
                        mSelectedCamera = mCurrentCamera;
                    }
                }.start();

                //执行读标志
                BulletinManager.getInstance().checkBulletinById(mBulletinId);
                //进行未读消息数的广播
                Intent intent = new Intent("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
                intent.putExtra("notification_new_bltn_num", -1);
                sendBroadcast(intent);
            }
            // The refresh is only sent once a camera detail exists; this is what keeps refreshUi
            // from running before mCameraDetail is set.
            sendMessage(MSG_REFRESH_UI, 0);
        }
    }

    /**
     * 加载失败后处理具体逻辑
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        // The value 2 equals MSG_LOAD_ERROR, so the handler calls handleLoadFailure with the error
        // code carried in arg1.
        sendMessage(2, errorCode);
    }

    @Override
    public void adapterMessageCallback(int type, ResourceItem item) {
        // The row's camera becomes the target before dispatching, so codes 1000 to 1003 open
        // camera details, live view, playback or pictures for that row.
        mSelectedCamera = item;
        switch (type) {
            case 1000:
                openCameraDetails();
                break;
            case 1001:
                openRealPlay();
                break;
            case 1002:
                openPlayback();
                break;
            case 1003:
                openPictures();
                break;

            default:
                break;
        }
    }

    /**
     * Live view needs RIGHT_TYPE_REAL_PLAY in the selected camera's userCapability; a null
     * mNetControl counts as network available.
     */
    private void openRealPlay() {
        if ((mNetControl == null ? true : mNetControl.isNetworkAvailable(FireActivity.this))) {
            if (mSelectedCamera != null && mSelectedCamera.userCapability != null && mSelectedCamera.userCapability.contains(RIGHT_TYPE_REAL_PLAY)) {
                Intent intent = new Intent(FireActivity.this, LiveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("camera_data_info", mSelectedCamera);
                intent.putExtras(bundle);
                startActivity(intent);
                FireActivity.this.overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
            } else {
                showToast(R.string.alarm_bulletin_no_limit_real_play);
            }
        } else {
            sendMessage(1005, 0);
        }
    }

    /**
     * Does nothing when the detail has no picture field. A single path becomes one prefixed URL.
     * With several paths, the list comes from the selected camera's pictureUrl instead, split on
     * ';' with empty pieces dropped and no prefix added.
     */
    private void openPictures() {
        if ((mNetControl == null ? true : mNetControl.isNetworkAvailable(FireActivity.this))) {
            if (mCameraDetail != null && !TextUtils.isEmpty(mCameraDetail.getPictureUrl())) {

                ArrayList<String> temp = new ArrayList<>();
                if (mCameraDetail.getPictureUrl().contains(";")) {
                    for (String s : mSelectedCamera.pictureUrl.split(";")) {
                        if (!s.equals("")) {
                            temp.add(s);
                        }
                    }
                } else {
                    temp.add(buildPictureUrl(mCameraDetail.getPictureUrl()));
                }

                Intent intent = new Intent(FireActivity.this, ImageDetailsActivity.class);
                intent.putStringArrayListExtra("imageUrls", temp);
                startActivity(intent);
            }
        } else {
            sendMessage(1005, 0);
        }
    }

    /**
     * Runs on the main thread from message 1006. Setting mAdapterReady means later taps only show
     * the existing list instead of fetching again.
     */
    private void initCameraList() {
        mCameraListView = new MyCustomListView(FireActivity.this);
        mCameraListView.setVerticalScrollBarEnabled(false);
        mLinkageAdapter = new FireLinkageCamareAdapter(this, mCameraItems);
        mCameraListView.setAdapter(mLinkageAdapter);
        mLinkageAdapter.setCallback(this);

        mCameraListView.setOnItemClickListener(mLinkageAdapter);
        mAdapterReady = true;
        mScrollView.addRelativeCamare(mLinkageAdapter, mCameraListView);
    }


    /**
     * Checks only the network, not userCapability, before opening camera details for
     * mSelectedCamera.
     */
    private void openCameraDetails() {
        if ((mNetControl == null ? true : mNetControl.isNetworkAvailable(FireActivity.this))) {
            Intent intent = new Intent(FireActivity.this, CameraDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera_data_info", mSelectedCamera);
            intent.putExtras(bundle);
            FireActivity.this.startActivity(intent);
            FireActivity.this.overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
        } else {
            sendMessage(1005, 0);
        }
    }

    private void goBack() {
        // The result is set before finish so that the caller receives RESULT_OK; the exit
        // animation is applied after finish.
        setResult(RESULT_OK);
        FireActivity.this.finish();
        FireActivity.this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    /**
     * 返回ui,通知更新数据
     */
    private void sendMessage(int resultCode, int arg) {
        if (mUiHandler != null) {
            Message msg = new Message();
            msg.what = resultCode;
            msg.arg1 = arg;
            mUiHandler.sendMessage(msg);
        }
    }


    /**
     * The message code that calls refreshUi; onSuccess and applyAlarmDetail send it.
     */
    protected static final int MSG_REFRESH_UI = 1;
    /**
     * The message code that calls handleLoadFailure; onError sends the same value as a literal 2.
     */
    protected static final int MSG_LOAD_ERROR = 2;
    /**
     * Key under which openPlayback stores the alarm start time in milliseconds.
     */
    public static final String KEY_ALARM_CREATE_TIME = "AlarmMagCreatTime";
    private static final int MAX_PICTURE_COUNT = 3;
    /**
     * Key of a true flag that openPlayback adds to the playback bundle.
     */
    public static final String KEY_ALARM = "key_alarm";

    public String TAG = "FireAlarmDetailActivity";

    /**
     * 火情告警网络请求处理对象
     */
    private AlarmMsgDetailNetControl mNetControl;

    /**
     * Created lazily by showLoadingDialog and reused after that; it is dismissed by the layout
     * listener or by message -888.
     */
    private Dialog mLoadingDialog;

    private List<Trigger> mTriggers;

    private String mTitle;

    private AlarmBulletinInfo mAlarmInfo;
    /**
     * 报警触发源层
     */
    private RelativeLayout mAlertContentLayout;

    /**
     * 关联摄像机信息层
     */
    private RelativeLayout mRelativeCameraLayout;

    /**
     * 关联摄像机地址列表
     */
    private MyCustomListView mCameraListView;

    /**
     * 查看位置层
     */
    private RelativeLayout mLookPositionLayout;

    private TubatuAdapter mPictureAdapter;
    /**
     * 实况层
     */
    private RelativeLayout mRealPlayLayout;
    /**
     * 回放层
     */
    private RelativeLayout mPlayBackLayout;
    /**
     * 报警触发时间
     */
    private TextView mAlertTimeView;
    /**
     * 报警等级TextView对象
     */
    private TextView mAlertGradeView;

    private ClipViewPager mViewPager;
    /**
     * 报警详情
     */
    private MTextView mAlertDetailView;

    /**
     * 报警对象(消防上报)
     */
    private Bulletin mAlarmMessage;
    private String mAlarmSource;
    /**
     * 举报报警者
     */
    private TextView mReporterView;

    /**
     * Comes from the intent's "fire_msg"; while it is null, loadFireDetail shows the reload view
     * and makes no request.
     */
    private FireMessageResult.FireDescrible mFireDescrible;

    /**
     * The first row of the detail response. It is null until loaded, yet navigateToLocation,
     * openPlayback and buildPictureUrl dereference it.
     */
    private CameraDetailInfo mCameraDetail;
    /**
     * 联动摄像机列表
     */
    private List<ResourceItem> mCameraItems;

    /**
     * 关联摄像机适配器
     */
    private FireLinkageCamareAdapter mLinkageAdapter;

    private String mDirectionDescribe;

    private TextView mReloadView;
    private ProgressBar mLoadingProgress;
    private TextView mLoadingText;


    /**
     * 自定义的容器UI类
     */
    private MyCustomScrollView mScrollView;

    /**
     * Handed to the picture adapter; onDestroy removes its pending callbacks and sets it to null.
     */
    private Handler mMainHandler = new Handler();
    /**
     * 服务信息
     */
    private ServInfo mServInfo = null;

    /**
     * Cache for getLinkageCameras, filled on an executor thread.
     */
    private ArrayList<ResourceItem> mCameraListItemDatas;

    private String mSessionToken, mUserAccount, mEncryptedToken;

    private String mAddress = "";
    /**
     * Set to true only in initCameraList; toggleCameraList builds the list while it is false.
     */
    private boolean mAdapterReady = false;

    private FireActivityHandler mUiHandler = null;

    private ArrayList<String> mPictureUrls;

    private BitmapUtils mBitmapUtils;

    /**
     * The alarm's own camera. It is written on a worker thread in applyAlarmDetail or in
     * onSuccess, and onClick copies it into mSelectedCamera.
     */
    private ResourceItem mCurrentCamera;

    /**
     * The camera the next open action uses: the alarm's camera after a header click, or a row's
     * camera after adapterMessageCallback.
     */
    private ResourceItem mSelectedCamera = null;

    private String mBulletinId = null;

    private Toast mToast = null;

    /**
     * Source of queryAlarms in loadFireDetail.
     */
    private FireRequestApi mDetailRepository = new AlarmDetailApi();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        if (mBitmapUtils != null) {
            mBitmapUtils.cancel();
            mBitmapUtils.clearCache();
            mBitmapUtils = null;
        }
    }

    private class AddressResolveTask extends AsyncTask<Void, Void, String[]> {

        protected String[] resolveAddress(Void[] params) {
            mAddress = SystemUtils.geocodeAddress(FireActivity.this, mAlarmInfo.getLatitude(), mAlarmInfo.getLongitude());
            if (mAddress.equals("")) {
                mAddress = SystemUtils.regeocodeAddress(FireActivity.this, mAlarmInfo.getLatitude(), mAlarmInfo.getLongitude());
            }
            return null;
        }

        protected void onAddressResolved(String[] address) {
            if (mAddress.equals("")) {
            }
            super.onPostExecute(address);
        }

        @Override
        protected String[] doInBackground(Void... params) {
            return resolveAddress(params);
        }


        @Override
        protected void onPostExecute(String[] o) {
            onAddressResolved(o);
        }
    }

    /**
     * 显示等待框UI
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = createLoadingDialog();
        }
        mLoadingDialog.show();
    }

    /**
     * 根据UI样式生成对应UI对象
     */
    private Dialog createLoadingDialog() {
        // A translucent theme without a title bar, so only the dialog_loading layout appears over
        // the screen.
        Dialog loadingDialog = new Dialog(FireActivity.this,
                android.R.style.Theme_Translucent_NoTitleBar);// 设置背景
        loadingDialog.setContentView(R.layout.dialog_loading);// 设置界面
        return loadingDialog;
    }

    /**
     * Routes the message codes from sendMessage to the activity on the main thread. It holds the
     * activity only weakly and returns early when the activity is gone.
     */
    public class FireActivityHandler extends Handler {

        private WeakReference<FireActivity> mActivityRef;

        public FireActivityHandler(FireActivity activity) {
            if (null != activity) {
                mActivityRef = new WeakReference<FireActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is null only when the handler was built with a null activity.
            if (mActivityRef == null) {
                return;
            }
            FireActivity activity = mActivityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_REFRESH_UI:
                    activity.refreshUi();
                    break;

                case 1006:
                    activity.initCameraList();
                    break;

                case -888:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    showToast(R.string.camera_get_data_fail);
                    break;
                case 1005:
                    // Passing 0 makes showErrorToast show the network message without an error
                    // code.
                    activity.showErrorToast(R.string.network_is_unavailable, 0);
                    break;
                case MSG_LOAD_ERROR:
                    activity.handleLoadFailure(msg.arg1);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 加载失败后处理逻辑
     */
    private void handleLoadFailure(int errorCode) {
        showReloadView();
        showErrorToast(R.string.alarm_bulletin_list_load_fail_toast, errorCode);
    }

    /**
     * Both come to 60000 ms and are handed to BitmapUtils in setupPictures.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 60 * 1000;
    private static final int DEFAULT_READ_TIMEOUT = 60 * 1000;

    /**
     * The ints are widened to double for the == tests in navigateToLocation, so a parsed value
     * must equal them exactly, such as -32760000.0.
     */
    private static final int GPS_LATITUDE = -32760000;
    private static final int GPS_LONGITUDE = -65160000;

    /**
     * The event-source value for which initAlarmSource uses the message title instead of the event
     * name.
     */
    private static final String SOURCE_EVENT_TAG = "eventSource";
    /**
     * Values looked for in a camera's userCapability before opening live view or playback.
     */
    private static final int RIGHT_TYPE_REAL_PLAY = 1;
    private static final int RIGHT_TYPE_PLAY_BACK = 2;
}
