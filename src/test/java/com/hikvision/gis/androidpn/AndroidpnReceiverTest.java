/*
 * Sends BOOT_COMPLETED twice through the application, first with message push off and then with it
 * on. The main looper is idled so the receiver runs, and only the second broadcast must start
 * NotificationService.
 */
package com.hikvision.gis.androidpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.hikvision.gis.base.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manifest's boot / connectivity receiver starts push only while the message-push setting is on. */
@RunWith(RobolectricTestRunner.class)
public class AndroidpnReceiverTest {

    @Test
    public void bootStartsThePushServiceOnlyWithMessagePushOn() {
        GlobalApplication app = GlobalApplication.getInstance();
        // Message push starts off here, so this broadcast must start no service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // Turning the setting on is the only change between the two broadcasts.
        app.getDevicePrefs().setMessagePush(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
