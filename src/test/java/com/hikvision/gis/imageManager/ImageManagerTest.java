/*
 * Writes two pictures and one recording through the media player library, so the files land where
 * the app's image manager looks. It then checks the manager list, its delete mode and the detail
 * screen. capture puts each file in a day folder under the app directory with a thumbnail in a
 * thumbnails subfolder. awaitRows polls until the manager's scan yields the expected row count,
 * and openDetail follows a tap into ImageDetailActivity. The last tests cover a list file left in
 * shared storage and playing the recording to its end.
 */
package com.hikvision.gis.imageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.StorageDirs;
import com.hikvision.gis.imageManager.module.Image;
import com.hikvision.gis.imageManager.ui.MyGallery;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** Captures and records as the players write them under the app folder, seen in the manager and the detail. */
@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {
    private File oldPicture, newPicture, video;

    @Before
    public void capture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        oldPicture = capture("20240101", "090000000", false);
        newPicture = capture("20240305", "101500000", false);
        video = capture("20240305", "120000000", true);
    }

    /**
     * Names begin with day and time so captures can be ordered. A recording's thumbnail takes a
     * .jpeg name, while a picture's thumbnail keeps the same .jpg name as the picture.
     */
    private static File capture(String day, String time, boolean record) throws Exception {
        File dir = new File(StorageDirs.getAppDir(), day);
        String thumbs = new File(dir, "thumbnails").getPath(), name = day + time + "_cam";
        MediaPlayer player = MediaPlayerFactory.createMediaPlayer(Uri.parse("rtsp://127.0.0.1/cam"));
        player.start(null);
        if (record) {
            player.captureThumbnailPicture(thumbs, name + ".jpeg");
            player.startPreRecord(dir.getPath(), name + ".mp4");
            // Advancing the clock three seconds while pre-recording gives the recording the length
            // later shown as 00:00:03.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        } else {
            player.capture(dir.getPath(), name + ".jpg");
            player.captureThumbnailPicture(thumbs, name + ".jpg");
        }
        player.stop();
        return new File(dir, name + (record ? ".mp4" : ".jpg"));
    }

    /**
     * Polls up to 500 times, 10 ms apart, running the main looper each time so rows built in the
     * background reach the adapter. The final assert fails if the count never matches.
     */
    private static ListAdapter awaitRows(ImagesManagerActivity manager, int rows) throws Exception {
        ListAdapter adapter = ((ListView) manager.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; i < 500 && adapter.getCount() != rows; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(rows, adapter.getCount());
        return adapter;
    }

    /**
     * Each cell carries its Image as a tag, so a freshly built row view is enough to read the data
     * behind it.
     */
    private static Image imageAt(ListAdapter adapter, ListView list, int row, int id) {
        return (Image) adapter.getView(row, null, list).findViewById(id).getTag();
    }

    @Test
    public void capturesAndRecordsShowGroupedByDateNewestFirst() throws Exception {
        ImagesManagerActivity manager = Robolectric.setupActivity(ImagesManagerActivity.class);
        // Four rows: a date header and an image row for each of the two days.
        ListAdapter adapter = awaitRows(manager, 4);
        ListView list = manager.findViewById(R.id.listView);

        assertEquals("2024-03-05", ((TextView) adapter.getView(0, null, list).findViewById(R.id.day)).getText());
        // Within a day the newest comes first, so the noon recording precedes the morning picture
        // in the same row.
        assertEquals(video.getPath(), imageAt(adapter, list, 1, R.id.imageview1).getBigImagePath());
        // TYPE_THREE marks the recording.
        assertEquals(Image.TYPE_THREE, imageAt(adapter, list, 1, R.id.imageview1).getType());
        assertEquals(newPicture.getPath(), imageAt(adapter, list, 1, R.id.imageview2).getBigImagePath());
        assertEquals("2024-01-01", ((TextView) adapter.getView(2, null, list).findViewById(R.id.day)).getText());
        assertEquals(oldPicture.getPath(), imageAt(adapter, list, 3, R.id.imageview1).getBigImagePath());
    }

    @Test
    public void deleteRemovesFilesThumbnailsAndEmptyDateFolders() throws Exception {
        ImagesManagerActivity manager = Robolectric.setupActivity(ImagesManagerActivity.class);
        ListAdapter adapter = awaitRows(manager, 4);
        ListView list = manager.findViewById(R.id.listView);
        // In delete mode a tap selects instead of opening, and the confirm button shows how many
        // items are selected.
        manager.findViewById(R.id.ImageManager_switchdelete_btn).performClick();
        adapter.getView(1, null, list).findViewById(R.id.imageview1).performClick();
        adapter.getView(3, null, list).findViewById(R.id.imageview1).performClick();
        TextView confirm = manager.findViewById(R.id.ImageManager_confirm_btn);
        assertEquals("删除(2)", confirm.getText().toString());
        confirm.performClick();

        // Deleting the older day's only picture removes its header and image row, leaving two
        // rows.
        awaitRows(manager, 2);
        assertFalse(video.exists());
        // Deleting a recording also removes its .jpeg thumbnail.
        assertFalse(new File(video.getParent(), "thumbnails/" + video.getName().replace(".mp4", ".jpeg")).exists());
        // Once the older day's folder is empty, it is removed as well.
        assertFalse(oldPicture.getParentFile().exists());
        assertTrue(newPicture.exists());
        assertEquals(newPicture.getPath(), imageAt(adapter, list, 1, R.id.imageview1).getBigImagePath());
    }

    /** Opens the detail the way a tap in the manager does: the list goes over in a file. */
    private ImageDetailActivity openDetail(int row, int id) throws Exception {
        GlobalApplication.getInstance().getDevicePrefs().setUsername("admin");
        ImagesManagerActivity manager = Robolectric.setupActivity(ImagesManagerActivity.class);
        ListAdapter adapter = awaitRows(manager, 4);
        adapter.getView(row, null, (ViewGroup) manager.findViewById(R.id.listView)).findViewById(id).performClick();
        Intent started = null;
        // The detail may be started some time after the tap, so the started-activity queue is
        // polled up to 500 times.
        for (int i = 0; i < 500 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(manager).getNextStartedActivity();
        }
        assertEquals(ImageDetailActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<ImageDetailActivity> detail = Robolectric.buildActivity(ImageDetailActivity.class, started);
        return detail.setup().get();
    }

    @Test
    public void detailPagesBetweenThePicturesAndDeletesTheOneShown() throws Exception {
        ImageDetailActivity detail = openDetail(1, R.id.imageview2);
        TextView title = detail.findViewById(R.id.imagedetail_title_tv);
        // The detail lists all three captures with the recording first, so the newer picture it
        // opens on is 2 of 3.
        assertEquals("2/3", title.getText().toString());
        MyGallery gallery = detail.findViewById(R.id.imagedetail_picture_gallery);
        // Selecting index 2 moves to the oldest picture, and the title reads 3/3 once the looper
        // has run.
        gallery.setSelection(2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("3/3", title.getText().toString());

        // Deleting the shown oldest picture removes its file and same-named thumbnail, leaving two
        // items.
        detail.findViewById(R.id.imageDetail_delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(oldPicture.exists());
        assertFalse(new File(oldPicture.getParent(), "thumbnails/" + oldPicture.getName()).exists());
        assertTrue(newPicture.exists());
        assertEquals("2/2", title.getText().toString());
    }

    @Test
    public void theDetailIgnoresAListFileThatAnotherAppLeftInSharedStorage() throws Exception {
        GlobalApplication.getInstance().getDevicePrefs().setUsername("admin");
        // Writes a start index and a one-Image list as a parcel into a fixed path in external
        // storage, ahead of a detail start with no list in its intent.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        parcel.writeList(new ArrayList<>(Collections.singletonList(new Image())));
        File shared = new File(Environment.getExternalStorageDirectory(), "iVMS-5060/mage");
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), parcel.marshall());
        parcel.recycle();
        ImageDetailActivity detail = Robolectric.setupActivity(ImageDetailActivity.class);
        // The detail must not take its list from that file, so the title is not 1/1, and the file
        // is left where it was.
        assertNotEquals("1/1", ((TextView) detail.findViewById(R.id.imagedetail_title_tv)).getText().toString());
        assertTrue(shared.exists());
    }

    @Test
    public void aRecordedVideoPlaysToItsEnd() throws Exception {
        ImageDetailActivity detail = openDetail(1, R.id.imageview1);
        MyGallery gallery = detail.findViewById(R.id.imagedetail_picture_gallery);
        ((ViewGroup) gallery.getSelectedView()).getChildAt(1).performClick();
        SurfaceView surface = detail.findViewById(R.id.imagedetail_playback_wnd_sv);
        assertEquals(View.VISIBLE, surface.getVisibility());
        // The test itself tells each registered callback that the surface was created, so playback
        // can start under Robolectric.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After one second the end time shows the three seconds recorded in capture.
        assertEquals("00:00:03", ((TextView) detail.findViewById(R.id.imagedetail_end_time_tv)).getText());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.imagedetail_playtime_control_bar).getVisibility());

        // Three more seconds take playback past the end, so the surface and the control bar are
        // hidden again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, surface.getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.imagedetail_playtime_control_bar).getVisibility());
        detail.finish();
    }
}
