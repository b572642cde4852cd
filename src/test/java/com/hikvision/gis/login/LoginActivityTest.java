/*
 * Runs LoginActivity and VerActivity against a PlatformServer started for each test, whose address
 * is stored as the server IP. Tests that need other platform data point VMSNetSDK.DATA_PROPERTY at
 * a temporary JSON file, and tearDown clears the property. waitFor polls the main looper, and
 * nextScreen and toast build on it. A password change is confirmed by logging in through the SDK
 * with the new password.
 */
package com.hikvision.gis.login;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.stub.server.PlatformServer;
import com.hikvision.gis.fireMsgCustom.activity.MessageCustomActivity;
import com.hikvision.gis.tab.TabHostActivity;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Logging in on the login screen, the forced and the voluntary password change. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final PlatformServer server = new PlatformServer();
    private LoginActivity activity;

    /** Idles the main looper until the condition holds; login runs on worker threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 500 × 10 ms, about five seconds, with the main looper drained on each pass.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        GlobalApplication.getInstance().getDevicePrefs().setServerIp(server.address());
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so the next test reads the platform's default data.
        System.clearProperty(VMSNetSDK.DATA_PROPERTY);
    }

    private void logIn(String user, String password) {
        // A new activity is built on every call, so one test can try several inputs in turn.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.userNameEdt)).setText(user);
        ((EditText) activity.findViewById(R.id.passwordEdt)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
    }

    private Intent nextScreen() throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private String toast() throws InterruptedException {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void goodCredentialsOpenTheTabsAsThePlatformSays() throws Exception {
        logIn("admin", "Admin12345");
        Intent tabs = nextScreen();
        assertEquals(TabHostActivity.class.getName(), tabs.getComponent().getClassName());
        // The extra defaults to true, so a missing extra also fails.
        assertFalse(tabs.getBooleanExtra("isWebAppDefaultSel", true));
        assertTrue(tabs.getBooleanExtra(LoginActivity.SUPPORT_PUSH_KEY, false));
        assertEquals("admin", GlobalApplication.getInstance().getDevicePrefs().getUsername());
        // the fire services take the session the login stored: admin's message centre holds the river tab
        TabLayout messages = Robolectric.buildActivity(MessageCustomActivity.class).setup().get().findViewById(R.id.fire_message_tablayout);
        waitFor(() -> messages.getTabCount() > 0);
        assertEquals(3, messages.getTabCount());
    }

    @Test
    public void wrongPasswordShowsThePlatformsError() throws Exception {
        logIn("admin", "Wrong12345");
        assertEquals(activity.getString(R.string.login_user_password_error), toast());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void emptyUserNamePasswordOrAddressEachPromptForThatField() throws Exception {
        logIn("", "Admin12345");
        assertEquals(activity.getString(R.string.login_user_name_tip), toast());
        // The toast is reset between attempts so each wait sees only the new toast.
        ShadowToast.reset();
        logIn("admin", "");
        assertEquals(activity.getString(R.string.login_password_tip), toast());
        ShadowToast.reset();
        // With an empty server address, the login screen shows the address tip and opens the login
        // settings screen.
        GlobalApplication.getInstance().getDevicePrefs().setServerIp("");
        logIn("admin", "Admin12345");
        assertEquals(activity.getString(R.string.login_ip_tip), toast());
        assertEquals(LoginSetActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void weakPasswordIsChangedOnVerActivityAndLoginGoesOn() throws Exception {
        File data = File.createTempFile("platform", ".json");
        data.deleteOnExit();
        // Platform data giving the platform password level 2 and this user level 1. With it, the
        // login stops at the weak-password dialog.
        Files.write(data.toPath(), ("{\"servInfo\": {\"platformPasswordLevel\": 2, \"newPlatform\": true,"
                + " \"pushServerInfo\": {\"servAddr\": \"127.0.0.1\", \"servPort\": 5222}},"
                + " \"users\": [{\"name\": \"weak\", \"password\": \"abcd1234\", \"autoSessionId\": \"w1\","
                + " \"pwdLevel\": 1, \"servInfo\": {\"userID\": \"9\", \"userCapability\": [1]}}]}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(VMSNetSDK.DATA_PROPERTY, data.getPath());

        logIn("weak", "abcd1234");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.pwd_weak_str), shadowOf(dialog).getMessage().toString());
        // Confirming the dialog opens VerActivity. There the new password must be entered twice,
        // and then login continues to the tabs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent change = nextScreen();
        assertEquals(VerActivity.class.getName(), change.getComponent().getClassName());

        VerActivity ver = Robolectric.buildActivity(VerActivity.class, change).setup().get();
        ((EditText) ver.findViewById(R.id.et_new_pwd)).setText("Fire#2024ok");
        ((EditText) ver.findViewById(R.id.et_confirm_pwd)).setText("Fire#2024ok");
        ver.findViewById(R.id.login_ver_ok).performClick();
        Intent tabs = nextScreen();
        assertEquals(TabHostActivity.class.getName(), tabs.getComponent().getClassName());
        assertTrue(ver.isFinishing());
        // Logging in through the SDK with the new password proves the platform data was changed.
        assertTrue(VMSNetSDK.getInstance().login("weak", "Fire#2024ok", server.address(), null, null));
    }

    /** VerActivity in change mode (as AccountActivity opens it) for the user logged in with this password. */
    private VerActivity changeScreen(String user, String password) throws Exception {
        File data = File.createTempFile("platform", ".json");
        data.deleteOnExit();
        // Copies the bundled platform data into a temporary file so a password change does not
        // touch the bundled resource.
        Files.copy(VMSNetSDK.class.getResourceAsStream("/vms/platform.json"), data.toPath(), REPLACE_EXISTING);
        System.setProperty(VMSNetSDK.DATA_PROPERTY, data.getPath());
        ServInfo info = new ServInfo();
        assertTrue(VMSNetSDK.getInstance().login(user, password, server.address(), null, info));
        // Stores the username and session as a logged-in app holds them, then opens VerActivity
        // with changepwd set.
        GlobalApplication.getInstance().getDevicePrefs().setUsername(user);
        GlobalApplication.getInstance().getDevicePrefs().setSessionId(info.getSessionID());
        return Robolectric.buildActivity(VerActivity.class, new Intent().putExtra("changepwd", true)).setup().get();
    }

    @Test
    public void voluntaryChangeSendsAnSmsCodeAndChangesThePassword() throws Exception {
        VerActivity ver = changeScreen("admin", "Admin12345");
        // In change mode, the SMS code row is visible.
        assertEquals(View.VISIBLE, ver.findViewById(R.id.identifycode_get_layout).getVisibility());
        ver.findViewById(R.id.btn_getVer).performClick();
        assertEquals(ver.getString(R.string.sms_send_successful), toast());

        ((EditText) ver.findViewById(R.id.et_old_pwd)).setText("Admin12345");
        ((EditText) ver.findViewById(R.id.et_new_pwd)).setText("Fire#2024ok");
        ((EditText) ver.findViewById(R.id.et_confirm_pwd)).setText("Fire#2024ok");
        ((EditText) ver.findViewById(R.id.et_getVer)).setText("123456");
        ver.findViewById(R.id.login_ver_ok).performClick();
        assertEquals(ver.getString(R.string.config_password_changed), toast());
        assertTrue(ver.isFinishing());
        assertTrue(VMSNetSDK.getInstance().login("admin", "Fire#2024ok", server.address(), null, null));
    }

    @Test
    public void smsCodeForAUserWithoutPhoneSaysSo() throws Exception {
        // Uses another user from the bundled data; requesting a code for that user shows the
        // unbound-phone toast.
        VerActivity ver = changeScreen("operator", "Oper12345");
        ver.findViewById(R.id.btn_getVer).performClick();
        assertEquals(ver.getString(R.string.user_unbind_phone), toast());
    }
}
