/*
 * Starts a TLS XMPP server and a PlatformServer. The XMPP server is given a check of whether an id
 * is a device the platform knows. The platform's data is the default file with the XMPP port
 * replaced by the port the XMPP server got. java.home points to a temporary copy that holds the
 * test trust store as cacerts, and the SDK data property points to JSON describing the platform
 * and the admin account; tearDown restores both and stops the servers. One test logs in through
 * LoginActivity, starts the NotificationService that login launched, pushes a fire alarm over XMPP
 * and checks the notification, broadcast and counter. The other feeds an alarm straight to the
 * push client's listener on the MAG path.
 */
package com.hikvision.gis.androidpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.dalsabex.mcrsdk.push.NotifyPacketLister;
import com.dalsabex.mcrsdk.push.PushClient;
import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.login.LoginActivity;
import com.hikvision.gis.stub.server.PlatformServer;
import com.hikvision.gis.stub.server.XmppServer;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Push after login: registration, XMPP login (or MAG push on a new platform without internet), a pushed fire alarm, logout. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * Each test instance gets a new server, started in setUp with the rewritten data file.
     */
    private final PlatformServer server = new PlatformServer();
    private XmppServer xmpp;
    /**
     * Captured at construction so tearDown can restore it after setUp has changed it.
     */
    private final String javaHome = System.getProperty("java.home");

    /**
     * Polls up to 1000 times, 10 ms apart, idling the main looper each round so posted work runs.
     * That is about 10 s at most; the condition is then asserted once more, so a timeout fails the
     * test.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The file is deleted when the JVM exits, and the text is written as UTF-8 so Chinese content
     * survives.
     */
    private static File temp(String text) throws Exception {
        File f = File.createTempFile("data", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Before
    public void setUp() throws Exception {
        xmpp = new XmppServer(PlatformServer.tls(), id -> server.isDevice(id));
        // The XMPP server starts first because its port goes into the platform's data.
        int port = xmpp.start();
        String data = new String(Files.readAllBytes(Paths.get(PlatformServer.DEFAULT_DATA)), StandardCharsets.UTF_8);
        // The replace only takes effect if the default data contains "xmppPort": 5222 with exactly
        // this spacing.
        server.start(temp(data.replace("\"xmppPort\": 5222", "\"xmppPort\": " + port)));
        // smack's trust store is java.home's cacerts: point it at the stand-ins' key
        File home = Files.createTempDirectory("home").toFile();
        File cacerts = new File(home, "lib/security/cacerts");
        // Files.copy needs the target directory to exist, hence mkdirs.
        cacerts.getParentFile().mkdirs();
        // Copies the store named by javax.net.ssl.trustStore, so that property must be set when
        // the tests run.
        Files.copy(Paths.get(System.getProperty("javax.net.ssl.trustStore")), cacerts.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("java.home", home.getPath());
        // The push server info points at the platform's HTTPS port, and the user record supplies
        // the session id, password level and capabilities that login returns.
        System.setProperty(VMSNetSDK.DATA_PROPERTY, temp("{\"servInfo\": {\"newPlatform\": true, \"internet\": true,"
                + " \"pushServerInfo\": {\"servAddr\": \"127.0.0.1\", \"servPort\": " + server.httpsPort() + "}},"
                + " \"users\": [{\"name\": \"admin\", \"password\": \"Admin12345\", \"autoSessionId\": \"a1\","
                + " \"pwdLevel\": 3, \"servInfo\": {\"userID\": \"1\", \"userCapability\": [7]}}]}").getPath());
        // The app sends its login to this server address.
        GlobalApplication.getInstance().getDevicePrefs().setServerIp(server.address());
    }

    @After
    public void tearDown() {
        // Undoes both property changes from setUp before stopping the servers.
        System.setProperty("java.home", javaHome);
        System.clearProperty(VMSNetSDK.DATA_PROPERTY);
        xmpp.stop();
        server.stop();
    }

    @Test
    public void afterLoginAPushedFireAlarmBecomesANotificationAndCountsForTheBadge() throws Exception {
        GlobalApplication app = GlobalApplication.getInstance();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNameEdt)).setText("admin");
        ((EditText) login.findViewById(R.id.passwordEdt)).setText("Admin12345");
        login.findViewById(R.id.loginBtn).performClick();
        // Login counts as done once the login screen starts its next activity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent start = shadowOf(app).getNextStartedService();
        // Other services may have been started first, so the loop skips ahead to the
        // NotificationService intent.
        while (start != null && !NotificationService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }

        // The service is built from the intent that login issued, so it sees whatever extras login
        // put in it.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        SharedPreferences prefs = app.getSharedPreferences("sharePreferencesName", Context.MODE_PRIVATE);
        // The id is read again on each poll because it only appears once the service has stored
        // it; the "-" default never equals the empty string used below.
        waitFor(() -> xmpp.isOnline(prefs.getString("deviceid", "-")));
        String device = prefs.getString("deviceid", "");
        assertTrue(server.isDevice(device));

        int count = Notifier.notificationCount;
        // Only the text before # becomes the notification text, and B7 from the comma-separated
        // field becomes the bulletin id.
        assertEquals(1, xmpp.push(device, "n1", "key", "1号厂房#烟火告警", "B7,1,火情告警,1700000000000"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(AndroidpnConstants.ALT_TYPE_CODE_1000005) != null);
        assertEquals("1号厂房", shadowOf(shadowOf(nm).getNotification(AndroidpnConstants.ALT_TYPE_CODE_1000005)).getContentText().toString());
        Intent show = null;
        // The loop keeps the last matching broadcast, so the newest show intent is the one
        // checked.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (AndroidpnConstants.ACTION_NOTIFICATION_SHOW_NAME.equals(i.getAction())) show = i;
        }
        assertEquals("B7", show.getStringExtra("bulletinId"));
        assertEquals(1, show.getIntExtra(AndroidpnConstants.NEW_BULLETIN_NUM_KEY, 0));
        // notificationCount is static and outlives each test, so the check is relative to the
        // value read before the push.
        assertEquals(count + 1, Notifier.notificationCount);

        service.destroy();
        // Destroying the service must take the device offline on the XMPP server.
        waitFor(() -> !xmpp.isOnline(device));
    }

    @Test
    public void onANewPlatformWithoutInternetAnAlarmPushedThroughMagBecomesTheSameNotification() throws Exception {
        // Replaces setUp's data with internet off, empty push server info and a MAG notify
        // address, so the service takes the MAG route.
        System.setProperty(VMSNetSDK.DATA_PROPERTY, temp("{\"servInfo\": {\"newPlatform\": true, \"internet\": false, \"pushServerInfo\": {},"
                + " \"magServer\": {\"magNotifyAddr\": \"127.0.0.1\", \"magNotifyPort\": 7661}},"
                + " \"users\": [{\"name\": \"admin\", \"password\": \"Admin12345\"}]}").getPath());
        ServInfo servInfo = new ServInfo();
        assertTrue(VMSNetSDK.getInstance().login("admin", "Admin12345", "127.0.0.1", null, servInfo));
        GlobalApplication app = GlobalApplication.getInstance();
        // The login's server info is stored before the service is created, so the service can read
        // it.
        app.getPlayPrefs().setServiceInfo(servInfo);
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, NotificationService.createIntent()).create().startCommand(0, 1);
        service.get().getWorker().submit(() -> { }).get(); // the register and MAG connect tasks ran before it
        // packetListers is private, so it is read by reflection to check that exactly one listener
        // is registered and to call that listener directly.
        Field field = PushClient.class.getDeclaredField("packetListers");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(PushClient.getInstance());
        assertEquals(1, listeners.size());
        ShadowApplication.Wrapper receiver = shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(AndroidpnConstants.ACTION_NOTIFICATION_NAME)).findFirst().get();
        assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED); // other apps can't send one

        int count = Notifier.notificationCount;
        ((NotifyPacketLister) listeners.get(0)).onPacket("key", "B8", "1", "火情告警", "2号厂房#烟火告警", 1700000000000L, null);
        // Idles the looper so the notification work posted to the main thread runs.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("2号厂房", shadowOf(shadowOf(nm).getNotification(AndroidpnConstants.ALT_TYPE_CODE_1000005)).getContentText().toString());
        Intent show = shadowOf(app).getBroadcastIntents().stream().filter(i -> AndroidpnConstants.ACTION_NOTIFICATION_SHOW_NAME.equals(i.getAction())).findFirst().get();
        assertEquals("B8", show.getStringExtra("bulletinId"));
        assertEquals(count + 1, Notifier.notificationCount);
        service.destroy();
    }
}
