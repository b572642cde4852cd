/*
 * Opens the custom alarm detail for an alarm built like a list row, with a FireServer started for
 * "admin" (who holds the role) or "guest" (who does not). Tests wait on the status text, tap
 * action buttons and dialog entries, and then check which buttons are visible, the status text,
 * started intents and the MessageEvents posted through EventBus. open() starts the server, builds
 * the activity and only then registers this test on EventBus, so events posted during setup are
 * not recorded. tearDown unregisters, destroys the activity and stops the server.
 */
package com.hikvision.gis.fireMsgCustom.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.config.Constants;
import com.hikvision.gis.domain.FireMessageResult.FireDescrible;
import com.hikvision.gis.fire.ImageDetailsActivity;
import com.hikvision.gis.fire.ui.ClipViewPager;
import com.hikvision.gis.fireMsg.FireServer;
import com.hikvision.gis.fireMsgCustom.domain.MessageEvent;
import com.hikvision.gis.route.pathProgramme.PathProgrammeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The custom alarm detail against the server stand-in: the buttons each alarm state gives, the role check on the
 * unprocessed-alarm actions, sign, confirm with a reason level, not fire and repeat, the picture viewer and navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class FireCustomActivityTest {
    private FireServer server;
    private ActivityController<FireCustomActivity> controller;
    /**
     * Filled by onEvent in posting order; the tests read index 0 as the list notification that the
     * action caused.
     */
    private final List<MessageEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    /** Opens the detail of an alarm of the default data as its list row gives it. */
    private FireCustomActivity open(String user, String id, String fireLevel) throws Exception {
        server = new FireServer(user, null);
        FireDescrible alarm = new FireDescrible();
        alarm.setId(id);
        alarm.setLogId("10" + id);
        alarm.setFireLevel(fireLevel);
        alarm.setPlatformCode("");
        alarm.setLongitude("120.1");
        alarm.setLatitude("30.2");
        alarm.setTitle("火点告警");
        // For id "1" this gives logId "101" and bulletinId "101-BsReport"; the position 1 set here
        // comes back in the event checked by the sign test.
        Intent intent = new Intent().putExtra("fire_msg", alarm).putExtra("bulletinId", "10" + id + "-BsReport").putExtra("position", 1);
        // setup() runs create through resume, so the detail request is already under way when open
        // returns.
        controller = Robolectric.buildActivity(FireCustomActivity.class, intent).setup();
        EventBus.getDefault().register(this);
        return controller.get();
    }

    private static String text(FireCustomActivity a, int id) {
        // The cast means the id must name a TextView; the status id is the one used by await.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(FireCustomActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Status text is the signal that a server answer has been applied to the screen; every state
     * check waits on it first.
     */
    private static void await(FireCustomActivity a, String status) throws Exception {
        FireServer.await(() -> status.equals(text(a, R.id.fire_message_details_custom_status_tv)));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        controller.destroy();
        server.stop();
    }

    /** The server's roles for guest hold no role for unprocessed alarms: the three actions stay hidden. */
    @Test
    public void unprocessedAlarmHidesConfirmWithoutTheRole() throws Exception {
        FireCustomActivity a = open("guest", "1", "");
        await(a, "未处理");
        // the role answer comes on the main looper soon after the detail; give it time to arrive
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // By this point the loop has given the role answer about 1.5 seconds to arrive, so hidden
        // buttons mean the role was denied and not merely not yet checked.
        assertEquals(false, shown(a, R.id.fire_message_detials_custom_confirmAlarms_tv));
        assertEquals(false, shown(a, R.id.fire_message_detials_custom_confirmNotAlarms_tv));
        assertEquals(false, shown(a, R.id.fire_message_detials_custom_repeatAlarms_tv));
    }

    @Test
    public void signedAlarmInProgressOffersFeedbackAndHandle() throws Exception {
        FireCustomActivity a = open("admin", "3", "2");
        await(a, "处置中");
        assertEquals(true, shown(a, R.id.fire_message_detials_custom_feedback_tv));
        assertEquals(true, shown(a, R.id.fire_message_details_custom_handle_tv));
        assertEquals(false, shown(a, R.id.fire_message_detials_custom_sign_tv));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.fire_message_details_custom_sign_rv)).getAdapter().getItemCount());
    }

    @Test
    public void signTurnsTheAlarmInProgress() throws Exception {
        FireCustomActivity a = open("admin", "2", "1");
        await(a, "待签收");
        a.findViewById(R.id.fire_message_detials_custom_sign_tv).performClick();
        await(a, "处置中");
        assertEquals(false, shown(a, R.id.fire_message_detials_custom_sign_tv));
        // Signing posts a list notification carrying handle status 1 and the position passed in
        // open.
        assertEquals("notifymessagelist", events.get(0).getMessage());
        assertEquals(1, events.get(0).getFireDescrible().getHandleStatus());
        assertEquals(1, events.get(0).getPosition());
    }

    /** Signing reloads the detail: alarm 2's one picture still gives one page between the two empty end pages. */
    @Test
    public void reloadAfterSigningKeepsOnePagePerPicture() throws Exception {
        FireCustomActivity a = open("admin", "2", "1");
        await(a, "待签收");
        a.findViewById(R.id.fire_message_detials_custom_sign_tv).performClick();
        await(a, "处置中");
        // Three is one picture page plus the two empty end pages; more would show that the reload
        // appended pages instead of replacing them.
        assertEquals(3, ((ClipViewPager) a.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void confirmWithAChosenLevelAwaitsSigning() throws Exception {
        FireCustomActivity a = open("admin", "1", "");
        await(a, "未处理");
        // a role holder is offered the three actions on an unprocessed alarm
        FireServer.await(() -> shown(a, R.id.fire_message_detials_custom_confirmAlarms_tv));
        assertEquals(true, shown(a, R.id.fire_message_detials_custom_confirmNotAlarms_tv));
        assertEquals(true, shown(a, R.id.fire_message_detials_custom_repeatAlarms_tv));
        assertEquals(false, shown(a, R.id.fire_message_detials_custom_sign_tv));
        a.findViewById(R.id.fire_message_detials_custom_confirmAlarms_tv).performClick();
        // The confirm click opens the reason-level dialog, and it is taken as the most recent
        // dialog shown.
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView levels = (RecyclerView) reasons.findViewById(R.id.rv_dialog_choosefire_reason);
        FireServer.await(() -> levels.getAdapter().getItemCount() == 3);
        FireServer.layout(levels);
        // Tapping the second level row; the later check shows that this row sends fire level "2".
        levels.getChildAt(1).performClick();
        reasons.findViewById(R.id.tv_dialog_choosefire_reason_ensure).performClick();
        await(a, "待签收");
        assertEquals("2", events.get(0).getFireDescrible().getFireLevel());
        assertEquals(true, shown(a, R.id.fire_message_detials_custom_sign_tv));
    }

    @Test
    public void notFireClosesTheAlarm() throws Exception {
        FireCustomActivity a = open("admin", "1", "");
        await(a, "未处理");
        FireServer.await(() -> shown(a, R.id.fire_message_detials_custom_confirmNotAlarms_tv));
        a.findViewById(R.id.fire_message_detials_custom_confirmNotAlarms_tv).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView kinds = (RecyclerView) reasons.findViewById(R.id.rv_dialog_choosefire_reason);
        FireServer.await(() -> kinds.getAdapter().getItemCount() == 3);
        // Ensure is pressed without choosing a kind; the test only needs the alarm to reach the
        // closed status.
        reasons.findViewById(R.id.tv_dialog_choosefire_reason_ensure).performClick();
        await(a, "已处置");
        assertEquals(false, shown(a, R.id.fire_message_detials_custom_confirmAlarms_tv));
        assertEquals(false, shown(a, R.id.fire_message_detials_custom_sign_tv));
        assertEquals(false, shown(a, R.id.fire_message_detials_custom_feedback_tv));
    }

    @Test
    public void repeatClosesTheAlarm() throws Exception {
        FireCustomActivity a = open("admin", "1", "");
        await(a, "未处理");
        FireServer.await(() -> shown(a, R.id.fire_message_detials_custom_repeatAlarms_tv));
        a.findViewById(R.id.fire_message_detials_custom_repeatAlarms_tv).performClick();
        // Repeat asks for confirmation in an alert dialog; only the positive button sends the
        // request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(a, "已处置");
        assertEquals(false, shown(a, R.id.fire_message_detials_custom_repeatAlarms_tv));
    }

    /** The pager holds the alarm's pictures last first; a tap opens the viewer on all of them at the tapped one. */
    @Test
    public void tappedPictureOpensTheViewerAtItsIndex() throws Exception {
        FireCustomActivity a = open("admin", "1", "");
        ClipViewPager pictures = (ClipViewPager) a.findViewById(R.id.viewpager);
        FireServer.await(() -> {
            // Layout has to run inside the poll, because pager pages are only attached after
            // layout and pictures keep loading.
            FireServer.layout(pictures);
            View page = pictures.findViewById(2);
            // The page tag becomes Constants.SUCCESS_TEXT once its picture has loaded, so the
            // click below lands on a page that has its image.
            return page != null && Constants.SUCCESS_TEXT.equals(page.getTag());
        });
        pictures.findViewById(2).performClick();
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageDetailsActivity.class.getName(), viewer.getComponent().getClassName());
        // Picture URLs are built from the server's loopback port and the KMS download path,
        // followed by the picture id.
        String kms = "http://127.0.0.1:" + server.server.port() + "/kms/services/rest/dataInfoService/downloadFile?id=";
        assertEquals(Arrays.asList(kms + "p2", kms + "p1"), viewer.getStringArrayListExtra(Constants.IMAGE_URLS_KEY));
        // The list is p2 then p1 and the tapped page holds p1, so the viewer must open at index 1.
        assertEquals(1, viewer.getIntExtra(Constants.IMAGE_POSITION_KEY, -1));
    }

    @Test
    public void navigationRoutesToTheAlarmLocation() throws Exception {
        FireCustomActivity a = open("admin", "2", "1");
        await(a, "待签收");
        a.findViewById(R.id.fire_message_custom_details_navigation_ll).performClick();
        Intent route = shadowOf(a).getNextStartedActivity();
        assertEquals(PathProgrammeActivity.class.getName(), route.getComponent().getClassName());
        // A delta of 0 requires the longitude string "120.1" to parse to exactly the same double.
        assertEquals(120.1, route.getDoubleExtra("longitude", 0), 0);
        assertEquals(30.2, route.getDoubleExtra("latitude", 0), 0);
        // The default is true, so false here shows the activity actually put false and did not
        // leave the extra out.
        assertEquals(false, route.getBooleanExtra("isRiver", true));
    }
}
