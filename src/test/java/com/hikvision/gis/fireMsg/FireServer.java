package com.hikvision.gis.fireMsg;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.stub.server.PlatformServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The platform server stand-in on loopback for the fire-message tests, signed in as one of its users. */
public class FireServer {
    public final PlatformServer server = new PlatformServer();

    /** Starts on the given data (null: stubs/server-data.json) and signs in as user, whose session is "session-" + user. */
    public FireServer(String user, File data) throws Exception {
        server.start(data != null ? data : new File(PlatformServer.DEFAULT_DATA));
        UserInfoStore prefs = GlobalApplication.getInstance().getDevicePrefs();
        prefs.setServerIp(server.address());
        prefs.setUsername(user);
        prefs.setSessionId("session-" + user);
        prefs.setLogined(true);
    }

    /** A data file holding the user admin and the given alarms (a JSON array). */
    public static File data(String alarms) throws Exception {
        File f = File.createTempFile("fire", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), ("{\"users\":[{\"userName\":\"admin\",\"token\":\"session-admin\",\"roles\":[\"unprocessAlarm\"]}],"
                + "\"alarms\":" + alarms + "}").getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** Runs the main looper until done holds (the answers come from the server's threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A plain host activity showing fragment. */
    public static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** Lays a view out on a phone-sized area, so a list binds its rows. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    public void stop() {
        server.stop();
    }
}
