/*
 * Shows one fire alarm bulletin and lets the user act on it. The bulletin id and an optional fire
 * description come from the intent extras. The full detail is fetched on a background thread
 * through AlarmMsgDetailNetControl, which calls back onSuccess or onError on that thread; these
 * post codes to MessageHandler, so the UI work (fillAlarmDetail, error display, camera list setup)
 * runs on the main thread. fillAlarmDetail parses '#'- and comma-separated fields into
 * coordinates, direction text, grade, reporter, time and picture URLs, then asks the reverse
 * geocoder to rewrite the description with a resolved address. The buttons open live view,
 * playback, route planning or a lazily built list of linkage cameras.
 */
package com.hikvision.gis.fire;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.amap.api.services.geocoder.RegeocodeResult;
import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.base.util.DateFormatUtils;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.domain.FireMessageResult.FireDescrible;
import com.hikvision.gis.fire.animation.ScalePageTransformer;
import com.hikvision.gis.fire.ui.ClipViewPager;
import com.hikvision.gis.fire.ui.FireLinkageCamareAdapter;
import com.hikvision.gis.fire.ui.MTextView;
import com.hikvision.gis.fire.ui.MyCustomListView;
import com.hikvision.gis.fire.ui.MyCustomScrollView;
import com.hikvision.gis.fire.ui.TubatuAdapter;
import com.hikvision.gis.util.MainThreadPoster;
import com.hikvision.gis.util.MainThreadExecutor;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.alarm.AlarmMsgDetailNetControl;
import com.hikvision.gis.message.alarm.callback.AlarmMsgDetailCallback;
import com.hikvision.gis.playback.PlaybackActivity;
import com.hikvision.gis.resourcelist.CameraDetailsActivity;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.gis.message.bulletin2.AlarmBulletinInfo;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.hikvision.gis.route.pathProgramme.PathProgrammeActivity;
import com.hikvision.gis.uploadFire.map.ReverseGeocoder;
import com.hikvision.gis.uploadFire.callback.CameraMover;
import com.hikvision.gis.uploadFire.callback.ResultHandler;
import com.hikvision.vmsnetsdk.EventInfo;
import com.hikvision.vmsnetsdk.SDKAlarmBulletinDetail;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.Trigger;
import com.lidroid.xutils.BitmapUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the click listener for its own views, as the callback for linkage camera rows and as the
 * callback for the alarm detail network request.
 */
public class FireAlarmDetailActivity extends BaseActivity implements View.OnClickListener,
        FireLinkageCamareAdapter.FireLinkAdapterCallback,
        AlarmMsgDetailCallback {

    /**
     * Extra key that PlaybackActivity receives set to true, together with the alarm creation time
     * under ALARM_MAG_CREAT_TIME_KEY.
     */
    public static final String ALARM_KEY = "key_alarm";

    public static final String ALARM_MAG_CREAT_TIME_KEY = "AlarmMagCreatTime";

    protected static final int MSG_LIST_LOADED = 1;

    protected static final int MSG_LIST_FAILED = 2;

    public String TAG = "FireAlarmDetailActivity";

    /**
     * Network facade for the alarm requests. initData registers this activity as its callback, so
     * its results arrive through onSuccess and onError.
     */
    private AlarmMsgDetailNetControl netControl;

    /**
     * Server settings read from the application's preferences. buildPictureUrl needs its file
     * server address and port to turn relative picture paths into full URLs.
     */
    private ServInfo servInfo = null;

    /**
     * Full picture URLs for the pager. fillAlarmDetail appends to this list and does not clear it.
     */
    private ArrayList<String> pictureUrls;

    private List<Trigger> triggers;

    private Dialog loadingDialog;

    /**
     * Detail returned by the server. onSuccess sets it on the request thread, and fillAlarmDetail,
     * openLocation and openPlayback read it later on the main thread.
     */
    private AlarmBulletinInfo alarmInfo;

    private String alarmPlace = "";

    /**
     * Cache built by getCameraList. While it holds at least one item, it is returned without any
     * further network calls.
     */
    private ArrayList<ResourceItem> cameraListItems;

    /**
     * List backing the linkage camera adapter. The worker in toggleCameraList clears and refills
     * it before setupCameraList wraps it in the adapter.
     */
    private List<ResourceItem> cameraItems;

    /**
     * Camera that the alarm itself refers to, resolved in onSuccess. onClick copies it into
     * selectedCamera so that the page buttons act on this camera.
     */
    private ResourceItem cameraData;

    /**
     * Plain Handler created on the main thread and given to the picture adapter. onDestroy drops
     * its pending messages and nulls it.
     */
    private Handler handler = new Handler();

    private static final int MSG_THIRD_GRADE = 3;

    /**
     * Becomes true once setupCameraList has attached the list. After that, toggleCameraList only
     * shows the existing list instead of fetching again.
     */
    private boolean relativeCameraAdded = false;

    /**
     * Filled from getSessionId of the device preferences. It is passed, along with sessionId, to
     * every network call in this class.
     */
    private String userId;

    /**
     * Filled from getServerIp of the device preferences.
     */
    private String sessionId;

    /**
     * Alarm text before the first '#', chosen by getAlarmContent. The geocoder callback rewrites
     * it and shows the result.
     */
    private String alarmDescribe;

    /**
     * Human-readable location line (tower, direction, distance, coordinates) that openLocation
     * hands to the route planning screen.
     */
    private String directionDescribe;

    private String alarmAddress;

    private String alarmTitle;

    /**
     * Container of linkage triggers. getCameraList turns each trigger into a camera item.
     */
    private EventInfo eventInfo;

    /**
     * Bulletin either found in BulletinManager or built from the fire description extra.
     * fillAlarmDetail reads its title and creation time.
     */
    private Bulletin alarmDetail = null;

    private ClipViewPager viewPager;

    private TubatuAdapter pictureAdapter;

    private BitmapUtils bitmapUtils;

    private String bulletinTitle;

    private String bulletinId;

    /**
     * Camera that the live, playback, details and image actions use. onClick and
     * adapterMessageCallback set it just before dispatching.
     */
    private ResourceItem selectedCamera = null;

    /**
     * Reverse geocoder. Its moveCamera call, made at the end of fillAlarmDetail, eventually
     * triggers the ResultHandler defined in initData.
     */
    private CameraMover addressResolver;

    /**
     * One Toast is reused so that each new message replaces the text shown instead of queueing
     * another toast.
     */
    private Toast toast = null;

    /**
     * Moves results from worker and callback threads onto the main thread.
     */
    private MessageHandler messageHandler = null;

    private RelativeLayout alertContentLayout;

    private TextView gradeText;

    private TextView timeText;

    private MTextView detailText;

    private TextView reporterText;

    private RelativeLayout realPlayLayout;

    private RelativeLayout playBackLayout;

    private RelativeLayout lookPositionLayout;

    private RelativeLayout relativeCameraLayout;

    private FireLinkageCamareAdapter linkageAdapter;

    private MyCustomListView cameraListView;

    private TextView reloadText;

    private MyCustomScrollView scrollView;

    private ProgressBar loadingBar;

    private TextView loadingText;

    /**
     * The order matters. initData must register the callback and create messageHandler before
     * loadData starts the request. The response is handled on the main thread only after onCreate
     * returns, so initViewPager has run by the time fillAlarmDetail uses viewPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_alarm_detail);
        initData();
        bindViews();
        initActionBar();
        loadData();
        initViewPager();
    }

    /**
     * Collects everything the screen needs before any views exist: the network control, the server
     * and user settings, the bulletin from the extras, the shared toast and the geocoder callback.
     */
    private void initData() {
        netControl = new AlarmMsgDetailNetControl();
        netControl.setCallback(this);
        GlobalApplication app = GlobalApplication.getInstance();
        if (app != null) {
            ServiceInfoStore servicePrefs = app.getPlayPrefs();
            if (servicePrefs != null) {
                servInfo = servicePrefs.getServiceInfo();
            }
            UserInfoStore prefs = app.getDevicePrefs();
            if (prefs != null) {
                userId = prefs.getSessionId();
                sessionId = prefs.getServerIp();
            }
        }
        messageHandler = new MessageHandler(this);
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            // The id is used for the detail request, for marking the bulletin as read and for
            // removing it from BulletinManager. No null check is made on it here.
            bulletinId = bundle.getString("bulletinId");
            FireDescrible fireDescrible = bundle.getParcelable("fire_msg");
            setAlarmTitle(fireDescrible);
            // With no fire description, the bulletin must already be known locally.
            // findBulletinById may return null, and then alarmDetail stays null.
            if (fireDescrible == null) {
                BulletinManager bulletinManager = BulletinManager.getInstance();
                if (bulletinManager != null) {
                    alarmDetail = bulletinManager.findBulletinById(bulletinId);
                    if (alarmDetail != null) {
                        bulletinTitle = alarmDetail.getTitle();
                    }
                }
            } else {
                // A fire description produces a bulletin built here. If the creation time does not
                // match the pattern, the exception is only printed and the creation time keeps its
                // default.
                alarmDetail = new Bulletin();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = dateFormat.parse(fireDescrible.getCreateTime());
                    alarmDetail.setCreateTime(date.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alarmDetail.setId(fireDescrible.getId());
                // This fixed title has no '#', so the grade, reporter and time block in
                // fillAlarmDetail is skipped for bulletins built here.
                alarmDetail.setTitle("火情告警");
                alarmDetail.setType("AM");
                alarmDetail.setTypeDescribe(fireDescrible.getTitle());
            }
        }

        // The toast starts with empty text. showToast and showToastWithCode set the real text
        // before each show.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        pictureUrls = new ArrayList<String>();
        addressResolver = new ReverseGeocoder(new ResultHandler() {
            @Override
            public void onSuccess(final Object data) {
                // The geocoder result may arrive off the main thread, so the view update is posted
                // to the main thread.
                MainThreadPoster.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing happens until fillAlarmDetail has set alarmDescribe.
                        if (alarmDescribe == null) {
                            return;
                        }
                        RegeocodeResult result = (RegeocodeResult) data;
                        if (result == null || result.getRegeocodeAddress() == null) {
                            detailText.setMText(alarmDescribe);
                            return;
                        }
                        // The description is rewritten only when a formatted address exists and
                        // the text contains both 经度 and 纬度. The span from 经度 up to (not including)
                        // 纬度 is removed, then the span from the first 处 up to the first 秒. What
                        // remains is split on 秒, and the line is rebuilt as 在 + resolved address +
                        // first piece without 在 + 处发现火情。 + second piece.
                        if (!TextUtils.isEmpty(result.getRegeocodeAddress().getFormatAddress()) && !"".equals(result.getRegeocodeAddress().getFormatAddress())) {
                            if (alarmDescribe.contains("经度") && alarmDescribe.contains("纬度")) {
                                String address = alarmDescribe.substring(alarmDescribe.indexOf("经度"), alarmDescribe.indexOf("纬度"));
                                alarmDescribe = alarmDescribe.replace(address, "");
                                String status=alarmDescribe.substring(alarmDescribe.indexOf("处"),alarmDescribe.indexOf("秒"));
                                alarmDescribe=alarmDescribe.replace(status,"");
                                String alarmArrs[] = alarmDescribe.split("秒");
                                alarmAddress = result.getRegeocodeAddress().getFormatAddress() + alarmArrs[0].replace("在", "");
                                String detail = "在" + alarmAddress + "处发现火情。" + alarmArrs[1];
                                detailText.setMText(detail);
                            } else {
                                detailText.setMText(alarmDescribe);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                detailText.setMText(alarmDescribe);
            }
        });
    }

    /**
     * A source equal to "eventSource" takes the description's title; any other source, including
     * null, takes its event name.
     */
    private void setAlarmTitle(FireDescrible fireDescrible) {
        if (fireDescrible == null) {
            return;
        }
        if ("eventSource".equals(fireDescrible.getEventSource())) {
            alarmTitle = fireDescrible.getTitle();
        } else {
            alarmTitle = fireDescrible.getEventName();
        }
    }

    /**
     * Touches on the surrounding container are forwarded to the pager, so swipes on the clipped
     * side pages also move it.
     */
    private void initViewPager() {
        viewPager = (ClipViewPager) findViewById(R.id.viewpager);
        viewPager.setSpeedScroller(100);
        viewPager.setPageTransformer(true, new ScalePageTransformer());
        findViewById(R.id.page_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * A new adapter is created on each call. With URLs, every page stays alive because the
     * offscreen limit equals the URL count; without them, the adapter's handleNoUrl fills the
     * pager. The pager then starts at index 1, not 0.
     */
    private void setupPictures(boolean used) {
        pictureAdapter = new TubatuAdapter(this, null);
        viewPager.setAdapter(pictureAdapter);
        if (used) {
            bitmapUtils = new BitmapUtils(this);
            // Images are cached in memory and on disk, with 60-second connect and read timeouts
            // and three loader threads. RGB_565 uses 2 bytes per pixel instead of the 4 of
            // ARGB_8888.
            bitmapUtils.configMemoryCacheEnabled(true)
                    .configDefaultLoadingImage(R.drawable.icon_loading)
                    .configDiskCacheEnabled(true)
                    .configDefaultReadTimeout(60 * 1000)
                    .configDefaultConnectTimeout(60 * 1000)
                    .configThreadPoolSize(3)
                    .configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            pictureAdapter.setBitmapUtils(bitmapUtils);
            pictureAdapter.setHandler(handler);
            viewPager.setOffscreenPageLimit(pictureUrls.size());
            pictureAdapter.addAll(pictureUrls);
        } else {
            pictureAdapter.handleNoUrl();
        }
        viewPager.setCurrentItem(1);
    }

    private void bindViews() {
        alertContentLayout = (RelativeLayout) findViewById(R.id.ll_alert_content);
        realPlayLayout = (RelativeLayout) findViewById(R.id.real_play_ryt);
        realPlayLayout.setOnClickListener(this);
        playBackLayout = (RelativeLayout) findViewById(R.id.play_back_ryt);
        playBackLayout.setOnClickListener(this);
        lookPositionLayout = (RelativeLayout) findViewById(R.id.rl_look_position);
        lookPositionLayout.setOnClickListener(this);
        relativeCameraLayout = (RelativeLayout) findViewById(R.id.rl_relative_camera);
        relativeCameraLayout.setOnClickListener(this);
        reloadText = (TextView) findViewById(R.id.reload_tv);
        reloadText.setOnClickListener(this);
        scrollView = (MyCustomScrollView) findViewById(R.id.mycustomscrollview);
        loadingBar = (ProgressBar) findViewById(R.id.loading_pb);
        loadingText = (TextView) findViewById(R.id.loading_tv);
        gradeText = (TextView) findViewById(R.id.tv_alert_grade);
        timeText = (TextView) findViewById(R.id.tv_alert_time);
        detailText = (MTextView) findViewById(R.id.tv_alert_detail);
        reporterText = (TextView) findViewById(R.id.tv_reporter);
        // An empty list exists from the start, so the worker in toggleCameraList always has a list
        // to fill.
        cameraItems = new ArrayList<ResourceItem>();
    }

    /**
     * Replaces the default title bar with a custom full-width view. Its back button goes through
     * onClick, which calls finishWithResult.
     */
    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View top = inflater.inflate(R.layout.fire_alarm_detail_actionbar, null);
        actionBar.setCustomView(top, layoutParams);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        ImageButton backButton = (ImageButton) actionBar.getCustomView().findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
    }

    /**
     * Runs on the worker thread started by toggleCameraList and makes one blocking camera lookup
     * per trigger. It returns null when there is no cache and eventInfo is null. Triggers whose
     * lookup returns null are skipped.
     */
    protected List<ResourceItem> getCameraList() {
        if (cameraListItems != null && cameraListItems.size() > 0) {
            return cameraListItems;
        }
        if (netControl != null && eventInfo != null) {
            List<Trigger> triList = eventInfo.getTriggerList();
            cameraListItems = new ArrayList<ResourceItem>();
            if (triList != null) {
                for (Trigger tri : triList) {
                    ResourceItem item = netControl.getCameraDetailInfo(sessionId, userId, tri.getIndex());
                    if (item != null) {
                        int type = tri.getType();
                        List<Integer> linkageTypes = new ArrayList<Integer>();
                        // Trigger type bits become capability codes: bit 0x01 gives 1 (live view)
                        // and bit 0x02 gives 2 (playback). For example, type 3 gives [1, 2].
                        // openLiveView checks for 1 and openPlayback checks for 2.
                        if ((type & 0x01) == 0x01) {
                            linkageTypes.add(1);
                        }
                        if ((type & 0x02) == 0x02) {
                            linkageTypes.add(2);
                        }
                        if ((type & 0x04) == 0x04) {
                            item.pictureUrl = tri.getPictureUrl();
                        }
                        item.userCapability = linkageTypes;
                        // The picture URL may hold several paths joined by '#'. openImageDetails
                        // splits them later.
                        item.pictureUrl = tri.getPictureUrl();
                        Logger.debug(TAG, "mLinkageCameraLayout pictureUrl :" + item.pictureUrl);
                        cameraListItems.add(item);
                    }
                }
            }
        }
        if(cameraListItems!=null){
            Logger.debug(TAG, "getCameraDetailList() mCameraListItemDatas.size:" + cameraListItems.size());
        }
        return cameraListItems;
    }

    /**
     * The network state is checked first, so an offline device shows the reload state at once. The
     * token is fetched before the detail request on the same thread, and the result comes back
     * through onSuccess or onError.
     */
    private void loadData() {
        if (netControl == null) {
            Logger.error(TAG, "getData,param error.netControl is null");
            return;
        }
        if (!netControl.isNetworkAvailable(this)) {
            showErrorUI();
            showToast(R.string.network_exception);
            return;
        }
        showLoadingUI();
        new Thread() {
            @Override
            public void run() {
                netControl.getKmsToken();
                netControl.requestAlarmMsgDetail(sessionId, userId, bulletinId);
            }
        }.start();
    }

    /**
     * Keeps at most two decimals on each number that ends a 秒 segment. For example, "12.3456秒后"
     * splits into ["12.3456", "后"]: the dot is at index 2, so the cut is at index 5, giving
     * "12.34秒" followed by the last piece, "12.34秒后".
     */
    private String formatTimeText(String timeText) {
        String time = "";
        String times[] = timeText.split("秒");
        int len = times.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                time += times[i];
                break;
            }
            String str = times[i];
            int totalCharLen = str.length();
            int index = str.lastIndexOf(".");
            time += (str.substring(0, index + 3 > totalCharLen ? totalCharLen : index + 3) + "秒");
        }
        return time;
    }

    /**
     * Returns the content up to its first '#'. For alarms reported from the phone app, whose
     * content contains the app-report phrase, the title up to its first '#' is used instead. Any
     * exception, such as null content or no '#', yields "".
     */
    private String getAlarmContent(AlarmBulletinInfo alarmInfo) {
        String alarmContent = "";
        try {
            String str = alarmInfo.getContent();
            alarmContent = str.substring(0, str.indexOf("#"));
            if (alarmContent.contains("通过手机APP上报火情告警")) {
                String title = alarmInfo.getTitle();
                alarmContent = title.substring(0, title.indexOf("#"));
            }
        } catch (Exception e) {
            alarmContent = "";
        }
        return alarmContent;
    }

    /**
     * Runs on the main thread from MessageHandler and always switches to the content state first.
     * The content is expected as "text#longitude,latitude" or
     * "text#longitude,latitude,distance,direction,tower". For example, "...#120.5,30.2,3,北,A"
     * gives "在A瞭望塔北方向3公里处发现火情,位置:经度120.5纬度30.2".
     */
    private void fillAlarmDetail() {
        showContentUI();
        if (alarmInfo == null) {
            return;
        }
        // Kept so that getCameraList can later build the linkage camera list from it.
        eventInfo = alarmInfo.getLinkageCameraList();
        String alarmContent = alarmInfo.getContent();
        if (alarmContent != null && alarmContent.contains("#")) {
            String alarmStr = alarmContent.substring(alarmContent.indexOf("#") + 1);
            String locationStr[] = alarmStr.split(",");
            try {
                alarmInfo.setLongitude(Double.parseDouble(locationStr[0]));
                alarmInfo.setLatitude(Double.parseDouble(locationStr[1]));
                alarmDescribe = alarmContent.substring(0, alarmContent.indexOf("#"));
                // getAlarmContent decides the final description, substituting the title's prefix
                // for app-reported alarms.
                alarmDescribe = getAlarmContent(alarmInfo);
                // Three or four fields set the coordinates but leave directionDescribe unset here;
                // openLocation then builds a plain line from the coordinates.
                if (locationStr.length == 2) {
                    directionDescribe = "发现火情,位置:经度" + alarmInfo.getLongitude() + "纬度" + alarmInfo.getLatitude();
                } else if (locationStr.length == 5) {
                    String status = "";
                    if (!locationStr[4].trim().equals("")) {
                        status = "在" + locationStr[4];
                        // 瞭望塔 is appended only when the tower name does not already contain it, so
                        // it never appears twice.
                        if (!status.contains("瞭望塔")) {
                            status += "瞭望塔";
                        }
                    }
                    String direction = "";
                    if (!locationStr[3].trim().equals("")) {
                        direction = locationStr[3] + "方向";
                    }
                    String distance = "";
                    if (!locationStr[2].trim().equals("")) {
                        distance = locationStr[2] + "公里处";
                    }
                    directionDescribe = status + direction + distance + "发现火情,位置:经度" + alarmInfo.getLongitude() + "纬度" + alarmInfo.getLatitude();
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        } else {
            // Content without '#' is shown as it is and provides no coordinates.
            if (alarmContent != null) {
                detailText.setMText(alarmContent);
            }
        }

        // The title is read as '#'-separated parts: part 1 is the reporter, part 2 the grade and
        // part 4 a millisecond timestamp. For example, "a#b#2" shows grade 二级 and reporter "b"
        // and, having three parts, takes the time from the bulletin's creation time.
        String title = alarmDetail != null ? alarmDetail.getTitle() : null;
        if (title != null && title.contains("#")) {
            try {
                String titleArrs[] = title.split("#");
                // Grades other than 1, 2, 3 and -1 leave the grade view unchanged. A non-numeric
                // grade throws, which skips the reporter and time as well.
                int grade = Integer.valueOf(titleArrs[2]);
                if (grade == 1) {
                    gradeText.setText("一级");
                    gradeText.setBackgroundResource(R.drawable.alert_grade_first_background);
                    gradeText.setTextColor(Color.parseColor("#FFFFFF"));
                } else if (grade == 2) {
                    gradeText.setText("二级");
                    gradeText.setBackgroundResource(R.drawable.alert_grade_second_background);
                    gradeText.setTextColor(Color.parseColor("#FFFFFF"));
                } else if (grade == 3) {
                    gradeText.setText("三级");
                    gradeText.setBackgroundResource(R.drawable.alert_grade_third_background);
                    gradeText.setTextColor(Color.parseColor("#FFFFFF"));
                } else if (grade == -1) {
                    gradeText.setText("未确认");
                    gradeText.setBackgroundResource(R.drawable.alert_grade_unconfirmed);
                    gradeText.setTextColor(Color.parseColor("#666666"));
                }
                reporterText.setText("上报人 : " + titleArrs[1]);
                // Only a five-part title carries its own time, which is shown after a header
                // string.
                if (titleArrs.length == 5) {
                    String time = DateFormatUtils.format(Long.parseLong(titleArrs[4]));
                    time = getString(R.string.time_happans_header) + time;
                    timeText.setText(time);
                } else {
                    String time = DateFormatUtils.format(alarmDetail.getCreateTime());
                    timeText.setText(time);
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
        Logger.debug(TAG, "pictureUrl:" + alarmInfo.getPictureUrl());
        // Several pictures arrive joined by '#'. Each part becomes a full URL before the pager is
        // set up.
        String pictureUrl = alarmInfo.getPictureUrl();
        if (pictureUrl != null && !pictureUrl.equals("")) {
            Logger.debug(TAG, "pictureUrl:" + alarmInfo.getPictureUrl());
            if (pictureUrl.contains("#")) {
                String[] urlArr = pictureUrl.split("#");
                for (String url : urlArr) {
                    pictureUrls.add(buildPictureUrl(url));
                }
            } else {
                pictureUrls.add(buildPictureUrl(alarmInfo.getPictureUrl()));
            }
            setupPictures(true);
        } else {
            setupPictures(false);
        }
        // Starts the reverse geocoding of the parsed coordinates. The result reaches the
        // ResultHandler defined in initData.
        addressResolver.moveCamera(this, alarmInfo.getLongitude(), alarmInfo.getLatitude(), true);
    }

    /**
     * Content, error and loading are three exclusive states. Each method shows its own views and
     * hides the others.
     */
    private void showContentUI() {
        alertContentLayout.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        reloadText.setVisibility(View.GONE);
    }

    private void showErrorUI() {
        reloadText.setVisibility(View.VISIBLE);
        alertContentLayout.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * The guard covers a call made before bindViews has found the views.
     */
    private void showLoadingUI() {
        if (loadingBar == null || loadingText == null || alertContentLayout == null || reloadText == null) {
            Logger.error(TAG, "showLoadingUI,param error");
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        alertContentLayout.setVisibility(View.GONE);
        reloadText.setVisibility(View.GONE);
    }

    /**
     * Turns a relative picture path into a download URL on the file server. Without server
     * settings, the path is returned unchanged.
     */
    private String buildPictureUrl(String subUrl) {
        Log.e(TAG, "getUrl: " + subUrl);
        String url = subUrl;
        if (netControl != null && servInfo != null && servInfo.getMagServer() != null) {
            url = netControl.getDownloadUrl(subUrl, servInfo.getMagServer().getMagFileSerAddr(), servInfo.getMagServer().getMagFileSerPort());
        }
        return url;
    }

    /**
     * Reuses the shared toast, creating one only if it is null, and skips empty strings.
     */
    private void showToast(int resid) {
        Logger.debug(TAG, "enter showToast.");
        String content = getString(resid);
        if (content != null && !content.equalsIgnoreCase("")) {
            if (toast == null) {
                toast = Toast.makeText(FireAlarmDetailActivity.this, content, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                toast.setText(content);
            }
            toast.show();
        }
        Logger.debug(TAG, "leave showToast.");
    }

    /**
     * Error code 162 shows the session error text instead of the message. Codes 0 and 200 show the
     * plain message, and any other code is appended, so 500 gives "message(500)". After onDestroy
     * has cleared the toast, nothing is shown.
     */
    private void showToastWithCode(int resid, int errorCode) {
        if (toast != null) {
            String content = getString(resid);
            if (errorCode == 162) {
                content = getString(R.string.session_id_error);
            } else if (errorCode == 0 || errorCode == 200) {

            } else {
                content += ("(" + errorCode + ")");
            }
            if (content != null && !content.equalsIgnoreCase("") && toast != null) {
                toast.setText(content);
                toast.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Resetting to the alarm's own camera keeps the page buttons from acting on a camera
        // picked earlier in the linkage list.
        selectedCamera = cameraData;
        int id = v.getId();
        switch (id) {
            case R.id.back_btn: {
                finishWithResult();
                break;
            }
            case R.id.real_play_ryt: {
                openLiveView();
                break;
            }
            case R.id.play_back_ryt: {
                openPlayback();
                break;
            }
            case R.id.rl_look_position: {
                openLocation();
                break;
            }
            case R.id.rl_relative_camera: {
                toggleCameraList();
                break;
            }
            case R.id.reload_tv: {
                loadData();
                break;
            }
        }
    }

    /**
     * Two specific coordinate pairs, one of them 0,0, mean no position and only show a toast.
     * Otherwise the route planning screen gets the coordinates and a location line, which is built
     * here when fillAlarmDetail did not set one.
     */
    private void openLocation() {
        double latitude = alarmInfo.getLatitude();
        double longitude = alarmInfo.getLongitude();
        if (latitude == -32760000 && longitude == -65160000) {
            showToast(R.string.not_get_the_latitude_and_longitude);
        } else if (latitude == 0 && longitude == 0) {
            showToast(R.string.not_get_the_latitude_and_longitude);
        } else {
            if (directionDescribe == null) {
                directionDescribe = "发现火情,位置:经度" + longitude + "纬度" + latitude;
            }
            Intent intent = new Intent(this, PathProgrammeActivity.class);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            intent.putExtra("directionDescribe", directionDescribe);
            startActivity(intent);
        }
    }

    /**
     * With the page scrolled down and the list present, a click first closes an expanded row,
     * otherwise it hides the list. The first opening shows a loading dialog, fetches the cameras
     * on a worker and waits for layout. Later openings only show the list again.
     */
    private void toggleCameraList() {
        if (scrollView.getScrollY() > 0 && cameraListView != null) {
            if (linkageAdapter != null) {
                if (linkageAdapter.isUnClose()) {
                    linkageAdapter.restore();
                } else {
                    scrollView.hide();
                }
            }
        } else {
            if (!relativeCameraAdded) {
                showLoadingDialog();
                // The list's height is known only after layout. The listener fires on every layout
                // pass until the height is positive, then shows the list, closes the dialog and
                // removes itself so this happens once.
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (scrollView.mRelativeCamareHeight > 0) {
                            scrollView.show();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
                // A single-thread executor runs the one blocking fetch. shutdown lets its thread
                // end once that task finishes.
                ExecutorService fixedThreadPool = Executors.newSingleThreadExecutor();

                fixedThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (cameraItems != null) {
                            cameraItems.clear();
                            List<ResourceItem> data = getCameraList();
                            if (data != null && data.size() > 0) {
                                cameraItems.addAll(data);
                                if (linkageAdapter != null) {
                                    linkageAdapter.clearTag();
                                }
                                // The adapter must be built on the main thread, so the worker only
                                // posts a message and setupCameraList does the work.
                                sendHandlerMessage(MessageHandler.MSG_GET_LINKAGE_CAMARA_OK, 0);
                            } else {
                                sendHandlerMessage(MessageHandler.MSG_GET_LINKAGE_CAMARA_ERROR, 0);
                            }
                        }
                    }
                });
                fixedThreadPool.shutdown();
            } else {
                scrollView.show();
            }
        }
    }

    /**
     * Playback requires capability 2 on the selected camera. The alarm creation time and ALARM_KEY
     * are passed along with the camera.
     */
    private void openPlayback() {
        if (netControl != null && !netControl.isNetworkAvailable(this)) {
            sendHandlerMessage(MessageHandler.MSG_NETWORK_ERROR, 0);
            return;
        }
        if (selectedCamera != null && selectedCamera.userCapability != null && selectedCamera.userCapability.contains(2)) {
            Intent intent = new Intent(FireAlarmDetailActivity.this, PlaybackActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("camera_data_info", selectedCamera);
            mBundle.putLong(ALARM_MAG_CREAT_TIME_KEY, alarmInfo.getCreateTime());
            mBundle.putBoolean(ALARM_KEY, true);
            intent.putExtras(mBundle);
            startActivity(intent);
            overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
        } else {
            showToast(R.string.alarm_bulletin_no_limit_play_back);
            Logger.debug(TAG, "jordan no play back right");
        }
    }

    /**
     * Runs on the thread started by loadData. With valid credentials, it resolves the alarm's
     * camera, marks the bulletin read if needed, drops it from the local manager and broadcasts a
     * count change of -1. The data message is posted even when info is null; fillAlarmDetail then
     * only shows the empty content state.
     */
    @Override
    public void onSuccess(AlarmBulletinInfo info) {
        alarmInfo = info;
        if (alarmInfo != null) {
            ensureLinkageCameras();
        }
        if (alarmInfo != null && netControl != null && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(userId)) {
            cameraData = netControl.getCameraDetailInfo(sessionId, userId, alarmInfo.getCameraID());
            selectedCamera = cameraData;
            if (!alarmInfo.isChecked()) {
                netControl.checkMsgById(sessionId, userId, bulletinId);
            }
            BulletinManager.getInstance().removeBulletinById(bulletinId);
            Intent mIntent = new Intent("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
            mIntent.putExtra("notification_new_bltn_num", -1);
            sendBroadcast(mIntent);
        }
        sendHandlerMessage(MessageHandler.MSG_ALARM_DETAIL_DATA_OK, 0);
    }

    /**
     * When the detail has no linkage triggers, fetchAlarmDetail queries the alarm again for them.
     */
    private void ensureLinkageCameras() {
        List<Trigger> trs = alarmInfo.getLinkageCameraList().getTriggerList();
        if (trs != null && trs.size() != 0) {

        } else { //没有联动触发器时，重新查询告警详情
            fetchAlarmDetail();
        }
    }

    /**
     * An id containing "-BsReport" loses everything from its last '-', so "123-BsReport" becomes
     * "123". A successful query replaces the linkage list in both alarmInfo and eventInfo, which
     * getCameraList reads when it has no cached items.
     */
    private void fetchAlarmDetail() {
        String finalAlarmID = bulletinId;
        if (bulletinId.contains("-BsReport")) {
            int cutIndex = bulletinId.lastIndexOf("-");
            finalAlarmID = bulletinId.substring(0, cutIndex);
        }
        final String alarmId = finalAlarmID;
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SDKAlarmBulletinDetail sdkinfo = new SDKAlarmBulletinDetail();
                if (netControl.getMsgSdk().getAlarmMsgDetail(sessionId, userId, alarmId, sdkinfo)) {
                    EventInfo info = sdkinfo.getLinkageCameraList();
                    alarmInfo.setLinkageCameraList(info);
                    eventInfo = info;
                }
            }
        });
    }

    /**
     * The error code travels in arg1 and ends up in showToastWithCode.
     */
    @Override
    public void onError(int errorCode, String message) {
        sendHandlerMessage(MessageHandler.MSG_LIST_LOAD_FAIL, errorCode);
    }

    /**
     * Row action codes from the linkage adapter: 1000 opens camera details, 1001 live view, 1002
     * playback and 1003 images. The row's camera becomes the selected camera first.
     */
    @Override
    public void adapterMessageCallback(int what, ResourceItem cdi) {
        selectedCamera = cdi;
        switch (what) {
            case 1000: {
                openCameraDetails();
                break;
            }
            case 1001: {
                openLiveView();
                break;
            }
            case 1002: {
                openPlayback();
                break;
            }
            case 1003: {
                openImageDetails();
                break;
            }
        }
    }

    /**
     * Live view requires capability 1, which comes from trigger bit 0x01 or from the camera
     * lookup.
     */
    private void openLiveView() {
        if (netControl != null && !netControl.isNetworkAvailable(this)) {
            sendHandlerMessage(MessageHandler.MSG_NETWORK_ERROR, 0);
            return;
        }
        if (selectedCamera != null && selectedCamera.userCapability != null && selectedCamera.userCapability.contains(1)) {
            Intent intent = new Intent(FireAlarmDetailActivity.this, LiveActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("camera_data_info", selectedCamera);
            intent.putExtras(mBundle);
            startActivity(intent);
            overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
        } else {
            showToast(R.string.alarm_bulletin_no_limit_real_play);
        }
    }

    /**
     * The picture URLs are split on '#' and empty parts are skipped, so "#a#b" gives two URLs.
     * Nothing opens when the camera has no picture URL.
     */
    private void openImageDetails() {
        if (netControl != null && !netControl.isNetworkAvailable(this)) {
            sendHandlerMessage(MessageHandler.MSG_NETWORK_ERROR, 0);
            return;
        }
        if (selectedCamera != null) {
            if (!TextUtils.isEmpty(selectedCamera.pictureUrl)) {
                ArrayList<String> urls = new ArrayList<String>();
                if (selectedCamera.pictureUrl.contains("#")) {
                    String subUrls[] = selectedCamera.pictureUrl.split("#");
                    for (String u : subUrls) {
                        if (!u.equals("")) {
                            urls.add(buildPictureUrl(u));
                        }
                    }
                } else {
                    urls.add(buildPictureUrl(selectedCamera.pictureUrl));
                }
                Intent intent = new Intent(this, ImageDetailsActivity.class);
                intent.putStringArrayListExtra("imageUrls", urls);
                startActivity(intent);
            }
        }
    }

    /**
     * The adapter wraps the shared cameraItems list that the worker filled. Adding the list to the
     * scroll view triggers the layout that the listener in toggleCameraList waits for.
     */
    private void setupCameraList() {
        cameraListView = new MyCustomListView(this);
        cameraListView.setVerticalScrollBarEnabled(false);
        linkageAdapter = new FireLinkageCamareAdapter(this, cameraItems);
        cameraListView.setAdapter(linkageAdapter);
        linkageAdapter.setCallback(this);
        cameraListView.setOnItemClickListener(linkageAdapter);
        relativeCameraAdded = true;
        scrollView.addRelativeCamare(linkageAdapter, cameraListView);
    }

    /**
     * Unlike live view and playback, no capability is checked here; only the network state is.
     */
    private void openCameraDetails() {
        if (netControl != null && !netControl.isNetworkAvailable(this)) {
            sendHandlerMessage(MessageHandler.MSG_NETWORK_ERROR, 0);
            return;
        }
        Intent intent = new Intent(FireAlarmDetailActivity.this, CameraDetailsActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("camera_data_info", selectedCamera);
        intent.putExtras(mBundle);
        startActivity(intent);
        overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
    }

    /**
     * RESULT_OK lets the calling screen know that this bulletin was opened.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    /**
     * arg1 carries the error code, or 0 for messages that have none.
     */
    private void sendHandlerMessage(int what, int errorCode) {
        if (messageHandler != null) {
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = errorCode;
            messageHandler.sendMessage(msg);
        }
    }

    private void onListLoadFailed(int errorCode) {
        showErrorUI();
        showToastWithCode(R.string.alarm_bulletin_list_load_fail_toast, errorCode);
    }

    /**
     * The dialog is created once and reused. It is closed by the layout listener or by the camera
     * error message.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }
        loadingDialog.show();
    }

    private Dialog createLoadingDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_loading);
        return dialog;
    }

    /**
     * Clearing the toast makes later showToastWithCode calls do nothing. Pending picture handler
     * messages are dropped, and image loads are cancelled and their caches cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (bitmapUtils != null) {
            bitmapUtils.cancel();
            bitmapUtils.clearCache();
            bitmapUtils = null;
        }
    }

    /**
     * Created in initData on the main thread, so its messages are handled on the main looper. The
     * activity is held through a WeakReference, so messages that arrive after the activity has
     * been collected are ignored.
     */
    public class MessageHandler extends Handler {

        public static final int MSG_ALARM_DETAIL_DATA_OK = 0x01;

        public static final int MSG_LIST_LOAD_FAIL = 0x02;

        public static final int MSG_NETWORK_ERROR = 1005;

        public static final int MSG_GET_LINKAGE_CAMARA_OK = 1006;

        /**
         * Negative code for an empty or failed linkage camera fetch. It closes the loading dialog
         * and shows a failure toast.
         */
        public static final int MSG_GET_LINKAGE_CAMARA_ERROR = -888;

        private WeakReference<FireAlarmDetailActivity> activityRef;

        public MessageHandler(FireAlarmDetailActivity activity) {
            if (activity != null) {
                activityRef = new WeakReference<FireAlarmDetailActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null) {
                FireAlarmDetailActivity act = activityRef.get();
                if (act != null) {
                    switch (msg.what) {
                        case MSG_ALARM_DETAIL_DATA_OK: {
                            act.fillAlarmDetail();
                            break;
                        }
                        case MSG_LIST_LOAD_FAIL: {
                            act.onListLoadFailed(msg.arg1);
                            break;
                        }
                        case MSG_NETWORK_ERROR: {
                            act.showToastWithCode(R.string.network_is_unavailable, 0);
                            break;
                        }
                        case MSG_GET_LINKAGE_CAMARA_OK: {
                            act.setupCameraList();
                            break;
                        }
                        case MSG_GET_LINKAGE_CAMARA_ERROR: {
                            // Being an inner class, the handler reaches the enclosing activity's
                            // dialog and showToast directly here rather than through act.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            showToast(R.string.camera_get_data_fail);
                            break;
                        }
                    }
                }
            }
        }

    }

    /**
     * Resolves a place name for the alarm coordinates in the background. It tries geocodeAddress
     * first and falls back to regeocodeAddress when the result is empty. The name is stored in
     * alarmPlace rather than returned.
     */
    private class AddressTask extends AsyncTask<Void, Void, String[]> {
        protected String[] doInBackground(Void... params) {
            alarmPlace = SystemUtils.geocodeAddress(FireAlarmDetailActivity.this, alarmInfo.getLatitude(), alarmInfo.getLongitude());
            if (alarmPlace.equals("")) {
                alarmPlace = SystemUtils.regeocodeAddress(FireAlarmDetailActivity.this, alarmInfo.getLatitude(), alarmInfo.getLongitude());
            }
            return null;
        }

        protected void onPostExecute(String[] address) {
            if (alarmPlace.equals("")) {
            }
            super.onPostExecute(address);
        }

    }

}
