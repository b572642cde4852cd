/*
 * Runs the map tab's child screens in Robolectric against a loopback platform server: search,
 * list, track, time, camera details, guide list and advanced search. The server is started once
 * per class from a copy of its default data, extended with camera 1002 and a 901-point track car2.
 * Before each test the code logs in and stores the session and GIS address where the screens read
 * them. Each screen is built directly with the extras the map tab would pass and driven through
 * its views. Its result code and result intent are then checked, and asynchronous work is waited
 * for by polling while idling the main looper.
 */
package com.hikvision.gis.map.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.esri.core.geometry.Point;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.map.business.state.SearchListAdapter;
import com.hikvision.gis.map.business.camera.PointListLoader;
import com.hikvision.gis.map.control.MapManager;
import com.hikvision.gis.map.data.GisUtils;
import com.hikvision.gis.map.net.bean.pointlist.PointInfo;
import com.hikvision.gis.map.net.bean.track.TrackInfo;
import com.hikvision.gis.stub.server.PlatformServer;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The map tab's child screens against the platform server on loopback, each as the map tab starts it. */
@RunWith(RobolectricTestRunner.class)
public class GisScreensTest {
	private static PlatformServer server;

	@AfterClass
	public static void stopServer() {
		// Still null if no setup got as far as starting it.
		if (server != null) {
			server.stop();
		}
	}

	@Before
	public void login() throws Exception {
		// Only the first test builds the data file and starts the server. Later tests reuse it and
		// only log in again.
		if (server == null) {
			// the platform's data with camera 1002 of the video platform placed on the map too
			JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(PlatformServer.DEFAULT_DATA)),
					StandardCharsets.UTF_8)).getAsJsonObject();
			// The new camera is a deep copy of the first resource, so it keeps that resource's
			// other fields while its index code and name change. Adding it to the array in place
			// changes the data written below.
			JsonArray resources = data.getAsJsonObject("gis").getAsJsonArray("resources");
			JsonObject camera = resources.get(0).getAsJsonObject().deepCopy();
			camera.addProperty("indexCode", "1002");
			camera.addProperty("name", "滨江仓库");
			resources.add(camera);
			// and a long track of 901 points, one a minute
			JsonArray longTrack = new JsonArray();
			// Each point copies car1's first point with a time 60000 ms after the previous one.
			// That gives car2 901 points, one more than the 900 above which the track screen asks
			// before loading.
			for (int i = 0; i < 901; i++) {
				JsonObject point = data.getAsJsonObject("gis").getAsJsonObject("tracks").getAsJsonArray("car1").get(0)
						.getAsJsonObject().deepCopy();
				point.addProperty("time", 1577844000000L + 60000L * i);
				longTrack.add(point);
			}
			data.getAsJsonObject("gis").getAsJsonObject("tracks").add("car2", longTrack);
			// The edited data goes to a temporary file deleted when the JVM exits, and the server
			// starts from that file instead of its default data.
			File file = File.createTempFile("gis-data", ".json");
			file.deleteOnExit();
			Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
			server = new PlatformServer();
			server.start(file);
		}
		ServInfo servInfo = new ServInfo();
		// The login fills servInfo. Its session ID is then stored with the server's HTTPS port on
		// loopback, so the screens' requests reach this server.
		VMSNetSDK.getInstance().login("admin", "Admin12345", server.address(), null, servInfo);
		UserInfoStore prefs = GlobalApplication.getInstance().getDevicePrefs();
		prefs.setServerIp("127.0.0.1:" + server.httpsPort());
		prefs.setSessionId(servInfo.getSessionID());
		GlobalApplication.getInstance().getPlayPrefs().setServiceInfo(servInfo);
		// the map tab finds the GIS server's address before any child screen opens
		new MapManager(GlobalApplication.getInstance()).loadServerAddress();
	}

	/**
	 * Polls up to 300 times, 20 ms apart (about 6 s), idling the main looper each time so posted
	 * results and finish() run. Unlike waitFor it does not fail on a timeout and leaves that to
	 * the assertions that follow.
	 */
	private static void waitUntilFinished(Activity a) throws InterruptedException {
		for (int i = 0; i < 300 && !a.isFinishing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchReturnsTheFoundCameras() throws Exception {
		// Built with an empty GeomeryString extra; the search below still finds a camera by name.
		GisSearchActivity search = Robolectric.buildActivity(GisSearchActivity.class,
				new Intent().putExtra("GeomeryString", "")).setup().get();
		ListView types = search.findViewById(R.id.gis_search_listview);
		// The type list's first row is built directly through the adapter, so its check icon can
		// be read without laying out the list.
		ImageView check = types.getAdapter().getView(0, null, types).findViewById(R.id.gis_search_list_btn);
		assertEquals(R.drawable.gis_list_box_full, shadowOf(check.getDrawable()).getCreatedFromResId()); // camera starts checked
		((EditText) search.findViewById(R.id.Gis_search_edit)).setText("大楼");
		// The confirm button's search completes asynchronously, which is why the test waits. The
		// screen then finishes with result code 557.
		search.findViewById(R.id.Gis_search_confire_btn).performClick();
		waitUntilFinished(search);
		assertEquals(557, shadowOf(search).getResultCode());
		Intent data = shadowOf(search).getResultIntent();
		// Exactly one server camera matches the typed text. The result also carries the searched
		// type 10000 as a string.
		List<AppDownloader> found = (List<AppDownloader>) data.getSerializableExtra("gis_search_result");
		assertEquals(1, found.size());
		assertEquals("支队大楼门口", found.get(0).name);
		assertEquals("10000", data.getStringExtra("gis_search_type"));
	}

	@Test
	public void listReturnsThePickedItem() {
		// Two markers of camera type 1 are handed to the list, and the filter text below matches
		// only the second.
		ArrayList<AppDownloader> markers = new ArrayList<AppDownloader>();
		for (String name : new String[] {"支队大楼门口", "滨江仓库"}) {
			AppDownloader a = new AppDownloader();
			a.name = name;
			a.cameraType = 1;
			markers.add(a);
		}
		GisListActivity list = Robolectric.buildActivity(GisListActivity.class,
				new Intent().putExtra("gisList_Marker", markers)).setup().get();
		((EditText) list.findViewById(R.id.gis_list_search_editText)).setText("仓库");
		// Typing into the filter field narrows the adapter at once, from two rows to one, with no
		// wait needed.
		ListView view = (ListView) list.findViewById(R.id.gis_listView);
		assertEquals(1, view.getAdapter().getCount());
		// Clicking the only remaining row finishes with result code 562 and that row's marker as
		// gis_search_result.
		shadowOf(view).performItemClick(0);
		assertEquals(562, shadowOf(list).getResultCode());
		assertEquals("滨江仓库", ((AppDownloader) shadowOf(list).getResultIntent()
				.getSerializableExtra("gis_search_result")).name);
	}

	@Test
	public void listRowsOpenLiveAndDetailsOfTheirCamera() {
		// A single camera, 1002 with point type 10000, which is the camera added to the server
		// data.
		AppDownloader camera = new AppDownloader();
		camera.name = "滨江仓库";
		camera.cameraId = "1002";
		camera.pointType = 10000;
		camera.cameraType = 1;
		GisListActivity list = Robolectric.buildActivity(GisListActivity.class, new Intent()
				.putExtra("gisList_Marker", new ArrayList<AppDownloader>(Arrays.asList(camera)))).setup().get();
		ListView view = (ListView) list.findViewById(R.id.gis_listView);
		// The row is built through the adapter. Clicks on its buttons start screens for result,
		// which Robolectric records instead of running.
		View row = view.getAdapter().getView(0, null, view);
		// the new platform the login reached allows live view
		row.findViewById(R.id.gisListLiveBtn).performClick();
		ShadowActivity.IntentForResult live = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(LiveActivity.class.getName(), live.intent.getComponent().getClassName());
		// Live opens with request code 11 and details with 10000; each carries the row's camera
		// ID.
		assertEquals(11, live.requestCode);
		assertEquals("1002", live.intent.getStringExtra("CAMERA_ID"));
		row.findViewById(R.id.gisListDetailsBtn).performClick();
		ShadowActivity.IntentForResult details = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(GisCameraDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
		assertEquals(10000, details.requestCode);
		assertEquals("1002", details.intent.getStringExtra("CAMERA_ID"));
		assertEquals(10000, details.intent.getIntExtra("gis_point_type", 0));
		// the track the details screen hands back goes on to the map as 558
		shadowOf(list).receiveResult(details.intent, 558, new Intent().putExtra("gis_track_search_name", "1002"));
		assertTrue(list.isFinishing());
		assertEquals(558, shadowOf(list).getResultCode());
		assertEquals("1002", shadowOf(list).getResultIntent().getStringExtra("gis_track_search_name"));
	}

	@Test
	public void trackReturnsTheTrackOfTheChosenTimes() throws Exception {
		// Searches car1's track from the server data between gis_start_calendar 1577843990000 and
		// this end, a window of 100000 ms. The test expects two of its points back.
		GisTrackActivity track = searchTrack("car1", "1577844090000");
		waitUntilFinished(track);
		assertEquals(558, shadowOf(track).getResultCode());
		Intent data = shadowOf(track).getResultIntent();
		assertEquals(2, ((TrackInfo) data.getSerializableExtra("gis_track_result")).getResult().size());
		// The fast speed button pressed in searchTrack comes back as speed 2.
		assertEquals(2, data.getIntExtra("gis_track_speed", -1));
		assertEquals("car1", data.getStringExtra("gis_track_search_name"));
	}

	@Test
	public void aCarNumberTypedWithSpacesFindsItsTrack() throws Exception {
		// Spaces around the car number must still give the same 558 result.
		GisTrackActivity track = searchTrack(" car1 ", "1577844090000");
		waitUntilFinished(track);
		assertEquals(558, shadowOf(track).getResultCode());
	}

	@Test
	public void aVolumeKeyKeepsTheSearchOpen() {
		GisSearchActivity search = Robolectric.buildActivity(GisSearchActivity.class,
				new Intent().putExtra("GeomeryString", "")).setup().get();
		// onKeyDown is called directly with a volume key, and the screen must not finish.
		search.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(search.isFinishing());
	}

	@Test
	public void aTrackOfMoreThan900PointsAsksFirst() throws Exception {
		// car2's points run from 1577844000000 to 1577844000000 + 900 × 60000 = 1577898000000.
		// With end 1577900000000 all of them lie between the start 1577843990000 and the end, so
		// all 901 are expected.
		GisTrackActivity track = searchTrack("car2", "1577900000000");
		// Above 900 points the screen shows a dialog and stays open until its positive button is
		// pressed.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(!track.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's handling finish the screen with 558 and the full 901
		// points.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(558, shadowOf(track).getResultCode());
		assertEquals(901, ((TrackInfo) shadowOf(track).getResultIntent().getSerializableExtra("gis_track_result"))
				.getResult().size());
	}

	/** The track screen with the times chosen on the time screen, its fast speed and its playback button pressed. */
	private static GisTrackActivity searchTrack(String carNum, String endMillis) {
		// The controller is kept so the screen can be paused and resumed around the first returned
		// result.
		ActivityController<GisTrackActivity> screen = Robolectric.buildActivity(GisTrackActivity.class,
				new Intent().putExtra("gis_car_num", carNum)).setup();
		GisTrackActivity track = screen.get();
		// the start and end come back from the time screen
		track.findViewById(R.id.Gis_Track_Start_Time_Btn).performClick();
		// Pausing while the time screen is open and resuming after its result gives the screen the
		// lifecycle it sees when another activity covers it.
		screen.pause();
		ShadowActivity.IntentForResult start = shadowOf(track).getNextStartedActivityForResult();
		assertEquals(GisTrackTimeSelectActivity.class.getName(), start.intent.getComponent().getClassName());
		assertEquals(100, start.requestCode);
		// The result carries a formatted time for display plus the time in milliseconds as a
		// string. The end time uses request code 101 and the _end keys.
		shadowOf(track).receiveResult(start.intent, 100, new Intent().putExtra("track_start_time", "2020-01-01  10:00:00")
				.putExtra("gis_start_calendar", "1577843990000"));
		screen.resume();
		track.findViewById(R.id.Gis_Track_End_Time_Btn).performClick();
		ShadowActivity.IntentForResult end = shadowOf(track).getNextStartedActivityForResult();
		assertEquals(101, end.requestCode);
		shadowOf(track).receiveResult(end.intent, 101, new Intent().putExtra("track_end_time", "2020-01-01  10:01:30")
				.putExtra("gis_end_calendar", endMillis));
		// Fast speed is chosen before the playback button starts the search whose result the
		// callers check.
		track.findViewById(R.id.Gis_Track_Speed_Fast).performClick();
		track.findViewById(R.id.Gis_Track_Playback_Btn).performClick();
		return track;
	}

	@Test
	public void cameraDetailsShowTheCameraToggleTheFavouriteAndCorrectThePosition() throws Exception {
		// Opened as from the map for camera 1002 of point type 10000. The scroll layout becomes
		// visible once the details have loaded.
		GisCameraDetailsActivity details = Robolectric.buildActivity(GisCameraDetailsActivity.class, new Intent()
				.putExtra("SOURCE", "GIS_MAP").putExtra("CAMERA_ID", "1002").putExtra("gis_point_type", 10000)).setup().get();
		waitFor(() -> details.findViewById(R.id.scrollViewLayout).getVisibility() == View.VISIBLE);
		assertEquals("滨江仓库", ((TextView) details.findViewById(R.id.detail_camera_name)).getText().toString());
		// Two presses of the favourite button must first add and then remove the favourite, each
		// confirmed by its own toast.
		details.findViewById(R.id.Gis_Detail_Favority_Btn).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		details.findViewById(R.id.Gis_Detail_Favority_Btn).performClick();
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		// the located position (the Gaode stand-in's fix) goes to the GIS server as the camera's position
		shadowOf((LocationManager) details.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// With the GPS provider enabled, the correct button sends the located position as the
		// camera's new position, and the success toast marks the end.
		details.findViewById(R.id.correctBtn).performClick();
		waitFor(() -> details.getString(R.string.map_correct_success).equals(ShadowToast.getTextOfLatestToast()));
		// The point list is reloaded by name from the server. Its first match must lie within 0.01
		// of what wgs84ToMercator gives for longitude 120.1466, latitude 30.2609.
		PointInfo moved = new PointListLoader(details).loadPointList("10000", "", "", "滨江仓库").getResult().get(0);
		Point fix = GisUtils.wgs84ToMercator(120.1466, 30.2609);
		assertEquals(fix.getX(), moved.getPoint().getX(), 0.01);
		assertEquals(fix.getY(), moved.getPoint().getY(), 0.01);
	}

	@Test
	public void guideListBrowsesTheTreeAndReturnsTheCamerasMapInfo() throws Exception {
		// Each click on a tree row loads its children asynchronously, so each step waits until the
		// next name appears before clicking it.
		GisGuideListActivity guide = Robolectric.buildActivity(GisGuideListActivity.class).setup().get();
		ListView list = (ListView) guide.findViewById(R.id.camera_listView);
		waitFor(() -> row(list, "市消防支队") >= 0);
		shadowOf(list).performItemClick(row(list, "市消防支队"));
		waitFor(() -> row(list, "城东大队") >= 0);
		shadowOf(list).performItemClick(row(list, "城东大队"));
		waitFor(() -> row(list, "滨江片区") >= 0);
		shadowOf(list).performItemClick(row(list, "滨江片区"));
		waitFor(() -> row(list, "滨江仓库") >= 0);
		// Clicking the camera itself finishes the screen with 567 and the camera's map info. Its
		// position is in degrees, not projected, and is compared as floats within 0.0001.
		shadowOf(list).performItemClick(row(list, "滨江仓库"));
		waitFor(guide::isFinishing);
		assertEquals(567, shadowOf(guide).getResultCode());
		AppDownloader camera = (AppDownloader) shadowOf(guide).getResultIntent().getSerializableExtra("gis_guide_info");
		assertEquals("1002", camera.cameraId);
		assertEquals(120.2105f, camera.longitude, 0.0001);
		assertEquals(30.2102f, camera.latitude, 0.0001);
	}

	@Test
	public void advanceSearchUnchecksATypeScrolledIntoAReusedRow() throws Exception {
		GisAdvanceSearchActivity search = Robolectric.setupActivity(GisAdvanceSearchActivity.class);
		ListView types = search.findViewById(R.id.Gis_Advance_Type_listView);
		// a short list shows one row at a time, so scrolling reuses the row views
		Runnable layout = () -> {
			// Measure and layout are rerun by hand after each change, because nothing else lays
			// out the list in the test.
			types.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
			types.layout(0, 0, 480, 40);
		};
		layout.run();
		// Selecting position 2 scrolls it to the top, so child 0 is now the reused view that shows
		// that row.
		types.setSelection(2);
		layout.run();
		// The click gives position 2 and id 2 with the child on screen. After the next layout that
		// child's icon must show the empty box, and the adapter's selected types must read 1,5.
		types.performItemClick(types.getChildAt(0), 2, 2);
		layout.run();
		ImageView check = types.getChildAt(0).findViewById(R.id.gis_search_list_btn);
		assertEquals(R.drawable.gis_list_box_empty, shadowOf(check.getDrawable()).getCreatedFromResId());
		assertEquals("1,5", ((SearchListAdapter) types.getAdapter()).getSelectedTypes());
	}

	/** The list position of the row named name, or -1. */
	private static int row(ListView list, String name) {
		// The adapter is checked on every pass because the guide list may not have set one yet.
		// With no adapter the loop does not run and -1 is returned.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter with no recycled view, so the search does
			// not depend on which rows are on screen.
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.camera_name_text);
			if (text != null && name.equals(text.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Polls up to 300 times, 20 ms apart, idling the main looper between checks. It then asserts
	 * the condition, so a timeout fails the test.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void timeScreenReturnsTheChosenTime() {
		Calendar at = Calendar.getInstance();
		at.set(2020, 0, 1, 10, 5, 30);
		// time_type 1 makes it the end time screen, which finishes with 101 and the
		// gis_end_calendar and track_end_time extras.
		GisTrackTimeSelectActivity time = Robolectric.buildActivity(GisTrackTimeSelectActivity.class,
				new Intent().putExtra("time_type", 1).putExtra("gis_track_time_calendar", at)).setup().get();
		time.findViewById(R.id.Gis_track_select_confire_btn).performClick();
		assertTrue(time.isFinishing());
		assertEquals(101, shadowOf(time).getResultCode());
		Intent data = shadowOf(time).getResultIntent();
		// Calendar.set leaves the current milliseconds from getInstance. Zeroing them and dividing
		// both sides by 1000 compares whole seconds.
		at.set(Calendar.MILLISECOND, 0);
		assertEquals(at.getTimeInMillis() / 1000, Long.parseLong(data.getStringExtra("gis_end_calendar")) / 1000);
		// The display text must contain the chosen time of day, and it is shown as the message if
		// it does not.
		assertTrue(data.getStringExtra("track_end_time"), data.getStringExtra("track_end_time").contains("10:05:30"));
	}
}
