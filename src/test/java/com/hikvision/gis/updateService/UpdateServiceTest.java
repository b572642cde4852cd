/*
 * Checks the update flow against a PlatformServer loaded with edited platform data:
 * LoginActivity.startAppUpdate asks the server, and a newer version code sets the application's
 * new-version flag and update URL, which UpdateService later offers in dialogs and downloads.
 * Because of the cached answer, tests run in name order: newer..., then offered..., then same....
 * Each check points the store host property at the server's HTTPS port, and tearDown clears it and
 * stops the server. waitFor polls while idling the main looper, since the check and download run
 * on other threads and post back.
 */
package com.hikvision.gis.updateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.ui.DownloadProgressDialog;
import com.hikvision.gis.login.LoginActivity;
import com.hikvision.gis.stub.server.PlatformServer;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * Update check at login (flags), then the update service's offer and download. The check's answer
 * (with its server's download URL) stays cached for 10 s across tests, so the download runs first and
 * the same-version check last, after that time.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UpdateServiceTest {
    /**
     * System property under which the update store's host is redirected to the test server.
     */
    private static final String STORE = "http.host.www.app-store.example";
    /**
     * A new server per test instance; each test starts it in checkAtLogin and tearDown stops it.
     */
    private final PlatformServer server = new PlatformServer();
    private final GlobalApplication app = GlobalApplication.getInstance();

    /**
     * Polls up to 2000 times at 10 ms, about 20 s, idling the main looper each time so posted
     * callbacks run; fails by assertion if the condition still does not hold.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String temp(String text) throws Exception {
        // The copy is deleted when the JVM exits, not when the test ends.
        File f = File.createTempFile("data", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    /** Serves an app of the given version code (update_version 3_2) and checks for it as login does. */
    private void checkAtLogin(String versionCode) throws Exception {
        // The default data is edited by exact text replacement, so it must contain versioncode 200
        // and appVersion 1_6 with exactly this spacing, or the file is served unchanged;
        // checkAtLogin("1") turns 200 into 1.
        String data = new String(Files.readAllBytes(Paths.get(PlatformServer.DEFAULT_DATA)), StandardCharsets.UTF_8);
        server.start(new File(temp(data.replace("\"versioncode\": \"200\"", "\"versioncode\": \"" + versionCode + "\"")
                .replace("\"appVersion\": \"1_6\"", "\"appVersion\": \"3_2\""))));
        System.setProperty(STORE, "https://" + server.address().replace(":" + server.port(), ":" + server.httpsPort()));
        app.getDevicePrefs().setServerIp(server.address());
        Robolectric.buildActivity(LoginActivity.class).setup().get().startAppUpdate();
    }

    private ServiceController<UpdateService> startService() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted external storage is where the download test later looks for gis.apk.
        return Robolectric.buildService(UpdateService.class, new Intent("update")).create().startCommand(0, 1);
    }

    /** Confirms the offer (and the not-wifi question, if asked) until the progress dialog shows. */
    private DownloadProgressDialog confirmDownload() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Each AlertDialog in a row is confirmed, the offer and then the not-wifi question if it
        // comes; the loop stops once the latest dialog is no longer an AlertDialog, which the cast
        // expects to be the progress dialog.
        while (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (DownloadProgressDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        System.clearProperty(STORE);
        server.stop();
    }

    @Test
    public void newerVersionSetsTheFlagsAndTheDownloadWritesTheFileWithProgress() throws Exception {
        // Version code 200 counts as newer, so the flag is set and a toast announces the download.
        checkAtLogin("200");
        waitFor(app::isNewVersionAvailable);
        assertTrue(app.getUpdateUrl().endsWith("/app/gis.apk"));
        assertEquals(app.getString(R.string.config_download_desc), ShadowToast.getTextOfLatestToast());

        startService();
        DownloadProgressDialog progress = confirmDownload();
        File apk = new File(Environment.getExternalStorageDirectory(), "gis.apk");
        // The progress dialog closing marks the end; by then the bar reads 100, the apk is
        // non-empty and its path is recorded for install.
        waitFor(() -> !progress.isShowing());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.download_progress_bar)).getProgress());
        assertTrue(apk.length() > 0);
        assertEquals(apk.getAbsolutePath(), app.getApkInstallPath());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        // Waits past the 10 s cache so this check asks the server again instead of reusing the
        // newer answer from the earlier tests.
        Thread.sleep(10_500);
        checkAtLogin("1");
        // Fixed sleeps are used instead of waitFor because the expected outcome is that nothing
        // changes.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.isNewVersionAvailable());
        startService();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offeredDownloadFromAStoppedServerShowsTheFailureMessage() throws Exception {
        checkAtLogin("200");
        waitFor(app::isNewVersionAvailable);
        startService();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Stopping the server after the offer shows and before it is confirmed makes the download
        // request itself fail.
        server.stop(); // the offered app's server goes away
        DownloadProgressDialog progress = confirmDownload();
        waitFor(() -> app.getString(R.string.download_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
    }
}
