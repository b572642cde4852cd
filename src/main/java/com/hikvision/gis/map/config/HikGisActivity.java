/*
 * Drives a map screen that runs inside a tab host parent activity: it waits for map tile settings,
 * builds a base tile layer and overlay layers, then shows camera markers, a search result set, a
 * chosen camera, the device location or a replayed vehicle track. Child screens are launched
 * through getParent() with request codes, and onChildActivityResult dispatches their results on
 * the same codes to the handle methods. A DelayedTask runs RefreshTask to query points for the
 * visible extent, MapManager answers through the MapListener callbacks, and results travel as
 * messages to MapHandler, which updates the marker layer. Track playback is a self-reposting
 * Runnable on the same handler that draws the track in chunks, one per second.
 */
package com.hikvision.gis.map.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.core.geometry.Point;
import com.hikvision.gis.R;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.MapUtils;
import com.hikvision.gis.base.util.ScreenInfoUtil;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.map.control.GeometryConverter;
import com.hikvision.gis.map.control.MapListener;
import com.hikvision.gis.map.control.MapManager;
import com.hikvision.gis.map.overlay.AlarmOverlay;
import com.hikvision.gis.map.overlay.DeviceOverlay;
import com.hikvision.gis.map.overlay.GaodeTileLayer;
import com.hikvision.gis.map.overlay.LocationOverlay;
import com.hikvision.gis.map.overlay.TrackArrowLayer;
import com.hikvision.gis.map.overlay.TrackOverlay;
import com.hikvision.gis.map.business.GisCameraDetailsActivity;
import com.hikvision.gis.map.business.GisGuideListActivity;
import com.hikvision.gis.map.business.GisListActivity;
import com.hikvision.gis.map.business.GisSearchActivity;
import com.hikvision.gis.map.business.GisTrackActivity;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.map.business.state.TrackPoint;
import com.hikvision.gis.map.business.ui.CameraListPopup;
import com.hikvision.gis.map.data.GisUtils;
import com.hikvision.gis.map.location.LocationCallback;
import com.hikvision.gis.map.location.LocationService;
import com.hikvision.gis.map.net.bean.mapinitinfo.MapInitInfo;
import com.hikvision.gis.map.net.bean.pointlist.PointListInfo;
import com.hikvision.gis.map.net.bean.track.TrackInfo;
import com.hikvision.gis.tab.TabHostActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 地图主界面,定位和事件处理
 * 
 */
public class HikGisActivity extends Activity implements
		View.OnClickListener, SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener,
		OnSingleTapListener, MapListener, LocationCallback, TabHostActivity.ActivityResultCallback{
	/**
	 * 常量
	 */
	private static final long serialVersionUID = 1L;
	private static final String TAG = "GaodeActivity";
	/**
	 * Passed unchanged as the first argument of every point-list query made by RefreshTask.
	 */
	private static final String MAP_CODE = "10000";
	/**
	 * 地图自动刷新间隔，单位毫秒
	 */
	private static final int REFRESH_INTERVAL = 30 * 1000;

	/**
	 * Tile方式地图
	 */
	private transient MapView mapView = null;
	/**
	 * Shared MapManager instance; this activity registers itself as its listener, so tile
	 * settings, point lists and map-ready events arrive through onMapInfo, onPointList and
	 * onMapReady.
	 */
	private transient MapManager gisMapManager = null;

	/**
	 * 非轨迹浮标
	 */
	private transient ImageButton guideButton = null;
	private transient ImageButton searchButton = null;
	private transient ImageButton trackButton = null;
	private transient ImageButton liveButton = null;

	private transient SlidingDrawer drawer = null;
	private transient ImageButton listButton = null;

	private transient ImageView locationButton = null;
	private transient ImageView resumeButton = null;

	/**
	 * 轨迹回放底部面板
	 */
	private transient View trackPanel = null;
	private transient ImageView panelSwitchButton = null;
	private transient ImageView pauseButton = null;
	private transient ImageView replayButton = null;
	private transient ImageView fastPlayButton = null;
	/**
	 * Carries the point-list and map-ready messages and also runs the playback task; it is handed
	 * to the overlapping-device list popup as well.
	 */
	private transient MapHandler messageHandler = null;

	/**
	 * 图层
	 */
	private transient DeviceOverlay cameraLayer = null;
	private transient AlarmOverlay trackLayer = null;
	private transient GaodeTileLayer baseLayer = null;
	private transient TrackOverlay pathLayer = null;
	private transient TrackArrowLayer carLayer = null;

	/**
	 * 视频更多按钮弹出菜单
	 */
	private transient PopupWindow popupWindow = null;

	/**
	 * 重叠设备列表显示 同Android系统的下拉控件
	 */
	private transient CameraListPopup cameraListPopup = null;

	/**
	 * 面板展开收缩
	 */
	private boolean panelExpanded = false;
	private transient LinearLayout panelLayout = null;
	private transient TextView titleText = null;
	private AppDownloader selectedCamera = null;
	/**
	 * Current playback runnable, kept so pause, replay, a new track, reset, guide and search
	 * results and onDestroy can remove its pending post from messageHandler.
	 */
	private transient Runnable playbackTask = null;

	/**
	 * 轨迹回放步进控制
	 */
	private int playIndex = 0;
	/**
	 * Number of track points drawn per one-second tick: 1, 3 or 20 from playSpeed, or 20 while
	 * fast play is on.
	 */
	private int playStep = 1;

	/**
	 * 播放状态
	 */
	private TrackPoint lastPoint = null;
	/**
	 * Speed chosen on the track screen (0, 1 or 2); fast play, pause and replay restore playStep
	 * and the fast button state from it.
	 */
	private int playSpeed = 1;
	private boolean playPaused = false;
	private List<TrackPoint> trackPoints = null;
	private List<AppDownloader> cameraList = null;

	/**
	 * 轮询
	 */
	private LocationService locationHelper;
	/**
	 * Scheduled with refreshTask by refreshExtent and handleSearchResult, cancelled before opening
	 * search, and stopped and nulled in onDestroy.
	 */
	private DelayedTask refreshScheduler;
	private Runnable refreshTask;
	private LocationOverlay locationLayer;
	/**
	 * Sent with each point query, so after a search the periodic refresh keeps passing the
	 * searched name until resetToDefault clears it.
	 */
	private String searchName = "";
	private String searchType = "";
	/**
	 * Last extent string; a null from GeometryConverter is stored as an empty string everywhere it
	 * is set.
	 */
	private String geometryString = "";

	/**
	 * 生命周期
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.color.white);
		setContentView(R.layout.activity_hik_gis);
		// initComponents must come first: initViews calls gisMapManager.loadMapInitInfo, and
		// refreshExtent needs both mapView and refreshScheduler.
		initComponents();
		initViews();
		refreshExtent();
	}

	/**
	 * 记录当前地图范围并启动定时刷新
	 */
	private void refreshExtent() {
		// Captures the map extent at start-up and schedules the first point query REFRESH_INTERVAL
		// (30 000 ms) later; RefreshTask reads the extent again when it actually runs.
		geometryString = GeometryConverter.toGeometryString(mapView
				.getExtent());
		if (geometryString == null) {
			geometryString = "";
		}
		refreshScheduler.schedule(refreshTask, REFRESH_INTERVAL);
	}

	/**
	 * On each return to the screen, shows a camera handed over through TabHostActivity and shows
	 * the back-to-live button only while MapManager reports tracking; with no network only a toast
	 * appears and both steps are skipped.
	 */
	protected void onResume() {
		super.onResume();
		if (!SystemUtils.isNetworkConnected(this)) {
			showToast(R.string.network_is_unavailable, "");
		} else {
			showTabData();
			if (gisMapManager != null && gisMapManager.isTracking()) {
				liveButton.setVisibility(View.VISIBLE);

			} else {
				liveButton.setVisibility(View.INVISIBLE);

			}
		}
	}

	/**
	 * Clearing the shared camera here means showTabData shows a handed-over camera once; the next
	 * resume finds null and leaves the map as it is.
	 */
	protected void onPause() {
		super.onPause();
		TabHostActivity.setSharedHandle((AppDownloader) null);
	}

	/**
	 * Tears down both popups, the pending playback post, the refresh scheduler and location
	 * updates; the layer fields are nulled so later null checks skip them.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (cameraListPopup != null) {
			cameraListPopup.dismiss();
		}
		if (messageHandler != null) {
			messageHandler.removeCallbacks(playbackTask);
			playbackTask = null;
		}
		cameraLayer = null;
		carLayer = null;
		pathLayer = null;
		if (refreshScheduler != null) {
			refreshScheduler.stop();
			refreshScheduler = null;
		}
		if (locationHelper != null) {
			locationHelper.stopLocation();
		}
		refreshTask = null;
	}

	/**
	 * 显示信息
	 * 
	 * @param idRes
	 * @param tips
	 */
	protected void showToast(int idRes, String tips) {
		// A null tips shows no toast at all; otherwise the resource text and tips are joined, so
		// an empty tips shows the resource text alone, centred on screen.
		if (null == tips)
			return;
		Toast toast = Toast.makeText(this, getString(idRes)
				+ tips, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 初始化
	 */
	private void initComponents() {
		// Creates the refresh runnable, the handler and the scheduler before any view code or
		// scheduling uses them; enableGpsSetting is called once, on creation.
		refreshTask = new RefreshTask();
		gisMapManager = MapManager.getInstance(this);
		gisMapManager.setListener(this);
		messageHandler = new MapHandler(this);
		SystemUtils.enableGpsSetting(this);
		refreshScheduler = new DelayedTask();
		locationHelper = new LocationService();
	}

	/**
	 * <p>
	 * 显示作为参数的视频设备的位置信息
	 * </p>
	 * <p>
	 * 该方法被onResume方法调用
	 * </p>
	 * 
	 */
	private void showTabData() {
		// The camera arrives with WGS84 longitude and latitude, which are overwritten in place
		// with Web Mercator x and y before drawing and centring; because onPause clears the shared
		// handle, the same object is not converted a second time.
		AppDownloader cameraInfo = TabHostActivity.getSharedHandle();
		if (cameraInfo != null) {
			if(cameraLayer!=null){
				cameraLayer.removeAll();
			}
			// Removes the other overlays so only this camera is on the map; trackLayer is rebuilt
			// as a fresh AlarmOverlay on every call rather than reused.
			removeLayerSafely(cameraLayer);
			removeLayerSafely(carLayer);
			removeLayerSafely(pathLayer);
			removeLayerSafely(trackLayer);
			trackLayer = new AlarmOverlay(this);
			trackLayer.removeAll();
			com.esri.core.geometry.Point mercator = GisUtils.wgs84ToMercator(
					cameraInfo.longitude, cameraInfo.latitude);
			cameraInfo.longitude = (float) mercator.getX();
			cameraInfo.latitude = (float) mercator.getY();
			trackLayer.showDevice(cameraInfo);
			if (mapView != null) {
				mapView.addLayer(trackLayer);
				mapView.centerAt(new Point(cameraInfo.longitude,
						cameraInfo.latitude), true);
			}

			// Location updates are stopped and their marker removed, so a later fix cannot
			// re-centre the map away from the camera through showLocation.
			if (locationHelper != null) {
				locationHelper.stopLocation();
				removeLayerSafely(locationLayer);
			}

			// The resume button leads back to the default map through resetToDefault.
			resumeButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * <p>
	 * 初始化各组件
	 * <p>
	 */
	private void initViews() {
		// Binds every control and registers this activity as click listener; list and resume
		// buttons start hidden and are shown later by searches, tracks, located positions or
		// handed-over cameras.
		mapView = (MapView) findViewById(R.id.hik_mapview);
		mapView.setBackgroundColor(Color.BLUE);
		titleText = (TextView) findViewById(R.id.mapTitletxt);
		guideButton = (ImageButton) findViewById(R.id.gis_guide_btn);
		guideButton.setOnClickListener(this);
		searchButton = (ImageButton) findViewById(R.id.gis_search_btn);
		searchButton.setOnClickListener(this);
		trackButton = (ImageButton) findViewById(R.id.gis_track_btn);
		trackButton.setOnClickListener(this);
		liveButton = (ImageButton) findViewById(R.id.mapBackLiveBtn);
		liveButton.setOnClickListener(this);
		listButton = (ImageButton) findViewById(R.id.mapListBtn);
		listButton.setOnClickListener(this);
		listButton.setVisibility(View.INVISIBLE);
		locationButton = (ImageView) findViewById(R.id.map_Location_Btn);
		locationButton.setOnClickListener(this);
		resumeButton = (ImageView) findViewById(R.id.map_Resume_Btn);
		resumeButton.setOnClickListener(this);
		resumeButton.setVisibility(View.INVISIBLE);

		trackPanel = findViewById(R.id.Include_track_spanel);
		panelSwitchButton = (ImageView) findViewById(R.id.view_car_spanel_switch);
		panelSwitchButton.setOnClickListener(this);
		panelLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		pauseButton = (ImageView) findViewById(R.id.view_car_spanel_pause);
		pauseButton.setOnClickListener(this);
		fastPlayButton = (ImageView) findViewById(R.id.view_car_spanel_fastPlay);
		fastPlayButton.setOnClickListener(this);
		replayButton = (ImageView) findViewById(R.id.view_car_spanel_replay);
		replayButton.setOnClickListener(this);

		drawer = (SlidingDrawer) findViewById(R.id.gis_drawer);
		drawer.setOnDrawerOpenListener(this);
		drawer.setOnDrawerCloseListener(this);
		// The drawer starts open; onDrawerOpened and onDrawerClosed only swap the handle
		// background.
		drawer.open();
		//地图瓦片信息
		gisMapManager.loadMapInitInfo();
	}

	// ////////////////////////////////////////////////////////////////////////////
	// ///////////////////////// 回退处理

	private void handleGuideResult(Intent data) {
		// Handles the guide list result: the chosen camera is converted from WGS84 to Mercator,
		// shown in a popup and added to cameraLayer if not already there, while track layers, the
		// track panel and playback are cleared. A null intent or missing extra only resets the
		// title and hides the list button.
		titleText.setText(getResources().getString(R.string.gis_title));
		if (listButton != null) {
			listButton.setVisibility(View.INVISIBLE);
		}
		AppDownloader gisCameraInfo = data == null ? null : (AppDownloader) data
				.getSerializableExtra("gis_guide_info");
		if (gisCameraInfo == null) {
			Logger.error(TAG,
					"handleBackFromGuide():: gisCameraInfo is null ");
			return;
		} else {
			Point mercator = GisUtils.wgs84ToMercator(gisCameraInfo.longitude, gisCameraInfo.latitude);
			gisCameraInfo.latitude = (float) mercator.getY();
			gisCameraInfo.longitude = (float) mercator.getX();
			showCameraPopup(gisCameraInfo);
			removeLayerSafely(cameraLayer);
			if (mapView != null && cameraLayer != null) {
				if (!cameraLayer.containsDevice(gisCameraInfo)) {
					cameraLayer.showDevice(gisCameraInfo);
				}
				mapView.addLayer(cameraLayer);
			}
			removeLayerSafely(pathLayer);
			removeLayerSafely(trackLayer);
			removeLayerSafely(carLayer);
			trackPanel.setVisibility(View.GONE);
			messageHandler.removeCallbacks(playbackTask);
		}
	}

	/**
	 * Any RuntimeException from removeLayer, NullPointerException included, is printed and
	 * swallowed, so callers remove layers without first checking that they are present; before the
	 * map view is bound nothing happens.
	 */
	private void removeLayerSafely(GraphicsLayer layer) {
		try {
			if (mapView != null) {
				mapView.removeLayer(layer);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null intent means search was left without a result: the title is restored and the refresh
	 * scheduled again, since opening search cancelled it. Otherwise the returned camera list
	 * replaces the markers, the map is centred on its first entry, and the searched name and type
	 * are kept.
	 */
	private void handleSearchResult(Intent data) {

		try {
			if (data == null) {
				titleText.setText(getResources().getString(R.string.gis_title));
				geometryString = GeometryConverter.toGeometryString(mapView
						.getExtent());
				if (geometryString == null) {
					geometryString = "";
				}
				refreshScheduler.schedule(refreshTask, REFRESH_INTERVAL);
			} else {
				cameraList = (List<AppDownloader>) data
						.getSerializableExtra("gis_search_result");
				String type = data.getStringExtra("gis_search_name");
				searchName = type;
				searchType = data.getStringExtra("gis_search_type");
				if (type != null && !type.equals("")) {
					titleText.setText("\"" + type + "\"");
				} else {
					titleText.setText(getResources()
							.getString(R.string.gis_title));
				}
				// An empty or missing list still shows the list and resume buttons; only a toast
				// tells the user nothing was found.
				if (cameraList == null || cameraList.size() == 0) {
					MapUtils.showToast(this,
							R.string.gis_not_found_gis_cameras, "");
				}

				if (listButton != null) {
					listButton.setVisibility(View.VISIBLE);
				}
				if (resumeButton != null) {
					resumeButton.setVisibility(View.VISIBLE);
				}

				removeLayerSafely(pathLayer);
				removeLayerSafely(trackLayer);
				removeLayerSafely(carLayer);
				// Stops any running track playback before switching the map back to markers.
				messageHandler.removeCallbacks(playbackTask);

				removeLayerSafely(cameraLayer);
				if (mapView != null) {
					mapView.addLayer(cameraLayer);
				}
				if (trackPanel != null) {
					trackPanel.setVisibility(View.GONE);
				}
				if (cameraLayer != null) {
					cameraLayer.removeAll();
					cameraLayer.setDevices(cameraList);
					if (cameraList != null && !cameraList.isEmpty() && cameraList.get(0) != null) {
						mapView.centerAt(new Point(cameraList.get(0).longitude,
								cameraList.get(0).latitude), true);
					}
				}
				// Cleared here, but RefreshTask recomputes the extent string before it queries, so
				// the next refresh still sends the current extent.
				geometryString = "";
				refreshScheduler.schedule(refreshTask, REFRESH_INTERVAL);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();

		}
	}

	/**
	 * 轨迹查询返回处理
	 */
	private void handleTrackResult(Intent data) {
		// Ignored when the track screen returns nothing. Playback needs pathLayer and carLayer,
		// which exist only after onMapInfo has run; before that the layers are removed but no
		// track is shown.
		if (data == null) {
			return;
		}
		removeLayerSafely(cameraLayer);
		removeLayerSafely(trackLayer);
		removeLayerSafely(pathLayer);
		removeLayerSafely(carLayer);
		if (mapView != null && pathLayer != null && carLayer != null) {
			trackPanel.setVisibility(View.VISIBLE);
			pauseButton.setImageResource(R.drawable.gis_track_info_play);

			// 切换到轨迹回放界面
			mapView.addLayer(pathLayer);
			mapView.addLayer(carLayer);

			// 隐藏按钮
			if (listButton != null) {
				listButton.setVisibility(View.INVISIBLE);
			}
			if (locationButton != null) {
				locationButton.setVisibility(View.INVISIBLE);
			}
			if (resumeButton != null) {
				resumeButton.setVisibility(View.VISIBLE);
			}

			Intent tempIntent = data;
			// The speed extra defaults to 1 when absent. 0 gives 1 point per tick, 1 gives 3, and
			// 2 gives 20 with the fast button dimmed and disabled, as that equals fast play; any
			// other value leaves playStep as it was.
			playSpeed = tempIntent.getIntExtra("gis_track_speed", 1);
			String type = tempIntent.getStringExtra("gis_track_search_name");
			TrackInfo trackInfo = (TrackInfo) tempIntent
					.getSerializableExtra("gis_track_result");
			if (gisMapManager != null) {
				// trackPoints keeps its old value if gisMapManager is null; a null list makes
				// playback stop at its first tick.
				trackPoints = gisMapManager.toTrackPoints(trackInfo);
			}
			if (type != null && !type.equals("")) {
				titleText.setText("\"" + type + "\"");
			} else {
				titleText.setText(getResources().getString(R.string.gis_title));
			}
			if (playSpeed == 0) {
				playStep = 1;
				fastPlayButton.setAlpha(255);
				fastPlayButton.setEnabled(true);
				fastPlayButton.setImageResource(R.drawable.gis_track_info_fast);
			} else if (playSpeed == 1) {
				playStep = 3;
				fastPlayButton.setAlpha(255);
				fastPlayButton.setEnabled(true);
				fastPlayButton.setImageResource(R.drawable.gis_track_info_fast);
			} else if (playSpeed == 2) {
				playStep = 20;
				fastPlayButton.setImageResource(R.drawable.gis_track_info_fast);
				fastPlayButton.setAlpha(125);
				fastPlayButton.setEnabled(false);
			}
			startTrackPlayback(trackPoints);

		}
	}

	/**
	 * Resets the play position, cancels any earlier runnable and clears the drawn path, then posts
	 * a new runnable at once. Each run draws the next playStep points, joined to the last point of
	 * the previous chunk, and re-posts itself a second later. Example with 10 points and step 3:
	 * ticks draw points 0-2, 2-5, 5-8 and 8-9, the index becomes 12, and the fifth tick ends
	 * playback.
	 */
	private void startTrackPlayback(final List<TrackPoint> points) {

		playPaused = false;
		playIndex = 0;
		lastPoint = null;
		if (playbackTask != null && messageHandler != null) {
			messageHandler.removeCallbacks(playbackTask);
		}
		if (pathLayer != null) {
			pathLayer.removeAll();
		}
		playbackTask = new Runnable() {

			@Override
			public void run() {
				if (points == null) {
					// MapHandler's switch has no case for this value, so the message reaches
					// default; returning before postDelayed is what ends the loop.
					sendCaseMessage(0x3E8, null);
					return;
				}
				if (playIndex >= points.size()) {
					sendCaseMessage(0x3E8, null);
					return;
				} else {
					List<TrackPoint> drawPoints = new ArrayList<TrackPoint>();
					if (lastPoint != null) {
						drawPoints.add(lastPoint);
					}
					try {
						// The last chunk may hold fewer than playStep points.
						int end = Math.min(playIndex + playStep, points.size());
						for (int i = playIndex; i < end; i++) {
							drawPoints.add(points.get(i));
						}
						lastPoint = points.get(end - 1);
						pathLayer.drawTrack(drawPoints);
						// The panel text, map centre and arrow move only when a point exists past
						// the current chunk, using the chunk's last point; in the 10-point, step-3
						// example the final chunk at index 9 fails 10 >= 13, so the panel keeps
						// showing point 8.
						if (points.size() >= playIndex + playStep + 1) {
							((TextView) trackPanel.findViewById(R.id.view_car_spanel_head_lontitude))
									.setText(gisMapManager
											.formatLongitude(points.get(playIndex
													+ playStep - 1)) + "");
							((TextView) trackPanel.findViewById(R.id.view_car_spanel_head_lantitude))
									.setText(gisMapManager
											.formatLatitude(points.get(playIndex
													+ playStep - 1)) + "");
							((TextView) trackPanel.findViewById(R.id.view_car_spanel_head_direction))
									.setText(points.get(playIndex + playStep
											- 1).direction + "°");
							((TextView) trackPanel.findViewById(R.id.view_car_spanel_head_speed))
									.setText(points.get(playIndex + playStep
											- 1).speed + "Km/h");
							((TextView) trackPanel.findViewById(R.id.view_car_spanel_head_GPSDatetime))
									.setText(points.get(playIndex + playStep
											- 1).time + "");
							if (mapView != null) {
								mapView.centerAt(
										new Point(
												points.get(playIndex + playStep
														- 1).x,
												points.get(playIndex + playStep
														- 1).y), true);
							}

							carLayer.showArrow(points.get(playIndex + playStep
									- 1));
						}
						// Advances past the chunk; the runnable reads playStep on each tick, so a
						// change from fast play applies from the next tick on.
						playIndex += playStep;
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
				if (messageHandler != null) {
					messageHandler.postDelayed(this, 1000);
				}
			}
		};
		if (messageHandler != null) {
			messageHandler.postDelayed(playbackTask, 0);
		}

	}

	/**
	 * 列表返回处理
	 */
	private void handleGisListResult(Intent data) {
		// Result of the list screen: the chosen camera is only shown in a popup, with no
		// coordinate conversion here, unlike the guide result.
		Bundle tempBundle = data == null ? null : data.getExtras();
		if (tempBundle == null) {
			Logger.error(TAG, "handleBackFromGisList():: tempBundle is null ");
			return;
		} else {
			AppDownloader gisCameraInfo = (AppDownloader) tempBundle
					.getSerializable("gis_search_result");
			if (gisCameraInfo == null) {
				Logger.error(TAG,
						"handleBackFromGisList():: gisCameraInfo is null ");
				return;
			} else {
				showCameraPopup(gisCameraInfo);
			}
		}
	}

	/**
	 * 重置播放或者关闭播放的按钮显示与否
	 */
	private void handleLiveResult(Intent data) {
		// The intent is not read; only MapManager's tracking state decides whether the
		// back-to-live button shows.
		if (gisMapManager.isTracking()) {
			liveButton.setVisibility(View.VISIBLE);

		} else {
			liveButton.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * <p>
	 * 处理相关点击事件
	 * <p>
	 */
	@Override
	public void onClick(View v) {
		// Child screens are started through the parent tab activity; onChildActivityResult
		// dispatches on the same request codes used here. The details button reuses the track
		// request code, so its result is also routed to handleTrackResult.
		switch (v.getId()) {
		case R.id.map_Location_Btn:
			if (locationHelper != null) {
				locationHelper.startLocation(this, this);
			}
			break;
		case R.id.map_Resume_Btn:
			resetToDefault();
			break;
		case R.id.gis_guide_btn:
			Intent guideIntent = new Intent(HikGisActivity.this,
					GisGuideListActivity.class);
			getParent().startActivityForResult(guideIntent, 0x237);

			break;
		case R.id.gis_search_btn:
			Intent searchIntent = new Intent(HikGisActivity.this,
					GisSearchActivity.class);
			// The current extent goes to the search screen and the periodic refresh is cancelled;
			// handleSearchResult schedules it again on return.
			searchIntent.putExtra("GeomeryString",
					GeometryConverter.toGeometryString(mapView.getExtent()));
			if (refreshScheduler != null) {
				refreshScheduler.cancel();
			}
			getParent().startActivityForResult(searchIntent, 0x22d);

			break;
		case R.id.gis_track_btn:
			Intent trackIntent = new Intent(HikGisActivity.this,
					GisTrackActivity.class);
			getParent().startActivityForResult(trackIntent, 0x22e);

			break;
		case R.id.mapListBtn:
			Intent listIntent =  new Intent(HikGisActivity.this,
					GisListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("gisList_Marker", (Serializable) cameraList);
			listIntent.putExtras(bundle);
			getParent().startActivityForResult(listIntent,
					0x232);

			break;
		case R.id.mapBackLiveBtn:
			Intent tempIntent = new Intent(HikGisActivity.this,
					LiveActivity.class);
			getParent().startActivityForResult(tempIntent, 0x1A);

			break;
		case R.id.map_item_live:
			tempIntent = new Intent(HikGisActivity.this,
					LiveActivity.class);
			tempIntent.putExtra("SOURCE", "GIS_MAP");
			// These ids are the buttons of the popup built in showCameraPopup, which sets
			// selectedCamera before showing it.
			tempIntent.putExtra("CAMERA_ID", selectedCamera.cameraId);
			getParent().startActivityForResult(tempIntent, 0x22F);

			break;
		case R.id.map_item_details:
			tempIntent = new Intent(HikGisActivity.this,
					GisCameraDetailsActivity.class);
			tempIntent.putExtra("SOURCE", "GIS_MAP");
			tempIntent.putExtra("CAMERA_ID", selectedCamera.cameraId);
			tempIntent.putExtra("gis_point_type", selectedCamera.pointType);
			getParent().startActivityForResult(tempIntent, 0x22e);
			break;
		case R.id.view_car_spanel_switch:
			// panelExpanded records whether the detail rows are visible; it starts false and
			// resetToDefault sets it back.
			if (panelExpanded) {
				panelLayout.setVisibility(View.GONE);
				panelSwitchButton
						.setImageResource(R.drawable.gis_track_info_unfold);
			} else {
				panelLayout.setVisibility(View.VISIBLE);
				panelSwitchButton
						.setImageResource(R.drawable.gis_track_info_fold);
			}
			panelExpanded = !panelExpanded;
			break;
		case R.id.view_car_spanel_fastPlay:
			toggleFastPlay();
			break;
		case R.id.view_car_spanel_pause:
			togglePause();
			break;
		case R.id.view_car_spanel_replay:
			replayTrack();
			break;
		default:
			break;
		}

	}

	/**
	 * 快进控制
	 */
	private void toggleFastPlay() {
		// Switches between fast play (20 per tick) and the step derived from playSpeed; with
		// playSpeed 2 both branches give 20, and the button is disabled in that case anyway.
		if ((playStep != 20)) {
			playStep = 20;
			fastPlayButton
					.setImageResource(R.drawable.gis_track_info_fast_stay);
		} else {
			fastPlayButton.setImageResource(R.drawable.gis_track_info_fast);
			if (playSpeed == 0) {
				playStep = 1;
			} else if (playSpeed == 1) {
				playStep = 3;
			} else if (playSpeed == 2) {
				playStep = 20;
			}
		}
	}

	/**
	 * Restarts the loaded track from its first point: cancels the runnable, restores playStep and
	 * button states from playSpeed, clears path and arrow and plays the same trackPoints again.
	 * pathLayer and carLayer must exist, so onMapInfo has to have run.
	 */
	private void replayTrack() {
		if (messageHandler != null) {
			messageHandler.removeCallbacks(playbackTask);
		}
		if (playSpeed == 0) {
			playStep = 1;
			fastPlayButton.setAlpha(255);
			fastPlayButton.setEnabled(true);
		} else if (playSpeed == 1) {
			playStep = 3;
			fastPlayButton.setAlpha(255);
			fastPlayButton.setEnabled(true);
		} else if (playSpeed == 2) {
			playStep = 20;
			fastPlayButton.setAlpha(125);
			fastPlayButton.setEnabled(false);
		}
		fastPlayButton.setImageResource(R.drawable.gis_track_info_fast);
		pauseButton.setImageResource(R.drawable.gis_track_info_play);
		playPaused = false;
		pathLayer.removeAll();
		carLayer.removeAll();
		startTrackPlayback(trackPoints);
	}

	/**
	 * playPaused false means playing, so a click pauses by removing the pending post and disabling
	 * fast play. Resuming re-posts the same runnable at once, continuing from playIndex; the
	 * fast-on icon shows only when playStep is 20 through fast play rather than through speed 2.
	 */
	private void togglePause() {
		if (!playPaused) {
			pauseButton.setImageResource(R.drawable.gis_track_info_pause);
			fastPlayButton.setImageResource(R.drawable.gis_track_info_fast);
			fastPlayButton.setAlpha(125);
			fastPlayButton.setEnabled(false);
			if (messageHandler != null) {
				messageHandler.removeCallbacks(playbackTask);
			}
		} else {
			pauseButton.setImageResource(R.drawable.gis_track_info_play);
			fastPlayButton.setAlpha(255);
			if (playStep == 20 && playSpeed != 2) {
				fastPlayButton
						.setImageResource(R.drawable.gis_track_info_fast_stay);
			} else {
				fastPlayButton.setImageResource(R.drawable.gis_track_info_fast);
			}
			if (playSpeed == 2) {
				fastPlayButton.setEnabled(false);
				fastPlayButton.setAlpha(125);
			} else {
				fastPlayButton.setEnabled(true);
			}
			if (messageHandler != null) {
				messageHandler.postDelayed(playbackTask, 0);
			}
		}
		playPaused = !playPaused;
	}

	/**
	 * Returns the map to the marker view: location stopped, camera layer re-added, track cleared
	 * and stopped, buttons and panel back to their start states. Clearing searchName makes later
	 * refresh queries send an empty name; the extent is recorded but no refresh is scheduled here.
	 */
	private void resetToDefault() {
		if (locationHelper != null) {
			locationHelper.stopLocation();
			removeLayerSafely(locationLayer);
		}
		titleText.setText(getResources().getString(R.string.gis_title));
		removeLayerSafely(cameraLayer);
		if (mapView != null) {
			mapView.addLayer(cameraLayer);
		}
		lastPoint = null;
		pathLayer.removeAll();
		carLayer.removeAll();
		removeLayerSafely(pathLayer);
		removeLayerSafely(trackLayer);
		removeLayerSafely(carLayer);
		messageHandler.removeCallbacks(playbackTask);
		locationButton.setVisibility(View.VISIBLE);
		trackPanel.setVisibility(View.GONE);
		listButton.setVisibility(View.INVISIBLE);
		resumeButton.setVisibility(View.INVISIBLE);
		panelLayout.setVisibility(View.GONE);
		panelSwitchButton.setImageResource(R.drawable.gis_track_info_unfold);
		panelExpanded = false;
		searchName = "";
		geometryString = GeometryConverter.toGeometryString(mapView.getExtent());
		if (geometryString == null) {
			geometryString = "";
		}
	}

	@Override
	public void onDrawerOpened() {
		drawer.getHandle().setBackgroundResource(
				R.drawable.gis_drawer_bar_btn_on_click);
	}

	@Override
	public void onDrawerClosed() {
		drawer.getHandle().setBackgroundResource(
				R.drawable.gis_drawer_bar_btn_up_on_click);
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// //////////////////// 消息控制器

	public class MapHandler extends Handler {

		/**
		 * Weak so a queued message or delayed playback post does not keep a finished activity
		 * alive; messages arriving after it is gone are dropped.
		 */
		WeakReference<HikGisActivity> activityRef;

		MapHandler(HikGisActivity activity) {
			if (activity != null) {
				activityRef = new WeakReference<HikGisActivity>(activity);
			}
		}

		/**
		 * what 1 carries a point list for handleCameraMessage, 3 comes from onMapReady, and 568
		 * opens camera details; no call in this class sends 568, though the handler is also given
		 * to cameraListPopup.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (activityRef == null)
				return;

			HikGisActivity activity = activityRef.get();
			if (activity == null)
				return;

			switch (msg.what) {
			case 1:
				Logger.error("HWF", "开始");
				activity.handleCameraMessage(msg);
				Logger.error("HWF", "结束");
				break;
			case 568:
				activity.showCameraDetails(msg);
				break;
			case 3:
				activity.cancelRefresh();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 
	 * @param what
	 * @param obj
	 */
	private void sendCaseMessage(int what, Object obj) {
		// obj is set only when non-null; with no handler the message is dropped after logging.
		if (messageHandler == null) {
			Logger.error(TAG, "sendMessageCase,param error,mMessageHandler is null");
			return;
		}
		Message message = Message.obtain();
		message.what = what;
		if (obj != null) {
			message.obj = obj;
		}
		messageHandler.sendMessage(message);
	}

	/**
	 * 
	 * @param msg
	 */
	public void handleCameraMessage(Message msg) {
		// Replaces every marker with the new list and keeps it in cameraList for the list screen;
		// open popups are dismissed, then the scheduler receives setActive(true) and post().
		if (msg == null) {
			return;
		}
		if (cameraLayer == null) {
			return;
		}
		if (cameraLayer.getNumberOfGraphics() > 0) {
			cameraLayer.removeAll();
		}
		@SuppressWarnings("unchecked")
		List<AppDownloader> l = (List<AppDownloader>) msg.obj;
		cameraList = l;
		cameraLayer.setDevices(l);

		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (cameraListPopup != null) {
			cameraListPopup.dismiss();
		}
		if (refreshScheduler != null) {
			refreshScheduler.setActive(true);
			refreshScheduler.post();
		}
	}

	/**
	 * Makes the same two scheduler calls as the end of handleCameraMessage; it runs when the map
	 * reports ready.
	 */
	public void cancelRefresh() {
		if (refreshScheduler != null) {
			refreshScheduler.setActive(true);
			refreshScheduler.post();
		}
	}

	// 显示摄像头详情
	public void showCameraDetails(Message msg) {
		// Opens details for the camera carried in the message, with the same extras and request
		// code as the popup's details button.
		if (msg == null) {
			Logger.error(TAG, "msg is null");
			return;
		}
		AppDownloader cam = (AppDownloader) msg.obj;
		if (cam == null) {
			return;
		}
		Intent i= new Intent(HikGisActivity.this, GisCameraDetailsActivity.class);
		i.putExtra("SOURCE", "GIS_MAP");
		i.putExtra("CAMERA_ID", cam.cameraId);
		i.putExtra("gis_point_type", cam.pointType);
		getParent().startActivityForResult( i, 0x22e);
	}

	/**
	 * Run by refreshScheduler; it reads the extent at run time, so pans made since scheduling are
	 * included, and the answer returns through onPointList.
	 */
	public class RefreshTask implements Runnable {
		@Override
		public void run() {
			geometryString = GeometryConverter.toGeometryString(mapView
					.getExtent());
			if (geometryString == null) {
				geometryString = "";
			}
			gisMapManager.queryPointList(MAP_CODE, "", geometryString,
					searchName);
		}
	}

	/**
	 * Needs locationLayer, created in onMapInfo. The layer is cleared, removed and added again
	 * before drawing, so it holds a single marker.
	 */
	private void showLocation(Point loc) {
		if (mapView != null) {
			locationLayer.removeAll();
			removeLayerSafely(locationLayer);
			mapView.addLayer(locationLayer);
			locationLayer.showLocation(loc);
			mapView.centerAt(loc, true);
			resumeButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Centres on the camera, using its longitude and latitude fields directly as map coordinates,
	 * and shows a new PopupWindow with its name and live and details buttons. Position example:
	 * screen 1080 px and popup 400 px wide give x = 340, centred; layout 1600 px and popup 200 px
	 * high give y = -800 - 200 = -1000, an upward offset for showAsDropDown below the map view.
	 */
	private void showCameraPopup(AppDownloader cameraInfo) {
		if (cameraInfo != null) {
			selectedCamera = cameraInfo;
			if (mapView != null) {
				mapView.centerAt(new Point(selectedCamera.longitude,
						selectedCamera.latitude), true);
			}
			LayoutInflater mLayoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup popViewRoot = (ViewGroup) mLayoutInflater.inflate(
					R.layout.map_pop_window, null, true);
			popupWindow = new PopupWindow(popViewRoot,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00));
			popupWindow.setOutsideTouchable(false);
			((TextView) popViewRoot.findViewById(R.id.map_item_text))
					.setText(selectedCamera.name);
			ImageButton liveBtn = (ImageButton) popViewRoot
					.findViewById(R.id.map_item_live);
			ImageButton detailBtn = (ImageButton) popViewRoot
					.findViewById(R.id.map_item_details);
			liveBtn.setOnClickListener(this);
			detailBtn.setOnClickListener(this);
			liveBtn.setOnClickListener(this);
			detailBtn.setOnClickListener(this);
			popupWindow.setWidth(getResources().getDimensionPixelSize(
					R.dimen.gis_popwindow_width));
			popupWindow.setHeight(getResources().getDimensionPixelSize(
					R.dimen.gis_popwindow_height));
			RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.Map_Layout);
			int main_height = mainLayout.getHeight();
			int xPos = (int) (ScreenInfoUtil.getScreenWidth(this) - popupWindow
					.getWidth()) / 2;
			int yPos = -(main_height / 2) - popupWindow.getHeight();
			popupWindow.showAsDropDown(mapView, xPos, yPos);
			popupWindow.update();
		}
	}

	// 显示列表
	private void showCameraList(List<AppDownloader> list) {
		// Shows overlapping devices in one reused popup: created once with size, background and
		// handler, then given new items on later calls, and placed with the same centring offsets
		// as showCameraPopup. A null or empty list shows nothing.
		if (list != null && list.size() > 0) {
			if (cameraListPopup == null) {
				cameraListPopup = new CameraListPopup(this, list);
				cameraListPopup.setHandler(messageHandler);
				cameraListPopup
						.setWidth(getResources()
								.getDimensionPixelSize(
										R.dimen.hit_camera_list_name_width));
				cameraListPopup
						.setHeight(getResources()
								.getDimensionPixelSize(
										R.dimen.gis_camera_list_item_height));
				cameraListPopup.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.gis_overlay_list_bg));
			} else {
				cameraListPopup.setItems(list);
			}
			RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.Map_Layout);
			int main_height = mainLayout.getHeight();
			int xPos = (int) (ScreenInfoUtil.getScreenWidth(this) - cameraListPopup
					.getWidth()) / 2;
			int yPos = -(main_height / 2) - cameraListPopup.getHeight();
			cameraListPopup.showAsDropDown(mapView, xPos, yPos);
		}
	}

	/**
	 * 图层点击处理
	 */
	@Override
	public void onSingleTap(float x, float y) {
		// Looks up markers within a tolerance of 1 around the tap: one hit opens that camera's
		// popup, several centre the map on the tap and list the devices; any exception is printed
		// and ignored.
		try {
			int[] graphicIDs = cameraLayer.getGraphicIDs(x, y, 1);
			if (graphicIDs != null) {
				if (graphicIDs.length == 1) {
					AppDownloader appDownloader = cameraLayer
							.expandDrawOrderRange(graphicIDs[0]);
					showCameraPopup(appDownloader);
				} else if (graphicIDs.length > 1) {
					if (mapView != null) {
						mapView.centerAt(mapView.toMapPoint(x, y), true);
					}
					List<AppDownloader> dialog = cameraLayer
							.findDevices(graphicIDs);
					showCameraList(dialog);
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (java.lang.NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by LocationService after startLocation from the location button.
	 */
	@Override
	public void onLocationResult(Point loc) {
		showLocation(loc);
	}

	@Override
	public void onLocationError() {
		MapUtils.showToast(this, R.string.gis_get_position_fail, "");
	}

	/**
	 * Called by MapManager with the query answer, converted to device items and passed to the
	 * handler as what 1.
	 */
	@Override
	public void onPointList(PointListInfo point) {
		sendCaseMessage(1, GisUtils.toGisItems(point));
	}

	/**
	 * Sends what 3, which MapHandler routes to cancelRefresh.
	 */
	@Override
	public void onMapReady() {
		sendCaseMessage(3, null);
	}

	/**
	 * Request codes match those used in onClick and showCameraDetails; any other code is ignored.
	 */
	@Override
	public void onChildActivityResult(int parentResultCode, int requestCode,
			Intent data) {
		switch (requestCode) {
		case 0x237:
			handleGuideResult(data);
			break;
		case 0x232:
			handleGisListResult(data);
			break;
		case 0x1A:
			handleLiveResult(data);
			break;
		case 0x22d:
			handleSearchResult(data);
			break;
		case 0x22e:
			handleTrackResult(data);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds all layers once tile settings arrive; until then cameraLayer, pathLayer, carLayer and
	 * locationLayer are null, and many methods check them for that. The tap listener is set only
	 * after cameraLayer exists, and an empty token or null info leaves the map without layers.
	 */
	@Override
	public void onMapInfo(String token, MapInitInfo info) {
		if (TextUtils.isEmpty(token) || info == null)
			return;
		baseLayer = new GaodeTileLayer(token, info);
		mapView.addLayer(baseLayer);
		cameraLayer = new DeviceOverlay(this);
		pathLayer = new TrackOverlay();
		carLayer = new TrackArrowLayer(this);
		locationLayer = new LocationOverlay(this);
		mapView.setOnSingleTapListener(this);
	    mapView.addLayer(cameraLayer);
	}
}
