package com.hikvision.gis.live;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.BitmapDecoder;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.imageManager.ImagesManagerActivity;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.live.ui.CustomerView;
import com.hikvision.gis.live.ui.LiveView;
import com.hikvision.gis.live.ui.MScrollView;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.live.ui.new_LiveView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements android.os.Handler.Callback,
        android.view.View.OnClickListener, com.hikvision.gis.live.control2.CommandCallback,
        com.hikvision.gis.live.control2.MultiTouchDetector.ZoomListener,
        com.hikvision.gis.live.control2.GestureHandler.GestureListener, CustomerView.OnZoom3DListener, LiveView.CoverButtonClickListener,
        LiveView.GestureStateListener, LiveView.ViewChangeListener, MScrollView.DisplayBackListener, PlayerSurfaceView.SurfaceChangeListener, com.hikvision.gis.live.ui.NewLiveViewListener
{
    private RelativeLayout gridLayout;
    private View fullControlsTop;
    private View altSwitchPanel;
    private View secondaryBar;
    private List<HideViewsTask> previewHiders;
    private MainMessageHandler uiHandler;
    private int cascadeFlag;
    private SwitchButton portraitAutoBtn;
    private SwitchButton audioSwitch3;
    private View anchorView;
    private View controlBarView;
    private SlideHandler slideHandler;
    private PopupWindow popupWindow;
    private final String tag = this.getClass().getSimpleName();
    private final int windowCount;
    private int selectedIndex;
    private int lastIndex;
    private boolean coverAnimating;
    private boolean ptzActive;
    private boolean switching;
    private int viewMode;
    private boolean animating;
    private boolean bottomBarShown;
    private List<Boolean> playFlags;
    private boolean gestureActive;
    private List<Boolean> controlBarVisible;
    private List<Boolean> ptzEnabledFlags;
    private LiveView liveView;
    private LinearLayout controlBar;
    private RelativeLayout bottomBar;
    private Animation showAnimation;
    private Animation hideAnimation;
    private View overlayView;
    private RelativeLayout bottomLayout;
    private ImageView statusImage;
    private TextView statusText;
    private SwitchButton presetButton;
    private SwitchButton audioSwitch2;
    private SwitchButton captureSwitch;
    private RelativeLayout bottomBar2;
    private LinearLayout bottomBar3;
    private RelativeLayout bottomLayout2;
    private SwitchButton fullScreenSwitch;
    private ViewGroup rightPanel;
    private Animation slideAnimation;
    private Animation fadeOutAnim;
    private List<SurfaceView> surfaceViews;
    private List<View> channelViews;
    private List<View> channelBackgrounds;
    private List<View> bottomViews;
    private List<TextView> channelLabels;
    private List<View> captureTipViews;
    private List<com.hikvision.gis.live.control.LiveControl> players;
    private SparseBooleanArray checkedFlags;
    private List<RelativeLayout> windowLayouts;
    private List<RelativeLayout.LayoutParams> layoutParamsList;
    private AnimationDrawable loadingAnimation;
    private ImageView deleteIcon;
    private List<Map<com.hikvision.gis.live.control2.GestureDirection, AnimationDrawable>> animMaps;
    private List<Map<com.hikvision.gis.live.control2.GestureDirection, ImageView>> iconMaps;
    boolean isSingleWindow;

    int currentPageNo;
    boolean restoring;
    boolean audioEnabled;
    private boolean isCanChange;
    private boolean isScreenVisible;
    private GlobalApplication application;
    private com.hikvision.gis.live.control.LiveSession liveSession;

    // Hides the surfaces in the range [start, end)
    static class SurfaceHider implements Runnable
    {
        /**
         * end is exclusive and must not be greater than the size of views.
         */
        int start;
        int end;
        List<SurfaceView> views;

        public SurfaceHider(int start, int end, List<SurfaceView> views)
        {
            this.start = start;
            this.end = end;
            this.views = views;
        }

        @Override
        public void run()
        {
            for (int i = start; i < end; i++)
            {
                views.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Starts the stream for one of the four grid windows, using the camera stored in the live item
     * at the same index. Indices 4 to 7 return at once, and indices outside the resource list do
     * nothing. An invalid session posts message 1005 instead.
     */
    private void playChannel(int index)
    {
        if ((index >= 4) && (index < 8))
        {
            return;
        }

        if (isSessionValid())
        {
            ArrayList<LiveState> resList = getResourceList();

            if ((index >= 0) && (index < resList.size()))
            {
                LiveState item = resList.get(index);
                if (item != null)
                {
                    com.hikvision.gis.resourcelist.model.ResourceItem resource = item.getResource();
                    if (resource != null)
                    {
                        com.hikvision.gis.live.control.LiveControl player = players.get(index);

                        if (player != null)
                        {
                            player.setStreamType(item.getIndex());
                            String cameraId = resource.cameraId;
                            String vph = resource.vph;
                            String ip = resource.ip;
                            int port = resource.port;
                            String accessCode = resource.accessCode;
                            if ((cameraId != null) && !cameraId.equals(""))
                            {
                                // Playback starts only when the resource's privileges contain 1.
                                // Otherwise message 1000 is posted for the window. A null or empty
                                // cameraId does nothing.
                                if ((resource.privileges != null) && resource.privileges.contains(1))
                                {
                                    item.setRecording(true);
                                    startPlayback(index, cameraId, vph, ip, accessCode, port, resource.channelNo, resource.streamMode);
                                }
                                else
                                {
                                    sendPlayerIndexMessage(1000, index);
                                }
                            }
                        }
                    }
                }
            }
        }
        else
        {
            sendPlayerIndexMessage(1005, index);
        }
    }

    class LowMemoryTask implements Runnable
    {
        @Override
        public void run()
        {
            // The threshold is 100 * 1024 * 1024 = 104857600 bytes. Players 0 to 3 are all
            // notified, so at least four players must exist.
            if (getAvailableMemory() < 100 * 1024 * 1024)
            {
                Logger.error("low memory", "low memory come in");
                players.get(0).notifyUnsupportedResolution();
                players.get(1).notifyUnsupportedResolution();
                players.get(2).notifyUnsupportedResolution();
                players.get(3).notifyUnsupportedResolution();
            }
            // Re-posted on every run, whether or not memory was low.
            cacheCleaner.post();
        }
    }

    /**
     * A missing list, or one shorter than four, is replaced by four empty LiveState items. The new
     * list is stored back into the application only when an application is present.
     */
    private ArrayList<LiveState> getResourceList()
    {
        ArrayList<LiveState> result = null;

        if (application == null)
        {
            result = createDefaultList();
        }
        else
        {
            result = application.getLiveItems();
            if ((result == null) || (result.size() < 4))
            {
                result = createDefaultList();
                application.setLiveItems(result);
            }
        }

        return result;
    }

    private ArrayList<LiveState> createDefaultList()
    {
        ArrayList<LiveState> streamItems = new ArrayList<LiveState>();
        streamItems.add(0, new LiveState());
        streamItems.add(1, new LiveState());
        streamItems.add(2, new LiveState());
        streamItems.add(3, new LiveState());

        return streamItems;
    }

    /**
     * The counter can fire off the UI thread, so both time displays are updated through
     * runOnUiThread.
     */
    private void updateTimeDisplay(final int seconds, final int minutes, final int hours, final int index)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                updateSecondaryRecordTime(seconds, minutes, hours, index);

                updateRecordTimeAtOffset(seconds, minutes, hours, index);
            }
        });
    }

    static class ViewHider implements Runnable
    {
        View view;

        public ViewHider(View v)
        {
            view = v;
        }

        @Override
        public void run()
        {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counts elapsed recording time, one second per run. For example, 0:59:59 becomes 1:00:00.
     */
    private class ElapsedTimer implements Runnable
    {
        int seconds = 0;
        int minutes = 0;
        int hours = 0;
        int index = 0;

        public ElapsedTimer(int index)
        {
            this.index = index;
        }

        @Override
        public void run()
        {
            seconds++;

            if (seconds > 59)
            {
                seconds = seconds - 60;
                minutes++;
                if (minutes > 59)
                {
                    minutes = minutes - 60;
                    hours++;
                }
            }

            updateTimeDisplay(seconds, minutes, hours, index);

            // The timer re-schedules itself through recordTasks. For an index outside that list it
            // stops after this tick.
            if ((index >= 0) && (index < recordTasks.size()))
            {
                recordTasks.get(index).post();
            }
        }
    }

    /**
     * Routes a created surface to its player and surface slot. Indices 0 to 3 use slot 1 on player
     * index. Indices 4 to 7 use slot 2 on player index % 4, in portrait only. Index 8 and above
     * use slot 0 on player (index - 4) % 4, so 9 maps to player 1.
     */
    @Override
    public void onSurfaceCreated(SurfaceHolder holder, int index)
    {
        Logger.debug(tag, "surfaceCreated(), index:" + index);
        if (isLandscape())
        {
            if (index < 4)
            {
                players.get(index % 4).setSurface(holder, 1);
            }
            else if (index > 7)
            {
                players.get((index - 4) % 4).setSurface(holder, 0);
                sendPlayerIndexMessage(24, ((index - 4) % 4));
            }
        }
        else
        {
            if (index < 8)
            {
                if (index < 4)
                {
                    players.get(index % 4).setSurface(holder, 1);

                    if (players.get(selectedIndex).isStreamPlaying() && isSingleWindow) {
                        // Indices 8 and above map to player (index - 4) % 4, so surfaces 8 to 11
                        // drive players 0 to 3 in single-window mode.
                        if (selectedIndex == (index - 8)) {
                            surfaceViews.get(index + 8).setVisibility(
                                    View.INVISIBLE);
                        }
                    }
                }
                else
                {
                    players.get(index % 4).setSurface(holder, 2);
                    Logger.debug(tag, "surfaceCreated(),  index:" + index);
                }

                sendPlayerIndexMessage(24, index);
            }
            else if (isSingleWindow || index < 8)
            {
                players.get((index - 4) % 4).setSurface(holder, 0);
                sendPlayerIndexMessage(24, ((index - 4) % 4));
            }
        }
    }

    /**
     * Uses the same index mapping as onSurfaceCreated. In landscape, changes to surfaces 4 to 7
     * are ignored.
     */
    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int w, int h, int index)
    {
        if (isLandscape())
        {
            if (index < 4)
            {
                players.get(index % 4).setSurface(holder, 1);
            }
            else if (index > 7)
            {
                players.get((index - 4) % 4).setSurface(holder, 0);
            }
        }
        else
        {
            if (index < 8)
            {
                if (index < 4)
                {
                    players.get(index % 4).setSurface(holder, 1);
                }
                else
                {
                    players.get(index % 4).setSurface(holder, 2);
                }
            }
            else
            {
                players.get((index - 4) % 4).setSurface(holder, 0);
            }
        }
    }

    /**
     * Unbinding ignores orientation. A surface is always cleared from the same player and slot
     * mapping used when it was bound.
     */
    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder, int index)
    {
        if (index < 8)
        {
            if (index < 4)
            {
                players.get(index % 4).setSurface((SurfaceHolder) null, 1);
            }
            else
            {
                players.get(index % 4).setSurface((SurfaceHolder) null, 2);
            }
        }
        else
        {
            players.get((index - 4) % 4).setSurface((SurfaceHolder) null, 0);
        }
    }

    /**
     * Sends the PTZ direction on a new thread, one per gesture event, so the UI thread is not
     * blocked. This happens only while PTZ mode is on and selectedIndex is within players.
     */
    @Override
    public void onDirection(final com.hikvision.gis.live.control2.GestureDirection direction, final int speed)
    {
        if (ptzActive && (selectedIndex < players.size()) && (selectedIndex >= 0))
        {
            final com.hikvision.gis.live.control.LiveControl control = players.get(selectedIndex);
            if (control != null)
            {
                Logger.error("Thread", "onGesture,Thread before");
                new Thread(new Runnable(){
                    @Override
                    public void run()
                    {
                        Logger.error("Thread", "onGesture,Thread in");
                        control.sendGesturePtz(direction, speed, cascadeFlag);
                    }
                }).start();

                // Any manual direction turns the auto mode off for this window and resets both
                // switches that show it.
                if(checkedFlags.get(selectedIndex))
                {
                    portraitAutoBtn.switchOff();
                    audioSwitch3.switchOff();
                    gestureActive = false;
                    checkedFlags.put(selectedIndex, false);
                }

                showPtzAnimation(direction);
            }
        }
    }

    /**
     * Only one direction arrow animates at a time. The previous animation is stopped and its icon
     * hidden before the icon and animation for the new direction start. Directions without an icon
     * are ignored.
     */
    private void showPtzAnimation(com.hikvision.gis.live.control2.GestureDirection direction)
    {
        Logger.info(tag, "processPTZAnimation,gesturelay width:" + windowLayouts.get(selectedIndex).getWidth());

        if ((animMaps == null) || (iconMaps == null))
        {
            Logger.error(tag, "processPTZAnimation,mPTZAnimationsList is null or mPTZViewsList is null");
        }
        else
        {
            int windowIndex = selectedIndex;
            Map<com.hikvision.gis.live.control2.GestureDirection, AnimationDrawable> map = animMaps.get(windowIndex);
            Map<com.hikvision.gis.live.control2.GestureDirection, ImageView> viewMap = iconMaps.get(windowIndex);
            if (null != map && null != viewMap)
            {
                if(viewMap.containsKey(direction))
                {
                    if(null!=loadingAnimation && loadingAnimation.isRunning())
                    {
                        loadingAnimation.stop();
                    }
                    if(deleteIcon!=null)
                    {
                        deleteIcon.setVisibility(View.INVISIBLE);
                    }

                    deleteIcon = viewMap.get(direction);
                    if(null!=deleteIcon)
                    {
                        deleteIcon.setVisibility(View.VISIBLE);
                        Logger.error(tag, "drawable visible:"+windowIndex+"cmd:"+direction.toString());
                    }
                    loadingAnimation = map.get(direction);
                    if (null!= loadingAnimation && !loadingAnimation.isRunning())
                    {
                        loadingAnimation.start();
                        Logger.error(tag, "drawable start");
                    }
                }
            }
        }
    }

    /**
     * Unlike onDirection, the zoom command runs on the calling thread. The scale is truncated to
     * an int, so 1.8 is sent as 1. A failed send posts message 17.
     */
    @Override
    public void onZoom(final com.hikvision.gis.live.control2.GestureDirection direction, final float scale)
    {
        if (selectedIndex < players.size())
        {
            final com.hikvision.gis.live.control.LiveControl control = players.get(selectedIndex);
            if (control != null)
            {
                boolean result = control.sendGesturePtz(direction, (int)scale, cascadeFlag);
                if (!result)
                {
                    sendPlayerIndexMessage(17, selectedIndex);
                }
            }
        }
    }

    /**
     * Clears the arrow, then sends GESTURE_STOP through onDirection. That call has an effect only
     * while PTZ mode is on.
     */
    private void stopPtzAnimation()
    {
        if( null != loadingAnimation && loadingAnimation.isRunning()  )
        {
            loadingAnimation.stop();
        }
        if(deleteIcon != null)
        {
            deleteIcon.setVisibility(View.INVISIBLE);
        }

        onDirection(com.hikvision.gis.live.control2.GestureDirection.GESTURE_STOP, 0);

        if (!isSingleWindow && isLandscape())
        {
            bottomBar3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSingleTapConfirmed2()
    {

    }

    /**
     * Double tap is ignored in PTZ mode. isCanChange is cleared during the toggle so that a nested
     * double tap cannot start a second toggle.
     */
    @Override
    public void onDoubleTapped() {
        if(ptzActive == true) {
            Logger.debug(tag, "onDoubleTap() mPTZMark:" + ptzActive);
        }
        else {
            if(isCanChange) {
                isCanChange = false;
                toggleSingleView();
                isCanChange = true;
            } else {
                Logger.debug(tag, "onDoubleTap() isCanChange:" + isCanChange);
            }
        }
    }

    TimerTask refreshTask = null;

    /**
     * Fades the cover in over 1000 ms. fillAfter keeps the end state. When it ends it clears
     * coverAnimating and drops both stored show and hide animations.
     */
    private Animation createCoverInAnimation(final View target, View src)
    {
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(this,R.anim.alphain);
        animation.setInterpolator(android.view.animation.AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        animation.setDuration(1000);
        animation.setFillAfter(true);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
                if (isSingleWindow)
                {
                }

                target.setVisibility(View.VISIBLE);
                target.invalidate();

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                target.clearAnimation();
                if (isSingleWindow)
                {
                }

                coverAnimating = false;
                hideAnimation=null;
                showAnimation=null;
                target.invalidate();

                Logger.error("getLiveViewCoverInAnimation", "getLiveViewCoverInAnimation");

            }
        });

        return animation;
    }

    /**
     * Dismisses an open popup before the bottom bar is moved.
     */
    private void resetLayout()
    {
        if (popupWindow!=null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }

        // Move the bottom bar up by its own height
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bottomBar.getWidth(),bottomBar.getHeight());
        params.setMargins(0,-1 * bottomBar.getHeight(),0,0);
        bottomBar.setLayoutParams(params);

        if(isLandscape())
                bottomBar2.setVisibility(View.GONE);
        else
            bottomBar2.setVisibility(View.VISIBLE);

        anchorView.invalidate();
        gridLayout.invalidate();
        statusText.setVisibility(View.VISIBLE);
        captureSwitch.setVisibility(View.VISIBLE);
    }

    /**
     * Slides the target up from height pixels below its place to its place over 300 ms. The
     * animating flag ends false only for the ControlBar and true for any other target.
     */
    private Animation createSlideInAnimation(final View target, int height){
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, height, Animation.ABSOLUTE, 0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setInterpolator(android.view.animation.AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_decelerate_interpolator));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                target.setVisibility(View.VISIBLE);

            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                target.clearAnimation();

                if(target.getId() == R.id.ControlBar)
                    animating = false;
                else
                    animating = true;

                bottomBarShown = false;
            }
        });

        return animation;
    }

    /**
     * Slides the target down by height pixels and then hides it. Its end starts the bottom
     * layout's slide-in, so the two bars run in sequence.
     */
    private Animation createSlideOutAnimation(final View target, int height){
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, height);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setInterpolator(android.view.animation.AnimationUtils.loadInterpolator(this,
                android.R.anim.accelerate_interpolator));

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                target.clearAnimation();
                target.setVisibility(View.INVISIBLE);

                // Once hidden, slide the bottom layout in
                fadeOutAnim = createSlideInAnimation(bottomLayout,bottomLayout.getHeight());
                bottomLayout.startAnimation(fadeOutAnim);
            }
        });

        return animation;
    }

    @Override
    public void onDisplayBack()
    {
        // -999999 is the message code uiHandler uses for display-back events.
        Message msg = new Message();
        msg.what = -999999;
        uiHandler.sendMessage(msg);
    }

    // Switches between the single enlarged window and the grid of windows
    private void toggleSingleView()
    {
        // isScreenVisible stays false for the whole switch and is set again only after the window
        // is selected.
        isScreenVisible = false;

        // The flag is flipped first, so the first branch handles leaving single-window mode for
        // the grid.
        isSingleWindow = !isSingleWindow;
        if (!isSingleWindow)
        {
            for (int i = 0; i < channelViews.size(); i++)
            {
                if (i == selectedIndex)
                {
                    // The selected window gets the highlight colour and frame. The other windows
                    // get the grey colour and no frame.
                    channelViews.get(i).setBackgroundColor(Color.rgb(128, 187, 255));
                    channelBackgrounds.get(i).setBackgroundResource(R.drawable.liveview_smallview_sel);
                }
                else
                {
                    channelViews.get(i).setBackgroundColor(Color.rgb(123, 130, 136));
                    channelBackgrounds.get(i).setBackgroundDrawable(null);
                }
            }

            // Single-window surfaces start at 8. All of them are hidden except the one that
            // belongs to the selected window.
            for (int i = 8; i < surfaceViews.size(); i++)
            {
                if (i != selectedIndex + 8)
                {
                    surfaceViews.get(i).setVisibility(View.INVISIBLE);
                }
            }

            liveView.setVisibility(View.VISIBLE);

            if(isLandscape())
            {
                bottomLayout2.setVisibility(View.VISIBLE);

                rightPanel.setVisibility(View.GONE);
                controlBar.setVisibility(View.GONE);
                bottomBar2.setVisibility(View.GONE);
                liveView.setOrientationType(5);
                layoutFullscreenGrid();
                layoutSmallCells();
                resetLayout();
                bottomBar3.setVisibility(View.VISIBLE);
                controlBarVisible.set(selectedIndex, true);
            }
            else
            {
                if (ptzActive)
                {
                    controlBar.setVisibility(View.GONE);
                    overlayView.setVisibility(View.VISIBLE);
                }
                else
                {
                    controlBar.setVisibility(View.VISIBLE);
                    overlayView.setVisibility(View.GONE);
                }
                rightPanel.setVisibility(View.VISIBLE);
                secondaryBar.setVisibility(View.GONE);

                // Audio is switched off whenever portrait grid mode is entered.
                audioEnabled = false;
                audioSwitch2.switchOff();

                layoutSmallWindows();
                applyCellLayoutParams();

                bottomBar3.setVisibility(View.INVISIBLE);
                controlBarVisible.set(selectedIndex, false);
            }
            gridLayout.setVisibility(View.GONE);
            if (slideHandler != null)
            {
                // The message code carries the selected window, from 0 to 3, for the grid.
                Message message = slideHandler.obtainMessage();
                message.what = selectedIndex;
                message.sendToTarget();
            }

            liveView.refresh();

            liveView.snapToScreen2(selectedIndex);
        }
        else
        {
            audioEnabled = false;

            bottomLayout2.setVisibility(View.INVISIBLE);

            // Entering single-window mode hides grid surfaces 0 to 3 except the selected one, and
            // all of surfaces 4 to 7.
            for (int i = 0; i < 4; i++)
            {
                if (i != selectedIndex)
                {
                    surfaceViews.get(i).setVisibility(View.INVISIBLE);
                }
                surfaceViews.get(i + 4).setVisibility(View.INVISIBLE);
            }

            gridLayout.setVisibility(View.VISIBLE);
            if(isLandscape())
            {
                rightPanel.setVisibility(View.GONE);
                layoutFullscreenGrid();
                layoutSmallCells();
            }
            else
            {
                rightPanel.setVisibility(View.INVISIBLE);
                layoutSmallWindows();
                applyCellLayoutParams();
            }

            controlBar.setVisibility(View.GONE);
            liveView.setVisibility(View.GONE);
            controlBarView.setVisibility(View.GONE);
            if (slideHandler != null)
            {
                Message message = slideHandler.obtainMessage();
                // Single-window mode sends selectedIndex + 8, matching the surface numbering of
                // that mode.
                message.what = selectedIndex + 8;
                message.sendToTarget();
            }
        }

        liveView.snapToScreen2(selectedIndex);

        selectWindow(selectedIndex);

        isScreenVisible = true;
    }

    /**
     * Shows surfaces 0 to 7 for the grid or surfaces 8 and above for the single window, and hides
     * the other range.
     */
    void refreshViewVisibility2()
    {
        int start;
        if (!isSingleWindow)
        {
            gridLayout.setVisibility(View.INVISIBLE);
            start = 8;
            for (int i = start; i < surfaceViews.size(); i++)
            {
                surfaceViews.get(i).setVisibility(View.INVISIBLE);
            }

            liveView.setVisibility(View.VISIBLE);
            start = 0;
            for (int i = start; i < 8; i++)
            {
                surfaceViews.get(i).setVisibility(View.VISIBLE);
            }
        }
        else
        {
            liveView.setVisibility(View.INVISIBLE);
            start = 0;
            for (int i = start; i < 8; i++)
            {
                surfaceViews.get(i).setVisibility(View.INVISIBLE);
            }

            gridLayout.setVisibility(View.VISIBLE);
            start = 8;
            for (int i = start; i < surfaceViews.size(); i++)
            {
                surfaceViews.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toggles PTZ and then leaves single-window mode if it is active.
     */
    void handleViewClick(View v)
    {
        onPtzToggleClicked(v);
        if (isSingleWindow)
        {
            toggleSingleView();
        }
    }

    /**
     * Leaves single-window mode first, so PTZ is always switched in the grid view. Nothing happens
     * unless the selected player is streaming.
     */
    void togglePtzMode(View v)
    {
        if (isSingleWindow)
        {
            toggleSingleView();
        }

        com.hikvision.gis.live.control.LiveControl player = players.get(selectedIndex);
        if((player != null)&&(selectedIndex >= 0)&&(selectedIndex < players.size())&&player.isStreamPlaying())
        {
            // A window without PTZ permission posts message 23 instead of switching.
            if(!ptzEnabledFlags.get(selectedIndex))
            {
                sendPlayerIndexMessage(23, selectedIndex);
            }
            else
            {
                bottomBar3.setVisibility(View.VISIBLE);
                if (!ptzActive)
                {
                    liveView.setPTZState(true);
                    presetButton.switchOn();
                    fullScreenSwitch.switchOn();
                    ptzActive = true;
                    fullControlsTop.setVisibility(View.GONE);
                    altSwitchPanel.setVisibility(View.VISIBLE);

                    // Entering PTZ mode makes sure the player has an executor for commands.
                    player.ensureExecutor();
                }
                else
                {
                    liveView.setPTZState(false);
                    presetButton.switchOff();
                    fullScreenSwitch.switchOff();
                    fullControlsTop.setVisibility(View.VISIBLE);
                    altSwitchPanel.setVisibility(View.GONE);
                    ptzActive = false;
                    // Leaving PTZ mode restarts the selected player.
                    restartPlayer(selectedIndex);
                }
                bindViews();
            }
        }
    }

    private List<ImageView> previewImagesTop;
    private List<ImageView> previewImagesBottom;

    /**
     * Shows a capture thumbnail in both view sets, at windowIndex and windowIndex + 4. It does
     * nothing while finishing, when no hiders exist, or when the preview size or decode gives no
     * bitmap.
     */
    private void showPreviewImage(int windowIndex, String filename)
    {
        if (isFinishing() || previewHiders == null || previewHiders.isEmpty())
        {
            return;
        }

        int width = getResources().getDimensionPixelSize(R.dimen.live_preview_width);
        int height = getResources().getDimensionPixelSize(R.dimen.live_preview_height);

        Bitmap b = null;
        if ((width > 0) && (height > 0))
        {
            b = BitmapDecoder.decodeScaledBitmap(filename, width, height);
        }

        if (b != null)
        {
            previewImagesTop.get(windowIndex).setImageBitmap(b);
            previewImagesTop.get(windowIndex + 4).setImageBitmap(b);
            previewImagesTop.get(windowIndex).setVisibility(View.VISIBLE);
            previewImagesTop.get(windowIndex + 4).setVisibility(View.VISIBLE);

            previewImagesBottom.get(windowIndex).setImageResource(R.drawable.liveview_record_bg);
            previewImagesBottom.get(windowIndex + 4).setImageResource(R.drawable.liveview_record_bg);
            previewImagesBottom.get(windowIndex).setVisibility(View.VISIBLE);
            previewImagesBottom.get(windowIndex + 4).setVisibility(View.VISIBLE);

            // Hide the preview again after two seconds
            for (HideViewsTask viewsTask : previewHiders)
            {
                if (viewsTask.getIndex2() == windowIndex)
                {
                    // Removing the pending hider first restarts the two-second delay, so quick
                    // repeated captures keep the preview visible.
                    previewImagesTop.get(windowIndex).removeCallbacks(viewsTask);
                    previewImagesTop.get(windowIndex).postDelayed(viewsTask, 2000);
                }
            }
        }
    }

    /**
     * Hides both top and bottom previews for index and index + 4.
     */
    private class HideViewsTask implements Runnable
    {
        private int index;

        public HideViewsTask(int index) {
            this.index = index;
        }

        public int getIndex2()
        {
            return index;
        }

        private void hideView(View v)
        {
            if (v != null)
            {
                v.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void run()
        {
            if ((previewImagesTop != null) && (previewImagesBottom != null))
            {
                View imageViewTop = previewImagesTop.get(index);
                View imageViewTop1 = previewImagesTop.get(index + 4);

                View imageViewBottom = previewImagesBottom.get(index);
                View imageViewBottom1 = previewImagesBottom.get(index + 4);

                hideView(imageViewTop);
                hideView(imageViewTop1);
                hideView(imageViewBottom);
                hideView(imageViewBottom1);
            }
        }
    }

    /**
     * The global flag is set and live play stops before the image manager opens with "IsLive" set
     * to true. Capture tips are hidden in both view sets.
     */
    void openImagesManager()
    {
        setGlobalFlag(true);
        if(liveSession != null)
        {
            liveSession.stopLive();
        }
        Intent intent = new Intent(this, ImagesManagerActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("IsLive", true);
        intent.putExtras(extras);
        startActivity(intent);

        for (int i = 0; i < 4; i++)
        {
            captureTipViews.get(i).setVisibility(View.INVISIBLE);
            captureTipViews.get(i + 4).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStatusWithMessage(int status, int arg1, int arg2, String obj)
    {
        // arg1 is not passed on.
        sendFileMessage(status, arg2, obj);
    }

    /**
     * Like a direction gesture, any PTZ command turns the auto mode off for the window first. The
     * command is sent on the calling thread. A failed send posts message 17.
     */
    void applyCommand(String cmd, boolean flag)
    {
        if(checkedFlags.get(selectedIndex))
        {
            portraitAutoBtn.switchOff();
            audioSwitch3.switchOff();
            gestureActive = false;
            checkedFlags.put(selectedIndex, false);
        }

        if (selectedIndex < players.size())
        {
            com.hikvision.gis.live.control.LiveControl control = players.get(selectedIndex);
            if (control != null)
            {
                boolean result = control.sendPtzCommand(cmd, flag, cascadeFlag);

                if (!result)
                {
                    sendPlayerIndexMessage(17, selectedIndex);
                }
            }
        }
    }


}
