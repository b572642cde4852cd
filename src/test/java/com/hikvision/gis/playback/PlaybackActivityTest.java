/*
 * Drives the playback screen under Robolectric. login() signs in and prepares storage before each
 * test, and open() starts the activity for one camera and brings its surface up. The tests then
 * tap buttons, drag the time bar or use the settings screen, and wait for the main looper to catch
 * up. drawn() renders the time line onto a recording Canvas so that slice edges and the cursor's
 * time can be compared with HOUR-based pixel offsets.
 */
package com.hikvision.gis.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.ScreenInfoUtil;
import com.hikvision.gis.base.util.StorageDirs;
import com.hikvision.gis.map.business.ui.WheelView;
import com.hikvision.gis.playback.ui.TimeBarHorizontalScrollView;
import com.hikvision.gis.playback.ui.TimeLineView;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Playback of the platform's records for a camera: time bar, seek, pause, capture, record, alarm window, settings. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {
    /**
     * Pixels per hour on the time line, as the assertions read it: 8 * HOUR is 08:00, and 100
     * extra pixels are five minutes (100 / 1200 * 60).
     */
    private static final int HOUR = 1200;
    private PlaybackActivity playback;
    /**
     * Half the screen width, set by open(). drawn() subtracts it from every x, so slice edges read
     * as offsets from the start of the time line.
     */
    private int axis;

    @Before
    public void login() {
        ServInfo servInfo = new ServInfo();
        // The test fails early if the login is refused. The session it fills into servInfo is
        // copied into the device and play preferences below.
        assertTrue(VMSNetSDK.getInstance().login("admin", "Admin12345", "127.0.0.1", null, servInfo));
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        app.getDevicePrefs().setServerIp("127.0.0.1");
        app.getDevicePrefs().setSessionId(servInfo.getSessionID());
        app.getPlayPrefs().setServiceInfo(servInfo);
        // Gives capture and record a mounted external storage with registered free blocks, rather
        // than an unmounted or full one.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    /** Opens playback of camera 1001 as the camera list does and lets the surface come up. */
    private void open(Calendar alarm) throws Exception {
        ResourceItem camera = new ResourceItem();
        camera.dataType = 3;
        camera.id = "1001";
        camera.name = "支队大楼门口";
        camera.deviceId = "D001";
        camera.guid = "g1001";
        camera.recordPos = new ArrayList<Integer>(Arrays.asList(0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class)
                .putExtra("camera_data_info", camera);
        // The alarm time together with the key_alarm flag puts the screen into the mode checked by
        // the alarm test: a six-minute window and a hidden calendar button.
        if (alarm != null) {
            intent.putExtra("AlarmMagCreatTime", alarm.getTimeInMillis()).putExtra("key_alarm", true);
        }
        playback = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        axis = (int) ScreenInfoUtil.getScreenWidth(playback) / 2;
        surface(true);
        waitFor(() -> on(R.id.PlayBtn));
    }

    /**
     * Calls every callback registered on the view's fake holder. The settings test destroys and
     * then recreates the surface to restart playback.
     */
    private void surface(boolean created) {
        SurfaceView view = (SurfaceView) playback.findViewById(R.id.surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            if (created) {
                callback.surfaceCreated(view.getHolder());
            } else {
                callback.surfaceDestroyed(view.getHolder());
            }
        }
    }

    /**
     * True when the button's current drawable was made from switch_button_on, which the tests read
     * as playing or recording. Any other drawable gives false.
     */
    private boolean on(int id) {
        ImageView button = (ImageView) playback.findViewById(id);
        return shadowOf(button.getDrawable()).getCreatedFromResId() == R.drawable.switch_button_on;
    }

    /**
     * Polls up to 300 rounds. Each round sleeps 10 ms of real time for background threads and
     * moves the main looper on by 100 ms of its clock. A wait therefore spans about 3 s of real
     * time, or 30 s of looper time, before the final assert fails.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** What the time line draws: slices as {left - axis start, right - axis start, colour}, then the cursor's time. */
    private List<Object> drawn() {
        final List<Object> drawn = new ArrayList<Object>();
        final List<String> texts = new ArrayList<String>();
        ((TimeLineView) playback.findViewById(R.id.TimeLineBar)).draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                // Edges are rounded to whole pixels so they can equal HOUR-based integers. The
                // colour is the paint's ARGB int.
                drawn.add(Arrays.asList(Math.round(left) - axis, Math.round(right) - axis, paint.getColor()));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // The last text drawn is taken as the cursor's time, so the list always ends in a String.
        // If the view draws no text, this index is out of range.
        drawn.add(texts.get(texts.size() - 1));
        return drawn;
    }

    /**
     * Captures and recordings are looked up in today's folder, named yyyyMMdd with Locale.US
     * digits, under StorageDirs.getAppDir().
     */
    private File today() {
        return new File(StorageDirs.getAppDir(), new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    @Test
    public void theDaysRecordsShowAsSlicesAndPlay() throws Exception {
        open(null);
        List<Object> drawn = drawn();
        // The three items are two slices and the cursor text. The first slice runs from 8 * HOUR
        // to 11 * HOUR + HOUR / 2, which is 08:00 to 11:30. The second, in another colour, runs
        // from 14:10 to 14:25.
        assertEquals(3, drawn.size());
        assertEquals(Arrays.asList(8 * HOUR, 11 * HOUR + HOUR / 2, 0xFF3A8EE6), drawn.get(0));
        assertEquals(Arrays.asList(14 * HOUR + HOUR / 6, 14 * HOUR + HOUR * 25 / 60, 0xFFE04B4B), drawn.get(1));
        assertEquals(View.VISIBLE, playback.findViewById(R.id.CalendarBtn).getVisibility());
    }

    @Test
    public void movingTheTimeBarSeeksToThatTime() throws Exception {
        open(null);
        TimeBarHorizontalScrollView bar = (TimeBarHorizontalScrollView) playback.findViewById(R.id.TimeBar);
        long now = SystemClock.uptimeMillis();
        // The down, move and up events around scrollTo imitate a drag. 9 * HOUR + 100 is 09:00
        // plus 100 px, which at 1200 px per hour puts 09:05 under the cursor.
        bar.onTouch(bar, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 10, 0));
        bar.onTouch(bar, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 200, 10, 0));
        bar.scrollTo(9 * HOUR + 100, 0);
        bar.onTouch(bar, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 10, 0));
        waitFor(() -> String.valueOf(drawn().get(2)).startsWith("09:05"));
        assertTrue(on(R.id.PlayBtn));
    }

    @Test
    public void pauseAndResume() throws Exception {
        open(null);
        // Tapping the play button while playing pauses playback. The separate pause button then
        // shows; tapping it resumes playback and hides it again.
        playback.findViewById(R.id.PlayBtn).performClick();
        waitFor(() -> !on(R.id.PlayBtn));
        View resume = playback.findViewById(R.id.PlaybackPauseBtn);
        assertEquals(View.VISIBLE, resume.getVisibility());
        resume.performClick();
        waitFor(() -> on(R.id.PlayBtn));
        assertEquals(View.GONE, resume.getVisibility());
    }

    @Test
    public void captureOnEmptyStorageWritesThePictureAndItsThumbnail() throws Exception {
        open(null);
        playback.findViewById(R.id.CaptureBtn).performClick();
        // Picture names end with the camera's name. Exactly one picture is expected, and its
        // thumbnail has the same name under thumbnails/.
        File[] pictures = today().listFiles((dir, name) -> name.endsWith("_支队大楼门口.jpg"));
        assertEquals(1, pictures.length);
        assertTrue(BitmapFactory.decodeFile(pictures[0].getPath()) != null);
        assertTrue(new File(today(), "thumbnails/" + pictures[0].getName()).isFile());
    }

    @Test
    public void recordWritesAFile() throws Exception {
        open(null);
        // Recording runs between two taps on the same button, with three seconds of looper time
        // between them. The video's thumbnail takes its name with .jpeg in place of .mp4.
        playback.findViewById(R.id.RecordBtn).performClick();
        assertTrue(on(R.id.RecordBtn));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        playback.findViewById(R.id.RecordBtn).performClick();
        File[] videos = today().listFiles((dir, name) -> name.endsWith("_支队大楼门口.mp4"));
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() > 0);
        assertTrue(new File(today(), "thumbnails/" + videos[0].getName().replace(".mp4", ".jpeg")).isFile());
    }

    @Test
    public void anAlarmShowsThreeMinutesEitherSideWithoutTheCalendar() throws Exception {
        Calendar alarm = Calendar.getInstance();
        alarm.set(Calendar.HOUR_OF_DAY, 10);
        alarm.set(Calendar.MINUTE, 30);
        alarm.set(Calendar.SECOND, 0);
        open(alarm);
        List<Object> drawn = drawn();
        // The two items are one slice and the cursor text. The slice runs from HOUR * 27 / 60 =
        // 540 px to HOUR * 33 / 60 = 660 px past the axis. At 1200 px per hour that is six
        // minutes, minutes 27 to 33, around the alarm's half past.
        assertEquals(2, drawn.size());
        assertEquals(Arrays.asList(HOUR * 27 / 60, HOUR * 33 / 60, 0xFF3A8EE6), drawn.get(0));
        assertEquals(View.GONE, playback.findViewById(R.id.CalendarBtn).getVisibility());
    }

    /**
     * Drags the wheel by one fifth of its height per item. A positive count drags down and a
     * negative one drags up.
     */
    private static void drag(WheelView wheel, int items) {
        float step = wheel.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 500 + items * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 500 + items * step, 0));
    }

    @Test
    public void theSettingsReturnTheChosenDateAndMediumAndPlaybackQueriesThatDay() throws Exception {
        open(null);
        playback.findViewById(R.id.CalendarBtn).performClick();
        // The request is kept so the settings screen can be built from it and its result handed
        // back under the same request.
        Intent request = shadowOf(playback).getNextStartedActivityForResult().intent;
        Activity settings = Robolectric.buildActivity(PlaybackSetActivity.class, request).setup().get();
        settings.findViewById(R.id.playback_Date_Layout).performClick();
        int[] wheels = { R.id.Gis_Track_Year_Wheel, R.id.Gis_Track_Month_Wheel, R.id.Gis_Track_Day_Wheel };
        int[] date = { 2024, 5, 20 };
        for (int i = 0; i < 3; i++) {
            WheelView wheel = (WheelView) settings.findViewById(wheels[i]);
            drag(wheel, wheel.getCurrentItem() - date[i]);
        }
        // Confirming finishes the settings screen with RESULT_OK, the chosen Calendar under
        // playback_time and the medium under PlaybackMedium, which must be 57.
        settings.findViewById(R.id.device_story_medium_view).performClick();
        settings.findViewById(R.id.confirmBtn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        Intent result = shadowOf(settings).getResultIntent();
        Calendar chosen = (Calendar) result.getSerializableExtra("playback_time");
        assertEquals("2024-05-20", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(chosen.getTime()));
        assertEquals(57, result.getIntExtra("PlaybackMedium", -1));

        // After the result arrives, the surface is recreated. The test then waits for a single
        // slice and a running player; the chosen day's slice runs from 16:00 to 17:30 in a third
        // colour.
        shadowOf(playback).receiveResult(request, Activity.RESULT_OK, result);
        surface(false);
        surface(true);
        waitFor(() -> drawn().size() == 2 && on(R.id.PlayBtn));
        assertEquals(Arrays.asList(16 * HOUR, 17 * HOUR + HOUR / 2, 0xFFF0A030), drawn().get(0));
    }
}
