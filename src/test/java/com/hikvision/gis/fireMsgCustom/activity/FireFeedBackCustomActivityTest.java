/*
 * Runs the custom feedback form, the feedback list API and the look-feedback screen against a
 * PlatformServer on loopback, with the app logged in as admin before each test. submit fills and
 * commits the form, picking the media file through a faked picker result. The server's stored
 * feedback is then read back both through FeedbackListApi and on the LookFeedBackActivity list.
 * The static helpers (serveLoggedIn, alarm, feedback, idle, await) are shared with
 * FireHandleCustomActivityTest.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.domain.FireMessageResult.FireDescrible;
import com.hikvision.gis.fireMsg.activity.LookFeedBackActivity;
import com.hikvision.gis.fireMsg.api.ActionInvoker;
import com.hikvision.gis.fireMsg.domain.LookFireFeedBackResult;
import com.hikvision.gis.fireMsg.remote.FeedbackListApi;
import com.hikvision.gis.stub.server.PlatformServer;
import com.hikvision.vmsnetsdk.ServInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Fire feedback against the platform server on loopback: picked media go to KMS, then submitFeedback; the list reads it back. */
@RunWith(RobolectricTestRunner.class)
public class FireFeedBackCustomActivityTest {
    private PlatformServer server;
    private GlobalApplication app;

    @Before
    public void logIn() throws Exception {
        app = (GlobalApplication) RuntimeEnvironment.getApplication();
        server = serveLoggedIn(app);
    }

    /** The server on loopback, and the app pointed at it as user admin (its token as both session ids). */
    public static PlatformServer serveLoggedIn(GlobalApplication app) throws Exception {
        PlatformServer server = new PlatformServer();
        server.start();
        // Points device prefs at the loopback server and stores the session id that feedback()
        // also passes, so requests from the app and from the test use the same login.
        app.getDevicePrefs().setServerIp(server.address());
        app.getDevicePrefs().setSessionId("session-admin");
        // The same session id goes into the service info, with the push server on loopback and the
        // file server port set to the server's HTTPS port.
        app.getPlayPrefs().setServiceInfo(new Gson().fromJson("{sessionID:'session-admin',userID:'1',pushServerInfo:{servAddr:'127.0.0.1'},"
                + "magServer:{magFileSerPort:" + server.httpsPort() + "}}", ServInfo.class));
        return server;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void textAndPictureReachTheServerWithTheUploadedIdAndTheListShowsThem() throws Exception {
        // Arbitrary bytes; the test only needs them to come back from the uploaded URL unchanged.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        FireFeedBackCustomActivity form = submit("102", "现场已扑灭", file("p.jpg", jpeg));
        // The form finishes only after a successful commit, so isFinishing is the completion
        // signal; the toast below confirms the success path.
        await(form::isFinishing);
        assertEquals("火情反馈成功", ShadowToast.getTextOfLatestToast());

        List<LookFireFeedBackResult.FireFeedBackItem> items = feedback("102");
        assertEquals(1, items.size());
        assertEquals("现场已扑灭", items.get(0).getContent());
        // Downloading the stored picture URL proves the upload id reached submitFeedback and
        // points at the bytes sent.
        assertArrayEquals(jpeg, read(items.get(0).getPicUrls()));

        RecyclerView list = look("102").findViewById(R.id.look_feedback_recyclerview);
        // The list fills asynchronously; one child means the single feedback item has been bound.
        await(() -> list.getChildCount() == 1);
        assertEquals("反馈内容: 现场已扑灭", ((TextView) list.getChildAt(0).findViewById(R.id.look_feedback_tv_content)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.upload_fire_picture_1_iv).getVisibility());
    }

    @Test
    public void emptyFeedbackGetsThePromptAndSendsNothing() throws Exception {
        // Whitespace-only text counts as empty: the prompt toast appears, the form stays open and
        // nothing is stored for logId "102".
        FireFeedBackCustomActivity form = submit("102", "  ", null);
        assertEquals("请输入火情反馈信息", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(feedback("102").isEmpty());
    }

    @Test
    public void videoFeedbackIsDownloadedToALocalFileAndShown() throws Exception {
        byte[] video = "ftypmp42 video".getBytes("UTF-8");
        await(submit("102", "视频反馈", file("v.mp4", video))::isFinishing);

        RecyclerView list = look("102").findViewById(R.id.look_feedback_recyclerview);
        File movies = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // The video file's name on disk is not known, so the Movies directory is polled until a
        // file with the same bytes appears.
        await(() -> local(movies, video) != null);
        assertEquals(1, list.getChildCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.upload_fire_picture_1_iv).getVisibility());
    }

    /** Opens the form for the alarm, picks the file through the picker (when given), types the text and commits. */
    private FireFeedBackCustomActivity submit(String logId, String text, File media) {
        FireFeedBackCustomActivity form = Robolectric.buildActivity(FireFeedBackCustomActivity.class,
                new Intent(app, FireFeedBackCustomActivity.class).putExtra("fire_msg", alarm(logId))).setup().get();
        if (media != null) {
            RecyclerView pics = form.findViewById(R.id.fire_message_custom_feedback_rv);
            // The media grid is filled on the main looper; idling first makes sure child 0 exists
            // before it is clicked.
            idle();
            pics.getChildAt(0).findViewById(R.id.feedback_item_iv_audio).performClick();
            Intent picker = shadowOf(form).getNextStartedActivity();
            // Returning RESULT_OK with a file URI to the intent the picker button started acts as
            // the user's choice.
            shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(media)));
        }
        ((EditText) form.findViewById(R.id.fire_message_custom_feedback_content_et)).setText(text);
        // Main-looper tasks are run after typing and again after the click, so the commit's queued
        // work gets a chance to run before the form is returned.
        idle();
        form.findViewById(R.id.fire_message_custom_feedback_commit_tv).performClick();
        idle();
        return form;
    }

    private Activity look(String logId) {
        return Robolectric.buildActivity(LookFeedBackActivity.class,
                new Intent(app, LookFeedBackActivity.class).putExtra("fire_msg", alarm(logId))).setup().get();
    }

    /**
     * Only id and logId are set; the loopback server keys feedback by logId.
     */
    public static FireDescrible alarm(String logId) {
        FireDescrible d = new FireDescrible();
        d.setId("2");
        d.setLogId(logId);
        return d;
    }

    public static List<LookFireFeedBackResult.FireFeedBackItem> feedback(String logId) {
        LookFireFeedBackResult[] got = new LookFireFeedBackResult[1];
        // got[0] is read right after invokeAction returns, so this call has to deliver its
        // callback before returning, or the read below throws.
        new FeedbackListApi().invokeAction("127.0.0.1", logId, "session-admin", new ActionInvoker.ActionCallback<LookFireFeedBackResult>() {
            public void onSuccess(LookFireFeedBackResult r) {
                got[0] = r;
            }

            public void onError(String msg) {
                // Any error message fails the test and shows that message.
                assertNull(msg);
            }
        });
        // A test uses this both to read the stored items and to check that none were stored.
        return got[0].getData();
    }

    private File file(String name, byte[] bytes) throws Exception {
        // The cache dir lies inside the app's storage, so the picker result can refer to the file
        // directly.
        File f = new File(app.getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static File local(File dir, byte[] bytes) {
        for (File f : dir.listFiles()) {
            try {
                // A file that cannot be read yet is treated as a non-match and is looked at again
                // on the next poll.
                if (java.util.Arrays.equals(bytes, Files.readAllBytes(f.toPath()))) return f;
            } catch (Exception e) {
                // still being written
            }
        }
        return null;
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Runs every task queued on the main looper, including callbacks posted from background
     * threads.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before the deadline, so a condition already true returns at
        // once; otherwise polling goes on every 20 ms for up to 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            // The timeout message includes the latest toast, which usually carries the app's error
            // text.
            assertTrue("timed out; toast " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
