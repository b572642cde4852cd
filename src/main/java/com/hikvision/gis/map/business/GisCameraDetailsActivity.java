/*
 * Shows the details of one camera picked on the map and offers live view, playback, track,
 * favourite and position-correction actions for it. onCreate reads the extras, builds the views,
 * loads server and session settings, then fetches camera and device info on a worker thread. Every
 * worker thread reports back through postMessage to CameraHandler, which runs on the UI thread and
 * updates the views from the shared fields. Position correction starts LocationService, receives a
 * Point through the LocationCallback methods, and uploads it as WKT from another worker thread.
 */
package com.hikvision.gis.map.business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.core.geometry.Point;
import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.ui.CarNumberRenderer;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.map.control.GeometryConverter;
import com.hikvision.gis.map.data.PrefUtils;
import com.hikvision.gis.map.location.LocationCallback;
import com.hikvision.gis.map.location.LocationService;
import com.hikvision.gis.map.net.GisNetClient;
import com.hikvision.gis.map.net.bean.updateInfo.UpdateParams;
import com.hikvision.gis.playback.PlaybackActivity;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;
import com.dalsabex.mcrsdk.util.CLog;

public class GisCameraDetailsActivity extends BaseActivity implements View.OnClickListener, LocationCallback {
	protected static final String LOG_TAG = "GisCameraDetailsActivity";
	private static final String EXTRA_SOURCE = "SOURCE";
	private static final String EXTRA_CAMERA_ID = "CAMERA_ID";
	private ImageButton backButton = null;   //返回
	private Button liveButton = null;        //实况
	private Button playbackButton = null;     //回放
	private VMSNetSDK sdk = null;
	private Dialog loadingDialog = null;

	private CameraInfoEx cameraInfo = null;
	private String serverUrl = "";
	/**
	 * Taken from the session id; sent as the user argument to every SDK call and as the ticket on
	 * position uploads.
	 */
	private String userId = "";
	private GlobalApplication app = null;
	private UserInfoStore serverConfig = null;
	private ServiceInfoStore userAccount = null;
	/**
	 * Read from cameraInfo on the worker thread and then used to fetch deviceInfo.
	 */
	private String deviceId = "";
	private DeviceInfo deviceInfo = null;
	/**
	 * Created during field initialisation, which happens on the UI thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler handler = new CameraHandler();
	/**
	 * Stays empty unless the SOURCE extra equals GIS_MAP, ignoring case.
	 */
	private String cameraId = "";
	//摄像机名称
	private TextView nameView = null;
	//摄像机类型
	private TextView typeView = null;
	//摄像机在线状态
	private TextView onlineView = null;
	//是否云台
	private TextView ptzView = null;
	//供应商
	private TextView supplierView = null;
	//设备类型
	private TextView deviceTypeView = null;
	//摄像机图标
	private ImageView cameraIcon = null;
	//摄像机类型
	private int cameraType = -1;

	private String cameraName = "";
	private boolean online = false;
	private boolean ptzSupported = false;
	private String supplier = "";
	private String deviceType = "";
	/**
	 * Index code from deviceInfo; it is used both as the plate text for carNumView and as the
	 * gis_car_num extra for the track screen.
	 */
	private String indexCode = "";

	//toast
	private Toast toast = null;
	private Button trackButton = null;
	private Button correctButton = null;
	private ImageButton favoriteButton = null;
	private TableRow carNumRow = null;
	private TextView carNumView = null;  //car
	/**
	 * Bundle.getInt returns 0 when gis_point_type is absent, so a missing value follows the
	 * non-vehicle layout in onCameraInfoLoaded.
	 */
	private int pointType = 0;
	/**
	 * Changed on the UI thread by bindCameraInfo and the favourite handler cases, and read by
	 * syncFavorite on a worker thread to choose between collect and discollect.
	 */
	private boolean favorited = false;
	private Dialog favoriteDialog = null;
	private Location location = null;
	private RelativeLayout trackLayout = null;  //track
	private RelativeLayout correctLayout =null;
	private ScrollView scrollView=null;
	private static final double SEMI_MAJOR_AXIS = 6378245.0;
	private static final double ECCENTRICITY_SQUARED = 0.00669342162296594323;
	private static final int DEGREE_UNIT_SCALE = 360000;
	/**
	 * Static, so every instance shares the last result written by transformOffset.
	 */
	private static Double latOffset = 1.0;
	private static Double lngOffset = 1.0;
	private LocationService locationPicker = new LocationService();

	/**
	 * The order of the four calls matters: initViews creates loadingDialog, which initData shows,
	 * and initData sets sdk, serverUrl and userId, which loadCameraInfo needs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gis_camera_details_layout);
		loadIntentExtras();
		initViews();
		initData();
		loadCameraInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void loadIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String source = bundle.getString(EXTRA_SOURCE);
				if (source != null && source.equalsIgnoreCase("GIS_MAP")) {
					cameraId = bundle.getString(EXTRA_CAMERA_ID);
				}

				// Read regardless of SOURCE, so the point type is kept even when cameraId stays
				// empty.
				pointType = bundle.getInt("gis_point_type");
			}
		}
	}

	/**
	 * Worker threads use this to hand a result code (what) and an optional error code (arg1, -1
	 * when there is none) to the UI thread.
	 */
	private void postMessage(int what, int arg1) {
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = what;
			msg.arg1 = arg1;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops location updates before teardown so that no callback reaches this activity once it
		// is destroyed.
		if (locationPicker != null) {
			locationPicker.stopLocation();
		}
		super.onDestroy();
	}

	/**
	 * Nulling the field after dismissing makes repeated calls harmless.
	 */
	public void dismissFavoriteDialog() {
		if (favoriteDialog != null) {
			favoriteDialog.dismiss();
			favoriteDialog = null;
		}
	}

	/**
	 * Runs again from onActivityResult after returning from live view, so the favourite state is
	 * read from the server again.
	 */
	private void loadCameraInfo() {
		if (sdk == null) {
			loadingDialog.dismiss();
			return;
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				// The SDK is handed the objects preallocated in initData, and the result is read
				// back from them; on success message 1 reaches onCameraInfoLoaded, otherwise
				// message 0 shows the failure toast.
				boolean succeed = sdk.getCameraInfoEx(serverUrl, userId, cameraId, cameraInfo);
				if (succeed && cameraInfo != null) {
					deviceId = cameraInfo.getDeviceId();
					// The return value is not checked, so deviceInfo may keep its defaults and the
					// supplier and device type fields then show whatever those defaults hold.
					sdk.getDeviceInfo(serverUrl, userId, deviceId, deviceInfo);
					postMessage(1, 0);
				} else {
					postMessage(0, 0);
				}
			}
		};
		thread.start();
		
	}

	public void onCameraInfoLoaded() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// These fields must be set before bindCameraInfo, which writes supplier and deviceType
		// into their views and renders indexCode.
		if (deviceInfo != null) {
			supplier = deviceInfo.getSupplier();
			deviceType = deviceInfo.getDeviceType();
			indexCode = deviceInfo.getIndexCode();
		}

		// Types 5 and 6 show the plate row and the track button and hide correction; any other
		// type hides both and shows correction.
		if (pointType == 5 || pointType == 6) {
			carNumRow.setVisibility(View.VISIBLE);
			trackLayout.setVisibility(View.VISIBLE);
			correctLayout.setVisibility(View.GONE);
		} else {
			carNumRow.setVisibility(View.INVISIBLE);
			trackLayout.setVisibility(View.GONE);

			correctLayout.setVisibility(View.VISIBLE);
		}
		
        // When a capability list exists it overrides the choice above: correction is shown only if
        // the list contains 3. Example: point type 5 with capabilities [1,2,3] shows both the
        // track and correction controls.
        if (cameraInfo != null && cameraInfo.getUserCapability() != null) {
        	if (cameraInfo.getUserCapability().contains(3)) {
    			correctLayout.setVisibility(View.VISIBLE);
        	} else {
    			correctLayout.setVisibility(View.GONE);
        		
        	}

        }		

		
		bindCameraInfo();
		
		scrollView.setVisibility(View.VISIBLE);
        favoriteButton.setVisibility(View.VISIBLE);
	}

	class CameraHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0: loading failed, so the details area and the favourite button are hidden.
			case 0:
				showToast(R.string.camera_get_data_fail, "");
				loadingDialog.dismiss();
	            scrollView.setVisibility(View.GONE);
	            favoriteButton.setVisibility(View.GONE);
				break;
			case 1:
				onCameraInfoLoaded();
				break;
			// Cases 100–103 come from syncFavorite. The favourite flag and icon are set here only
			// after the server replies, so a failed request leaves the icon as it was before the
			// tap.
			case 100:
				dismissFavoriteDialog();
				showToast(R.string.cancel_favority_success, "");
				favorited = false;
				favoriteButton.setImageResource(R.drawable.video_details_favorite_btn);
				break;
			case 101:
				dismissFavoriteDialog();
				// The SDK error code is shown after the text; for example code 17 appends "(N17)".
				showToast(R.string.cancel_favority_faile, "(N" + msg.arg1 + ")");
				favorited = true;
				favoriteButton.setImageResource(R.drawable.video_details_favorite_btn_sel);
				break;
			case 102:
				dismissFavoriteDialog();
				showToast(R.string.favority_success, "");
				favorited = true;
				favoriteButton.setImageResource(R.drawable.video_details_favorite_btn_sel);
				break;
			case 103:
				dismissFavoriteDialog();
				showToast(R.string.favority_faile, "(N" + msg.arg1 + ")");
				favorited = false;
				favoriteButton.setImageResource(R.drawable.video_details_favorite_btn);
				break;
			case 2:
				showToast(R.string.map_correct_success, "");
				break;
			case 3:
				showToast(R.string.map_correct_fail, "");
				break;
			case 4:
				showToast(R.string.map_detail_getlocation_fail, "");
				break;
			// Message 5 carries the Point from onLocationResult. The upload runs on its own
			// thread, and its outcome returns as message 2 or 3.
			case 5:
				Point location = (Point) msg.obj;
				if (location != null) {
					final String wkt = GeometryConverter.toWkt(location);
					Thread thread = new Thread() {
						@Override
						public void run() {
							GisNetClient client = new GisNetClient();
							UpdateParams params = new UpdateParams();
							// The GIS server address is read from preferences; an unset value is
							// sent as an empty string.
							String address = PrefUtils.getString(GisCameraDetailsActivity.this, "GIS_ADDR_AND_PORT", "");
							params.setAddress(address);
							// cameraId is sent as the index code, and the session id is sent as
							// the ticket.
							params.setIndexCode(cameraId);
							params.setWktString(wkt);
							params.setTicket(userId);
							boolean result = client.updateResourcePosition(params);
							if (result) {
								postMessage(2, -1);
							} else {
								postMessage(3, -1);
							}
						}
					};
					thread.start();
				}
				break;
			}
		}

	}

	private void bindCameraInfo() {
		if (cameraInfo == null) {
			return;
		}

		//摄像机类型
		cameraType = cameraInfo.getType();

		// Only a flag of exactly 1 counts as favourited; any other value shows the unfavourited
		// icon.
		if (cameraInfo.getCollectedFlag() == 1) {
			favorited = true;
		} else {
			favorited = false;
		}

		if (favorited) {
			favoriteButton.setImageResource(R.drawable.video_details_favorite_btn_sel);
		} else {
			favoriteButton.setImageResource(R.drawable.video_details_favorite_btn);
		}

		// Types 0 and 3, and the -1 default, use the box icon and label; every other type uses the
		// ball icon and label.
		if (cameraType == 0 || cameraType == 3 || cameraType == -1) {
			cameraIcon.setImageResource(R.drawable.camera_detail_box_icon);
			typeView.setText(R.string.camera_detail_type_box);
		} else {
			cameraIcon.setImageResource(R.drawable.camera_detail_ball_icon);
			typeView.setText(R.string.camera_detail_type_ball);
		}

		cameraName = cameraInfo.getName();
		if (cameraName != null) {
			nameView.setText(cameraName);
		}

		online = cameraInfo.isOnline();
		if (online) {
			onlineView.setText(R.string.camera_detail_online_state);
		} else {
			onlineView.setText(R.string.camera_detail_not_online_state);
		}

		ptzSupported = cameraInfo.isPTZControl();
		if (ptzSupported) {
			ptzView.setText(R.string.camera_detail_ptz_state_support);
		} else {
			ptzView.setText(R.string.camera_detail_ptz_state_unsupport);
		}
		// supplier and deviceType were filled from deviceInfo just before this call; if deviceInfo
		// was null they keep their empty defaults.
		supplierView.setText(supplier);
		deviceTypeView.setText(deviceType);
		
		new CarNumberRenderer().render(carNumView, indexCode);
	}

	private void initViews() {
		scrollView=(ScrollView)findViewById(R.id.scrollViewLayout);
		trackButton=(Button)findViewById(R.id.gis_play_track_btn);
		trackButton.setOnClickListener(this);
		
		favoriteButton = (ImageButton) findViewById(R.id.Gis_Detail_Favority_Btn);
		favoriteButton.setOnClickListener(this);

		correctButton=(Button)findViewById(R.id.correctBtn);
		correctButton.setOnClickListener(this);
		
		trackLayout=(RelativeLayout)findViewById(R.id.trackLayout);
		correctLayout=(RelativeLayout)findViewById(R.id.correctLayout);
	
		carNumRow = (TableRow) findViewById(R.id.gis_detail_car_num_row);
		carNumView = (TextView) findViewById(R.id.gis_car_num);

		cameraIcon = (ImageView) findViewById(R.id.detail_camera_icon);

		nameView = (TextView) findViewById(R.id.detail_camera_name);
		typeView = (TextView) findViewById(R.id.camera_type);
		onlineView = (TextView) findViewById(R.id.camera_is_online);
		ptzView = (TextView) findViewById(R.id.camera_is_ptz);
		supplierView = (TextView) findViewById(R.id.camera_supplier);
		deviceTypeView = (TextView) findViewById(R.id.camera_device_type);
		//返回
		backButton = (ImageButton) findViewById(R.id.cameraDetailbackBtn);
		backButton.setOnClickListener(this);

		liveButton = (Button) findViewById(R.id.gis_live_btn);
		liveButton.setOnClickListener(this);

		playbackButton = (Button) findViewById(R.id.gis_playback_btn);
		playbackButton.setOnClickListener(this);
		
		// Created here but first shown in initData, so this must run before initData.
		loadingDialog = createDialog(R.layout.dialog_loading);
	}

	/**
	 * 创建提示对话框
	 * 
	 * @param layoutId
	 * @return 创建完成的对话框
	 */
	private Dialog createDialog(int layoutId) {
		// Every dialog uses a translucent theme with no title bar, and the given layout is its
		// whole content.
		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(layoutId);
		return dialog;
	}

	private void initData() {
		loadingDialog.show();

		cameraInfo = new CameraInfoEx();
		deviceInfo = new DeviceInfo();
		sdk = VMSNetSDK.getInstance();
        // Without the SDK the page stays empty; loadCameraInfo and toggleFavorite also return
        // early when sdk is null.
        if (sdk == null) {
            loadingDialog.dismiss();
            return;
        }

		sdk.openLog(true);

		app = GlobalApplication.getInstance();

		if (app != null) {
			serverConfig = app.getDevicePrefs();
			userAccount = app.getPlayPrefs();
		}

		if (serverConfig != null) {
			serverUrl = serverConfig.getServerIp();
		}
		if (userAccount != null) {
			userId = userAccount.getSessionId();
		}

		serverUrl = normalizeUrl(serverUrl);
	}

	private String normalizeUrl(String url) {
		boolean b = url.length() >= 8 && url.substring(0, 8).equals("https://");
		if (!b) {
			url = "https://" + url.trim();
			url = url.trim();
		}

		return url;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cameraDetailbackBtn:
			closePage();
			break;
		case R.id.gis_live_btn:
			openLive();
			break;
		case R.id.gis_playback_btn:
			openPlayback();
			break;
		case R.id.gis_play_track_btn:
			openTrackActivity();
			break;
		case R.id.correctBtn:
			//此处开始定位
			correctPosition();
			break;
		case R.id.Gis_Detail_Favority_Btn:
			toggleFavorite();
			break;
		default:
			break;
		}
	}

	private void correctPosition() {
		// With GPS on, LocationService reports back through onLocationResult or onLocationError.
		// With GPS off, the system location settings screen opens instead and nothing is located.
		if (isGpsEnabled()) {
			if (locationPicker != null) {
				locationPicker.startLocation(this, this);
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.open_gps), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			this.startActivityForResult(intent, 0); // 此为设置完成后返回到获取界面
		}
		
	}
	
	private boolean isGpsEnabled() {
		LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; network location alone does not count as enabled.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private LocationScale fetchLocation() {
		LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);

		location = SystemUtils.getLastKnownLocation(locationManager);
		LocationScale scale = new LocationScale();
		
		return location == null ? null : scale;
	}
	
	public static class LocationScale {
		Double latScale = 1.0;
		Double lngScale = 1.0;
	}
	
	/**
	 * Computes an offset position for a point inside the box tested by isOutOfChina and stores it
	 * in the static latOffset and lngOffset; outside that box those fields are left unchanged. For
	 * example at wgLat 35, wgLon 105 the polynomials give -100 and 300, which become about
	 * -0.0009° and +0.0033°, so the stored values are about 34.9991 and 105.0033.
	 */
	public static void transformOffset(double wgLat, double wgLon,
			double mgLat, double mgLon) {
		if (isOutOfChina(wgLat, wgLon)) {
			return;
		}

		double dLat = transformLatitude(wgLon - 105.0, wgLat - 35.0);
		double dLon = transformLongitude(wgLon - 105.0, wgLat - 35.0);
		double radLat = wgLat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		// magic is 1 − e²·sin²φ. The latitude divisor is the meridian radius a(1−e²)/magic^1.5,
		// and the longitude divisor is the parallel radius a·cosφ/√magic, each times π/180, so
		// both polynomial results are converted from metres into degrees.
		magic = 1 - ECCENTRICITY_SQUARED * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0)
				/ ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0)
				/ (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
		// 结果写入静态偏移量
		latOffset = wgLat + dLat;
		lngOffset = wgLon + dLon;
	}
	
	/**
	 * Returns true when the point lies outside longitude 72.004–137.8347 or latitude
	 * 0.8293–55.8271. For example (40, 116) is inside and returns false, while any longitude below
	 * 72.004 returns true.
	 */
	static boolean isOutOfChina(double lat, double lon) {
		if (lon < 72.004 || lon > 137.8347)
			return true;
		if (lat < 0.8293 || lat > 55.8271)
			return true;
		return false;
	}

	/**
	 * x and y are the longitude and latitude minus 105 and 35. The result is a polynomial plus
	 * sine terms; at x = y = 0 every sine and root term is 0, which leaves -100.
	 */
	static double transformLatitude(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
				+ 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math
				.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0
				* Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y
				* Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * Same form as transformLatitude with different coefficients; at x = y = 0 it returns 300.
	 */
	static double transformLongitude(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y
				+ 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math
				.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0
				* Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x
				/ 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}	
	
	private void openTrackActivity() {
		Intent intent=new Intent(GisCameraDetailsActivity.this,GisTrackActivity.class);
		intent.putExtra("gis_car_num", indexCode);
		// Request code 558 is handled in onActivityResult, which passes the track screen's result
		// data back to this page's caller.
		startActivityForResult(intent, 558);
	}
	
	private void toggleFavorite() {
		if (sdk == null || cameraInfo == null) {
			return;
		}

		// The dialog matches the current state, which is the opposite of the requested action: the
		// cancel dialog is shown when the camera is already favourited.
		if (favorited) {
			favoriteDialog = createDialog(R.layout.dialog_cancel_favority);
		} else {
			favoriteDialog = createDialog(R.layout.dialog_favority);
		}

		if (favoriteDialog != null) {
			favoriteDialog.show();
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				syncFavorite();
				super.run();
			}
		};
		thread.start();
	}

	/**
	 * Runs on a worker thread. It collects the camera when it is not favourited and discollects it
	 * otherwise; the last SDK error code is passed as arg1 on failure.
	 */
	protected void syncFavorite() {
		if (!favorited) {
			boolean succeed = sdk.collectCamera(serverUrl, userId, cameraId, 1);
			if (succeed) {
				postMessage(102, -1);
			} else {
				int errorCode = sdk.getLastErrorCode();
				postMessage(103, errorCode);
			}
		} else {
			boolean succeed = sdk.discollectCamera(serverUrl, userId, cameraId, 1);
			if (succeed) {
				postMessage(100, -1);
			} else {
				int errorCode = sdk.getLastErrorCode();
				postMessage(101, errorCode);
			}
		}
	}

	private void closePage() {
		finish();
	}

	private void openLive() {
		if (cameraInfo != null) {
			// A null capability list is treated as having no live permission, and code 1 in the
			// list grants it.
			if (cameraInfo.getUserCapability() == null) {
				showToast(R.string.camera_list_no_live_permission, "");
				return;
			}
			// 权限判断
			if (!cameraInfo.getUserCapability().contains(1)) {
				showToast(R.string.camera_list_no_live_permission, "");
			} else {
				Bundle bundle = new Bundle();

				bundle.putString(EXTRA_SOURCE, "gis_detail");
				bundle.putBoolean("is_gis_detail", true);
				bundle.putString(EXTRA_CAMERA_ID, cameraId);

				Intent intent = new Intent(this, LiveActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 26);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without extras, including a plain back press from the child screen, are ignored.
		if (data == null || data.getExtras() == null)
			return;

		boolean isGisDetail = data.getExtras().getBoolean("is_gis_detail");
		switch (requestCode) {
		case 26:
			// When the live screen returns is_gis_detail true, this page closes too; otherwise the
			// camera info is reloaded so the favourite icon reflects changes made there.
			if (isGisDetail) {
				finish();
			} else {
				// 刷新收藏
				loadCameraInfo();
			}
			break;
		case 558:
			// Passes the track screen's data on to this page's caller under the same code, then
			// closes.
			setResult(558, data);
			finish();
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}


	public boolean isNetworkAvailable() {
		Context context = this;
	
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// Returns true only when an active network exists and reports itself available.
			if (info != null && info.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	private void openPlayback() {
		if (cameraInfo == null) {
			return;
		}

		// The camera fields are copied into a serializable ResourceItem for the playback screen;
		// playback needs code 2 in the capability list.
		ResourceItem data = new ResourceItem();

		data.acsIp = cameraInfo.getAcsIP();
		data.type = cameraInfo.getType();
		data.acsPort = cameraInfo.getAcsPort();
		data.cascadeFlag = cameraInfo.getCascadeFlag();
		data.channelNo = cameraInfo.getChannelNo();
		data.deviceId = cameraInfo.getDeviceId();
		data.groupId = cameraInfo.getGroupId();
		data.id = cameraInfo.getId();
		data.online = cameraInfo.isOnline();
		data.ptzControl = cameraInfo.isPTZControl();
		data.name = cameraInfo.getName();
		data.recordPos = cameraInfo.getRecordPos();
		data.userCapability = cameraInfo.getUserCapability();
		data.collectedFlag = cameraInfo.getCollectedFlag();

		if (data.userCapability == null || !data.userCapability.contains(2)) {
			showToast(R.string.camera_list_no_playback_permission, "");
			CLog.d(LOG_TAG, "fen no play back right.");
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("camera_data_info", data);

			Intent intent = new Intent(this, PlaybackActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 显示气泡
	 * 
	 * @param resId
	 *            资源ID
	 * @param appendText
	 *            追加的文本
	 */
	public void showToast(int resId, String appendText) {
		// A null appendText suppresses the toast entirely, so callers pass "" when there is
		// nothing to append.
		if (appendText == null) {
			return;
		}

		CLog.d(LOG_TAG, "enter myToast");
		// One Toast is reused, so a new message replaces the text of the one on screen instead of
		// queuing behind it.
		if (toast == null) {
			String text = getString(resId) + appendText;
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			CLog.d(LOG_TAG, "myToast set gravity");
		} else {
			String text = getString(resId) + appendText;
			toast.setText(text);
		}
		CLog.d(LOG_TAG, "leave myToast");
		toast.show();
	}

	@Override
	public void onLocationResult(Point location) {
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = 5;
			msg.obj = location;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onLocationError() {
		// Message 4 shows the location failure toast; -1 means no error code.
		postMessage(4, -1);
	}

}
