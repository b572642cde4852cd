package com.hikvision.gis.live;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.MapUtils;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.live.control2.CommandCallback;
import com.hikvision.gis.live.control2.GestureDirection;
import com.hikvision.gis.live.control2.GestureHandler;
import com.hikvision.gis.live.control2.OperationType;
import com.hikvision.gis.live.common.ZoomHandler;
import com.hikvision.gis.live.control.LiveControl;
import com.hikvision.gis.live.ui.CustomerView;
import com.hikvision.gis.live.ui.LiveView;
import com.hikvision.gis.live.ui.MScrollView;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.live.ui.new_LiveView;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class LiveActivity extends BaseActivity implements
        Handler.Callback,
        View.OnClickListener,
        CommandCallback,
        GestureHandler.GestureListener,
        ZoomHandler.ZoomListener,
        CustomerView.OnZoom3DListener,
        LiveView.CoverButtonClickListener,
        LiveView.GestureStateListener,
        LiveView.ViewChangeListener,
        MScrollView.DisplayBackListener,
        PlayerSurfaceView.SurfaceChangeListener,
        new_LiveView.new_LiveViewListener {

    private final String tag = getClass().getSimpleName();
    private final int windowCount;
    private final int channelCount;
    private LiveView liveView;
    /**
     * Selected screen index
     */
    private int selectedIndex;
    private int lastIndex;
    /**
     * Layout holding the live screens
     */
    private RelativeLayout gridLayout;
    private View fullControlsTop;
    private View bottomBarView,
            emptyView;
    private LinearLayout bottomBar3;
    private SwitchButton audioSwitch2,
            fullFocusBtn,
            fullFocalBtn,
            fullCaptureBtn,
            fullPresetBtn;
    /**
     * All player instances
     */
    private List<LiveControl> players;

    private List<SurfaceView> surfaceViews;
    private int currentPageNo;
    private int screenCount;
    private List<ImageView> previewImagesTop,
            previewImagesBottom;

    boolean isSingleWindow;
    int pageIndex;
    private boolean gestureActive;
    private boolean isFullScreen;
    private boolean isPaused;
    private SwitchButton portraitFocusBtn,
            portraitFocalBtn,
            portraitPresetBtn,
            portraitApertureBtn,
            audioSwitch,
            favoriteSwitchBottom;
    /**
     * In PTZ control, touches on the screens are not handled
     */
    private boolean ptzActive;
    private boolean isCustomerMode;
    private boolean isMultiView;
    private boolean isAudioOn;
    private boolean isStreamTypeShown;
    /**
     * Gesture detector
     */
    private GestureDetector gestureDetector;
    private Animation anim;

    private DelayedTask pollTimer;

    private List<DelayedTask> recordTasks;
    private List<Integer> screenPollCounters;
    private List<Boolean> recordingFlags;

    private List<Map<GestureDirection, AnimationDrawable>> animMaps;

    boolean isTopBarShown, isBottomBarShown;
    /**
     * Low memory check task
     */
    private DelayedTask cacheCleaner;

    TimerTask refreshTask;

    private ImageView coverIcon;

    private int pendingIndex;

    /**
     * Touch listener of the screens in the split view
     */
    class LayoutTouchListener implements View.OnTouchListener {
        // touch states
        private static final int MOVE_NONE = 0;
        private static final int MOVE_ACTIVE = 1;
        private static final int MOVE_PENDING = 3;
        private static final int MOVE_DEFAULT = 4;
        // whether the screen has started moving
        private boolean isMoved = false;
        public static final int ACTION_FLAG_FIRST = 5;
        public static final int ACTION_FLAG_SECOND = 6;
        // column of the touched screen
        private int screenColumn = 0;
        // whether the add button is pressed
        private boolean isAddPressed = false;
        private float lastRawX = 0f;
        private float lastRawY = 0f;
        // long press count
        private int pressCount = 0;
        private boolean isReleased = false;
        private int touchState = 1;
        private int moveState = 4;
        // whether the next click is to be skipped
        private boolean isClickSkipped = false;
        // move threshold
        private static final int SWIPE_THRESHOLD = 20;
        private static final int MOVE_STEP_MIN = 10;
        private static final int LONG_PRESS_DELAY = 200;

        public LayoutTouchListener(GestureDetector gestureDetector) {
            // The detector is stored on the activity, so all listeners share one detector and
            // setting it here replaces it for all of them.
            LiveActivity.this.gestureDetector = gestureDetector;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //in PTZ control
            if (ptzActive)
                return false;
            Logger.debug(tag, "layTouchListener onTouch(), liver no do");
            // handleTouchAction must run first. On a down it calls onScreenClick, which sets
            // screenColumn, and handleCoverClick uses that value for the add button bounds on the
            // same event.
            handleTouchAction(event, v);
            handleCoverClick(event, v);

            if (LiveActivity.this.gestureDetector != null) {
                Logger.debug(tag, "layTouchListener onTouch() mGestureDetector.onTouchEvent(event)");
                LiveActivity.this.gestureDetector.onTouchEvent(event);
            }
            // Every event is consumed so the later move and up events of the gesture keep
            // arriving. In PTZ control false is returned and the screens ignore the touch.
            return true;
        }

        /**
         * @param gestureDetector
         * @Description set gestureDetector
         */
        public void setGestureDetector(GestureDetector gestureDetector) {
            LiveActivity.this.gestureDetector = gestureDetector;
        }

        /*
         *@param event
         *@param v
         *@return void
         *@Description Handles a click on the add button of the screen cover
         */
        private void handleCoverClick(MotionEvent event, View v) {
            int eventAction = event.getAction();
            float eventX = event.getX();
            float eventY = event.getY();

            Logger.debug(tag, "liveCoverButtonClick(), livercover start");
            // Cover clicks are handled only while the cover and its add button are visible and the
            // item frame is not.
            if (v.findViewById(R.id.live_cove_layout).getVisibility() != View.VISIBLE) {
                Logger.error(tag, "liveCoverButtonClick(), live_cove_layout invisible");
                return;
            }
            if (v.findViewById(R.id.live_cover_add_btn).getVisibility() != View.VISIBLE) {
                Logger.error(tag, "liveCoverButtonClick(), live_cover_add_btn invisible");
                return;
            }
            if (v.findViewById(R.id.live_view_item_frame).getVisibility() == View.VISIBLE) {
                Logger.error(tag, "liveCoverButtonClick(), live_view_item_frame invisible");
                return;
            } else {

                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN: {
                        View addBtn = v.findViewById(R.id.live_cover_add_btn);
                        // in the button area ?
                        int left = addBtn.getLeft() + screenColumn % 2 * addBtn.getWidth() / 2;
                        int right = addBtn.getRight() + screenColumn % 2 * addBtn.getWidth() / 2;
                        int top = addBtn.getTop();
                        int bottom = addBtn.getBottom();
                        // Strict comparisons leave touches exactly on the button edges outside the
                        // area.
                        if (eventX > left && eventX < right
                                && eventY > top && eventY < bottom) {
                            isAddPressed = true;
                            Logger.debug(tag, "liveCoverButtonClick(), ACTION_DOWN livercoverclick do it");
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (isClickSkipped) {
                            isClickSkipped = false;
                            break;
                        }

                        View addBtn = v.findViewById(R.id.live_cover_add_btn);
                        // in the button area ?
                        int left = addBtn.getLeft() + screenColumn % 2 * addBtn.getWidth() / 2;
                        int right = addBtn.getRight() + screenColumn % 2 * addBtn.getWidth() / 2;
                        int top = addBtn.getTop();
                        int bottom = addBtn.getBottom();
                        if (eventX > left && eventX < right
                                && eventY > top && eventY < bottom) {
                            // Playback starts only when both the down and the up lie inside the
                            // button area.
                            if (isAddPressed) {
                                onPlayClicked(v);
                                Logger.error(tag, " livercover com in ");
                                isAddPressed = false;
                            }
                        }
                        // reset
                        gridLayout.invalidate();
                        break;
                    }
                    // Clears the pressed state and falls through to the break.
                    case MotionEvent.ACTION_CANCEL:
                        isAddPressed = false;
                        gridLayout.invalidate();
                    default:
                        break;
                }
            }
        }

        /*
         *@param v
         *@param yOffset
         *@param xOffset
         *@return void
         *@Description move view with offset
         */
        private void moveView(View v, int yOffset, int xOffset) {
            // Moves the view by the offsets and keeps its height, since bottom is taken from the
            // new top plus the height.
            v.layout(v.getLeft() + xOffset, v.getTop() + yOffset,
                    v.getRight() + xOffset, v.getTop() + yOffset + v.getHeight());
            v.buildDrawingCache();
            v.invalidate();
        }

        /*
         *@param event
         *@param v
         *@return boolean
         *@Description Whether the touch lies in the drag zone; always true while long pressed
         */
        public boolean isInDragZone(MotionEvent event, View v) {
            // While long pressed any position counts as in the zone.
            if (touchState == MOVE_NONE)
                return true;
            int top = (int) LiveActivity.this.getResources().getDimension(R.dimen.live_title_height);
            int offset = (int) LiveActivity.this.getResources().getDimension(R.dimen.system_state_title_height);
            float rawY = event.getRawY();
            // The zone runs from the title bars plus pendingIndex down two screen heights. Both
            // ends are excluded.
            return rawY > (top + offset + pendingIndex)
                    && rawY < (top + v.getHeight() * 2 + offset + pendingIndex);
        }

        /*
         *@param x
         *@param y
         *@return boolean
         *@Description check moving event is effective
         */
        private boolean isMoveBeyondThreshold(float x, float y) {
            return (Math.abs(x) > SWIPE_THRESHOLD
                    || Math.abs(y) > SWIPE_THRESHOLD);
        }

        /**
         * Long press detection. Each down raises pressCount and posts a TouchDelayTask 200 ms
         * later. Only the last pending task, whose decrement brings the count to 0, can set
         * touchState to MOVE_NONE, and only if the finger was not released or jerked meanwhile.
         * MOVE_NONE is the state in which the screen follows the finger.
         */
        private void handleTouchAction(MotionEvent event, View v) {
            int eventAction = event.getAction();
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            switch (eventAction) {
                case MotionEvent.ACTION_DOWN: {
                    // action get focus
                    v.bringToFront();
                    onScreenClick(v);
                    // for long press judging
                    pressCount++;
                    lastRawX = rawX;
                    lastRawY = rawY;
                    isReleased = false;
                    v.postDelayed(new TouchDelayTask(), LONG_PRESS_DELAY);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Steps are measured against the previous event, not the down position. Only a
                    // single jump of more than 20 px in x or y counts as a release, and a slow
                    // drag does not.
                    float xMoveStep = rawX - lastRawX;
                    float yMoveStep = rawY - lastRawY;
                    if (isMoveBeyondThreshold(xMoveStep, yMoveStep)) {
                        isReleased = true;
                    }
                    // the screen is only moved after a long press
                    if (touchState == MOVE_NONE) {
                        // Makes the following up skip the add button click, so ending a drag never
                        // starts playback.
                        isClickSkipped = true;

                        if (v != null) {
                            if ((Math.abs(xMoveStep) > 1 || Math.abs(yMoveStep) > 1)
                                    && !isMoved) {
                                isMoved = true;
                                Logger.error(tag, "upDownMoveScreen(), ACTION_MOVE ismove");
                                onCoverStateChanged(true);
                            }
                            moveView(v, (int) yMoveStep, (int) xMoveStep);
                            // The threshold is minus one tenth of the screen height in landscape
                            // or width in portrait. For example, a width of 720 gives -720 / 10 =
                            // -72. Dragging the top to -72 or above that line switches the swipe
                            // state on.
                            int deltaMin = -1;
                            if (LiveActivity.this.isLandscape())
                                deltaMin = deltaMin * v.getHeight() / 10;
                            else
                                deltaMin = deltaMin * v.getWidth() / 10;
                            if (v.getTop() <= deltaMin) {
                                // moveState only changes when the line is crossed, so
                                // setSwipeState is called once per crossing and not on every move.
                                if (moveState == MOVE_DEFAULT) {
                                    moveState = MOVE_PENDING;
                                    Logger.error(tag, "upDownMoveScreen(), ACTION_MOVE true");
                                    setSwipeState(true);
                                }
                            } else {
                                if (moveState == MOVE_PENDING) {
                                    moveState = MOVE_DEFAULT;
                                    setSwipeState(false);
                                    Logger.error(tag, "upDownMoveScreen(), ACTION_MOVE false");
                                }
                            }
                        }

                    }
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
                case MotionEvent.ACTION_UP: {
                    isMoved = false;
                    gridLayout.invalidate();
                    // Ends a long press drag: dragging is switched off again and the swipe state
                    // is reset.
                    if (touchState == MOVE_NONE) {
                        touchState = MOVE_ACTIVE;
                        resetSwipeState();
                    }
                    moveState = MOVE_DEFAULT;
                    isReleased = true;
                }
                break;
                default:
                    break;
            }
        }

        public void onScreenClick(View v) {
            if (v == null)
                return;
            // Unknown ids keep the previously selected index and column.
            switch (v.getId()) {
                case R.id.firstLay:
                    screenColumn = 0;
                    selectedIndex = 0;
                    break;
                case R.id.secondLay:
                    screenColumn = 1;
                    selectedIndex = 1;
                    break;
                case R.id.thirdLay:
                    screenColumn = 2;
                    selectedIndex = 2;
                    break;
                case R.id.fourthLay:
                    screenColumn = 3;
                    selectedIndex = 3;
                    break;
                default:
                    break;
            }
            onScreenSelected(selectedIndex);
            liveView.setInitScreenNo(selectedIndex);
            highlightScreen(v.getId());
            // In preview mode the selected screen is refreshed only while the bottom bar is shown;
            // landscape shows emptyView in place of the bottom bar. Outside preview mode the
            // bottom bars are hidden, audio is switched off and the full screen top controls are
            // shown.
            if (isPreviewMode()) {
                if (isBottomBarShown) {
                    View view = bottomBarView;
                    if (isLandscape()) {
                        view = emptyView;
                    }
                    showView(view, null);
                    refreshScreen(selectedIndex);
                }
            } else {
                isBottomBarShown = false;
                audioSwitch2.switchOff();
                bottomBarView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                fullControlsTop.setVisibility(View.VISIBLE);
                bottomBar3.setVisibility(View.GONE);
            }
        }

        /**
         * Marks the screen with the given id as selected
         *
         * @param viewId
         */
        void highlightScreen(int viewId) {
            // Every child of gridLayout must contain both the item frame and the cover view.
            for (int i = 0; i < gridLayout.getChildCount(); ++i) {
                final View screen = gridLayout.getChildAt(i);
                View frame = screen.findViewById(R.id.live_view_item_frame);
                View cover = screen.findViewById(R.id.live_cove_layout);
                if (viewId == screen.getId()) {
                    frame.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
                    cover.setBackgroundResource(R.drawable.singleliveitem_selectedbg);
                } else {
                    frame.setBackgroundResource(R.drawable.singleliveitem_bg);
                    cover.setBackgroundResource(R.drawable.singleliveitem_bg);
                }
            }
        }

        /*long press recognition task
         */
        class TouchDelayTask implements Runnable {

            @Override
            public void run() {
                pressCount--;
                if (pressCount <= 0) {
                    if (!isReleased) {
                        touchState = MOVE_NONE;
                    }
                }
            }
        }
    }

    /**
     * Shows the surface of the given index and hides its counterpart
     */
    class SurfaceVisibilityHandler extends Handler {
        public SurfaceVisibilityHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int index = msg.what;
            // Screens 0 to 3 and 8 to 11 form pairs eight apart. For example, what = 2 shows
            // surface 2 and hides 10, and what = 10 shows 10 and hides 2. Values from 4 to 7 and
            // from 12 up are ignored, and surfaceViews needs at least 12 entries.
            if (index < 4) {
                Logger.error(tag, "HandleVisible handlerMessage(), index" + index
                );
                // The visibility changes are posted to each view's queue and run after this
                // message has been handled.
                surfaceViews.get(index).post(new Runnable() {

                    @Override
                    public void run() {
                        surfaceViews.get(index).setVisibility(View.VISIBLE);
                    }
                });
                surfaceViews.get(index + 8).post(new Runnable() {

                    @Override
                    public void run() {
                        surfaceViews.get(index + 8).setVisibility(View.INVISIBLE);
                    }
                });
            } else if (index > 7 && index < 12) {
                Logger.error(tag, "HandleVisible handlerMessage() >" + index
                );
                surfaceViews.get(index).post(new Runnable() {

                    @Override
                    public void run() {
                        surfaceViews.get(index).setVisibility(View.VISIBLE);
                    }
                });
                surfaceViews.get(index - 8).post(new Runnable() {

                    @Override
                    public void run() {
                        surfaceViews.get(index - 8).setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    static class SurfaceHider implements Runnable {
        int startIndex,
                endIndex;
        List<SurfaceView> surfaces;

        public SurfaceHider(int start, int end, List<SurfaceView> surfaceViews) {
            startIndex = start;
            endIndex = end;
            surfaces = surfaceViews;
        }

        @Override
        public void run() {
            // Hides the surfaces from startIndex up to, but not including, endIndex.
            for (int i = startIndex; i < endIndex; ++i) {
                surfaces.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    static class ActivityMessageHandler extends Handler {
        /**
         * The activity is held weakly so a queued message does not keep it alive. Messages that
         * arrive after it is gone are dropped.
         */
        WeakReference<LiveActivity> activityRef;

        public ActivityMessageHandler(LiveActivity activity) {
            if (activity != null) {
                activityRef = new WeakReference<LiveActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null && activityRef != null) {
                LiveActivity activity = activityRef.get();
                if (activity == null)
                    return;
                String functionType;
                Object obj = msg.obj;
                Bundle bundle = msg.getData();
                if (obj != null) {
                    // An object of "-1" switches off the pair of buttons for what 1 to 4 and
                    // clears the matching flag.
                    if (obj.toString().equals("-1")) {
                        switch (msg.what) {
                            case 1:
                                activity.isAudioOn = false;
                                activity.portraitApertureBtn.switchOff();
                                activity.fullCaptureBtn.switchOff();
                                break;
                            case 2:
                                activity.isMultiView = false;
                                activity.portraitFocalBtn.switchOff();
                                activity.fullFocalBtn.switchOff();
                                break;
                            case 3:
                                activity.isCustomerMode = false;
                                activity.portraitFocusBtn.switchOff();
                                activity.fullFocusBtn.switchOff();
                                break;
                            case 4:
                                activity.isStreamTypeShown = false;
                                activity.portraitPresetBtn.switchOff();
                                activity.fullPresetBtn.switchOff();
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Any other object means a preset command. The bundle must carry
                        // functionType; "Call" calls preset pointIndex, any other type passes
                        // false.
                        functionType = bundle.getString("functionType");
                        String pointIndex = bundle.getString("pointIndex");
                        if (functionType.equals(
                                OperationType.Call.toString()))
                            activity.callPreset(pointIndex, true);
                        else
                            activity.callPreset(pointIndex, false);
                    }
                } else {
                    // Without an object, the bundle's functionType and IsAdd go to applyCommand.
                    functionType = bundle.getString("functionType");
                    boolean isAdd = bundle.getBoolean("IsAdd");
                    activity.applyCommand(functionType, isAdd);
                }
                super.handleMessage(msg);
            }
        }

    }

    static class MainMessageHandler extends Handler {

        WeakReference<LiveActivity> activityRef;

        public MainMessageHandler(LiveActivity activity) {
            if (activity != null) {
                activityRef = new WeakReference<LiveActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null) {
                LiveActivity activity = activityRef.get();
                if (activity != null) {
                    switch (msg.what) {
                        // Only what = -999999 toggles the single view; all other messages are
                        // passed on unchanged.
                        case -999999:
                            activity.toggleSingleView();
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }

            }
        }
    }

    /**
     * Low memory check, releases the players' memory below 100 MB
     */
    class LowMemoryTask implements Runnable {
        @Override
        public void run() {
            // 100 * 1024 * 1024 is 104,857,600 bytes. Below that, the first four players release
            // their memory, so players must hold at least four entries whenever this runs.
            if (getAvailableMemory() < 100 * 1024 * 1024) {
                Logger.error("low memory", "low memory come in");
                players.get(0).releaseMemory();
                players.get(1).releaseMemory();
                players.get(2).releaseMemory();
                players.get(3).releaseMemory();
            }
            // Reschedules itself on every run, so the check repeats for as long as the task keeps
            // being posted.
            cacheCleaner.post();
        }

    }

    /**
     * Polls the players' streams and reports a screen without stream data
     */
    private class PollTask implements Runnable {

        @Override
        public void run() {
            // Any count of 1 or more, or below 0, is reset to 0 and then raised to 1. For example,
            // 1 becomes 0 and then 1. Every screen is therefore checked on every run.
            for (int i = 0; i < screenPollCounters.size(); i++) {
                int count = screenPollCounters.get(i);
                if (count >= 1 || count < 0) {
                    count = 0;
                    screenPollCounters.set(i, count);
                }
                count = count + 1;
                screenPollCounters.set(i, count);
                if (count == 1) {
                    // Only playing, not stopped players are checked. The size test lets
                    // screenPollCounters be longer than players.
                    if (i < players.size()
                            && players.get(i).isPlaying()
                            && !players.get(i).isStopped) {
                        // No stream data since the last poll reports the screen with message 19
                        // and its index. Otherwise the length is cleared, so the next poll only
                        // sees data that arrived after this one.
                        if (players.get(i).getStreamDataLength() <= 0L) {
                            sendPlayerIndexMessage(19, i);
                        } else {
                            players.get(i).clearStreamDataLength();
                        }
                    }
                }
            }
            pollTimer.post();
        }
    }

    /**
     * Recording time counter
     *
     * @see LiveActivity
     */
    private class ElapsedTimer implements Runnable {
        int seconds = 0;
        int minutes = 0;
        int hours = 0;
        int index = 0;

        public ElapsedTimer(int _index) {
            super();
            index = _index;
        }

        @Override
        public void run() {
            // self increased
            seconds++;
            // Carries over at 60. For example, 0:59:59 becomes 1:00:00. Hours have no upper bound.
            if (seconds > 59) {
                seconds -= 60;
                minutes += 1;
                if (minutes > 59) {
                    minutes -= 60;
                    hours += 1;
                }
            }
            updateTimeDisplay(seconds, minutes, hours, index);
            // The timer reposts itself only while its index lies within recordTasks, so an out of
            // range index stops it after one tick.
            if (index >= 0 && index < recordTasks.size())
                recordTasks.get(index).post();
        }

    }

    /**
     * Adds the camera of the selected screen to the favorites or removes it
     */
    public class FavoriteTask extends AsyncTask {

        boolean isAdding = false;
        StringBuffer errorMessage = new StringBuffer();
        ResourceItem resourceItem = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return toggleFavorite((Boolean[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onFavoriteResult((Boolean) result);
        }

        /**
         * Set favority
         *
         * @param params
         * @return
         */
        protected Boolean toggleFavorite(Boolean... params) {
            Boolean ret = false;
            // Returns false without a request while finishing, without a camera, or without an
            // available player. errorMessage then stays empty, so no failure toast is shown.
            if (isFinishing()) return ret;
            resourceItem = getCameraInfoAt(selectedIndex);
            if (resourceItem == null || !isPlayerAvailable())
                return ret;
            // favorite == 1 means the camera is already a favorite, so it is removed; any other
            // value adds it.
            if (resourceItem.favorite == 1) {
                isAdding = false;
            } else {
                isAdding = true;
            }
            ret = MapUtils.setCameraCollected(resourceItem, isAdding, errorMessage, LiveActivity.this);
            return ret;
        }

        /**
         * On set favority result
         *
         * @param result
         */
        protected void onFavoriteResult(Boolean result) {
            if (isFinishing()) return;
            if (true == result) {
                if (!isAdding) {
                    MapUtils.showToast(LiveActivity.this, R.string.cancel_favority_success, "");
                    // The local favorite flag and both switches are updated only after a
                    // successful result.
                    resourceItem.favorite = 0;
                    if (audioSwitch != null)
                        audioSwitch.switchOff();
                    if (favoriteSwitchBottom != null)
                        favoriteSwitchBottom.switchOff();
                } else {
                    MapUtils.showToast(LiveActivity.this, R.string.favority_success, "");
                    resourceItem.favorite = 1;
                    if (audioSwitch != null)
                        audioSwitch.switchOn();
                    if (favoriteSwitchBottom != null)
                        favoriteSwitchBottom.switchOn();
                }
                refreshFavoriteState(resourceItem);
            } else if (!errorMessage.toString().trim().equals("")) {
                if (!isAdding) {
                    MapUtils.showToast(LiveActivity.this, R.string.cancel_favority_faile, "(N" + errorMessage.toString() + ")");
                } else {
                    MapUtils.showToast(LiveActivity.this, R.string.favority_faile, "(N" + errorMessage.toString() + ")");
                }
            }
            super.onPostExecute(result);
        }
    }

    private class HideViewsTask implements Runnable {
        private int index;

        public HideViewsTask(int _index) {
            index = _index;
        }

        public int getIndex2() {
            return index;
        }

        private void hideView(View view) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void run() {
            // Does nothing while either image list is not set.
            if (previewImagesTop == null || previewImagesBottom == null)
                return;
            // Hides the images at index and index + 4 in both lists, so each list needs index + 5
            // or more entries, for example 8 entries for index 0 to 3.
            View v1 = previewImagesTop.get(index);
            View v2 = previewImagesTop.get(index + 4);
            View v3 = previewImagesBottom.get(index);
            View v4 = previewImagesBottom.get(index + 4);
            hideView(v1);
            hideView(v2);
            hideView(v3);
            hideView(v4);
        }

    }

    static class ViewHider implements Runnable {
        View view;

        public ViewHider(View v) {
            view = v;
        }

        @Override
        public void run() {
            view.setVisibility(View.INVISIBLE);
        }
    }

}
