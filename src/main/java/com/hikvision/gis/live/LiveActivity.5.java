package com.hikvision.gis.live;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.live.control.LiveControl;
import com.hikvision.gis.live.control2.CommandCallback;
import com.hikvision.gis.live.control2.GestureHandler;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.live.control2.MultiTouchDetector;
import com.hikvision.gis.live.ui.CustomerView;
import com.hikvision.gis.live.ui.LiveView;
import com.hikvision.gis.live.ui.MScrollView;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.live.ui.new_LiveView;
import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity implements Handler.Callback,
        View.OnClickListener, CommandCallback, MultiTouchDetector.ZoomListener,
        GestureHandler.GestureListener, CustomerView.OnZoom3DListener,
        LiveView.CoverButtonClickListener, LiveView.GestureStateListener,
        LiveView.ViewChangeListener, MScrollView.DisplayBackListener,
        PlayerSurfaceView.SurfaceChangeListener, com.hikvision.gis.live.ui.NewLiveViewListener {

    private View overlayView;

    private ProgressDialog progressDialog;

    private AlertDialog alertDialog;

    private int streamType;

    private SwitchButton zoomButton;
    private SwitchButton fullscreenZoomButton;
    private SwitchButton ptzOptionButton;
    private SwitchButton fullscreenPtzOptionButton;

    private final String tag = getClass().getSimpleName();

    private final int windowCount;
    private final int channelCount;

    private int selectedIndex;
    private int lastIndex;
    private boolean isMultiView;
    private boolean ptzActive;
    private boolean ptzOptionActive;
    private int audioIndex;
    private boolean animating;
    private boolean bottomBarShown;
    private boolean isQuitting;
    private boolean isCustomerMode;
    private int activeIndex;
    private List<Boolean> recordingFlags;
    private boolean isCapturing;
    private boolean gestureActive;
    private boolean isMapFullScreen;
    private List<Boolean> ptzEnabledFlags;

    private LiveView liveView;

    private LinearLayout controlBar;
    private View ptzControlView;
    private RelativeLayout bottomBarLayout;
    private ImageView captureIcon;

    private SwitchButton recordButton;
    private SwitchButton audioButton;
    private SwitchButton btnPTZ;
    private SwitchButton modeSwitch;
    private RelativeLayout mapLayout;
    private SwitchButton fullscreenRecordButton;
    private SwitchButton btnPTZ2;
    private SwitchButton fullscreenAudioButton;
    private ViewGroup leftPanel, rightPanel;

    private Handler handler;

    private Toast toast;

    private DelayedTask pollTimer;

    private Animation slideAnimation;

    private List<SurfaceView> surfaceViews;
    private List<View> iconViewsA;
    private List<View> bottomViews;
    private List<View> tvsBottom2;

    private List<LiveControl> players;

    private SparseBooleanArray checkedFlags;
    private SparseBooleanArray zoomFlags;

    private List<DelayedTask> recordTasks;

    private List<RelativeLayout> windowLayouts;
    boolean isSingleWindow;
    private List<ImageView> previewImagesBottom;
    int currentPageNo;
    boolean flagC;
    boolean flagD;

    private boolean isFromGisDetail;

    private GlobalApplication application;

    private UserInfoStore cacheManager;

    private List<ImageView> ptzArrowViews;

    static class SurfaceHider implements Runnable {
        int start, end;
        List<SurfaceView> svs;

        public SurfaceHider(int start, int end, List<SurfaceView> svs) {
            super();
            this.start = start;
            this.end = end;
            this.svs = svs;
        }

        public void run() {
            // The range is half-open: start is hidden and end is not. For example, (4, 8) hides
            // surfaces 4 to 7.
            for (int i = start; i < end; i++) {
                svs.get(i).setVisibility(View.INVISIBLE);
            }
        }

    }

    private class HideViewsTask implements Runnable {
        private int index;

        public HideViewsTask(int index) {
            super();
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        private void hideView(View view) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        public void run() {
            // Nothing is hidden unless both preview lists exist.
            if (previewImagesTop == null || previewImagesBottom == null) {
                return;
            }
            // Each window has two preview views in each list, at index and at index + 4, so index
            // is expected to be 0 to 3.
            View view1 = previewImagesTop.get(index);
            View view2 = previewImagesTop.get(index + 4);
            View view3 = previewImagesBottom.get(index);
            View view4 = previewImagesBottom.get(index + 4);
            hideView(view1);
            hideView(view2);
            hideView(view3);
            hideView(view4);
        }

    }

    static class ViewHider implements Runnable {
        View v;

        public ViewHider(View v) {
            super();
            this.v = v;
        }

        public void run() {
            v.setVisibility(View.INVISIBLE);
        }
    }

    class LowMemoryTask implements Runnable {

        public void run() {
            // The threshold is 1024 * 1024 * 100 = 104,857,600 bytes (100 MiB). Below it, all four
            // players are notified, so players must hold at least four entries here.
            if (getAvailableMemory() < 1024 * 1024 * 100) {
                Logger.error("low memory", "low memory come in");
                players.get(0).notifyUnsupportedResolution();
                players.get(1).notifyUnsupportedResolution();
                players.get(2).notifyUnsupportedResolution();
                players.get(3).notifyUnsupportedResolution();
            }
            // Posted whether or not memory was low.
            cacheCleaner.post();
        }

    }

    /**
     * Counts the recording time of one window and reschedules itself every second.
     */
    private class ElapsedTimer implements Runnable {

        int s = 0, m = 0, h = 0;
        int index = 0;

        public ElapsedTimer(int index) {
            super();
            this.index = index;
        }

        public void run() {
            // Seconds roll into minutes and minutes into hours. From 0:59:59, the next tick gives
            // 1:00:00. Hours never wrap.
            if (++s > 59) {
                s -= 60;
                if (++m > 59) {
                    m -= 60;
                    ++h;
                }
            }

            updateTimeDisplay(s, m, h, index);
            // The next tick is posted only while index names a record task. An out-of-range index
            // updates the display once and stops.
            if (index >= 0 && index < recordTasks.size()) {
                recordTasks.get(index).post();
            }
        }

    }

    /**
     * Unlike stopAllPlayers, this also releases every resource: unlocked, not recording, index -1.
     * It then returns result 26 with LiveState false and closes the screen.
     */
    public void closeLive() {
        for (LiveControl player : players) {
            if (player != null) {
                player.requestStop();
                player.setBigResolutionCount(0);
            }
        }
        List<LiveState> resList = getResourceList();
        if (resList != null) {
            for (LiveState res : resList) {
                if (res != null) {
                    res.setLocked(false);
                    res.setRecording(false);
                    res.setIndex(-1);
                }
            }
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("LiveState", false);
        data.putExtras(bundle);
        setResult(26, data);
        if (cacheManager != null) {
            cacheManager.setLive(false);
        }
        isSingleWindow = true;
        finish();
    }

    /**
     * This stops the players and clears the live flag but leaves the resources and the activity as
     * they are.
     */
    public void stopAllPlayers() {
        if (players != null) {
            for (LiveControl player : players) {
                if (player != null) {
                    player.requestStop();
                    player.setBigResolutionCount(0);
                }
            }
        }
        if (cacheManager != null) {
            cacheManager.setLive(false);
        }
        isSingleWindow = true;
    }

    private void finishWithResult(Bundle bundle) {
        if (players != null) {
            for (int i = 0; i < players.size(); i++) {
                LiveControl player = players.get(i);
                if (player != null) {
                    if (!player.isPlaying()) {
                    }
                    player.requestStop();
                }
            }
        }
        // The live flag stays on while any window still holds a resource. Players are stopped
        // either way.
        if (cacheManager != null) {
            cacheManager.setLive(hasActiveResource());
        }
        Intent data = new Intent();
        data.putExtras(bundle);
        // 26 is the same result code that closeLive uses, so the caller tells the two apart by the
        // LiveState extra.
        setResult(26, data);
        isSingleWindow = true;
        finish();
    }

    private void snapToSurface(View view) {
        // Surfaces are numbered across two sets of four, so % 4 maps a surface to its window.
        // Surface 6 snaps to window 2.
        int index = ((PlayerSurfaceView) view).getIndex() % 4;
        // Snapping is ignored while PTZ control is active, so the view stays on the window being
        // steered.
        if (!ptzActive && liveView != null) {
            liveView.snapToScreen2(index);
        }
    }

    /**
     * Like snapToSurface, this does nothing while PTZ is active.
     */
    private void snapToScreen(int index) {
        if (!ptzActive && liveView != null) {
            liveView.snapToScreen2(index);
        }
    }

    private void returnToMap(View view) {
        // Nothing happens when the selected window is checked.
        if (!checkedFlags.get(selectedIndex)) {
            if (needConfirmQuit()) {
                showQuitDialog(1);
            } else {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage(getResources().getString(R.string.live_loding));
                }
                // The preview is stopped and the resource is marked with index 2 before finishing,
                // so the result carries that state. Audio is saved first so the same window can be
                // restored.
                progressDialog.show();
                stopPreview(selectedIndex);
                // getResourceList() must hold an entry at selectedIndex here; there is no null or
                // range check.
                getResourceList().get(selectedIndex).setIndex(2);
                Bundle bundle = new Bundle();
                bundle.putBoolean("LiveState", true);
                bundle.putBoolean("is_gis_detail", isFromGisDetail);
                saveAudioIndex();
                finishWithResult(bundle);
            }
        }
    }

    /**
     * Stores the first window whose audio is on in the application.
     */
    private void saveAudioIndex() {
        List<LiveState> list = getResourceList();
        // Only the first window with audio on is stored. If none has audio, audioWindowIndex keeps
        // its old value.
        for (int i = 0; i < list.size(); i++) {
            if (isAudioOn(i)) {
                if (application != null) {
                    application.audioWindowIndex = i;
                }
                break;
            }
        }
    }

    /**
     * type selects the action on "yes": 1 returns the selected window to the map, 2 stops all
     * recordings and closes live view, 3 does the same and also shows dialog 1 unless the activity
     * is finishing, and 4 quits the application. "No" only dismisses the dialog.
     */
    private void showQuitDialog(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.live_alertTitle);
        builder.setMessage(R.string.live_quit_alertTip);
        builder.setPositiveButton(R.string.live_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(LiveActivity.this);
                        progressDialog.setMessage(getResources().getString(R.string.live_loding));
                    }
                    progressDialog.show();
                    stopPreview(selectedIndex);
                    saveAudioIndex();
                    getResourceList().get(selectedIndex).setIndex(2);
                    Bundle bundle = new Bundle();
                    // This differs from returnToMap: LiveState reflects whether any resource
                    // remains, and is_gis_detail is not sent.
                    bundle.putBoolean("LiveState", hasActiveResource());
                    finishWithResult(bundle);
                } else if (type == 2) {
                    stopAllRecords();
                    closeLive();
                } else if (type == 3) {
                    if (!isFinishing()) {
                        showDialog(1);
                        // isQuitting is set only when the dialog is shown.
                        isQuitting = true;
                    }
                    stopAllRecords();
                    closeLive();
                } else if (type == 4) {
                    quitApplication();
                }
            }
        });
        builder.setNegativeButton(R.string.live_no, null);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Null entries are skipped. An empty list returns false. getResourceList() must not return
     * null here.
     */
    private boolean hasActiveResource() {
        for (LiveState state : getResourceList()) {
            if (state != null && !state.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private void capture(View view) {
        LiveState state = getWindowInfo(selectedIndex);
        // Capture needs a playing resource in the selected window and a player at that index.
        if (state != null && !state.isEmpty() && state.isPlaying() && players != null
                && players.size() >= 1 && selectedIndex < players.size()) {
            if (previewImagesBottom != null && previewImagesBottom.size() > selectedIndex) {
                previewImagesBottom.get(selectedIndex).setImageResource(R.drawable.liveview_capture_bg);
            }
            LiveControl player = players.get(selectedIndex);
            if (player != null) {
                // view must be a SwitchButton, because the same button is re-enabled after the
                // delay.
                final SwitchButton button = (SwitchButton) view;
                button.setEnabled(false);
                // The window index is set on the player before each capture.
                player.setWindowIndex(selectedIndex);
                player.capture();
                // the button is locked briefly so taps in a row don't stack captures
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        button.setEnabled(true);
                    }
                }, 500L);
            }
        }
    }

    private void togglePtz(View view) {
        LiveState state = getWindowInfo(selectedIndex);
        // Only a playing window can toggle PTZ. A window without PTZ support gets tip 23 instead.
        if (state != null && !state.isEmpty() && selectedIndex >= 0 && selectedIndex < players.size()) {
            LiveControl player = players.get(selectedIndex);
            if (player != null && player.isPlaying()) {
                if (!ptzEnabledFlags.get(selectedIndex).booleanValue()) {
                    showTip(23, selectedIndex);
                } else {
                    if (!ptzActive) {
                        if (liveView != null) {
                            liveView.setPTZState(true);
                        }
                        controlBar.setVisibility(View.GONE);
                        ptzControlView.setVisibility(View.VISIBLE);
                        overlayView.setVisibility(View.GONE);
                        flagD = false;
                        modeSwitch.switchOff();
                        btnPTZ.switchOn();
                        btnPTZ2.switchOn();
                        // ptzActive is set before startPtz, so snapping is already blocked while
                        // PTZ starts.
                        ptzActive = true;
                        player.startPtz();
                    } else {
                        // Leaving PTZ resets the arrows, the 3D zoom buttons, the PTZ option and
                        // the zoom flag of this window, and then restores its stream.
                        if (ptzArrowViews != null && ptzArrowViews.size() > selectedIndex) {
                            ptzArrowViews.get(selectedIndex).setVisibility(View.INVISIBLE);
                        }
                        update3DZoomButtons(false);
                        ptzOptionButton.switchOff();
                        fullscreenPtzOptionButton.switchOff();
                        ptzOptionActive = false;
                        if (liveView != null) {
                            liveView.setPTZState(false);
                        }
                        showPlayingSurfaces();
                        ptzControlView.setVisibility(View.GONE);
                        // Surfaces 4 to 7 form the second set, which is shown again for all
                        // windows.
                        for (int i = 4; i < 8; i++) {
                            surfaceViews.get(i).setVisibility(View.VISIBLE);
                        }
                        controlBar.setVisibility(View.VISIBLE);
                        overlayView.setVisibility(View.GONE);
                        btnPTZ.switchOff();
                        btnPTZ2.switchOff();
                        zoomButton.switchOff();
                        fullscreenZoomButton.switchOff();
                        zoomFlags.put(selectedIndex, false);
                        restoreStream(selectedIndex);
                        ptzActive = false;
                        reset3DZoom();
                    }
                    refreshZoomButtons();
                    refreshButtons();
                }
            }
        }
    }

    private void refreshZoomButtons() {
        // A window never put into zoomFlags reads as false, so its zoom buttons show off.
        if (zoomFlags.get(selectedIndex)) {
            zoomButton.switchOn();
            fullscreenZoomButton.switchOn();
        } else {
            zoomButton.switchOff();
            fullscreenZoomButton.switchOff();
        }
    }

    private void restoreStream(int index) {
        if (index < players.size() && index >= 0) {
            final LiveControl player = players.get(index);
            // changeStream runs on a new thread so the UI thread is not held while the stream
            // changes. A null player is checked inside the thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        player.changeStream(true, streamType);
                    }
                }
            }).start();
        }
    }

    private void showPlayingSurfaces() {
        List<LiveState> list = getResourceList();
        if (list != null) {
            // The loop stops at the first empty window or null player, so windows after it are not
            // shown even if they are playing.
            for (int i = 0; i < list.size(); i++) {
                LiveState state = getWindowInfo(i);
                if (state == null || state.isEmpty()) {
                    return;
                }
                LiveControl player = players.get(i);
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    // Playing windows show their surface from the second set, at i + 4.
                    surfaceViews.get(i + 4).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void toggleAudio(View view) {
        LiveState state = getWindowInfo(selectedIndex);
        // Audio is only toggled for a playing window with an index of 0 to 3.
        if (state != null && !state.isEmpty() && state.isPlaying() && selectedIndex >= 0 && selectedIndex < 4) {
            if (isAudioOn(selectedIndex)) {
                // The buttons change only if the player confirms; on failure they keep their
                // state.
                if (closeAudio(selectedIndex)) {
                    audioButton.switchOff();
                    fullscreenAudioButton.switchOff();
                }
            } else {
                // only one window plays audio at a time
                if (audioIndex != -1 && audioIndex != selectedIndex) {
                    closeAudio(audioIndex);
                }
                if (openAudio(selectedIndex)) {
                    audioButton.switchOn();
                    fullscreenAudioButton.switchOn();
                }
            }
        }
    }

    private boolean isAudioOn(int index) {
        ArrayList<LiveState> list = getResourceList();
        if (list == null) {
            return false;
        }
        if (index >= 0 && index < list.size()) {
            LiveState state = list.get(index);
            return state != null && state.isAudioOn();
        }
        return false;
    }

    private void setAudioOn(int index, boolean on) {
        ArrayList<LiveState> list = getResourceList();
        if (list != null) {
            // index is not range-checked here. Callers pass an index already checked against
            // players.
            LiveState state = list.get(index);
            if (state != null) {
                state.setAudioOn(on);
            }
        }
    }

    private boolean openAudio(int index) {
        if (players == null || players.size() == 0) {
            return false;
        }
        if (index >= players.size() || index < 0) {
            return false;
        }
        LiveControl player = players.get(index);
        if (player == null || !player.openAudio()) {
            return false;
        }
        setAudioOn(index, true);
        // audioIndex changes only after the player has opened audio, so a failed open leaves the
        // previous window recorded.
        audioIndex = index;
        return true;
    }

    private boolean closeAudio(int index) {
        // -1 means no window has audio, and it counts as closed.
        if (index == -1) {
            return true;
        }
        if (players == null || players.size() == 0) {
            return false;
        }
        if (index >= players.size() || index < 0) {
            return false;
        }
        // Closing a window whose audio is already off returns false, and the buttons are left
        // unchanged.
        if (!getResourceList().get(index).isAudioOn()) {
            return false;
        }
        LiveControl player = players.get(index);
        if (player == null || !player.closeAudio()) {
            return false;
        }
        setAudioOn(index, false);
        // audioIndex is cleared only when it pointed at this window.
        if (audioIndex == index) {
            audioIndex = -1;
        }
        return true;
    }

    private void showBottomBar(View view) {
        if (!bottomBarShown) {
            // The flag is set even when an animation is already running. In that case no new slide
            // starts, and later calls do nothing until the flag is cleared.
            bottomBarShown = true;
            if (!animating) {
                slideAnimation = createSlideOutAnimation(bottomBarLayout, bottomBarLayout.getHeight());
                bottomBarLayout.startAnimation(slideAnimation);
            }
        }
    }

    private void toggleRecord() {
        LiveState state = getWindowInfo(selectedIndex);
        if (state != null && !state.isEmpty() && state.isPlaying() && recordingFlags != null
                && selectedIndex < recordingFlags.size() && selectedIndex >= 0) {
            // recordingFlags holds one flag per window and decides whether this tap starts or
            // stops recording.
            if (!recordingFlags.get(selectedIndex).booleanValue()) {
                startRecord(selectedIndex);
            } else {
                stopRecord(selectedIndex);
            }
        }
    }

    private void startRecord(int index) {
        // The index must be valid for players, tvsBottom2 and recordTasks alike.
        if (players != null && tvsBottom2 != null && index >= 0 && index < players.size()
                && index < tvsBottom2.size() && index < recordTasks.size()) {
            LiveControl player = players.get(index);
            if (player != null) {
                player.setWindowIndex(index);
                // The views, timer and flag change only when the player reports that recording
                // started.
                if (player.startRecord()) {
                    if (tvsBottom2 != null && tvsBottom2.size() > 0) {
                        // Each window has two time views, at the window index and at that index +
                        // 4.
                        tvsBottom2.get(selectedIndex).setVisibility(View.VISIBLE);
                        tvsBottom2.get(selectedIndex + 4).setVisibility(View.VISIBLE);
                    }
                    // A new ElapsedTimer starts at 0:00:00 and ticks every 1000 ms, so each
                    // recording counts from zero.
                    recordTasks.get(index).start(new ElapsedTimer(index), 1000);
                    recordButton.switchOn();
                    fullscreenRecordButton.switchOn();
                    recordingFlags.set(index, true);
                    // Only windows 0 to 3 have a record tip view.
                    switch (index) {
                        case 0:
                            ((TextView) findViewById(R.id.recordViewTipOne)).setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            ((TextView) findViewById(R.id.recordViewTipTwo)).setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            ((TextView) findViewById(R.id.recordViewTipThree)).setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            ((TextView) findViewById(R.id.recordViewTipFour)).setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private void stopRecord(int index) {
        if (players != null && tvsBottom2 != null && index >= 0 && index < players.size()
                && index < tvsBottom2.size() && index < recordTasks.size()) {
            LiveControl player = players.get(index);
            // If the player does not confirm the stop, the timer keeps running and the flag stays
            // set.
            if (player != null && player.stopRecord()) {
                tvsBottom2.get(selectedIndex).setVisibility(View.GONE);
                tvsBottom2.get(selectedIndex + 4).setVisibility(View.GONE);
                recordTasks.get(index).stop();
                recordButton.switchOff();
                fullscreenRecordButton.switchOff();
                recordingFlags.set(index, false);
                switch (index) {
                    case 0:
                        ((TextView) findViewById(R.id.recordViewTipOne)).setVisibility(View.GONE);
                        break;
                    case 1:
                        ((TextView) findViewById(R.id.recordViewTipTwo)).setVisibility(View.GONE);
                        break;
                    case 2:
                        ((TextView) findViewById(R.id.recordViewTipThree)).setVisibility(View.GONE);
                        break;
                    case 3:
                        ((TextView) findViewById(R.id.recordViewTipFour)).setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Both time views are reset to "00:00:00".
                updateSecondaryRecordTime(0, 0, 0, index);
                updateRecordTimeAtOffset(0, 0, 0, index);
            }
        }
    }

    private void updateAltRecordTime(int s, int m, int h, int index) {
        if (index >= 0 && index < iconViewsA.size()) {
            ViewGroup linearLayout = (ViewGroup) iconViewsA
                    .get(index);
            // Every child is checked against every id, so the order of the layout does not matter.
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (linearLayout.getChildAt(i).getId() == R.id.recordSecondTxt) {
                    TextView tv = (TextView) linearLayout.getChildAt(i);
                    // Minutes and seconds carry their own leading ":" and hours carry none. Side
                    // by side, 1 h 5 m 9 s reads "01:05:09".
                    String str1 = ":";
                    // Values below 10 get a leading zero. Values of 100 or more print in full, for
                    // example 123 hours prints "123".
                    String str2 = s < 10 ? ("0" + s) : ("" + s);

                    tv.setText(str1 + str2);

                }
                if (linearLayout.getChildAt(i).getId() == R.id.recordMinuteTxt) {
                    TextView tv = (TextView) linearLayout.getChildAt(i);
                    String str1 = ":";
                    String str2 = m < 10 ? ("0" + m) : ("" + m);

                    tv.setText(str1 + str2);

                }
                if (linearLayout.getChildAt(i).getId() == R.id.recordHourTxt) {
                    TextView tv = (TextView) linearLayout.getChildAt(i);
                    String str1 = "";
                    String str2 = h < 10 ? ("0" + h) : ("" + h);

                    tv.setText(str1 + str2);

                }

            }
        }
    }

    private void updateSecondaryRecordTime(int s, int m, int h, int index) {
        // A null or empty tvsBottom2 is skipped silently.
        if (index >= 0 && tvsBottom2 != null && tvsBottom2.size() > 0) {
            if (index < tvsBottom2.size()) {
                ViewGroup linearLayout = (ViewGroup) tvsBottom2
                        .get(index);
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    if (linearLayout.getChildAt(i).getId() == R.id.recordSecondTxt2) {
                        TextView tv = (TextView) linearLayout.getChildAt(i);
                        String str1 = ":";
                        String str2 = s < 10 ? ("0" + s) : ("" + s);

                        tv.setText(str1 + str2);

                    }
                    if (linearLayout.getChildAt(i).getId() == R.id.recordMinuteTxt2) {
                        TextView tv = (TextView) linearLayout.getChildAt(i);
                        String str1 = ":";
                        String str2 = m < 10 ? ("0" + m) : ("" + m);

                        tv.setText(str1 + str2);

                    }
                    if (linearLayout.getChildAt(i).getId() == R.id.recordHourTxt2) {
                        TextView tv = (TextView) linearLayout.getChildAt(i);
                        String str1 = "";
                        String str2 = h < 10 ? ("0" + h) : ("" + h);

                        tv.setText(str1 + str2);

                    }

                }
            }
        }
    }

    private void updateRecordTimeViews(int s, int m, int h, int index) {
        // bottomViews holds one layout per window, and its text views use the ids without the "2"
        // suffix.
        if (index >= 0 && index < bottomViews.size()) {
            ViewGroup linearLayout = (ViewGroup) bottomViews
                    .get(index);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                if (linearLayout.getChildAt(i).getId() == R.id.recordSecondTxt) {
                    TextView tv = (TextView) linearLayout.getChildAt(i);
                    String str1 = ":";
                    String str2 = s < 10 ? ("0" + s) : ("" + s);

                    tv.setText(str1 + str2);

                }
                if (linearLayout.getChildAt(i).getId() == R.id.recordMinuteTxt) {
                    TextView tv = (TextView) linearLayout.getChildAt(i);
                    String str1 = ":";
                    String str2 = m < 10 ? ("0" + m) : ("" + m);

                    tv.setText(str1 + str2);

                }
                if (linearLayout.getChildAt(i).getId() == R.id.recordHourTxt) {
                    TextView tv = (TextView) linearLayout.getChildAt(i);
                    String str1 = "";
                    String str2 = h < 10 ? ("0" + h) : ("" + h);

                    tv.setText(str1 + str2);
                }
            }
        }
    }

    /**
     * Updates the second set of record time views, which sits four entries after the first.
     */
    private void updateRecordTimeAtOffset(int s, int m, int h, int index) {
        if (index >= 0 && tvsBottom2 != null && tvsBottom2.size() > 0) {
            if (index < tvsBottom2.size()) {
                // The view read is index + 4, the second of the two per-window time views.
                ViewGroup linearLayout = (ViewGroup) tvsBottom2
                        .get(index + 4);
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    if (linearLayout.getChildAt(i).getId() == R.id.recordSecondTxt2) {
                        TextView tv = (TextView) linearLayout.getChildAt(i);
                        String str1 = ":";
                        String str2 = s < 10 ? ("0" + s) : ("" + s);

                        tv.setText(str1 + str2);

                    }
                    if (linearLayout.getChildAt(i).getId() == R.id.recordMinuteTxt2) {
                        TextView tv = (TextView) linearLayout.getChildAt(i);
                        String str1 = ":";
                        String str2 = m < 10 ? ("0" + m) : ("" + m);

                        tv.setText(str1 + str2);

                    }
                    if (linearLayout.getChildAt(i).getId() == R.id.recordHourTxt2) {
                        TextView tv = (TextView) linearLayout.getChildAt(i);
                        String str1 = "";
                        String str2 = h < 10 ? ("0" + h) : ("" + h);

                        tv.setText(str1 + str2);

                    }

                }
            }
        }
    }

}
