/*
 * Drives the settings screen through Robolectric and checks what each setting changes elsewhere:
 * line selection, stream type, the push switch and the alert mode. All tests read and write the
 * shared GlobalApplication preferences through the app field, so a value stored by one screen is
 * what the next screen or a fresh object reads. Screens are chained by building the next activity
 * from the Intent the previous one recorded with getNextStartedActivity. Broadcasts and posted
 * work only run after the main looper is idled, which is why an idle follows each click or send
 * whose effects are checked.
 */
package com.hikvision.gis.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;

import com.hikvision.gis.R;
import com.hikvision.gis.androidpn.AndroidpnConstants;
import com.hikvision.gis.androidpn.NotificationService;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.fireMsg.g.AlarmRingPlayer;
import com.hikvision.gis.live.control.LivePlayer;
import com.hikvision.gis.login.LoginActivity;
import com.hikvision.gis.more.ConfigureActivity;
import com.hikvision.gis.setting.line.LineSelectActivity;
import com.hikvision.gis.setting.stream.BitstreamSelectActivity;
import com.hikvision.vmsnetsdk.LineInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Settings: another line logs out and returns to login; the stream type is kept for live view; push and alert mode. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The single application instance; its line and device preferences are the state the screens
     * under test read and write.
     */
    private final GlobalApplication app = GlobalApplication.getInstance();

    /**
     * Only the id and name are set, which is all the line list needs to show and select an entry.
     */
    private static LineInfo line(int id, String name) {
        LineInfo l = new LineInfo();
        l.lineID = id;
        l.lineName = name;
        return l;
    }

    /** The settings screen as the More tab opens it. */
    private static SettingActivity openFromMore() {
        // Settings is reached by clicking set_layout on the More screen, so the activity gets the
        // Intent that screen really builds rather than an empty one.
        ConfigureActivity more = Robolectric.buildActivity(ConfigureActivity.class).setup().get();
        more.findViewById(R.id.set_layout).performClick();
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
    }

    /**
     * The extension is a comma-separated string whose first field is the given id; idling
     * afterwards lets registered receivers handle the broadcast before the caller checks anything.
     */
    private void push(String id) {
        app.sendBroadcast(new Intent(AndroidpnConstants.ACTION_NOTIFICATION_NAME)
                .putExtra(AndroidpnConstants.NOTIFICATION_MESSAGE_KEY, "1号厂房#烟火告警")
                .putExtra(AndroidpnConstants.NOTIFICATION_EXT_KEY, id + ",1,火情告警,1700000000000"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anotherLineLogsOutToLoginAndClosesSettings() {
        // Two lines with id 1 current and the user logged in, so choosing the other line is a real
        // switch.
        List<LineInfo> lines = new ArrayList<LineInfo>();
        lines.add(line(1, "内网线路"));
        lines.add(line(2, "外网线路"));
        app.getLinePrefs().setLineInfos(lines);
        app.getLinePrefs().setLineId(1);
        app.getDevicePrefs().setLogined(true);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.line_select_layout).performClick();
        Intent open = shadowOf(setting).getNextStartedActivity();
        assertEquals(LineSelectActivity.class.getName(), open.getComponent().getClassName());

        LineSelectActivity select = Robolectric.buildActivity(LineSelectActivity.class, open).setup().get();
        // Selecting index 0, the line already in use (id 1), asks nothing, so there is no dialog
        // yet; index 1 (id 2) shows a confirmation whose positive button applies it.
        select.selectLine(0);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        select.selectLine(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm click's work is posted, so it must run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, app.getLinePrefs().getLineId());
        assertFalse(app.getDevicePrefs().isLogined());
        Intent login = shadowOf(select).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, shadowOf(select).getResultCode());
        assertTrue(select.isFinishing());

        // Robolectric does not hand results between activities, so the selector's code is passed
        // back by hand; settings forwards code 1 to its own caller and finishes as well.
        shadowOf(setting).receiveResult(open, shadowOf(select).getResultCode(), null);
        assertEquals(1, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void chosenStreamTypeIsKeptAndUsedByLiveView() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.bit_stream_layout).performClick();
        Intent open = shadowOf(setting).getNextStartedActivity();
        assertEquals(BitstreamSelectActivity.class.getName(), open.getComponent().getClassName());
        // Before any choice a live player uses stream type 2.
        assertEquals(2, new LivePlayer(app).getStreamType());

        BitstreamSelectActivity stream = Robolectric.buildActivity(BitstreamSelectActivity.class, open).setup().get();
        stream.findViewById(R.id.bit_stream_hd_layout).performClick();

        // A fresh LivePlayer already reads type 3, and a selector built with no Intent shows the
        // HD radio as selected, so the choice is persisted rather than held by the first selector.
        assertEquals(3, new LivePlayer(app).getStreamType());
        BitstreamSelectActivity again = Robolectric.buildActivity(BitstreamSelectActivity.class).setup().get();
        assertEquals(R.drawable.rabiobox_btn_sel,
                shadowOf(again.findViewById(R.id.bit_stream_hd_btn).getBackground()).getCreatedFromResId());
    }

    @Test
    public void messagePushSwitchDecidesWhetherBootStartsPush() {
        CheckBox push = openFromMore().findViewById(R.id.message_push_check);
        assertTrue(push.isChecked());
        // Unchecked, a boot broadcast starts no service; checked again, the same broadcast starts
        // NotificationService.
        push.performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        push.performClick();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void ringAndVibrateRingsAPushedAlarmAndSilentPlaysNothing() {
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // A system ringtone is set and registered with ShadowMediaPlayer as 800 ms long with no
        // preparation delay, so the alarm player can prepare and play it at once.
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, tone.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(800, 0));
        // The alarm player's private MediaPlayer is read by reflection, as isPlaying is the only
        // observable sign of ringing.
        MediaPlayer player = ReflectionHelpers.getField(AlarmRingPlayer.getInstance(), "player");
        // The service is created so that it is running when the notifications are pushed.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        SettingActivity setting = openFromMore();

        // Mute leaves the player silent for a pushed alarm; after switching to ring and vibrate
        // the next alarm starts it.
        setting.findViewById(R.id.alert_mute_btn).performClick();
        push("B1");
        assertFalse(player.isPlaying());
        setting.findViewById(R.id.alert_ring_shock_btn).performClick();
        push("B2");
        assertTrue(player.isPlaying());
        // Destroying the service and releasing the singleton player stop the playing state from
        // carrying into later tests.
        service.destroy();
        AlarmRingPlayer.getInstance().release();
    }
}
