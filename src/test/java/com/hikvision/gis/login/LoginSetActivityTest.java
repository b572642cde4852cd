/*
 * Saves server settings through the settings screen, then checks both the stored address and that
 * a newly built screen shows the same three fields again.
 */
package com.hikvision.gis.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginSetActivityTest {

    private static String text(LoginSetActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void savedServerSettingsAreShownAgain() throws Exception {
        final LoginSetActivity activity = Robolectric.buildActivity(LoginSetActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ipEdt)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.portEdt)).setText("8080");
        ((EditText) activity.findViewById(R.id.proxyPortEdt)).setText("7302");
        activity.findViewById(R.id.saveBtn).performClick();
        LoginActivityTest.waitFor(activity::isFinishing);
        assertEquals("127.0.0.1:7302", GlobalApplication.getInstance().getDevicePrefs().getServerIp());

        // A second screen must show all three typed values, including 8080, which the stored
        // address does not hold.
        LoginSetActivity again = Robolectric.buildActivity(LoginSetActivity.class).setup().get();
        assertEquals("127.0.0.1", text(again, R.id.ipEdt));
        assertEquals("8080", text(again, R.id.portEdt));
        assertEquals("7302", text(again, R.id.proxyPortEdt));
    }
}
