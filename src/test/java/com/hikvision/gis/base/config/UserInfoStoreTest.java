/*
 * Checks that the device preference store keeps the password and session id in the shared
 * preferences file in a form other than the clear text, yet returns the clear values to a freshly
 * created application on the same storage. restart attaches a new GlobalApplication to the first
 * one's base context and runs onCreate, so values read afterwards come from storage rather than
 * the first object's memory. The second test deletes crypto.key from the no-backup files directory
 * before restarting and expects the stored password to no longer read back as the original.
 */
package com.hikvision.gis.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.login.model.LoginConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserInfoStoreTest {

    /** A second application object on the same storage, as after the process restarts. */
    static GlobalApplication restart(GlobalApplication app) {
        GlobalApplication next = new GlobalApplication();
        // attach is not public, so it is invoked reflectively on Application; passing the first
        // object's base context gives the new one the same files and preferences.
        ReflectionHelpers.callInstanceMethod(Application.class, next, "attach",
                ClassParameter.from(Context.class, app.getBaseContext()));
        next.onCreate();
        return next;
    }

    @Test
    public void loginDataIsStoredEncryptedAndReadBackInClearAfterRestart() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        UserInfoStore store = app.getDevicePrefs();
        store.setServerIp("127.0.0.1:8080");
        store.setPassword("Abc12345");
        store.setSessionId("session-1");

        SharedPreferences prefs = app.getSharedPreferences(LoginConstants.SHARE_PREFERENCES_NAME, 0);
        // Reading the raw entries straight from the preferences file shows what was written to
        // storage, not what the store hands back.
        assertNotEquals("Abc12345", prefs.getString("password", ""));
        assertNotEquals("session-1", prefs.getString("session_id", ""));

        UserInfoStore reread = restart(app).getDevicePrefs();
        assertEquals("127.0.0.1:8080", reread.getServerIp());
        assertEquals("Abc12345", reread.getPassword());
        assertEquals("session-1", reread.getSessionId());
    }

    @Test
    public void loginDataCopiedToAnotherInstallDoesNotReadBack() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        app.getDevicePrefs().setPassword("Abc12345");
        // another install has the same stored texts but not this install's key
        new File(app.getNoBackupFilesDir(), "crypto.key").delete();
        assertNotEquals("Abc12345", restart(app).getDevicePrefs().getPassword());
    }
}
