package com.hikvision.gis.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.hikvision.gis.R;
import com.hikvision.gis.androidpn.NotificationService;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.live.control.LivePlayer;
import com.hikvision.gis.login.LoginActivity;
import com.hikvision.gis.setting.line.LineSelectActivity;
import com.hikvision.gis.setting.stream.BitstreamSelectActivity;
import com.hikvision.vmsnetsdk.LineInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Settings: another line logs out and returns to login; the stream type is kept for live view. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final GlobalApplication app = GlobalApplication.getInstance();

    private static LineInfo line(int id, String name) {
        LineInfo l = new LineInfo();
        l.lineID = id;
        l.lineName = name;
        return l;
    }

    @Test
    public void anotherLineLogsOutToLoginAndClosesSettings() {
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
        select.selectLine(0);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        select.selectLine(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
        assertEquals(2, new LivePlayer(app).getStreamType());

        BitstreamSelectActivity stream = Robolectric.buildActivity(BitstreamSelectActivity.class, open).setup().get();
        stream.findViewById(R.id.bit_stream_hd_layout).performClick();

        assertEquals(3, new LivePlayer(app).getStreamType());
        BitstreamSelectActivity again = Robolectric.buildActivity(BitstreamSelectActivity.class).setup().get();
        assertEquals(R.drawable.rabiobox_btn_sel,
                shadowOf(again.findViewById(R.id.bit_stream_hd_btn).getBackground()).getCreatedFromResId());
    }
}
