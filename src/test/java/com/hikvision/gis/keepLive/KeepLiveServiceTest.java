/*
 * Logs in through the login screen against a local PlatformServer, then runs the KeepLiveService
 * that the login started and checks that it replaces the session id. After the login click, the
 * test polls until the next activity is queued, then scans the started services for
 * KeepLiveService. Once the service runs, it waits until the device prefs and the play prefs hold
 * the same new session id. It then asks the SDK whether the server accepts that id.
 */
package com.hikvision.gis.keepLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.login.LoginActivity;
import com.hikvision.gis.stub.server.PlatformServer;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The keep-alive service started after login renews the session and keeps the new one. */
@RunWith(RobolectricTestRunner.class)
public class KeepLiveServiceTest {
    private final PlatformServer server = new PlatformServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void afterLoginTheSessionIsRenewedAndTheNewOneKept() throws Exception {
        server.start();
        GlobalApplication app = GlobalApplication.getInstance();
        UserInfoStore prefs = app.getDevicePrefs();
        prefs.setServerIp(server.address());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNameEdt)).setText("admin");
        ((EditText) login.findViewById(R.id.passwordEdt)).setText("Admin12345");
        login.findViewById(R.id.loginBtn).performClick();
        // Login finishes later; up to 500 polls, 10 ms apart, run the main looper until a next
        // activity is queued.
        for (int i = 0; i < 500 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent start;
        // Other services may be started first, so started services are drained until
        // KeepLiveService turns up; if the queue runs out first, start ends up null and the test
        // fails.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!KeepLiveService.class.getName().equals(start.getComponent().getClassName()));
        String first = prefs.getSessionId();

        // startCommand(0, 1) passes no flags and start id 1.
        ServiceController<KeepLiveService> service = Robolectric.buildService(KeepLiveService.class, start).create().startCommand(0, 1);
        // the device prefs take the new session first, the play prefs right after
        for (int i = 0; i < 500 && (first.equals(prefs.getSessionId())
                || !prefs.getSessionId().equals(app.getPlayPrefs().getServiceInfo().getSessionID())); i++) {
            Thread.sleep(10);
        }
        String renewed = prefs.getSessionId();
        assertNotEquals(first, renewed);
        assertEquals(renewed, app.getPlayPrefs().getServiceInfo().getSessionID());
        // keepLive against the server confirms that it accepts the renewed session.
        assertTrue(VMSNetSDK.getInstance().keepLive(server.address(), renewed));
        service.destroy();
    }
}
