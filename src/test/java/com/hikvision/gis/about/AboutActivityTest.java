/*
 * Stores a server address in the device preferences, opens AboutActivity and checks that its two
 * text views show the build's version name and that stored address.
 */
package com.hikvision.gis.about;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.hikvision.gis.BuildConfig;
import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionAndTheServer() {
        // The address is stored before the activity is built, so it is in place when the activity
        // is set up.
        GlobalApplication.getInstance().getDevicePrefs().setDomainAddress("127.0.0.1:8080");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.imageManageTxt)).getText().toString());
        assertEquals("127.0.0.1:8080", ((TextView) about.findViewById(R.id.serverAddress)).getText().toString());
    }
}
