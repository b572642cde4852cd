/*
 * Checks the alarm sound player: with the system ringtone set and playable it starts the ringtone
 * without looping, and with the ringtone set but not playable the beep sound pool plays R.raw.beep
 * instead. Both tests reach private fields by reflection, so renaming "player" or "soundPool"
 * breaks them. AlarmRingPlayer is a shared instance, so it is released after each test so that one
 * test's player does not carry into the next.
 */
package com.hikvision.gis.fireMsg.g;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.Settings;

import com.hikvision.gis.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The alarm sound: the phone's ringtone once, or the app's beep when the ringtone can't be played. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingPlayerTest {
    private static final Uri TONE = Uri.parse("content://media/internal/audio/media/7");

    @After
    public void release() {
        AlarmRingPlayer.getInstance().release();
    }

    @Test
    public void playsTheRingtoneOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, TONE.toString());
        // ShadowMediaPlayer only plays sources registered with media info; this one lasts 800 ms
        // with no preparation delay. The second test skips this step, which makes the ringtone
        // unplayable there.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, TONE), new ShadowMediaPlayer.MediaInfo(800, 0));
        AlarmRingPlayer.getInstance().play();
        MediaPlayer player = ReflectionHelpers.getField(AlarmRingPlayer.getInstance(), "player");
        assertTrue(player.isPlaying());
        assertFalse(player.isLooping());
    }

    @Test
    public void beepsWhenTheRingtoneCantBePlayed() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, TONE.toString());
        // The ringtone URI is set but has no media info registered, so play() must take the beep
        // path.
        AlarmRingPlayer.getInstance().play();
        SoundPool beep = ReflectionHelpers.getField(BeepSoundPlayer.getInstance(), "soundPool");
        assertTrue(shadowOf(beep).wasResourcePlayed(R.raw.beep));
    }
}
