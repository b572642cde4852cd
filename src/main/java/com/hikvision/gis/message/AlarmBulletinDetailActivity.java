/*
 * Shows the detail of one alarm bulletin, chosen by the "bulletinId" extra, and lets the user act
 * on the cameras linked to it. Loading runs off the UI thread through AlarmMsgDetailNetControl,
 * which reports back through onSuccess or onError. Those callbacks post codes to MessageHandler,
 * so the views change only on the main thread. The field selectedCamera is shared state: each
 * bottom-button click resets it to the alarm's own camera, and each list-row action sets it to
 * that row's camera, before real play, playback, camera detail, snapshot or map is opened. The
 * linked-camera list is fetched only when the user first opens it and is then cached, while swipe
 * and tap gestures on the content either close the screen or open a full-size image overlay.
 */
package com.hikvision.gis.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.DateFormatUtils;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.fireMsg.g.TextSplitUtil;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.message.alarm.AlarmMsgDetailNetControl;
import com.hikvision.gis.message.alarm.callback.AlarmMsgDetailCallback;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.bulletin2.AlarmBulletinInfo;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.hikvision.gis.message.ui.BulletinLinkageAdapter;
import com.hikvision.gis.message.ui.MyListView;
import com.hikvision.gis.playback.PlaybackActivity;
import com.hikvision.gis.resourcelist.CameraDetailsActivity;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.gis.tab.TabHostActivity;
import com.hikvision.vmsnetsdk.EventInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.Trigger;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Callback target for clicks, touches, list rows, network results and adapter row actions. All of
 * these run on the main thread except the network callbacks, which hand their work to
 * MessageHandler.
 */
public class AlarmBulletinDetailActivity extends BaseActivity implements OnClickListener, OnTouchListener,
		OnItemClickListener, AlarmMsgDetailCallback, BulletinLinkageAdapter.OnItemActionListener {

	public static final String EXTRA_CAMERA_ID = "camera_id";
	/**
	 * Bundle key for the alarm's creation time, which handlePlayBack passes to PlaybackActivity.
	 */
	public static final String EXTRA_ALARM_CREATE_TIME = "AlarmMagCreatTime";
	/**
	 * Bundle key that handlePlayBack sets to true, so PlaybackActivity knows it was opened from an
	 * alarm.
	 */
	public static final String EXTRA_KEY_ALARM = "key_alarm";

	private static final String TAG = "AlarmBulletinDetailActivity";

	/**
	 * Minimum horizontal speed, in pixels per second because computeXSpeed uses units of 1000 ms,
	 * for a right swipe to close the screen.
	 */
	private static final int SWIPE_MIN_SPEED = 200;
	/**
	 * Minimum rightward raw-pixel distance from ACTION_DOWN that a swipe must exceed, together
	 * with the speed, to close the screen.
	 */
	private static final int SWIPE_MIN_DISTANCE = 100;

	/**
	 * Codes 1 to 3 are the loading and overlay messages that MessageHandler dispatches to the
	 * activity.
	 */
	protected static final int MSG_LOAD_DONE = 1;
	protected static final int MSG_LOAD_FAILED = 2;
	private static final int MSG_HIDE_BIG_IMAGE = 3;

	/**
	 * Codes for MessageHandler posted by the action methods and by the camera-list loader.
	 * MSG_CAMERA_DETAIL_FAIL is negative, but it only has to differ from the other codes.
	 */
	private static final int MSG_NETWORK_UNAVAILABLE = 1005;
	private static final int MSG_CAMERA_DETAIL_GET_SUCCESS = 1006;
	private static final int MSG_CAMERA_DETAIL_FAIL = -888;

	// pages requested from the linkage camera list
	private static final int PAGE_CAMERA_DETAIL = 1000;
	/**
	 * Page ids that BulletinLinkageAdapter passes to onItemAction for each row action.
	 */
	private static final int PAGE_REAL_PLAY = 1001;
	private static final int PAGE_PLAYBACK = 1002;
	private static final int PAGE_CATCH_PIC = 1003;

	/**
	 * Source of the file-server address and port in resolveImageUrl. It stays null when the play
	 * prefs are missing, and then image URLs are used as they are.
	 */
	private ServInfo servInfo = null;

	/**
	 * Written by LocationTask on its background thread and read in onPostExecute. The address
	 * travels through this field rather than through the task's return value.
	 */
	private String locationText = "";

	/**
	 * Local bulletin record found by id, used only to decide whether the "new" badge shows. It is
	 * null when the extras are missing or the id is unknown.
	 */
	private Bulletin bulletinItem = null;

	private MessageHandler messageHandler = null;

	/**
	 * Its callback is this activity, so every detail request ends in onSuccess or onError.
	 */
	private AlarmMsgDetailNetControl netControl;

	/**
	 * Filled from UserInfoStore.getSessionId and passed as the user argument of every netControl
	 * request.
	 */
	private String loginUserName;

	/**
	 * Filled from UserInfoStore.getServerIp. If this or loginUserName is empty, onSuccess skips
	 * the camera lookup and the read marking.
	 */
	private String loginServerId;

	private RelativeLayout realPlayLayout = null;
	private RelativeLayout playBackLayout = null;
	private RelativeLayout cameraDetailLayout = null;

	private TextView realPlayText = null;
	private ImageView realPlayIcon = null;

	private TextView playBackText = null;
	private ImageView playBackIcon = null;

	private TextView cameraDetailText = null;
	private ImageView cameraDetailIcon = null;

	private String bulletinId = null;

	/**
	 * Camera that the next action opens. onClick resets it to linkageCamera, and onItemAction sets
	 * it to the tapped row's camera.
	 */
	private ResourceItem selectedCamera = null;

	private RelativeLayout areaLayout = null;
	private RelativeLayout locationLayout = null;
	private TextView locationTextView = null;

	private ImageView bulletinImageView = null;
	private ProgressBar imageLoadingProgress = null;

	private Toast toast = null;

	private TextView reloadText = null;
	private ProgressBar loadingProgress = null;
	private TextView loadingText = null;

	private ImageButton backButton = null;
	private TextView titleText = null;
	private TextView contentText = null;
	private TextView timeText = null;
	private ProgressBar locationProgress = null;

	private AlarmBulletinInfo alarmBulletin;

	/**
	 * True only after a non-null bitmap arrives in imageLoadCallBack. showBigImage opens the
	 * overlay when it is true and retries the download when it is false.
	 */
	private boolean imageLoaded = false;

	private ImageView bigImageView = null;
	private ProgressBar bigImageProgress;

	private BitmapUtils bitmapUtils;

	private RelativeLayout bigImageLayout = null;

	private ImageView newBulletinIcon = null;

	private RelativeLayout itemLayout = null;

	/**
	 * Raw screen X of the last ACTION_DOWN and ACTION_MOVE. Their difference is the swipe distance
	 * checked in handleTouchEvent.
	 */
	private float touchDownX = 0;
	private float touchMoveX = 0;

	/**
	 * Obtained on the first event of a gesture and recycled on ACTION_UP, so each gesture measures
	 * speed from a fresh tracker.
	 */
	private VelocityTracker velocityTracker = null;

	/**
	 * Set when a swipe has called finish. showBigImage checks it so that a swipe that starts on
	 * the thumbnail does not also open the overlay.
	 */
	private boolean swipeExit = false;

	/**
	 * Written by the open/close listener on the main thread and read on the main thread.
	 */
	protected boolean cameraListOpen = false;

	/**
	 * Toggle for the linked-camera list. It stays hidden until refreshBulletinUi finds at least
	 * one trigger.
	 */
	private LinearLayout openCloseLayout;

	private SwitchButton cameraListSwitch;

	private RelativeLayout cameraListArea;

	private MyListView cameraListView;

	private BulletinLinkageAdapter cameraListAdapter;

	/**
	 * Backing list shared with cameraListAdapter. It is cleared and refilled only inside
	 * runOnUiThread.
	 */
	private List<ResourceItem> cameraListDatas;

	/**
	 * Created once by showCameraDialog and reused. MessageHandler dismisses it on either
	 * camera-list result.
	 */
	private Dialog loadingDialog;

	/**
	 * The alarm's own camera, fetched in onSuccess. It stays null when loading failed or the login
	 * ids are empty.
	 */
	private ResourceItem linkageCamera;

	/**
	 * Set from the loaded bulletin in refreshBulletinUi. While it is null, getCameraDetailList has
	 * no triggers to query.
	 */
	private EventInfo eventInfo;

	private List<Trigger> triggers;

	/**
	 * Cache for getCameraDetailList. Once it holds at least one camera, the triggers are never
	 * queried again.
	 */
	private ArrayList<ResourceItem> linkageCameraItems;

	/**
	 * Shared callback for thumbnail loads from refreshBulletinUi and showBigImage. Each successful
	 * bitmap also goes into bigImageView, so the overlay can show it without a second download.
	 */
	private BitmapLoadCallBack<ImageView> imageLoadCallBack = new BitmapLoadCallBack<ImageView>() {
		public void showLoadedImage(ImageView view, String imgUri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			// Both outcomes hide the spinner and re-enable the thumbnail, which was disabled while
			// the download ran.
			imageLoadingProgress.setVisibility(View.GONE);
			bulletinImageView.setEnabled(true);
			if (bitmap != null) {
				bigImageView.setImageBitmap(bitmap);
				if (view != null) {
					view.setImageBitmap(bitmap);
					view.setVisibility(View.VISIBLE);
				}
				imageLoaded = true;
			} else {
				// A null bitmap counts as a failure, so the next tap on the thumbnail tries the
				// download again.
				imageLoaded = false;
				if (view != null) {
					view.setBackgroundResource(R.drawable.info_loading_image_fail_bg);
				}
			}
		}

		public void showFailedImage(ImageView view, String imgUri, Drawable drawable) {
			imageLoaded = false;
			imageLoadingProgress.setVisibility(View.GONE);
			bulletinImageView.setEnabled(true);
			if (view != null) {
				view.setBackgroundResource(R.drawable.info_loading_image_fail_bg);
			}
		}

		@Override
		public void onLoadCompleted(ImageView view, String imgUri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			showLoadedImage(view, imgUri, bitmap, config, from);
		}

		@Override
		public void onLoadFailed(ImageView view, String imgUri, Drawable drawable) {
			showFailedImage(view, imgUri, drawable);
		}
	};

	/**
	 * initData must run before initViews, because the "new" badge reads bulletinItem. loadData
	 * runs last, because it switches the loading and error views that initViews finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_bullentin_detail);
		initData();
		initViews();
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the BitmapUtils cache and drops the reusable toast when the screen goes away.
		bitmapUtils.clearCache();
		if (toast != null) {
			toast.cancel();
		}
		toast = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initData() {
		// The network controller is created and wired to this activity before any request can
		// start.
		netControl = new AlarmMsgDetailNetControl();
		netControl.setCallback(this);
		GlobalApplication application = GlobalApplication.getInstance();
		if (application != null) {
			ServiceInfoStore storeTool = application.getPlayPrefs();
			if (storeTool != null) {
				servInfo = storeTool.getServiceInfo();
			}
			UserInfoStore userInfoStore = application.getDevicePrefs();
			if (userInfoStore != null) {
				loginUserName = userInfoStore.getSessionId();
				loginServerId = userInfoStore.getServerIp();
			}
		}
		// Constructed on the main thread inside onCreate, so the handler's messages are handled on
		// the main looper.
		messageHandler = new MessageHandler(this);
		Intent intent = getIntent();
		Bundle bundle = null;
		if (intent != null) {
			bundle = intent.getExtras();
		}
		if (bundle != null) {
			// If the id is not found, bulletinItem stays null and the "new" badge is shown.
			bulletinId = bundle.getString("bulletinId");
			BulletinManager manager = BulletinManager.getInstance();
			if (manager != null) {
				bulletinItem = manager.findBulletinById(bulletinId);
			}
		}
		// An empty toast is made up front, because showToastWithCode does nothing while toast is
		// null.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		bitmapUtils = new BitmapUtils(this);
		// Thumbnails and snapshots share this loader: memory and disk cache, 60000 ms connect and
		// read timeouts, three loader threads, and RGB_565 bitmaps.
		bitmapUtils.configMemoryCacheEnabled(true).configDefaultLoadingImage(R.drawable.info_loading_image_fail_bg)
				.configDiskCacheEnabled(true).configDefaultReadTimeout(60000).configDefaultConnectTimeout(60000)
				.configThreadPoolSize(3).configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	private void initViews() {
		itemLayout = (RelativeLayout) findViewById(R.id.item_bulletin_ryt);
		itemLayout.setOnTouchListener(this);

		areaLayout = (RelativeLayout) findViewById(R.id.area_ryt);
		areaLayout.setOnTouchListener(this);
		bigImageLayout = (RelativeLayout) findViewById(R.id.big_image_ryt);
		bigImageProgress = (ProgressBar) findViewById(R.id.load_big_image_pb);
		bigImageView = (ImageView) findViewById(R.id.big_image_iv);
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = 0;
		if (windowManager != null) {
			Display display = windowManager.getDefaultDisplay();
			if (display != null) {
				screenWidth = display.getWidth();
			}
		}

		// The overlay image is given a 4:3 height from the screen width, for example 1080 px wide
		// gives 810 px. If no display is found, the width stays 0, so the height is 0 too.
		int imageHeight = (int) (screenWidth * 0.75);
		ViewGroup.LayoutParams params = bigImageView.getLayoutParams();
		params.height = imageHeight;
		bigImageView.setLayoutParams(params);
		bigImageView.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.bulletin_title_tv);
		contentText = (TextView) findViewById(R.id.bulletin_content_tv);
		timeText = (TextView) findViewById(R.id.time_content_tv);
		locationLayout = (RelativeLayout) findViewById(R.id.location_text_ryt);
		locationProgress = (ProgressBar) findViewById(R.id.location_content_pb);
		locationTextView = (TextView) findViewById(R.id.location_content_tv);
		locationTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		locationTextView.setOnClickListener(this);
		bulletinImageView = (ImageView) findViewById(R.id.bullentin_image_iv);
		bulletinImageView.setOnTouchListener(this);
		bulletinImageView.setOnClickListener(this);
		imageLoadingProgress = (ProgressBar) findViewById(R.id.load_image_pb);
		realPlayLayout = (RelativeLayout) findViewById(R.id.real_play_ryt);
		realPlayLayout.setOnClickListener(this);
		realPlayIcon = (ImageView) findViewById(R.id.real_play_iv);
		realPlayText = (TextView) findViewById(R.id.real_play_tv);
		playBackLayout = (RelativeLayout) findViewById(R.id.play_back_ryt);
		playBackLayout.setOnClickListener(this);
		playBackIcon = (ImageView) findViewById(R.id.play_back_iv);
		playBackText = (TextView) findViewById(R.id.play_back_tv);
		cameraDetailLayout = (RelativeLayout) findViewById(R.id.camera_detail_ryt);
		cameraDetailLayout.setOnClickListener(this);
		cameraDetailIcon = (ImageView) findViewById(R.id.camera_detail_iv);
		cameraDetailText = (TextView) findViewById(R.id.camera_detail_tv);
		reloadText = (TextView) findViewById(R.id.reload_tv);
		reloadText.setOnClickListener(this);
		loadingProgress = (ProgressBar) findViewById(R.id.loading_pb);
		loadingText = (TextView) findViewById(R.id.loading_tv);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		newBulletinIcon = (ImageView) findViewById(R.id.new_bulletin_iv);
		// The badge shows unless the local record exists and is already checked.
		if (bulletinItem == null || !bulletinItem.isChecked()) {
			newBulletinIcon.setVisibility(View.VISIBLE);
		} else {
			newBulletinIcon.setVisibility(View.GONE);
		}

		cameraListArea = (RelativeLayout) findViewById(R.id.bullent_area_ryt);
		openCloseLayout = (LinearLayout) findViewById(R.id.open_close_tv);
		openCloseLayout.setVisibility(View.GONE);
		cameraListSwitch = (SwitchButton) findViewById(R.id.cameralist_open_iv);
		cameraListView = (MyListView) findViewById(R.id.pull_refresh_scrollview);
		cameraListView.setOnItemClickListener(this);
		cameraListDatas = new ArrayList<ResourceItem>();
		// The adapter is given cameraListDatas itself, so changing that list changes what the rows
		// show.
		cameraListAdapter = new BulletinLinkageAdapter(this, cameraListDatas);
		cameraListView.setAdapter(cameraListAdapter);
		cameraListAdapter.setListener(this);
		openCloseLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the list is open, a tap only closes it. The cached cameras are kept, so
				// reopening does not query the server again.
				if (cameraListOpen) {
					cameraListSwitch.switchOff();
					cameraListArea.setVisibility(View.GONE);
					cameraListOpen = false;
				} else {
					// The dialog appears before the background fetch starts, and MessageHandler
					// dismisses it on both the success and the failure code.
					showCameraDialog();
					// getCameraDetailList may call netControl once per trigger, so it runs off
					// the UI thread.
					ExecutorService executor = Executors.newSingleThreadExecutor();
					executor.submit(new Runnable() {
						@Override
						public void run() {
							final List<ResourceItem> list;
							// Locking on the activity makes two quick taps run the fetch one at a
							// time. The second tap then returns the cache the first one filled.
							synchronized (AlarmBulletinDetailActivity.this) {
								list = getCameraDetailList();
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (cameraListDatas != null) {
										cameraListDatas.clear();
										// An empty or null result closes the list and shows the
										// failure toast, and cameraListOpen stays false.
										if (null != list && 0 < list.size()) {
											cameraListDatas.addAll(list);
											if (null != cameraListAdapter) {
												// Rows left expanded from an earlier opening are
												// collapsed before the new data is shown.
												cameraListAdapter.collapseAll();
											}
											sendHandlerMessage(MSG_CAMERA_DETAIL_GET_SUCCESS, 0);
											cameraListOpen = true;
										} else {
											sendHandlerMessage(MSG_CAMERA_DETAIL_FAIL, 0);
											cameraListOpen = false;
										}
									}
								}
							});
						}
					});
					// shutdown still lets the submitted task finish, and the executor's thread
					// ends after it.
					executor.shutdown();

				}
			}
		});
	}

	/**
	 * Returns the cached cameras when the cache holds any. Otherwise it builds a new cache with
	 * one getCameraDetailInfo call per trigger and drops triggers whose lookup returns null. The
	 * result is null when netControl or eventInfo is missing, and empty when no lookup succeeds.
	 * An empty cache causes a retry on the next call. It runs on the list loader's background
	 * thread.
	 */
	protected List<ResourceItem> getCameraDetailList() {
		if (null != linkageCameraItems && 0 < linkageCameraItems.size()) {
			return linkageCameraItems;
		}
		if (null != netControl && eventInfo != null) {
			List<Trigger> triggers = eventInfo.getTriggerList();
			linkageCameraItems = new ArrayList<ResourceItem>();
			if (null != triggers) {
				for (Trigger trigger : triggers) {
					ResourceItem cameraInfo = netControl.getCameraDetailInfo(loginServerId, loginUserName,
							trigger.getIndex());
					if (cameraInfo != null) {
						int type = trigger.getType();
						// The trigger's type bits become the capability list: bit 0 gives 1, which
						// handleRealPlay requires, and bit 1 gives 2, which handlePlayBack
						// requires. For example, type 3 gives [1, 2] and type 5 gives [1] plus a
						// picture URL.
						List<Integer> types = new ArrayList<Integer>();

						if ((type & 0x00000001) == 1) {
							types.add(1);
						}
						if ((type & 0x00000002) == 2) {
							types.add(2);
						}
						// Bit 2 copies the trigger's snapshot URL onto the camera, and
						// showCatchPicture needs that URL.
						if ((type & 0x00000004) == 4) {
							cameraInfo.pictureUrl = trigger.getPictureUrl();
						}

						cameraInfo.userCapability = types;
						Logger.debug(TAG, "mLinkageCameraLayout pictureUrl :" + cameraInfo.pictureUrl);

						linkageCameraItems.add(cameraInfo);

					}
				}
			}
		}
		if (null != linkageCameraItems) {
			Logger.debug(TAG, "getCameraDetailList() mCameraListItemDatas.size:" + linkageCameraItems.size());
		}

		return linkageCameraItems;

	}

	/**
	 * When there is no network, the error layout with the reload text appears. Otherwise a plain
	 * thread fetches the token and then the detail, in that order. Results arrive through
	 * onSuccess or onError.
	 */
	private void loadData() {
		if (netControl == null) {
			Logger.error(TAG, "getData,param error.netControl is null");
			return;
		}
		boolean isNetworkAvailable = netControl.isNetworkAvailable(this);
		if (!isNetworkAvailable) {
			showErrorLayout();
			showToast(R.string.network_exception);
		} else {
			showLoadingLayout();
			new Thread() {
				public void run() {
					netControl.getKmsToken();
					netControl.requestAlarmMsgDetail(loginServerId, loginUserName, bulletinId);
				}
			}.start();
		}
	}

	/**
	 * Every event, including ACTION_DOWN, is fed to the tracker, so the speed covers the whole
	 * gesture.
	 */
	private void recordVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Returns the horizontal speed in pixels per second. It is 0 when no tracker exists, for
	 * example a reading of -350 while moving left gives 350.
	 */
	private int computeXSpeed() {
		int xSpeed = 0;
		if (velocityTracker != null) {
			velocityTracker.computeCurrentVelocity(1000);
			xSpeed = (int) velocityTracker.getXVelocity();
			// 因为向左滑时速度 是一个负数，所以此处取反
			// 效果：向左滑和向右滑得到的速度值都为一个正数
			xSpeed = Math.abs(xSpeed);
		}

		return xSpeed;
	}

	/**
	 * Always returns true, which consumes the event. Because of this, the thumbnail's click
	 * listener never fires from a touch, and the overlay is opened by ACTION_UP in
	 * handleTouchEvent instead.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.bullentin_image_iv:
			handleTouchEvent(v, event);
			break;
		case R.id.area_ryt:
		case R.id.item_bulletin_ryt:
			handleTouchEvent(v, event);
			break;
		default:
			break;
		}

		return true;
	}

	private void handleTouchEvent(View v, MotionEvent event) {
		recordVelocity(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			swipeExit = false;
			touchDownX = event.getRawX();
			Logger.debug(TAG, "ACTION_DOWN xDown:" + touchDownX);
			break;
		case MotionEvent.ACTION_MOVE:
			touchMoveX = event.getRawX();
			Logger.debug(TAG, "ACTION_MOVE xMove:" + touchMoveX);
			// Positive only when the finger moves right. For example, a touch down at x=100 and a
			// move to x=250 gives 150, which is past the 100 px threshold, and the speed must also
			// be above 200.
			int distanceX = (int) (touchMoveX - touchDownX);
			Logger.debug(TAG, "ACTION_MOVE distanceX:" + distanceX);
			int xSpeed = computeXSpeed();
			Logger.debug(TAG, "ACTION_MOVE xSpeed:" + xSpeed);
			// 从左向右滑动的距离和速度都超过阈值时触发finish
			if (distanceX > SWIPE_MIN_DISTANCE && xSpeed > SWIPE_MIN_SPEED) {
				swipeExit = true;
				finish();
				overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Any ACTION_UP on the thumbnail counts as a tap, even after a drag that did not close
			// the screen.
			if (v.getId() == R.id.bullentin_image_iv) {
				showBigImage();
			}
			swipeExit = false;
			Logger.debug(TAG, "ACTION_UP");
			releaseVelocityTracker();
			break;
		default:
			break;
		}
	}

	/**
	 * With a loaded image, it shows the overlay, hides the action controls and displays the
	 * picture in bigImageView. Without one, it starts the thumbnail download again, guarded by the
	 * two-second timeout, and the user taps again once it has loaded.
	 */
	private void showBigImage() {
		bigImageProgress.setVisibility(View.GONE);
		if (imageLoaded) {
			// swipeExit stops the overlay from opening on a screen that is already finishing.
			if (bigImageLayout.getVisibility() == View.GONE && !swipeExit) {
				bigImageLayout.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.GONE);
				realPlayLayout.setVisibility(View.GONE);
				playBackLayout.setVisibility(View.GONE);
				cameraDetailLayout.setVisibility(View.GONE);
				locationTextView.setVisibility(View.GONE);
				if (openCloseLayout.getVisibility() == View.VISIBLE) {
					// INVISIBLE, not GONE, records that the list toggle was shown, so hideBigImage
					// restores it only in that case.
					openCloseLayout.setVisibility(View.INVISIBLE);
					cameraListView.setVisibility(View.INVISIBLE);
				}
				if (bitmapUtils != null) {
					if (alarmBulletin != null) {
						String imgUrl = resolveImageUrl(alarmBulletin.getPictureUrl());
						bitmapUtils.display(bigImageView, imgUrl);
					}
				}
			}
		} else {
			// The retry needs a non-empty picture URL. Otherwise the tap does nothing.
			if (alarmBulletin != null && alarmBulletin.getPictureUrl() != null
					&& !alarmBulletin.getPictureUrl().equals("")) {
				if (bitmapUtils != null) {
					imageLoadingProgress.setVisibility(View.VISIBLE);
					bulletinImageView.setEnabled(false);
					final String imgUrl = resolveImageUrl(alarmBulletin.getPictureUrl());
					bitmapUtils.display(bulletinImageView, imgUrl, imageLoadCallBack);
					scheduleLoadingTimeout();
				}
			}
		}
	}

	/**
	 * After two seconds, on the UI thread, it hides any spinner that is still showing and
	 * re-enables its image view. It does not cancel the download, which may still finish later
	 * through its callback.
	 */
	private void scheduleLoadingTimeout() {
		ExecutorService cachedThreadPool = Executors.newSingleThreadExecutor();

		cachedThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000 * 2);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (imageLoadingProgress.getVisibility() == View.VISIBLE) {
								imageLoadingProgress.setVisibility(View.GONE);
								bulletinImageView.setEnabled(true);
							}

							if (bigImageProgress.getVisibility() == View.VISIBLE) {
								bigImageProgress.setVisibility(View.GONE);
								bigImageView.setEnabled(true);
							}

						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reverses the overlay setup of showBigImage and showCatchPicture, and does nothing when the
	 * overlay is already hidden.
	 */
	private void hideBigImage() {
		if (bigImageLayout.getVisibility() == View.VISIBLE) {
			bigImageLayout.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			realPlayLayout.setVisibility(View.VISIBLE);
			playBackLayout.setVisibility(View.VISIBLE);
			cameraDetailLayout.setVisibility(View.VISIBLE);
			locationTextView.setVisibility(View.VISIBLE);
			// The list toggle comes back only if the overlay code set it to INVISIBLE, so a toggle
			// that was never shown stays GONE.
			if (openCloseLayout.getVisibility() == View.INVISIBLE) {
				openCloseLayout.setVisibility(View.VISIBLE);
				cameraListView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The bottom buttons always act on the alarm's own camera. Actions from list rows go
		// through onItemAction, which picks the row's camera instead.
		this.selectedCamera = linkageCamera;
		switch (v.getId()) {
		case R.id.camera_detail_ryt:
			openCameraDetail();
			break;
		case R.id.play_back_ryt:
			handlePlayBack();
			break;
		case R.id.real_play_ryt:
			handleRealPlay();
			break;
		case R.id.back_btn:
			goBack();
			break;
		case R.id.location_content_tv:
			openLocationMap();
			break;
		case R.id.reload_tv:
			loadData();
			break;
		case R.id.big_image_iv:
			// The overlay is closed through the handler rather than directly. showCatchPicture may
			// later replace this view's listener with one that calls hideBigImage itself.
			sendHandlerMessage(AlarmBulletinDetailActivity.MSG_HIDE_BIG_IMAGE, 0);
			break;
		default:
			break;
		}
	}

	private void goBack() {
		// RESULT_OK is returned before finishing, the same as the back key does when no overlay is
		// open.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
	}

	private void handleRealPlay() {
		// Each action checks the network first and reports a missing network through the handler
		// as a toast.
		if (netControl != null && !netControl.isNetworkAvailable(this)) {
			sendHandlerMessage(MSG_NETWORK_UNAVAILABLE, 0);
			return;
		}
		// Privilege 1 comes from bit 0 of the trigger type in getCameraDetailList.
		if (null != selectedCamera && selectedCamera.userCapability != null && selectedCamera.userCapability.contains(1)) {
			Intent intent = new Intent(this, LiveActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("camera_data_info", selectedCamera);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
		} else {
			showToast(R.string.alarm_bulletin_no_limit_real_play);
		}
	}

	private void handlePlayBack() {
		if (netControl != null && !netControl.isNetworkAvailable(this)) {
			sendHandlerMessage(MSG_NETWORK_UNAVAILABLE, 0);
			return;
		}
		// Capability 2 comes from bit 1 of the trigger type. The alarm's creation time goes along,
		// so this relies on alarmBulletin having been loaded.
		if (null != selectedCamera && selectedCamera.userCapability != null && selectedCamera.userCapability.contains(2)) {
			Intent intent = new Intent(this, PlaybackActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("camera_data_info", selectedCamera);
			bundle.putLong(EXTRA_ALARM_CREATE_TIME, alarmBulletin.getCreateTime());
			bundle.putBoolean(EXTRA_KEY_ALARM, true);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
		} else {
			showToast(R.string.alarm_bulletin_no_limit_play_back);
			Logger.debug(TAG, "feng no play back right");
		}
	}

	/**
	 * Opens the camera detail without any capability check. refreshBulletinUi disables the bottom
	 * button when the alarm's camera has no id.
	 */
	private void openCameraDetail() {
		if (netControl != null && !netControl.isNetworkAvailable(this)) {
			sendHandlerMessage(MSG_NETWORK_UNAVAILABLE, 0);
			return;
		}
		Intent intent = new Intent(this, CameraDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("camera_data_info", selectedCamera);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.login_anim_in_from_right, R.anim.login_anim_out_to_left);
	}

	/**
	 * Reached only from a list row. It needs the row camera's snapshot URL, which is set from bit
	 * 2 of the trigger type. It opens the overlay if it is hidden, then loads the snapshot into
	 * bigImageView, guarded by the two-second timeout.
	 */
	private void showCatchPicture() {
		if (netControl != null && !netControl.isNetworkAvailable(this)) {
			sendHandlerMessage(MSG_NETWORK_UNAVAILABLE, 0);
			return;
		}
		if (null != selectedCamera) {
			if (!TextUtils.isEmpty(selectedCamera.pictureUrl)) {
				Logger.debug(TAG, "handlerClickCatchPicRyt() pictureUrl:" + selectedCamera.pictureUrl);
				if (bitmapUtils != null) {
					if (bigImageLayout.getVisibility() == View.GONE) {
						bigImageLayout.setVisibility(View.VISIBLE);

						// Replaces the activity as the overlay's click listener, so from now on a
						// tap closes it directly rather than through MSG_HIDE_BIG_IMAGE.
						bigImageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								hideBigImage();
							}
						});
						backButton.setVisibility(View.GONE);
						realPlayLayout.setVisibility(View.GONE);
						playBackLayout.setVisibility(View.GONE);
						cameraDetailLayout.setVisibility(View.GONE);
						locationTextView.setVisibility(View.GONE);
						if (openCloseLayout.getVisibility() == View.VISIBLE) {
							cameraListView.setVisibility(View.INVISIBLE);
							openCloseLayout.setVisibility(View.INVISIBLE);
						}
						bigImageView.setVisibility(View.VISIBLE);
						// The image stays disabled until the load callback or the timeout enables
						// it again.
						bigImageView.setEnabled(false);
					}
					// The spinner is shown on every call, even when the overlay was already open,
					// because a new image is loading.
					bigImageProgress.setVisibility(View.VISIBLE);
					final String catchPicImgUrl = resolveImageUrl(selectedCamera.pictureUrl);
					bitmapUtils.display(bigImageView, catchPicImgUrl, new BitmapLoadCallBack<View>() {
						public void showCatchPictureLoaded(ImageView view, String imgUri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							bigImageProgress.setVisibility(View.GONE);
							bigImageView.setEnabled(true);
							if (bitmap != null) {
								view.setImageBitmap(bitmap);
							} else {
								view.setBackgroundResource(R.drawable.info_loading_image_fail_bg);
							}
						}

						public void showCatchPictureFailed(ImageView view, String imgUri, Drawable drawable) {
							bigImageProgress.setVisibility(View.GONE);
							bigImageView.setEnabled(true);
							view.setBackgroundResource(R.drawable.info_loading_image_fail_bg);
						}

						@Override
						public void onLoadCompleted(View view, String imgUri, Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							showCatchPictureLoaded((ImageView) view, imgUri, bitmap, config, from);
						}

						@Override
						public void onLoadFailed(View view, String imgUri, Drawable drawable) {
							showCatchPictureFailed((ImageView) view, imgUri, drawable);
						}
					});
					scheduleLoadingTimeout();
				}
			}
		}

	}

	/**
	 * Builds a map item from selectedCamera and the bulletin's coordinates, hands it to
	 * TabHostActivity through a static setter, and broadcasts a request to show it. Then this
	 * screen closes. Because it is reached through onClick, the camera is always the alarm's own.
	 */
	private void openLocationMap() {
		AppDownloader mapItem = new AppDownloader();
		fillMapItem(mapItem, selectedCamera);
		TabHostActivity.setPendingMapItem(mapItem);
		Intent intent = new Intent("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
		intent.putExtra("notification_location_gis", true);
		sendBroadcast(intent);
		finish();
	}

	private void fillMapItem(AppDownloader mapItem, ResourceItem device) {
		// With no camera, the item is sent empty, and the coordinates are not filled in either.
		if (mapItem != null && device != null) {
			mapItem.cameraId = device.id;
			mapItem.name = device.name;
			mapItem.deviceId = device.deviceId;
			// The coordinates come from the alarm, not from the camera record.
			mapItem.latitude = (float) alarmBulletin.getLatitude();
			mapItem.longitude = (float) alarmBulletin.getLongitude();
			mapItem.cameraType = device.type;
			mapItem.status = device.status;
			// When userCapability is null, both right flags keep whatever value mapItem already had.
			if (device.userCapability != null) {
				if (device.userCapability.contains(1)) {
					mapItem.hasRealPlayRight = true;
				} else {
					mapItem.hasRealPlayRight = false;
				}
				if (device.userCapability.contains(2)) {
					mapItem.hasPlaybackRight = true;
				} else {
					mapItem.hasPlaybackRight = false;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the overlay first, and only a second back leaves the screen. Every key
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (bigImageLayout.getVisibility() == View.VISIBLE) {
				hideBigImage();
			} else {
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
			}
		}
		return false;
	}

	/**
	 * Reuses the single toast by swapping its text, so quick messages replace each other instead
	 * of queuing. Empty strings are not shown.
	 */
	private void showToast(int intValue) {
		Logger.debug(TAG, "enter showToast.");
		String text = getString(intValue);
		if (text != null && !text.equalsIgnoreCase("")) {
			if (toast == null) {
				toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				toast.setText(text);
			}
			toast.show();
		}
		Logger.debug(TAG, "leave showToast.");
	}

	private void showToastWithCode(int intValue, int resultCode) {
		if (toast != null) {
			String text = getString(intValue);
			// Result code 162 shows the session-id error text instead. Any other code except 0 and
			// 200 is appended to the message, for example 500 gives "text(500)".
			if (resultCode == 162) {
				text = getString(R.string.session_id_error);
			} else {
				if (resultCode != 0 && resultCode != 200) {
					text = text + "(" + resultCode + ")";
				}
			}
			if (text != null && !text.equalsIgnoreCase("") && toast != null) {
				// The toast is cancelled before its text changes, so the new message shows at
				// once.
				toast.cancel();
				toast.setText(text);
				toast.show();
			}
		}
	}

	/**
	 * Safe to call from background callbacks: the message is handled later on the handler's
	 * main-thread looper.
	 */
	private void sendHandlerMessage(int what, int arg1) {
		if (messageHandler != null) {
			Message message = new Message();
			message.what = what;
			message.arg1 = arg1;
			messageHandler.sendMessage(message);
		}
	}

	/**
	 * Holds the activity only weakly and drops every message once the activity is gone. The
	 * camera-list cases use the outer fields directly.
	 */
	public class MessageHandler extends Handler {
		private WeakReference<AlarmBulletinDetailActivity> activityRef;

		public MessageHandler(AlarmBulletinDetailActivity activity) {
			super();
			if (activity != null) {
				activityRef = new WeakReference<AlarmBulletinDetailActivity>(activity);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			if (activityRef != null) {
				AlarmBulletinDetailActivity activity = activityRef.get();
				if (activity != null) {
					switch (msg.what) {
					case MSG_LOAD_DONE:
						activity.refreshBulletinUi();
						break;
					case MSG_LOAD_FAILED:
						activity.showLoadFailure(msg.arg1);
						break;
					case MSG_HIDE_BIG_IMAGE:
						activity.hideBigImage();
						break;
					case MSG_NETWORK_UNAVAILABLE:
						activity.showToastWithCode(R.string.network_is_unavailable, 0);
						break;
					case MSG_CAMERA_DETAIL_FAIL:
						if (null != loadingDialog) {
							loadingDialog.dismiss();
						}
						// Failure closes the list. A null result and an empty result both end
						// here.
						cameraListSwitch.switchOff();
						cameraListArea.setVisibility(View.GONE);
						showToast(R.string.camera_get_data_fail);
						break;
					case MSG_CAMERA_DETAIL_GET_SUCCESS:
						cameraListSwitch.switchOn();
						cameraListArea.setVisibility(View.VISIBLE);
						if (null != loadingDialog) {
							loadingDialog.dismiss();
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	/**
	 * Runs on the main thread after onSuccess. It shows the content area even when alarmBulletin
	 * is null, and in that case the area stays blank.
	 */
	private void refreshBulletinUi() {
		showContentLayout();
		if (alarmBulletin != null) {
			this.eventInfo = alarmBulletin.getLinkageCameraList();
			if (eventInfo != null) {
				triggers = eventInfo.getTriggerList();
				// The list toggle appears only when the alarm has at least one trigger, because
				// getCameraDetailList queries cameras per trigger.
				if (null != triggers && 0 < triggers.size()) {
					openCloseLayout.setVisibility(View.VISIBLE);
				}
			}

			titleText.setText(TextSplitUtil.stripHashSuffix(alarmBulletin.getTitle()));
			contentText.setText(TextSplitUtil.stripHashSuffix(alarmBulletin.getContent()));
			String time = DateFormatUtils.format(alarmBulletin.getCreateTime());
			String timeStr = getString(R.string.time_happans_header) + time;
			timeText.setText(timeStr);
			if (alarmBulletin.getLatitude() > 90 || alarmBulletin.getLatitude() < -90
					|| alarmBulletin.getLongitude() > 180 || alarmBulletin.getLongitude() < -180) {
				// 经纬度超过正常范围,隐藏位置显示界面，避免显示错误
				locationLayout.setVisibility(View.GONE);
			} else {
				// A spinner stands in for the address until LocationTask finishes.
				locationLayout.setVisibility(View.VISIBLE);
				locationProgress.setVisibility(View.VISIBLE);
				locationTextView.setVisibility(View.GONE);
				new LocationTask().execute();
			}
			Logger.debug(TAG, "pictureUrl:" + alarmBulletin.getPictureUrl());
			// The thumbnail loads automatically here, with no timeout. Only the retry in
			// showBigImage schedules one.
			if (alarmBulletin.getPictureUrl() != null && !alarmBulletin.getPictureUrl().equals("")) {
				Logger.debug(TAG, "pictureUrl:" + alarmBulletin.getPictureUrl());
				if (bitmapUtils != null) {
					imageLoadingProgress.setVisibility(View.VISIBLE);
					bulletinImageView.setEnabled(false);
					final String imgUrl = resolveImageUrl(alarmBulletin.getPictureUrl());
					bitmapUtils.display(bulletinImageView, imgUrl, imageLoadCallBack);
				}
			}
			
			// When the alarm's camera is missing or has no id, the three bottom buttons are dimmed
			// to alpha 125 out of 255 and disabled. Nothing in this screen enables them again.
			if(selectedCamera==null||selectedCamera.id==null||selectedCamera.id.equals("")){
				realPlayIcon.setAlpha(125);
				realPlayText.setTextColor(getResources().getColor(R.color.gray_text));
				realPlayLayout.setEnabled(false);
				playBackIcon.setAlpha(125);
				playBackText.setTextColor(getResources().getColor(R.color.gray_text));
				playBackLayout.setEnabled(false);
				cameraDetailIcon.setAlpha(125);
				cameraDetailText.setTextColor(getResources().getColor(R.color.gray_text));
				cameraDetailLayout.setEnabled(false);
			}
		
		}
	}

	/**
	 * Looks up a readable address for the alarm's coordinates with geocodeAddress, then falls back
	 * to regeocodeAddress when the first lookup returns an empty string. An empty result shows the
	 * "get location failed" text.
	 */
	private class LocationTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			locationText = SystemUtils.geocodeAddress(AlarmBulletinDetailActivity.this, alarmBulletin.getLatitude(),
					alarmBulletin.getLongitude());
			if (locationText.equals("")) {
				locationText = SystemUtils.regeocodeAddress(AlarmBulletinDetailActivity.this,
						alarmBulletin.getLatitude(), alarmBulletin.getLongitude());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			locationLayout.setVisibility(View.VISIBLE);
			locationProgress.setVisibility(View.GONE);
			locationTextView.setVisibility(View.VISIBLE);
			if (locationText.equals("")) {
				locationTextView.setText(R.string.get_location_fail);
			} else {
				locationTextView.setText(locationText);
			}
			super.onPostExecute(result);
		}
	}

	private String resolveImageUrl(String pictureUrl) {
		String imgUrl = pictureUrl;
		if (imgUrl.startsWith("http") && imgUrl.contains("id=")) {
			imgUrl = imgUrl.substring(imgUrl.lastIndexOf("id=") + 3);
		}
		if (netControl != null && servInfo != null && servInfo.getMagServer() != null) {
			imgUrl = netControl.getDownloadUrl(imgUrl, servInfo.getMagServer().getMagFileSerAddr(), servInfo
					.getMagServer().getMagFileSerPort());
		}
		return imgUrl;
	}

	/**
	 * The error layout has a reload link, whose click runs loadData again.
	 */
	private void showLoadFailure(int resultCode) {
		showErrorLayout();
		showToastWithCode(R.string.alarm_bulletin_list_load_fail_toast, resultCode);
	}

	/**
	 * Content, error and loading are three exclusive states, and each of these methods hides the
	 * views of the other two.
	 */
	private void showContentLayout() {
		areaLayout.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
		reloadText.setVisibility(View.GONE);
	}

	private void showErrorLayout() {
		reloadText.setVisibility(View.VISIBLE);
		areaLayout.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
		loadingText.setVisibility(View.GONE);
	}

	private void showLoadingLayout() {
		if (loadingProgress == null || loadingText == null || areaLayout == null || reloadText == null) {
			Logger.error(TAG, "showLoadingUI,param error");
			return;
		}
		loadingProgress.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		areaLayout.setVisibility(View.GONE);
		reloadText.setVisibility(View.GONE);
	}

	/**
	 * Like getCameraDetailList, it calls getCameraDetailInfo inline before posting MSG_LOAD_DONE,
	 * so the UI changes happen on the main thread afterwards.
	 */
	@Override
	public void onSuccess(AlarmBulletinInfo alarmBulletinInfo) {
		alarmBulletin = alarmBulletinInfo;
		if (alarmBulletin != null && netControl != null && !TextUtils.isEmpty(this.loginServerId)
				&& !TextUtils.isEmpty(this.loginUserName)) {
			linkageCamera = netControl.getCameraDetailInfo(loginServerId, loginUserName, alarmBulletin.getCameraID());
			this.selectedCamera = linkageCamera;
			// The server is told only about unread bulletins. The local record is marked and a
			// count update of -1 is broadcast on every successful load.
			if (!alarmBulletin.isChecked()) {
				netControl.checkMsgById(loginServerId, loginUserName, bulletinId);
			}
			BulletinManager.getInstance().checkBulletinById(bulletinId);
			Intent intent = new Intent("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
			intent.putExtra("notification_new_bltn_num", -1);
			sendBroadcast(intent);
		}
		sendHandlerMessage(MSG_LOAD_DONE, 0);
	}

	@Override
	public void onError(int resultCode, String msg) {
		// The result code travels as arg1 to showLoadFailure, which adds it to the toast text.
		sendHandlerMessage(MSG_LOAD_FAILED, resultCode);
	}

	@Override
	public void onItemAction(int pageId, ResourceItem camera) {
		this.selectedCamera = camera;
		switch (pageId) {
		case PAGE_CAMERA_DETAIL:
			openCameraDetail();
			break;
		case PAGE_REAL_PLAY:
			handleRealPlay();
			break;
		case PAGE_PLAYBACK:
			handlePlayBack();
			break;
		case PAGE_CATCH_PIC:
			showCatchPicture();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// Rows toggle their expanded state only while the list has data.
		if (null != cameraListDatas && 0 < cameraListDatas.size() && null != cameraListAdapter) {
			cameraListAdapter.toggleExpanded(view, position);
		}

	}

	private void showCameraDialog() {
		// The dialog is built on first use and reused on later openings.
		if (null == loadingDialog) {
			loadingDialog = createLoadingDialog();
		}
		loadingDialog.show();
	}

	private Dialog createLoadingDialog() {
		// Uses a translucent theme with no title bar and the loading layout as its content.
		Dialog loadingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		loadingDialog.setContentView(R.layout.dialog_loading);
		return loadingDialog;
	}
}
