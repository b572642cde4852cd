/*
 * Drives LiveActivity under Robolectric with a session already issued by the network SDK, then
 * checks what each control does to the views, to the application's shared list of per-window
 * LiveState objects, and to toasts, logs, files and favourites. Before every test, login stores
 * the server address, session id and server info in the app's preferences and sets the available
 * memory that ActivityManager reports. start builds the activity, calls surfaceCreated on every
 * PlayerSurfaceView it finds, and waits for window 0. close tears down the last controller after
 * each test. Helpers read the resource ids that drawables were created from, which tells whether a
 * button is on or a frame is selected.
 */
package com.hikvision.gis.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.StatePreferences;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.StorageDirs;
import com.hikvision.gis.imageManager.ImagesManagerActivity;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.dalsabex.mcrsdk.talk.module.AudioStreamManager;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Live view started the ways the camera list, the map and the camera details start it, on the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
	/**
	 * Set by start and replaced on every call, so close only tears down the last activity started;
	 * a test that starts twice must destroy the first one itself.
	 */
	private ActivityController<LiveActivity> controller;
	private LiveActivity live;

	@Before
	public void login() {
		ServInfo servInfo = new ServInfo();
		// The SDK singleton fills servInfo during login. Its session id is then copied into the
		// device preferences and the whole object into the play preferences, so the preferences
		// hold the session that the SDK issued.
		VMSNetSDK.getInstance().login("admin", "Admin12345", "127.0.0.1", null, servInfo);
		GlobalApplication app = GlobalApplication.getInstance();
		UserInfoStore prefs = app.getDevicePrefs();
		prefs.setServerIp("127.0.0.1");
		prefs.setSessionId(servInfo.getSessionID());
		app.getPlayPrefs().setServiceInfo(servInfo);
		// the players start only with 100 MB free
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 512L << 20 is 536,870,912 bytes (512 MiB), far above the 100 MB threshold, so the memory
		// check passes.
		memory.availMem = 512L << 20;
		// Shadow.extract returns Robolectric's shadow of the activity-manager service, so later
		// getMemoryInfo calls report the value set here.
		ShadowActivityManager am = Shadow.extract(app.getSystemService(Context.ACTIVITY_SERVICE));
		am.setMemoryInfo(memory);
	}

	@After
	public void close() {
		// The pause, stop, destroy order follows the Android lifecycle from the resumed state that
		// setup leaves.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Builds the item that the list path places in the intent: online, dataType 3, with a fixed
	 * access host and port. Its capability list holds 1 and 2, plus 4 only when ptz is true.
	 */
	private static ResourceItem camera(String id, String name, boolean ptz) {
		ResourceItem item = new ResourceItem();
		item.dataType = 3;
		item.id = id;
		item.name = name;
		item.online = true;
		item.ptzControl = ptz;
		item.userCapability = new ArrayList<Integer>(ptz ? Arrays.asList(1, 2, 4) : Arrays.asList(1, 2));
		item.acsIp = "127.0.0.1";
		item.acsPort = 7660;
		return item;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 1000 times, sleeping 10 ms and draining the main looper on each pass, so a
		// condition has about ten seconds to become true. Posted main-thread work runs between
		// checks, and the final assert fails the test if the condition never held.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static LiveState window(int index) {
		// Window state comes from the application object rather than the activity, so it can still
		// be read after the activity is gone.
		return GlobalApplication.getInstance().getLiveItems().get(index);
	}

	/** Starts the screen, brings its surfaces up (which starts the players) and waits for window 0's first frame. */
	private void start(Intent intent) throws InterruptedException {
		// Robolectric's setup runs create, start, postCreate, resume and visible, so the view tree
		// exists before it is searched.
		controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
		live = controller.get();
		List<PlayerSurfaceView> surfaces = new ArrayList<PlayerSurfaceView>();
		collect(live.getWindow().getDecorView(), surfaces);
		for (PlayerSurfaceView surface : surfaces) {
			// Robolectric's fake holder never creates a surface by itself, so each callback
			// registered on it is called here with the surface's own holder.
			for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(surface.getHolder());
			}
		}
		waitFor(() -> window(0).isLocked());
	}

	private static void collect(View view, List<PlayerSurfaceView> surfaces) {
		// Depth-first search. A PlayerSurfaceView is added and not searched further, any other
		// ViewGroup has its children searched in order, and plain views are ignored.
		if (view instanceof PlayerSurfaceView) {
			surfaces.add((PlayerSurfaceView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), surfaces);
			}
		}
	}

	private static Intent withCamera(ResourceItem camera) {
		// The list path puts the whole ResourceItem in the camera_data_info extra. The map path
		// passes only SOURCE and CAMERA_ID.
		return new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("camera_data_info", camera);
	}

	@Test
	public void cameraFromTheListPlaysInWindowZeroWithItsNameInTheTitle() throws Exception {
		start(withCamera(camera("1001", "支队大楼门口", true)));
		assertEquals("支队大楼门口", ((TextView) live.findViewById(R.id.liveTitleTxt)).getText().toString());
		assertEquals("1001", window(0).getResource().id);
	}

	@Test
	public void cameraFromTheMapIsFetchedAndPlays() throws Exception {
		// Only the id travels here, so the title and the device id asserted below must come from a
		// lookup of camera 1002, not from the intent.
		start(new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("SOURCE", "GIS_MAP")
				.putExtra("CAMERA_ID", "1002"));
		assertEquals("滨江仓库", ((TextView) live.findViewById(R.id.liveTitleTxt)).getText().toString());
		assertEquals("D002", window(0).getResource().deviceId);
	}

	@Test
	public void tapSelectsDoubleTapTogglesAndDragToTheRemoveBarStops() throws Exception {
		start(withCamera(camera("1001", "支队大楼门口", true)));
		View secondSmall = live.findViewById(R.id.secondPlayerView);
		// Selecting the second small view gives it the selected background and leaves the title
		// empty. Selecting the first one brings back its camera name.
		secondSmall.findViewById(R.id.surfaceView).performClick();
		assertEquals(R.drawable.liveview_smallview_sel, backgroundOf(secondSmall));
		TextView title = live.findViewById(R.id.liveTitleTxt);
		assertEquals("", title.getText().toString());
		live.findViewById(R.id.firstPlayerView).findViewById(R.id.surfaceView).performClick();
		assertEquals("支队大楼门口", title.getText().toString());

		View pages = live.findViewById(R.id.LiveView), grid = live.findViewById(R.id.layView);
		// Two taps, the second dated 100 ms after the first, count as a double tap. The view
		// switches from the paged view (now GONE) to the grid (now VISIBLE).
		tap(pages, 0);
		tap(pages, 100);
		assertEquals(View.GONE, pages.getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		View first = grid.findViewById(R.id.firstLay), second = grid.findViewById(R.id.secondLay);
		// A single tap in the grid, dated 500 ms on, moves the selected frame from the first cell
		// to the second.
		tap(second, 500);
		assertEquals(R.drawable.singleliveitem_selectedbg, backgroundOf(second.findViewById(R.id.live_view_item_frame)));
		assertEquals(R.drawable.singleliveitem_bg, backgroundOf(first.findViewById(R.id.live_view_item_frame)));

		// a long press lifts window 0, dragged up past a tenth of its width it goes on the remove bar
		long t = SystemClock.uptimeMillis() + 1000;
		first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		// Advancing the looper clock by 250 ms lets the long press fire before any move arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		// The finger moves up in 10-pixel steps from y = 50 while y stays above minus (top +
		// width). For example, a cell at top 0 and 360 wide gets moves from 50 down to -350, and
		// the finger is released at -360.
		for (int y = 50; y > -first.getTop() - first.getWidth(); y -= 10) {
			first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		first.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, -first.getWidth(), 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Dropping the window on the remove bar clears its camera, and the cell shows its add
		// button again.
		assertNull(window(0).getResource());
		assertEquals(View.VISIBLE, first.findViewById(R.id.live_cover_add_btn).getVisibility());
	}

	@Test
	public void addOnAnEmptyWindowPutsTheNextPickedCameraThere() throws Exception {
		start(withCamera(camera("1001", "支队大楼门口", true)));
		View pages = live.findViewById(R.id.LiveView);
		tap(pages, 0);
		tap(pages, 100);
		View third = live.findViewById(R.id.layView).findViewById(R.id.thirdLay), add = third.findViewById(R.id.live_cover_add_btn);
		// The tap lands at the midpoint of the add button's left/right and top/bottom bounds; the
		// down and up events are 50 ms apart.
		int x = (add.getLeft() + add.getRight()) / 2, y = (add.getTop() + add.getBottom()) / 2;
		long t = SystemClock.uptimeMillis() + 500;
		third.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		third.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Tapping add on an empty window ends the screen with a result whose LiveState extra is
		// true. The camera for that window arrives with the next start.
		assertTrue(shadowOf(live).getResultIntent().getBooleanExtra("LiveState", false));
		// Destroyed here because the next start replaces controller, and close would then tear
		// down only the second activity.
		controller.pause().stop().destroy();

		// The second activity finds window 0 still holding 1001 in the application's list and puts
		// 1002 in window 2, the third cell, where add was tapped.
		start(withCamera(camera("1002", "滨江仓库", false)));
		// a window's progress bar goes once its stream shows its first picture
		waitFor(() -> page(0).findViewById(R.id.progressBar).getVisibility() != View.VISIBLE
				&& page(2).findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		// Both progress bars must be gone first, so both streams have shown a picture before the
		// resources are checked.
		assertEquals("1001", window(0).getResource().id);
		assertEquals("1002", window(2).getResource().id);
	}

	@Test
	public void ptzModeSendsTheDirectionOfADrag() throws Exception {
		start(withCamera(camera("1001", "支队大楼门口", true)));
		// PTZ turns on only because this camera was built with ptz true. Window 0's page then
		// shows the gesture layer.
		live.findViewById(R.id.ptzBtn).performClick();
		assertTrue(isOn(R.id.ptzBtn));
		View page = page(0), gestures = page.findViewById(R.id.gesture_lay);
		assertEquals(View.VISIBLE, gestures.getVisibility());

		long t = SystemClock.uptimeMillis();
		// Starts a drag at (100, 300). Sixteen moves, each 20 ms apart, rise 15 px per step and
		// drift 1 px right, ending at (101, 60) after 320 ms. This is a clearly upward drag.
		gestures.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int i = 1; i <= 16; i++) {
			gestures.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 101, 300 - 15 * i, 0));
		}
		// The upward arrow shows while the finger is still moving.
		assertEquals(View.VISIBLE, page.findViewById(R.id.ptzUp2).getVisibility());
		// The control call is confirmed through the LiveControl log line. It names the direction
		// and the PTZ server's host and port, and ends with true.
		waitFor(() -> ShadowLog.getLogsForTag("LiveControl").stream()
				.anyMatch(l -> l.msg.equals("GESTURE_UP!PTZServer: 127.0.0.1port: 7660true")));
	}

	@Test
	public void cameraWithoutPtzRightShowsTheMessage() throws Exception {
		start(withCamera(camera("1002", "滨江仓库", false)));
		// The camera was built with ptz false. Idling lets the posted toast show before it is
		// read, and the button stays off.
		live.findViewById(R.id.ptzBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(live.getString(R.string.live_not_support_ptz), ShadowToast.getTextOfLatestToast());
		assertFalse(isOn(R.id.ptzBtn));
	}

	@Test
	public void captureWritesAPictureAndItsPreviewOpensTheImageManager() throws Exception {
		// Mounted with space before start, so capture and record can write to external storage.
		mountStorage();
		start(withCamera(camera("1001", "支队大楼门口", true)));
		live.findViewById(R.id.takePictureBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Counts bytes rather than files, so an empty picture file would fail this check.
		assertTrue(written(".jpg") > 0);
		View preview = page(0).findViewById(R.id.view_live_preview_img_ryt);
		assertEquals(View.VISIBLE, preview.getVisibility());
		preview.performClick();
		// Clicking the preview starts the image manager with IsLive set.
		assertTrue(started(ImagesManagerActivity.class).getBooleanExtra("IsLive", false));
	}

	@Test
	public void recordRunsItsTimerAndWritesAFile() throws Exception {
		mountStorage();
		start(withCamera(camera("1001", "支队大楼门口", true)));
		live.findViewById(R.id.recordBtn).performClick();
		assertTrue(isOn(R.id.recordBtn));
		// Advancing the main looper's clock by two seconds drives the record timer, which should
		// read ":02".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		View bar = page(0).findViewById(R.id.live_record_state_bar2);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(":02", ((TextView) bar.findViewById(R.id.recordSecondTxt2)).getText().toString());
		// Gives work outside the main looper 300 ms of real time before recording stops.
		Thread.sleep(300);
		live.findViewById(R.id.recordBtn).performClick();
		assertFalse(isOn(R.id.recordBtn));
		// Stopping the recording leaves a non-empty .mp4 in the app folder.
		assertTrue(written(".mp4") > 0);
	}

	@Test
	public void refreshPlaysTheWindowAgain() throws Exception {
		start(withCamera(camera("1001", "支队大楼门口", true)));
		// Refresh is on window 0's page, and afterwards window 0 must reach the locked state
		// again.
		page(0).findViewById(R.id.liveview_refresh_imageview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> window(0).isLocked());
	}

	@Test
	public void soundGoesOnAndOff() throws Exception {
		start(withCamera(camera("1001", "支队大楼门口", true)));
		live.findViewById(R.id.audioBtn).performClick();
		// One click switches the portrait and full-screen audio buttons together and leaves talk
		// off. A second click switches audio back.
		assertTrue(isOn(R.id.audioBtn) && isOn(R.id.fullscreenAudioBtn) && window(0).isMuted());
		assertFalse(isOn(R.id.fullscreen_talk_Btn));
		live.findViewById(R.id.audioBtn).performClick();
		assertFalse(isOn(R.id.audioBtn) || window(0).isMuted());
	}

	@Test
	public void talkSendsTheMicrophoneToTheDeviceAndPlaysWhatComesBackUntilTappedAgain() throws Exception {
		// Every microphone read fills the requested range with byte 7 and reports all of it read,
		// so the recorded audio is easy to recognise.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
				return sizeInBytes;
			}
		});
		AtomicInteger played = new AtomicInteger();
		// Keeps the last byte of each buffer written to any AudioTrack. Seeing 7 there means the
		// microphone bytes came back and were played.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.set(data[data.length - 1]));
		start(withCamera(camera("1001", "支队大楼门口", true)));
		live.findViewById(R.id.talk_Btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// While talk is on, window 0's player is paused and the audio stream manager singleton is
		// gathering. A second click reverses all three.
		assertTrue(isOn(R.id.talk_Btn) && window(0).isPaused() && AudioStreamManager.getInstance().isGathering());
		waitFor(() -> played.get() == 7);
		live.findViewById(R.id.talk_Btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(isOn(R.id.talk_Btn) || window(0).isPaused() || AudioStreamManager.getInstance().isGathering());
	}

	@Test
	public void talkThatTheServerRefusesWithoutASessionSaysSo() throws Exception {
		// Clears the session id in the stored server info before start, so the talk request fails.
		// The screen shows the start-talk-failed toast, leaves talk off and does not pause window
		// 0.
		GlobalApplication.getInstance().getPlayPrefs().getServiceInfo().setSessionID(null);
		start(withCamera(camera("1001", "支队大楼门口", true)));
		live.findViewById(R.id.talk_Btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(live.getString(R.string.start_talk_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(isOn(R.id.talk_Btn) || window(0).isPaused());
	}

	@Test
	public void switchingTheStreamTypeRestartsTheWindowWithIt() throws Exception {
		start(withCamera(camera("1001", "支队大楼门口", true)));
		live.findViewById(R.id.switchTypeBtn).performClick();
		View panel = live.findViewById(R.id.live_switchtype_portriat);
		// The panel appears only after posted work runs, hence the wait.
		waitFor(() -> panel.getVisibility() == View.VISIBLE);
		assertTrue(isOn(R.id.switchTypeBtn));
		panel.findViewById(R.id.live_switchtype_superhigh).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(isOn(R.id.switchTypeBtn));
		// Choosing superhigh sets window 0's index to 3 and restarts it. The camera name on its
		// frame then shows the superhigh label in parentheses.
		assertEquals(3, window(0).getIndex());
		waitFor(() -> window(0).isLocked());
		TextView name = page(0).findViewById(R.id.live_view_item_frame).findViewById(R.id.cameraNameTxt);
		assertEquals("支队大楼门口(" + live.getString(R.string.string_superhigh) + ")", name.getText().toString());
	}

	@Test
	public void favouriteOnAndOffChangesThePlatformsFavourites() throws Exception {
		start(withCamera(camera("1002", "滨江仓库", false)));
		live.findViewById(R.id.favoriteBtn).performClick();
		// Favouriting completes only after posted work, so the button state is polled. The SDK's
		// collected list then confirms the change on the platform.
		waitFor(() -> isOn(R.id.favoriteBtn));
		assertEquals(live.getString(R.string.favority_success), ShadowToast.getTextOfLatestToast());
		assertTrue(favourites().contains("1002"));
		live.findViewById(R.id.favoriteBtn).performClick();
		waitFor(() -> !isOn(R.id.favoriteBtn));
		assertFalse(favourites().contains("1002"));
	}

	@Test
	public void landscapeShowsTheFullScreenControls() throws Exception {
		start(withCamera(camera("1001", "支队大楼门口", true)));
		// "+land" adds landscape to the current qualifiers, and configurationChange hands the new
		// configuration to the activity through Robolectric.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(live.getResources().getConfiguration());
		assertEquals(View.VISIBLE, live.findViewById(R.id.fullscreenControlBar).getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(R.id.fullscreen_front).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.TitleBar).getVisibility());
	}

	@Test
	public void pausingSavesTheStreamedBytesOnce() throws Exception {
		start(withCamera(camera("1001", "支队大楼门口", true)));
		// Streams for half a second of real time. The bytes counted at pause must then exceed a
		// quarter of RtspClient.BYTES_PER_SECOND, and the same total must appear in the session,
		// day, month and history counters.
		Thread.sleep(500);
		controller.pause();
		StatePreferences flow = GlobalApplication.getInstance().getStatePrefs();
		long counted = flow.getThisTimeFlow();
		assertTrue(counted > RtspClient.BYTES_PER_SECOND / 4);
		assertEquals(counted, flow.getDayFlow());
		assertEquals(counted, flow.getMonthFlow());
		assertEquals(counted, flow.getHistoryFlow());
		// the players were stopped: the next pause adds what the restarted stream sent, not the first bytes again
		controller.resume().pause();
		// History stays below twice the first count. Counting the first stream's bytes a second
		// time would already reach 2 × counted.
		assertTrue(flow.getHistoryFlow() < 2 * counted);
	}

	@Test
	public void quittingReturnsResult26WithTheLiveState() throws Exception {
		start(withCamera(camera("1001", "支队大楼门口", true)));
		// Only a key-down is sent. The result code must be 26, and the LiveState extra defaults to
		// true, so a missing extra also fails.
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(live.isFinishing());
		assertEquals(26, shadowOf(live).getResultCode());
		assertFalse(shadowOf(live).getResultIntent().getBooleanExtra("LiveState", true));
		assertNull(window(0).getResource());
	}

	private View page(int window) {
		// Assumes the child at a given index of the LiveView container is that window's page.
		return ((ViewGroup) live.findViewById(R.id.LiveView)).getChildAt(window);
	}

	private void tap(View view, long after) {
		// Down and up 50 ms apart at (50, 50), dated after ms from now, then the main looper is
		// drained so click and double-tap handlers run. Gesture detection compares these event
		// times.
		long t = SystemClock.uptimeMillis() + after;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean isOn(int id) {
		// A button counts as on only when its drawable came from switch_button_on. A drawable from
		// any other source reads as off.
		return shadowOf(((ImageView) live.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.switch_button_on;
	}

	private static int backgroundOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1 << 20 = 1,048,576 total blocks and 1 << 19 = 524,288 free and available
		// blocks for the external storage directory.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	/** Bytes in the app folder's files ending in suffix. */
	private static long written(String suffix) throws Exception {
		// Walks the app folder recursively and closes the stream through try-with-resources. Paths
		// containing "thumbnails" are skipped, so preview images are not counted. The sum is 0
		// when nothing matches.
		try (Stream<Path> files = Files.walk(StorageDirs.getAppDir().toPath())) {
			return files.filter(f -> f.toString().endsWith(suffix) && !f.toString().contains("thumbnails"))
					.mapToLong(f -> f.toFile().length()).sum();
		}
	}

	private Intent started(Class<?> screen) {
		// Pops started intents in order until one names the screen. Intents popped before it are
		// dropped, and an empty queue fails the test.
		for (Intent next; (next = shadowOf(live).getNextStartedActivity()) != null; ) {
			if (next.getComponent().getClassName().equals(screen.getName())) {
				return next;
			}
		}
		throw new AssertionError(screen + " not started");
	}

	private static List<String> favourites() {
		List<CameraInfo> list = new ArrayList<CameraInfo>();
		// Asks the SDK for the collected cameras with the stored session and fixed arguments, then
		// keeps only their ids.
		VMSNetSDK.getInstance().getCollectedCameraList("127.0.0.1", GlobalApplication.getInstance().getDevicePrefs().getSessionId(),
				20, 1, list, "1");
		List<String> ids = new ArrayList<String>();
		for (CameraInfo c : list) {
			ids.add(c.getId());
		}
		return ids;
	}
}
