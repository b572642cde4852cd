/*
 * Checks the change-password screen against a platform that TestPlatform.login prepares in a
 * temporary folder. It covers input filtering on the new password field and three changes in a
 * row. Each change fills the three fields, clicks OK and waits for the matching toast, because the
 * result arrives asynchronously. A wrong old password keeps the screen open, mismatched new
 * passwords clear the new field, and a good change closes the screen, saves the password and lets
 * the platform log in with it.
 */
package com.hikvision.gis.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.resourcelist.TestPlatform;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account → change password on the platform: wrong old password, mismatched new ones, a good change. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    /**
     * Holds the platform data written by TestPlatform.login and is removed after each test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(VMSNetSDK.DATA_PROPERTY);
    }

    private ChangePasswordActivity change(String oldPwd, String newPwd, String confirm) {
        // Each call builds a new activity, so one test can try several changes independently.
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.old_password_edit)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.new_password_edit)).setText(newPwd);
        ((EditText) activity.findViewById(R.id.confirm_password_edit)).setText(confirm);
        // The click starts the change, and the outcome is seen only through the toast.
        activity.findViewById(R.id.change_password_ok_btn).performClick();
        return activity;
    }

    private String toast(int res) throws InterruptedException {
        // Resolves the expected text from the resource, then waits until the latest toast shows
        // it.
        String text = GlobalApplication.getInstance().getString(res);
        TestPlatform.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return text;
    }

    @Test
    public void aNewPasswordWithASymbolOrOver13CharactersIsRefused() {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText newPwd = (EditText) activity.findViewById(R.id.new_password_edit);
        // The # symbol is rejected, and the field is left empty rather than keeping the other
        // characters.
        newPwd.setText("ab#c12");
        assertEquals("", newPwd.getText().toString());
        // Fourteen characters, one more than 13, also leave the field empty.
        newPwd.setText("abcdefgh123456");
        assertEquals("", newPwd.getText().toString());
    }

    @Test
    public void eachChangeGivesThePlatformsResult() throws Exception {
        // Prepares the platform in the temporary folder and logs in before any change is tried.
        TestPlatform.login(dir.getRoot(), 0);
        GlobalApplication app = GlobalApplication.getInstance();
        app.getDevicePrefs().setUsername("admin");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("admin", ((android.widget.TextView) account.findViewById(R.id.account_text)).getText().toString());
        // The account page opens the change screen with changepwd set to true.
        account.findViewById(R.id.password_change_layout).performClick();
        Intent open = shadowOf(account).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("changepwd", false));

        // Wrong999 is not the platform password Admin12345, so the screen stays open.
        ChangePasswordActivity wrong = change("Wrong999", "abc123", "abc123");
        toast(R.string.config_msg_ori_password_error);
        assertFalse(wrong.isFinishing());

        // abc123 and abc124 differ in the last character, and the new password field is emptied.
        ChangePasswordActivity mismatch = change("Admin12345", "abc123", "abc124");
        toast(R.string.config_msg_twice_password_unequal);
        assertEquals("", ((EditText) mismatch.findViewById(R.id.new_password_edit)).getText().toString());

        ChangePasswordActivity good = change("Admin12345", "abc123", "abc123");
        toast(R.string.config_password_changed);
        assertTrue(good.isFinishing());
        // The new password is saved locally, and the platform accepts it for a fresh login.
        assertEquals("abc123", app.getDevicePrefs().getPassword());
        assertTrue(VMSNetSDK.getInstance().login("admin", "abc123", "127.0.0.1", null, new ServInfo()));
    }
}
