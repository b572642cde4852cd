/*
 * Runs the map tab inside the tab host against a loopback platform server. What the map shows is
 * read from private fields by reflection and from the map view's extent. Before each test the code
 * logs in, stores the session and server address and builds the tab host. It then starts the map
 * tab's own intent as the host's current child, so screens the map opens for result are recorded
 * on the host, and waits for the map's asynchronous setup. Tests reply through the host as the
 * child screens would, then check the popup, title, camera list, track panel and map centre.
 */
package com.hikvision.gis.map.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.android.map.MapView;
import com.google.gson.Gson;
import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.map.business.GisCameraDetailsActivity;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.map.business.state.TrackPoint;
import com.hikvision.gis.map.data.GisUtils;
import com.hikvision.gis.map.net.bean.track.TrackInfo;
import com.hikvision.gis.stub.server.PlatformServer;
import com.hikvision.gis.tab.TabHostActivity;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowToast;

/**
 * The map tab in the tab host against the platform server on loopback. The Esri engine is a stand-in that draws
 * nothing, so what the map shows is read from the overlays' own lists and the map extent.
 */
@RunWith(RobolectricTestRunner.class)
public class HikGisActivityTest {
	/**
	 * One server for every test of the class, started by the first setup and stopped after the
	 * class.
	 */
	private static PlatformServer server;
	private ActivityController<TabHostActivity> host;
	private ActivityController<HikGisActivity> tab;
	private HikGisActivity map;

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Before
	public void openMapTab() throws Exception {
		// one server for the class (the map manager keeps its address), started once Robolectric's TLS provider is in
		if (server == null) {
			server = new PlatformServer();
			server.start();
		}
		// after a login to the (new, https) platform the tab host opens on the map tab
		ServInfo servInfo = new ServInfo();
		VMSNetSDK.getInstance().login("admin", "Admin12345", server.address(), null, servInfo);
		UserInfoStore prefs = GlobalApplication.getInstance().getDevicePrefs();
		prefs.setServerIp("127.0.0.1:" + server.httpsPort());
		prefs.setSessionId(servInfo.getSessionID());
		GlobalApplication.getInstance().getPlayPrefs().setServiceInfo(servInfo);
		// The host is set up first, so its tab specs exist when the map tab's intent is read from
		// them.
		host = Robolectric.buildActivity(TabHostActivity.class).setup();
		// Robolectric's tab host records its tabs but starts no child: the map tab's intent is started here
		// as the tab host's current child
		Intent mapTab = Shadows.shadowOf(shadowOf(host.get().getTabHost()).getSpecByTag(TabHostActivity.TAB_MAP))
				.getContentAsIntent();
		mapTab.setClass(host.get(), HikGisActivity.class);
		tab = Robolectric.buildActivity(HikGisActivity.class, mapTab);
		map = tab.get();
		// With the host as parent, the map's startActivityForResult calls land on the host, where
		// startedByHost reads them.
		shadowOf(map).setParent(host.get());
		((ShadowActivityGroup) Shadow.extract(host.get())).setCurrentActivity(map);
		// The map's lifecycle runs only now, after the parent and the host's current activity are
		// in place.
		tab.setup();
		// the map info loads on a worker thread, which then adds the layers; the location layer is made last
		for (int i = 0; i < 500 && field(map, "locationLayer") == null; i++) {
			waitFor(20);
		}
		waitFor(50);
	}

	private MapView mapView() {
		return (MapView) map.findViewById(R.id.hik_mapview);
	}

	/**
	 * Compares the midpoints of the extent's x and y ranges with the expected point, within 0.01
	 * map units. For example, x from 13360000 to 13380000 has its centre at 13370000.
	 */
	private void assertCentre(double x, double y) {
		Envelope e = mapView().getExtent();
		assertEquals(x, (e.getXMin() + e.getXMax()) / 2, 0.01);
		assertEquals(y, (e.getYMin() + e.getYMax()) / 2, 0.01);
	}

	/**
	 * Reads a field declared on the object's own runtime class, private ones included. A field
	 * declared only on a superclass is not found and throws NoSuchFieldException.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * Sleeps first so worker threads can post their results, then runs whatever is due on the main
	 * looper.
	 */
	private void waitFor(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the next activity the host started for result, checks its class and request code, and
	 * returns its intent so a reply can be sent with receiveResult.
	 */
	private Intent startedByHost(Class<?> screen, int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(host.get()).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void openingLoadsTheMapAndDrawsTheCamerasOfItsExtent() throws Exception {
		// the tile map's initial extent (server-data.json) is shown; the refresh asks for the cameras in it
		Envelope extent = mapView().getExtent();
		// xmin and ymax come from the tile map's initial extent in the server data.
		assertEquals(13360000.0, extent.getXMin(), 0.01);
		assertEquals(3540000.0, extent.getYMax(), 0.01);
		// Advancing the main looper's clock by 30 s lets the refresh run. Its answer arrives from
		// another thread, so the camera layer's devices list is polled until it is set.
		shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
		List<AppDownloader> cameras = null;
		for (int i = 0; i < 200 && cameras == null; i++) {
			waitFor(20);
			cameras = (List<AppDownloader>) field(field(map, "cameraLayer"), "devices");
		}
		// Two cameras are in the extent. The first is at x ≈ 13369470.8, y ≈ 3529284.0 within 1,
		// and the second has point type 10000 and camera type 2.
		assertEquals(2, cameras.size());
		assertEquals("支队大楼门口", cameras.get(0).name);
		assertEquals(13369470.8, cameras.get(0).longitude, 1);
		assertEquals(3529284.0, cameras.get(0).latitude, 1);
		assertEquals(10000, cameras.get(1).pointType);
		assertEquals(2, cameras.get(1).cameraType.intValue());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aTapOnADrawnCameraOpensItsPopupAndOneOnEmptyMapNone() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
		List<AppDownloader> cameras = null;
		for (int i = 0; i < 200 && cameras == null; i++) {
			waitFor(20);
			cameras = (List<AppDownloader>) field(field(map, "cameraLayer"), "devices");
		}
		// the camera's pixel on the map view
		MapView view = mapView();
		Envelope e = view.getExtent();
		AppDownloader camera = cameras.get(0);
		// Screen x grows right from xmin and screen y grows down from the top, so y uses ymax
		// minus latitude. For example, a camera 9470.8 units right of xmin on an extent 20000 wide
		// in a 480-pixel view lands at x ≈ 227.3.
		float x = (float) ((camera.longitude - e.getXMin()) * view.getWidth() / (e.getXMax() - e.getXMin()));
		float y = (float) ((e.getYMax() - camera.latitude) * view.getHeight() / (e.getYMax() - e.getYMin()));
		// A tap 40 pixels left of and below the camera hits nothing, so the popup field stays
		// null. A tap on its own pixel opens a popup with its name.
		tap(x - 40, y + 40);
		assertNull(field(map, "popupWindow"));
		tap(x, y);
		PopupWindow popup = (PopupWindow) field(map, "popupWindow");
		assertTrue(popup.isShowing());
		assertEquals(camera.name, ((TextView) popup.getContentView().findViewById(R.id.map_item_text)).getText()
				.toString());
	}

	private void tap(float x, float y) {
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Sends a down and then an up at the same point, both with down time and event time 0
			// and no meta state. The idle then runs the handling posted to the main looper.
			mapView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPickedCameraShowsItsPopupWithLiveAndDetails() throws Exception {
		// The guide button has the host start the guide list for result with request code 0x237.
		map.findViewById(R.id.gis_guide_btn).performClick();
		Intent guide = startedByHost(com.hikvision.gis.map.business.GisGuideListActivity.class, 0x237);
		AppDownloader camera = new AppDownloader();
		camera.cameraId = "1001";
		camera.name = "支队大楼门口";
		camera.pointType = 10000;
		camera.cameraType = 1;
		// the guide list gives the platform camera's position in degrees
		camera.longitude = 120.1551f;
		// Returning 567 with this camera should open its popup and centre the map on these degrees
		// as projected by wgs84ToMercator.
		camera.latitude = 30.2741f;
		Point at = GisUtils.wgs84ToMercator(120.1551f, 30.2741f);
		shadowOf(host.get()).receiveResult(guide, 567, new Intent().putExtra("gis_guide_info", camera));
		shadowOf(Looper.getMainLooper()).idle();

		PopupWindow popup = (PopupWindow) field(map, "popupWindow");
		assertTrue(popup.isShowing());
		View content = popup.getContentView();
		assertEquals("支队大楼门口", ((TextView) content.findViewById(R.id.map_item_text)).getText().toString());
		assertCentre((float) at.getX(), (float) at.getY());
		// The popup's live button starts the live screen with 0x22F and its details button the
		// details screen with 0x22e, each with the camera's ID.
		content.findViewById(R.id.map_item_live).performClick();
		assertEquals("1001", startedByHost(LiveActivity.class, 0x22F).getStringExtra("CAMERA_ID"));
		content.findViewById(R.id.map_item_details).performClick();
		Intent details = startedByHost(GisCameraDetailsActivity.class, 0x22e);
		assertEquals("1001", details.getStringExtra("CAMERA_ID"));
		assertEquals(10000, details.getIntExtra("gis_point_type", 0));
	}

	@Test
	public void backFromTheGuideListAndTheTrackScreenLeavesTheMapTabRunning() throws Exception {
		map.findViewById(R.id.gis_guide_btn).performClick();
		// Both child screens return RESULT_CANCELED with no data. The map must neither finish nor
		// change its title from gis_title.
		shadowOf(host.get()).receiveResult(startedByHost(com.hikvision.gis.map.business.GisGuideListActivity.class, 0x237),
				Activity.RESULT_CANCELED, null);
		map.findViewById(R.id.gis_track_btn).performClick();
		shadowOf(host.get()).receiveResult(startedByHost(com.hikvision.gis.map.business.GisTrackActivity.class, 0x22e),
				Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(map.isFinishing());
		assertEquals(map.getString(R.string.gis_title), ((TextView) map.findViewById(R.id.mapTitletxt)).getText().toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aSearchResultIsDrawnAndLaterRefreshesKeepItsName() throws Exception {
		// The search starts with 0x22d. The 557 reply carries a result already in map units, plus
		// the search text and type.
		map.findViewById(R.id.gis_search_btn).performClick();
		Intent search = startedByHost(com.hikvision.gis.map.business.GisSearchActivity.class, 0x22d);
		AppDownloader found = new AppDownloader();
		found.name = "支队大楼门口";
		found.longitude = 13369470.8f;
		found.latitude = 3529284.0f;
		ArrayList<AppDownloader> cameras = new ArrayList<AppDownloader>(Arrays.asList(found));
		shadowOf(host.get()).receiveResult(search, 557, new Intent().putExtra("gis_search_result", cameras)
				.putExtra("gis_search_name", "大楼").putExtra("gis_search_type", "10000"));
		shadowOf(Looper.getMainLooper()).idle();

		List<AppDownloader> shown = (List<AppDownloader>) field(field(map, "cameraLayer"), "devices");
		assertEquals("支队大楼门口", shown.get(0).name);
		// The title shows the search text in double quotes, the map centres on the single result
		// and the list button appears.
		assertEquals("\"大楼\"", ((TextView) map.findViewById(R.id.mapTitletxt)).getText().toString());
		assertCentre(found.longitude, found.latitude);
		assertEquals(View.VISIBLE, map.findViewById(R.id.mapListBtn).getVisibility());
		// the refresh starts again and asks for the cameras of the extent named like the search
		shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
		// Waits until devices refers to a different list object, compared by identity. The
		// refreshed list must then hold one camera of type 10000.
		for (int i = 0; i < 200 && field(field(map, "cameraLayer"), "devices") == shown; i++) {
			waitFor(20);
		}
		shown = (List<AppDownloader>) field(field(map, "cameraLayer"), "devices");
		assertEquals(1, shown.size());
		assertEquals(10000, shown.get(0).pointType);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theListOfASearchResultShowsThePickedCamera() throws Exception {
		ArrayList<AppDownloader> cameras = new ArrayList<AppDownloader>();
		for (String name : new String[] {"支队大楼门口", "滨江仓库"}) {
			AppDownloader a = new AppDownloader();
			a.name = name;
			// Each camera lies 2000 map units east of the one before, so the two centres differ.
			a.longitude = 13369470.8f + 2000 * cameras.size();
			a.latitude = 3529284.0f;
			cameras.add(a);
		}
		map.findViewById(R.id.gis_search_btn).performClick();
		shadowOf(host.get()).receiveResult(startedByHost(com.hikvision.gis.map.business.GisSearchActivity.class, 0x22d),
				557, new Intent().putExtra("gis_search_result", cameras));
		// the list button the search result shows hands the cameras to the list screen
		map.findViewById(R.id.mapListBtn).performClick();
		// The list screen starts with 0x232 and gets the search result list as gisList_Marker.
		// Replying 562 with the second camera opens its popup and centres on it.
		Intent list = startedByHost(com.hikvision.gis.map.business.GisListActivity.class, 0x232);
		assertEquals(cameras, list.getSerializableExtra("gisList_Marker"));
		shadowOf(host.get()).receiveResult(list, 562, new Intent().putExtra("gis_search_result", cameras.get(1)));
		shadowOf(Looper.getMainLooper()).idle();

		PopupWindow popup = (PopupWindow) field(map, "popupWindow");
		assertTrue(popup.isShowing());
		assertEquals("滨江仓库", ((TextView) popup.getContentView().findViewById(R.id.map_item_text)).getText().toString());
		assertCentre(cameras.get(1).longitude, cameras.get(1).latitude);
	}

	@Test
	public void locateMeShowsTheProjectedFix() throws Exception {
		// the Gaode stand-in's fix (amap-stand-in.txt): 30.2609 N, 120.1466 E
		map.findViewById(R.id.map_Location_Btn).performClick();
		// The click's handling runs in this idle. The centre must be the fix as projected by
		// wgs84ToMercator, and the resume button must be visible.
		shadowOf(Looper.getMainLooper()).idle();
		Point fix = GisUtils.wgs84ToMercator(120.1466, 30.2609);
		assertCentre(fix.getX(), fix.getY());
		assertEquals(View.VISIBLE, map.findViewById(R.id.map_Resume_Btn).getVisibility());

		// With amap.location set to none, the same click is expected to show the
		// gis_get_position_fail toast. The finally block clears the property so later tests are
		// not affected.
		System.setProperty("amap.location", "none");
		try {
			map.findViewById(R.id.map_Location_Btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(map.getString(R.string.gis_get_position_fail), ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("amap.location");
		}
	}

	@Test
	public void aCameraSharedFromAnotherScreenIsShown() throws Exception {
		AppDownloader alarmCamera = new AppDownloader();
		alarmCamera.name = "码头东侧";
		alarmCamera.longitude = 120.2105f;
		alarmCamera.latitude = 30.2102f;
		// another screen hands the camera to the tab host while the map tab is in the background
		tab.pause();
		// On resume the map takes the shared camera and turns its longitude and latitude into map
		// units in place. The asserts below check that within 1 unit before checking the centre.
		TabHostActivity.setSharedHandle(alarmCamera);
		tab.resume();
		Point at = GisUtils.wgs84ToMercator(120.2105f, 30.2102f);
		assertEquals(at.getX(), alarmCamera.longitude, 1);
		assertEquals(at.getY(), alarmCamera.latitude, 1);
		assertCentre(alarmCamera.longitude, alarmCamera.latitude);
		assertEquals(View.VISIBLE, map.findViewById(R.id.map_Resume_Btn).getVisibility());
	}

	@Test
	public void aTrackResultPlaysItsPointsInOrderWithPauseFasterAndReplay() throws Exception {
		// Builds thirty points for car1, 100 map units apart in x on one y and 60000 ms apart from
		// 1577844000000, each with direction 45 and speed 30. Gson turns the JSON into the
		// TrackInfo the track screen would return.
		StringBuilder json = new StringBuilder("{\"result\":[");
		for (int i = 0; i < 30; i++) {
			json.append(i == 0 ? "" : ",").append("{\"name\":\"巡逻车\",\"id\":\"car1\",\"direction\":45,\"speed\":30,")
					.append("\"point\":[").append(13369000 + 100 * i).append(",3529000],\"time\":")
					.append(1577844000000L + 60000L * i).append("}");
		}
		TrackInfo track = new Gson().fromJson(json.append("]}").toString(), TrackInfo.class);
		map.findViewById(R.id.gis_track_btn).performClick();
		Intent trackScreen = startedByHost(com.hikvision.gis.map.business.GisTrackActivity.class, 0x22e);
		shadowOf(host.get()).receiveResult(trackScreen, 558, new Intent().putExtra("gis_track_result", track)
				.putExtra("gis_track_speed", 0).putExtra("gis_track_search_name", "car1"));
		// Returned with speed 0, the map shows the track panel with the car name in quotes as
		// title, starting at point 0.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, map.findViewById(R.id.Include_track_spanel).getVisibility());
		assertEquals("\"car1\"", ((TextView) map.findViewById(R.id.mapTitletxt)).getText().toString());
		assertPlayed(0);
		// At this speed one second of looper time moves one point on. While paused, 3 s change
		// nothing; the second click resumes and moves to point 2 at once.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertPlayed(1);
		map.findViewById(R.id.view_car_spanel_pause).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertPlayed(1);
		map.findViewById(R.id.view_car_spanel_pause).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertPlayed(2);
		// After fast play one second moves from point 2 to 22. The next second ends the playback
		// on point 29, whose x lastPoint holds.
		map.findViewById(R.id.view_car_spanel_fastPlay).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertPlayed(22);
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// the last, shorter chunk reaches the track's end
		assertEquals(13369000 + 100 * 29, ((TrackPoint) field(map, "lastPoint")).x, 0.01);
		// Replay goes back to point 0.
		map.findViewById(R.id.view_car_spanel_replay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertPlayed(0);
	}

	/** The panel and the map centre show the track point of that index. */
	private void assertPlayed(int index) {
		// The expected time uses two spaces between date and time, in the default time zone. The
		// direction reads 45.0° and the centre is x = 13369000 + 100 × index on y 3529000.
		String time = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(new Date(1577844000000L + 60000L * index));
		assertEquals(time, ((TextView) map.findViewById(R.id.view_car_spanel_head_GPSDatetime)).getText().toString());
		assertEquals("45.0°", ((TextView) map.findViewById(R.id.view_car_spanel_head_direction)).getText().toString());
		assertCentre(13369000 + 100 * index, 3529000);
	}
}
