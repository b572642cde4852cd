package com.hikvision.gis.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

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

/** Live view started the ways the camera list, the map and the camera details start it, on the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
	private ActivityController<LiveActivity> controller;
	private LiveActivity live;

	@Before
	public void login() {
		ServInfo servInfo = new ServInfo();
		VMSNetSDK.getInstance().login("admin", "Admin12345", "127.0.0.1", null, servInfo);
		GlobalApplication app = GlobalApplication.getInstance();
		UserInfoStore prefs = app.getDevicePrefs();
		prefs.setServerIp("127.0.0.1");
		prefs.setSessionId(servInfo.getSessionID());
		app.getPlayPrefs().setServiceInfo(servInfo);
		// the players start only with 100 MB free
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 512L << 20;
		ShadowActivityManager am = Shadow.extract(app.getSystemService(Context.ACTIVITY_SERVICE));
		am.setMemoryInfo(memory);
	}

	@After
	public void close() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	static ResourceItem camera(String id, String name, boolean ptz) {
		ResourceItem item = new ResourceItem();
		item.dataType = 3;
		item.id = id;
		item.name = name;
		item.online = true;
		item.ptzControl = ptz;
		item.userCapability = new ArrayList<Integer>(ptz ? Arrays.asList(1, 2, 4) : Arrays.asList(1, 2));
		return item;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static LiveState window(int index) {
		return GlobalApplication.getInstance().getLiveItems().get(index);
	}

	/** Starts the screen, brings its surfaces up (which starts the players) and waits for window 0's first frame. */
	LiveActivity start(Intent intent) throws InterruptedException {
		controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
		live = controller.get();
		List<PlayerSurfaceView> surfaces = new ArrayList<PlayerSurfaceView>();
		collect(live.getWindow().getDecorView(), surfaces);
		for (PlayerSurfaceView surface : surfaces) {
			for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(surface.getHolder());
			}
		}
		waitFor(() -> window(0).isLocked());
		return live;
	}

	private static void collect(View view, List<PlayerSurfaceView> surfaces) {
		if (view instanceof PlayerSurfaceView) {
			surfaces.add((PlayerSurfaceView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), surfaces);
			}
		}
	}

	static Intent withCamera(ResourceItem camera) {
		return new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("camera_data_info", camera);
	}

	@Test
	public void cameraFromTheListPlaysInWindowZeroWithItsNameInTheTitle() throws Exception {
		start(withCamera(camera("1001", "支队大楼门口", true)));
		assertEquals("支队大楼门口", ((TextView) live.findViewById(R.id.liveTitleTxt)).getText().toString());
		assertEquals("1001", window(0).getResource().id);
	}
}
