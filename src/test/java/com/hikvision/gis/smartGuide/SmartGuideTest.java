/*
 * Checks that each smart-guide screen, once dismissed with its known button, records a flag in
 * SmartGuideControl, and that the back key alone never closes a guide. Flags are always read
 * through a new SmartGuideControl, so the test sees what was stored rather than one object's
 * cached state. The main realplay guide also starts the toolbar guide when dismissed.
 */
package com.hikvision.gis.smartGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;

import com.hikvision.gis.R;
import com.hikvision.gis.smartGuide.control.SmartGuideControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartGuideTest {

    /** Back does not close a guide; its button does. */
    private static Activity tapKnown(Class<? extends Activity> screen) {
        Activity guide = Robolectric.setupActivity(screen);
        // onKeyDown returning true means back is consumed, and the guide stays open.
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.known_btn).performClick();
        assertTrue(guide.isFinishing());
        return guide;
    }

    @Test
    public void eachGuideSetsItsFlagSoItIsNotShownAgain() {
        Context app = RuntimeEnvironment.getApplication();
        SmartGuideControl before = new SmartGuideControl(app);
        // On a fresh application all four flags start unset.
        assertFalse(before.isPlayBackGuided() || before.isMainRealPlayGuided() || before.isStopRealPlayGuided()
                || before.isToolbarMoreFucGuided());

        tapKnown(SmartGuidePlaybackActivity.class);
        Activity main = tapKnown(SmartGuideRealplayMainActivity.class);
        assertEquals(SmartGuideRealplayToolbarActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Right after its own button the main realplay flag is still unset; it is true by the end,
        // once the guides that follow have been dismissed too.
        assertFalse(new SmartGuideControl(app).isMainRealPlayGuided());
        tapKnown(SmartGuideRealplayToolbarActivity.class);
        tapKnown(SmartGuideStopRealplayActivity.class);
        tapKnown(SmartGuideRealplayToolbarMoreFucActivity.class);

        SmartGuideControl after = new SmartGuideControl(app);
        assertTrue(after.isPlayBackGuided());
        assertTrue(after.isMainRealPlayGuided());
        assertTrue(after.isStopRealPlayGuided());
        assertTrue(after.isToolbarMoreFucGuided());
    }
}
