/*
 * Shows a swipeable gallery of images and recordings read from a handoff file, and plays the
 * non-picture entries in a SurfaceView through the imported MediaPlayer. onCreate reads the list
 * and start index, builds the views and binds an ImageGalleryAdapter. Selecting an item resets any
 * playback and reshapes the bars by the item's type: type 1 gets the delete bar, other types get
 * the player bar. Playback begins when showPlaybackView reveals the surface; surfaceCreated then
 * starts, resumes or pauses the player according to playState. A daemon Timer and player callbacks
 * post Messages to messageHandler, so label, seek-bar and toast updates run on the thread that
 * created it in onCreate.
 */
package com.hikvision.gis.imageManager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.StatePreferences;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SoundPlayer;
import com.hikvision.gis.base.util.StorageDirs;
import com.hikvision.gis.base.util.StorageUtil;
import com.hikvision.gis.imageManager.module.Image;
import com.hikvision.gis.imageManager.ui.ImageGalleryAdapter;
import com.hikvision.gis.imageManager.ui.MyGallery;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;
import com.dalsabex.mcrsdk.rtsp.play.MediaPlayerMessageCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity implements the player callback, surface callback, gallery selection, click and
 * Handler.Callback interfaces itself. One instance therefore routes UI events, surface lifecycle
 * and cross-thread messages through the same fields below.
 */
public class ImageDetailActivity extends BaseActivity implements Handler.Callback,
        OnPageChangeListener, SurfaceHolder.Callback, OnClickListener,
        OnItemSelectedListener, MediaPlayerMessageCallback {
    /**
     * Fling directions passed to switchImage: directionRight steps back to the previous item, and
     * directionLeft steps forward to the next.
     */
    private final int directionRight = 0;
    private final int directionLeft = 1;
    /**
     * Bundle keys under which onSaveInstanceState stores a clone of the list and the selected
     * position; restoreSavedState reads them back.
     */
    private final String lastSaveListKey = "lastSaveList";
    private final String lastSavePositionKey = "lastSavePosition";
    private final String logTag = "ImageDetailActivity";
    /**
     * Prefixed to playbackPath to build the file URI given to MediaPlayerFactory. pathSuffix ends
     * the error-code text appended to failure notices.
     */
    private final String filePrefix = "file://";
    private final String pathSuffix = ")";
    private final String noticeMessageKey = "Notice_Message";
    /**
     * Values compared with Image.getType(). isPictureType treats type 1 as a picture with a delete
     * bar. updateControls hides the audio and capture switches for type 2. onGalleryItemClick
     * opens playback for typeThree (3).
     */
    private final int playModeNone = 0;
    private final int playModeOne = 1;
    private final int playModeTwo = 2;
    private final int defaultMode = 1;
    /**
     * stateTwo has two roles. It is the paused player state, and it is also the id of the
     * stop-playback dialog used in onCreateDialog, exitActivity and stopAndResetUi.
     */
    private final int stateTwo = 2;
    /**
     * Local mirror of the player state: 0 means no player has been started for the current item, 1
     * means playing (pause is called on it) and 2 means paused (resume is called on it).
     * togglePlayPause overwrites it with mediaPlayer.getState(), so the player's codes are read
     * with the same meaning.
     */
    private int playState = 0;
    /**
     * The values 0 to 4 also serve as Message.what codes in handleMessage. 0 restarts the progress
     * timer, 1 resets the player UI, 2 and 4 show toasts, and 3 reports a failed audio start.
     */
    private final int stateZero = 0;
    private final int stateOne = 1;
    private final int stateTwoAlt = 2;
    private final int typeThree = 3;
    private final int typeFour = 4;
    /**
     * Further Message.what codes. msgProgressUpdate expects a Bundle with playedTime and
     * processValue. msgObjectUpdate expects a Long in obj, and msgTimeUpdate expects the played
     * seconds in arg1.
     */
    private final int msgSdcardUnusable = 9;
    private final int msgSdcardNoSpace = 11;
    private final int msgProgressUpdate = 10;
    private final int msgHideView = 12;
    private final int msgNotice = 25;
    private final int msgObjectUpdate = 100;
    private final int msgTimeUpdate = 101;
    private String playbackPath = "";
    /**
     * Display size in pixels. It is refreshed in onConfigurationChanged and passed to the adapter
     * for image sizing.
     */
    private int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * Vertical offset handed to the adapter. initWindow seeds it with ceil(25 * density), and the
     * layout listener replaces it only while it is still 0.
     */
    private int topOffset = 0;
    /**
     * Type of the item the bars were last shown for. A gallery item tap sets it from the item, and
     * showPlaybackView sets it to typeThree. exitActivity reads it to decide whether a player has
     * to be stopped.
     */
    private int currentPlayMode = defaultMode;
    /**
     * Index of the current item. It starts as the index read from the handoff parcel and is then
     * updated by onItemSelected. onDeleteClicked fetches its image through it.
     */
    private int selectedIndex = 0;
    /**
     * True while the stop-playback dialog is showing. exitActivity uses it to show the dialog at
     * most once, and stopAndResetUi uses it to dismiss the dialog only when shown.
     */
    private boolean stopDialogShown = false;
    /**
     * Records whether a tap has hidden the bars. The click handlers flip it after calling
     * showControls or hideControls, and stopAndResetUi uses it for the title and delete bar.
     */
    private boolean controlsHidden = false;
    private RelativeLayout titleBar = null;
    private ImageButton backButton = null;
    private RelativeLayout playbackLayout = null;
    private SurfaceView playbackSurface = null;
    private RelativeLayout playbackControlBar = null;
    private TextView startTimeText = null;
    private TextView endTimeText = null;
    private SeekBar playTimeSeekBar = null;
    private Timer progressTimer = null;
    private TimerTask progressTask = null;
    /**
     * Length of the file as returned by getFileLengthOfTime and formatted as seconds by
     * formatSeconds. It is -1 until startPlayback reads it, then clamped to 0 or more and used as
     * the seek bar maximum.
     */
    protected long playDuration = -1;
    private FrameLayout pictureLayout = null;
    private MyGallery pictureGallery = null;
    private LinearLayout publicControlBar = null;
    private Handler messageHandler = null;
    private Toast toast = null;
    private ImageGalleryAdapter m_iGalleryAdapter = null;
    private MediaPlayer mediaPlayer = null;
    private SwitchButton audioSwitch = null;
    private SwitchButton deleteSwitch = null;
    private SwitchButton playSwitch = null;
    private SwitchButton deleteButton = null;
    private SwitchButton captureSwitch = null;
    private LinearLayout deleteLayout = null;
    /**
     * Whether sound is on. resumePlayback restarts audio when it is set. toggleAudio and handler
     * message 1 clear it.
     */
    private boolean audioOn = false;
    private ImageButton centerPlayButton = null;
    private TextView titleText = null;
    /**
     * Set when the delete dialog opens on an item that was already paused, so Cancel leaves it
     * paused. Left false when the dialog itself paused the item, so Cancel resumes it.
     */
    private boolean deleteInProgress = false;
    /**
     * True between onPause and onStop. onResume resumes playback directly only in that window,
     * when the activity was paused without being stopped.
     */
    private boolean resumeFlag = false;
    private ArrayList<Image> imageList = null;
    private GlobalApplication application = null;
    private UserInfoStore userPrefs = null;
    /**
     * State preferences whose live state is set to true before finishing, both on exit and when
     * the last item is deleted.
     */
    private StatePreferences exitPrefs = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of these calls is required. initGesture fetches userPrefs, which loadImageList
        // inside initWindow needs. initWindow sets the handler, screen size and imageList before
        // initViews runs.
        Logger.info(logTag, "oncreat");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_page);
        initGesture();
        setOrientation();
        initWindow();
        initViews();
    }

    /**
     * Moves the gallery selection one step within the list bounds and plays the matching slide
     * animation. With 5 items at position 4, directionLeft makes currentPos 5, which fails the
     * inner check, so nothing moves. At position 0, directionRight does nothing.
     */
    private void switchImage(int direction) {
        int currentPos = pictureGallery.getSelectedItemPosition();
        switch (direction) {
        case directionRight:
            if (currentPos > 0) {
                currentPos--;
                pictureGallery.setSelection(currentPos);
                pictureGallery.setAnimation(AnimationUtils.loadAnimation(GlobalApplication.getInstance(), R.anim.left_to_right));
                Logger.info(logTag, "doResult," + "position:" + currentPos
                        + ",do right done.");
            }
            break;
        case directionLeft:
            if (currentPos < imageList.size()) {
                currentPos++;
                if (currentPos < imageList.size()) {
                    pictureGallery.setSelection(currentPos);
                    pictureGallery.setAnimation(AnimationUtils.loadAnimation(GlobalApplication.getInstance(), R.anim.right_to_left));
                    Logger.info(logTag, "doResult," + "position:" + currentPos
                            + ",do left done.");
                }
            }
            break;
        default:
            break;
        }

    }
    /**
     * Detector created in initGesture and fed by the playback surface's touch listener, so flings
     * over the video change items.
     */
    private GestureDetector.OnGestureListener m_gestureListener = null;
    private GestureDetector m_gestureDetector = null;

    /**
     * Besides building the gesture detector, loads the two preference stores from the application
     * singleton. Both stay null when getInstance returns null.
     */
    private void initGesture() {
        application = GlobalApplication.getInstance();
        if (application != null) {
            userPrefs = application.getDevicePrefs();
            exitPrefs = application.getStatePrefs();
        }
        // The sign of the horizontal travel from the down event to the up event picks the
        // direction. A swipe to the right (x > 0) shows the previous item, and a swipe to the left
        // shows the next. Zero travel changes nothing, and a null event makes it return false.
        m_gestureListener = new SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                    float velocityX, float velocityY) {
                boolean result = true;
                Logger.info(logTag, "onFling," + "e1:" + e1 + ",e2:" + e2);
                if (e1 != null && e2 != null) {
                    float x = e2.getX() - e1.getX();
                    if (x > 0) {
                        switchImage(directionRight);
                    } else if (x < 0) {
                        switchImage(directionLeft);
                    }
                } else {
                    result = false;
                }
                return result;
            }
        };
        m_gestureDetector = new GestureDetector(GlobalApplication.getInstance(),
                m_gestureListener);
    }
    /**
     * Lets the sensor rotate the screen. Orientation-dependent sizes are rebuilt in
     * onConfigurationChanged when that callback runs.
     */
    private void setOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes here only when onPause paused a playing item and onStop has not run since. After
        // a stop, playState is still 1, and resumption happens in surfaceCreated when the surface
        // is created again.
        if (this.resumeFlag && this.playState == this.stateOne) {
            resumePlayback(playbackSurface.getHolder());
        }
    }

    protected void onPause() {
        super.onPause();
        // Pauses a playing item and stops its progress ticks, but leaves playState at 1 so
        // onResume or surfaceCreated knows to resume it.
        if (this.playState == this.stateOne) {
            try {
				this.mediaPlayer.pause();
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (PNetSDKException e) {
				e.printStackTrace();
			} catch (DNetSDKException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
            this.cancelProgressTimer();
        }
        // Set whatever the state; onResume also checks playState, so an item that is not playing
        // is not resumed.
        this.resumeFlag = true;
    }

    protected void onStop() {
        super.onStop();
        // Clearing the flag leaves resumption to surfaceCreated.
        this.resumeFlag = false;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer first stops further ticks from querying the player once it is
        // stopped; then the adapter releases its resources and the list is dropped.
        this.cancelProgressTimer();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
        }
        if (m_iGalleryAdapter != null) {
            m_iGalleryAdapter.release();
            m_iGalleryAdapter.notifyDataSetChanged();
        }
        if (imageList != null) {
            imageList.clear();
            imageList = null;
        }
        this.resumeFlag = false;
    }

    /**
     * Test for still pictures: an item of type 1 (playModeOne) gets the delete bar instead of
     * player controls.
     */
    private boolean isPictureType(int type) {
        return type == playModeOne;
    }

    @SuppressLint("ShowToast")
    private void initWindow() {
        // The handler is bound to the looper of the thread running onCreate. Messages posted from
        // the progress timer or from player callbacks are handled on that thread.
        messageHandler = new Handler(this);
        // Shared toast whose text handleMessage replaces for each message; showToast and
        // showNoticeToast create their own.
        toast = Toast.makeText(this, "", 2000);
        toast.setGravity(Gravity.CENTER, 0, 0);
        WindowManager wmManager = getWindowManager();
        screenWidth = wmManager.getDefaultDisplay().getWidth();
        screenHeight = wmManager.getDefaultDisplay().getHeight();
        // ceil(25 * density) pixels; for example density 2.75 gives 68.75, rounded up to 69.
        topOffset = (int) Math
                .ceil(25 * getResources().getDisplayMetrics().density);
        // The list is read last, once userPrefs is known. This also sets selectedIndex before
        // findTitleViews and initGallery use it.
        loadImageList();
    }

    /**
     * initGallery has to come last. Setting its selection calls updateControls, which needs
     * titleBar, the playback views and the control buttons found by the earlier calls.
     */
    private void initViews() {
        findTitleViews();
        initPlaybackViews();
        initControlButtons();
        initGallery();
    }

    private void findTitleViews() {
        titleBar = (RelativeLayout) findViewById(R.id.imagedetail_title_bar);
        titleText = (TextView) findViewById(R.id.imagedetail_title_tv);
        // The title shows position/count, for example index 2 of 7 shows 3/7. It is left unset for
        // a null or empty list.
        if (imageList != null && imageList.size() > 0)
            titleText.setText((selectedIndex + 1) + "/" + imageList.size());
        backButton = (ImageButton) findViewById(R.id.imagedetail_back_btn);
        backButton.setOnClickListener(this);
        // Returning true consumes touches on the title bar so they are not handed on further.
        titleBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void initGallery() {
        pictureLayout = (FrameLayout) findViewById(R.id.imagedetail_picture_layout);
        // Whenever a layout pass runs while topOffset is still 0, takes topOffset from the top of
        // the window's visible display frame and forwards it to the adapter.
        pictureLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (topOffset == 0) {
                            Rect rect = new Rect();
                            ImageDetailActivity.this.getWindow().getDecorView()
                                    .getWindowVisibleDisplayFrame(rect);
                            topOffset = rect.top;
                            if (m_iGalleryAdapter != null) {
                                m_iGalleryAdapter.setTopOffset(topOffset);
                            }
                        }
                    }
                });
        pictureGallery = (MyGallery) findViewById(R.id.imagedetail_picture_gallery);
        // The adapter receives the list from loadImageList, which is null when no user name was
        // stored.
        m_iGalleryAdapter = new ImageGalleryAdapter(this, imageList);
        m_iGalleryAdapter.setScreenSize(screenWidth, screenHeight);
        m_iGalleryAdapter.setTopOffset(topOffset);
        // Taps inside adapter views go to onGalleryItemClick, which opens playback for typeThree
        // items.
        m_iGalleryAdapter.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onGalleryItemClick();
            }
        });
        pictureGallery.setVerticalFadingEdgeEnabled(false);
        pictureGallery.setHorizontalFadingEdgeEnabled(false);
        pictureGallery.setAdapter(m_iGalleryAdapter);
        pictureGallery.setOnItemSelectedListener(this);
        // The initial selection comes from the handoff parcel; updateControls then sets the bars
        // for that item's type.
        pictureGallery.setSelection(selectedIndex);
        onPageChangedTo(selectedIndex);
        updateControls(selectedIndex);
        // Tapping an item adopts its type as currentPlayMode and toggles the bars for that type.
        pictureGallery
                .setOnClickListener(new MyGallery.OnItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        Image image = m_iGalleryAdapter.getImage(position);
                        if (image != null) {
                            currentPlayMode = image.getType();
                            if (controlsHidden) {
                                showControls(currentPlayMode);
                                controlsHidden = false;
                            } else {
                                hideControls(currentPlayMode);
                                controlsHidden = true;
                            }
                        }
                    }
                });
        // Taps on the surrounding layout toggle the bars using the type last stored in
        // currentPlayMode.
        pictureLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controlsHidden) {
                    showControls(currentPlayMode);
                    controlsHidden = false;
                } else {
                    hideControls(currentPlayMode);
                    controlsHidden = true;
                }
            }
        });
    }

    private void initPlaybackViews() {
        centerPlayButton = (ImageButton) findViewById(R.id.imageDetail_Center_Play_SwitchBtn);
        centerPlayButton.setOnClickListener(this);
        playbackLayout = (RelativeLayout) findViewById(R.id.imagedetail_playback_layout);
        playbackSurface = (SurfaceView) findViewById(R.id.imagedetail_playback_wnd_sv);
        playbackSurface.getHolder().addCallback(this);
        // In portrait the surface is the screen width by three quarters of it (4:3), for example
        // 1080 x 810. The value -1 is RelativeLayout.TRUE for the vertical centring rule.
        android.view.ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                screenWidth, (int) (screenWidth * 0.75f));
        ((RelativeLayout.LayoutParams) layoutParams)
                .addRule(RelativeLayout.CENTER_VERTICAL, -1);
        playbackSurface.setLayoutParams(layoutParams);
        playbackSurface.setOnClickListener(this);
        // Invisible until showPlaybackView reveals it. Making it visible creates the surface,
        // which triggers surfaceCreated.
        playbackSurface.setVisibility(View.INVISIBLE);
        // Touches on the video go to the fling detector, so swiping over playback switches items.
        playbackSurface.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return m_gestureDetector.onTouchEvent(event);
            }
        });
        playbackControlBar = (RelativeLayout) findViewById(R.id.imagedetail_playtime_control_bar);
        startTimeText = (TextView) findViewById(R.id.imagedetail_start_time_tv);
        endTimeText = (TextView) findViewById(R.id.imagedetail_end_time_tv);
        playTimeSeekBar = (SeekBar) findViewById(R.id.imagedetail_play_time_sb);
        playTimeSeekBar.setEnabled(true);
        playTimeSeekBar
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The seek bar works in the seconds that the labels format, while
                        // setPlayedTime is given milliseconds: progress 75 seeks to 75000.
                        int progress = seekBar.getProgress();
                        try {
                            ImageDetailActivity.this.mediaPlayer
                                    .setPlayedTime(progress * 1000);
                        } catch (MediaPlayerException e) {
                            e.printStackTrace();
                        } catch (PlayerException e) {
                            e.printStackTrace();
                        } catch (PNetSDKException e) {
                            e.printStackTrace();
                        } catch (DNetSDKException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                            int progress, boolean fromUser) {
                    }
                });
    }

    /**
     * The bars start invisible; updateControls decides which ones appear once an item is selected.
     */
    private void initControlButtons() {
        publicControlBar = (LinearLayout) findViewById(R.id.imagedetail_public_control_bar);
        publicControlBar.setOnClickListener(this);
        publicControlBar.setVisibility(View.INVISIBLE);
        deleteLayout = (LinearLayout) findViewById(R.id.DeleteLayout);
        deleteLayout.setVisibility(View.INVISIBLE);
        // Consumes touches on the delete bar so they are not handed on further.
        deleteLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        deleteSwitch = (SwitchButton) findViewById(R.id.imageDetail_delete_SwitchBtn);
        deleteSwitch.setOnClickListener(this);
        audioSwitch = (SwitchButton) findViewById(R.id.imageDetail_Audio_SwitchBtn);
        audioSwitch.setOnClickListener(this);
        captureSwitch = (SwitchButton) findViewById(R.id.imageDetail_Capture_SwitchBtn);
        captureSwitch.setOnClickListener(this);
        deleteButton = (SwitchButton) findViewById(R.id.imageDetail_delete_btn);
        deleteButton.setOnClickListener(this);
        playSwitch = (SwitchButton) findViewById(R.id.imageDetail_Play_SwitchBtn);
        playSwitch.setOnClickListener(this);
    }

    /**
     * Leaves imageList null when there is no intent or no non-empty stored user name.
     */
    private void loadImageList() {
        if (getIntent() != null) {
            if (userPrefs != null && userPrefs.getUsername() != null
                    && !userPrefs.getUsername().equals("")) {
                imageList = readImageListFromFile();
            }
        }
    }

    /**
     * Reads the whole handoff file into memory in 1 KB chunks; the finally block calls delete on
     * it whether or not reading succeeded. The bytes are a marshalled Parcel holding an int start
     * index, stored in selectedIndex, followed by an ArrayList of Image. A missing or empty file
     * returns an empty list and leaves selectedIndex unchanged.
     */
    private ArrayList<Image> readImageListFromFile() {
        ByteArrayOutputStream outputStream = null;
        FileInputStream inputStream = null;
        File file = null;
        byte[] filesData = null;
        ArrayList<Image> imageList = new ArrayList<Image>();
        try {
            // the handoff file lies in app-private storage, where no other app can write it
            file = new File(getFilesDir()
                    .getAbsolutePath()
                    + File.separator
                    + "iVMS-5060"
                    + File.separator + "mage");
            outputStream = new ByteArrayOutputStream();
            if (file != null && file.exists()) {
                inputStream = new FileInputStream(file);
                int data = 0;
                byte[] byteseBuffer = new byte[1024];
                while ((data = inputStream.read(byteseBuffer)) != -1) {
                    outputStream.write(byteseBuffer, 0, data);
                }
                filesData = outputStream.toByteArray();
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (file != null) {
                if (file.delete()) {
                }
            }
        }
        // Parcel data is read in the order it was written, starting from position 0 after
        // unmarshall. The class loader lets readArrayList recreate Image objects, and recycle
        // returns the Parcel to the pool once the reads are done.
        if (filesData != null && filesData.length > 0) {
            Logger.debug(logTag, "getImagesPath bundle data.length:"
                    + filesData.length);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(filesData, 0, filesData.length);
            parcel.setDataPosition(0);
            selectedIndex = parcel.readInt();
            Logger.debug(logTag, "getImagesPath mSelectIndex:" + selectedIndex);
            imageList = parcel.readArrayList(Image.class.getClassLoader());
            parcel.recycle();
            Logger.debug(logTag, "getImagesPathArrayList imagesList.size:"
                    + imageList.size());
        }
        return imageList;
    }

    /**
     * Dialog ids reuse the state values: 1 builds the start-playback progress dialog and 2 the
     * stop-playback one. Both are indeterminate and cannot be cancelled with the back key, so
     * stopAndResetUi dismisses id 2. Other ids give null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case stateOne:
            dialog = new ProgressDialog(this);
            ((ProgressDialog) dialog)
                    .setTitle(getString(R.string.images_playback_start_dialog_title));
            ((ProgressDialog) dialog)
                    .setMessage(getString(R.string.images_playback_dialog_message));
            ((ProgressDialog) dialog).setIndeterminate(true);
            ((ProgressDialog) dialog).setCancelable(false);
            break;
        case stateTwo:
            dialog = new ProgressDialog(this);
            ((ProgressDialog) dialog)
                    .setTitle(getString(R.string.images_playback_stop_dialog_title));
            ((ProgressDialog) dialog)
                    .setMessage(getString(R.string.images_playback_dialog_message));
            ((ProgressDialog) dialog).setIndeterminate(true);
            ((ProgressDialog) dialog).setCancelable(false);
            break;
        default:
            break;
        }
        return dialog;
    }

    /**
     * One handler for the views registered with setOnClickListener(this). The surface toggles the
     * bars, the back button exits, and both delete controls share onDeleteClicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imagedetail_playback_wnd_sv:
            toggleControls();
            break;
        case R.id.imageDetail_Center_Play_SwitchBtn:
            onCenterPlayClicked();
            break;
        case R.id.imageDetail_Center_audio_Play_SwitchBtn:
            resumeFromAudioPause();
            break;
        case R.id.imagedetail_back_btn:
            exitActivity();
            break;
        case R.id.imageDetail_Capture_SwitchBtn:
            captureSnapshot(userPrefs.getUsername());
            break;
        case R.id.imageDetail_Play_SwitchBtn:
            onPlayClicked();
            break;
        case R.id.imageDetail_Audio_SwitchBtn:
            toggleAudio();
            break;
        case R.id.imageDetail_delete_SwitchBtn:
        case R.id.imageDetail_delete_btn:
            onDeleteClicked();
            break;
        case R.id.imagedetail_playback_play_btn:
        	Logger.error(logTag, "onClick do it");
            onPlayClicked();
            break;
        default:
            break;
        }
    }

    /**
     * Resumes a paused player (state 2) for the selected item and restarts the progress ticks.
     * Only in that case is the play switch turned off and playState set to 1; while playing, or
     * before a player exists, nothing happens.
     */
    private void resumeFromAudioPause() {
        if (pictureGallery != null) {
            int selectedPosition = pictureGallery.getSelectedItemPosition();
            if (selectedPosition >= 0 && selectedPosition < imageList.size()) {
                Image image = imageList.get(selectedPosition);
                if (image != null) {
                    if ((mediaPlayer != null)
                            && (mediaPlayer.getState() == stateTwo)) {
                        try {
                            mediaPlayer.resume();
                            startProgressTimer();
                        } catch (PlayerException e) {
                            e.printStackTrace();
                        } catch (PNetSDKException e) {
                            e.printStackTrace();
                        } catch (DNetSDKException e) {
                            e.printStackTrace();
                        } catch (MediaPlayerException e) {
                            e.printStackTrace();
                        }
                        playSwitch.switchOff();
                        playState = stateOne;
                    }
                }
            }
        }
    }

    /**
     * Checks the selection against the list bounds before togglePlayPause, which indexes imageList
     * with it.
     */
    private void onPlayClicked() {
        if (pictureGallery != null) {
            int selectedPosition = pictureGallery.getSelectedItemPosition();
            if (selectedPosition >= 0 && selectedPosition < imageList.size()) {
                Image image = imageList.get(selectedPosition);
                if (image != null) {
                    togglePlayPause();
                }
            }
        }
    }

    /**
     * Confirms deletion of the item at selectedIndex. For a non-picture item, playback is paused
     * first. deleteInProgress records whether the item was already paused, so Cancel can restore
     * the earlier state.
     */
    private void onDeleteClicked() {
        if (m_iGalleryAdapter != null) {
            Image image = m_iGalleryAdapter.getImage(selectedIndex);
            if (image != null) {
                final int imageType = image.getType();
                if (!isPictureType(imageType)) {
                    // togglePlayPause refreshes playState from the player and pauses it, leaving
                    // playState at 2. deleteInProgress stays false, so Cancel resumes.
                    if (playState == stateOne) {
                        deleteInProgress = false;
                        togglePlayPause();
                    } else if (playState == stateTwo) {
                        deleteInProgress = true;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.images_view_delete_dialog_title);
                builder.setNegativeButton(R.string.images_view_delete_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // Resumes only what the dialog paused: the item must be paused now
                                // and deleteInProgress false. An item already paused on entry has
                                // deleteInProgress true and stays paused.
                                if (!isPictureType(imageType)
                                        && (stateTwo == playState)
                                        && (deleteInProgress == false)) {
                                    togglePlayPause();
                                }
                            }
                        });
                builder.setPositiveButton(R.string.images_view_delete_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // For types 2 and 3, the player is stopped and the UI reset before
                                // the files are removed.
                                if (imageType == playModeTwo
                                        || imageType == typeThree) {

                                    resetPlayerUi();
                                }
                                deleteCurrentImage();
                            }
                        });
                builder.show();
            }
        }
    }

    /**
     * Same resume as resumeFromAudioPause, except that it hides the centre button and turns the
     * play switch on.
     */
    private void onCenterPlayClicked() {
        if (pictureGallery != null) {
            int selectedPosition = pictureGallery.getSelectedItemPosition();
            if (selectedPosition >= 0 && selectedPosition < imageList.size()) {
                Image image = imageList.get(selectedPosition);
                if (image != null) {
                    if ((mediaPlayer != null)
                            && (mediaPlayer.getState() == stateTwo)) {
                        try {
                            mediaPlayer.resume();
                            startProgressTimer();
                        } catch (PlayerException e) {
                            e.printStackTrace();
                        } catch (PNetSDKException e) {
                            e.printStackTrace();
                        } catch (DNetSDKException e) {
                            e.printStackTrace();
                        } catch (MediaPlayerException e) {
                            e.printStackTrace();
                        }
                        centerPlayButton.setVisibility(View.GONE);
                        playSwitch.switchOn();
                        playState = stateOne;
                    }
                }
            }
        }
    }

    /**
     * Audio can be toggled only while playing (state 1); otherwise a toast is shown. A failed
     * start posts message typeThree, which turns the audio switch off and shows the failure
     * through onAudioStartFailed. audioOn stays false in that case.
     */
    private void toggleAudio() {
        if (mediaPlayer != null) {
            if (playState != stateOne) {
                showToast(R.string.images_playback_not_on_play);
            } else if (!audioOn) {
				try {
					mediaPlayer.startAudio();
					audioOn = true;
					audioSwitch.switchOn();
				} catch (PlayerException e) {
					e.printStackTrace();
					postMessage(typeThree);
				} catch (MediaPlayerException e) {
					e.printStackTrace();
					postMessage(typeThree);
				}
            } else {
                mediaPlayer.stopAudio();
                audioOn = false;
                audioSwitch.switchOff();
            }
        }
    }

    /**
     * Checks the selection against the list bounds before captureImage, which derives the picture
     * name from the selected item.
     */
    @SuppressWarnings("static-access")
    private void captureSnapshot(String fileName) {
        int selectedPosition = pictureGallery.getSelectedItemPosition();
        if (selectedPosition >= 0 && selectedPosition < imageList.size()) {
            Image image = imageList.get(selectedPosition);
            if (image != null) {
                captureImage();
            }
        }
    }

    /**
     * Saves a frame of the playing video into a per-day folder under the app directory. It then
     * rewrites the player's thumbnail of it with saveWatermarkedThumbnail and plays the shutter
     * sound. It requires state 1, available external storage and enough free space. A null or
     * empty name or folder makes it return without a message.
     */
    private void captureImage() {
        if (mediaPlayer != null) {
            if (playState != stateOne) {
                showToast(R.string.images_playback_not_on_play);
            } else {
                boolean sdCardAvailable = checkStorageAvailable();
                if (sdCardAvailable) {
                    Calendar calendar = Calendar.getInstance();
                    String fileName = formatCaptureName(calendar);
                    if (fileName == null || fileName.equals("")) {
                        return;
                    }
					try {
						File appDir = StorageDirs.getOrCreateAppDir();
						String file = appDir != null ? appDir.getAbsolutePath() : null;
						String captureDir = createCaptureDirectory(file,calendar);
						if (captureDir == null || captureDir.equals("")) {
							return;
						}
						// The capture and its thumbnail both use fileName + ".jpg" in captureDir.
						// The File that captureThumbnailPicture returns is the one rescaled.
						mediaPlayer.capture(captureDir, fileName + ".jpg");
						saveWatermarkedThumbnail(mediaPlayer.captureThumbnailPicture(captureDir,fileName + ".jpg"));
						SoundPlayer.play(this,R.raw.paizhao);
					} catch (PlayerException e) {
						e.printStackTrace();
						// Failures are sent as notice messages, and handling a notice also resets
						// the player UI, so a failed capture ends playback. The text is the
						// resource string plus a P or M marker, the error code and pathSuffix.
						sendNoticeMessage(
								msgNotice,
								getString(R.string.playback_capture_failed_errorcode)
										+ "P" + e.getErrorCode() + pathSuffix);
					} catch (MediaPlayerException e1) {
						e1.printStackTrace();
						// Error code 14 is shown with the not-playing text instead of the numbered
						// failure text.
						if (e1.getErrorCode() == 14) {
							sendNoticeMessage(msgNotice,
									getString(R.string.images_playback_not_on_play));
						} else {
							sendNoticeMessage(
									msgNotice,
									getString(R.string.playback_capture_failed_errorcode)
											+ "M" + e1.getErrorCode()
											+ pathSuffix);
						}
					}
                    // Reached after a successful capture and after caught failures alike.
                    captureSwitch.switchOn();
                }
            }
        }
    }

    /**
     * Rescales the captured image to the watermark dimensions and paints it over an opaque white
     * bitmap of the same size, so transparent pixels become white. It then overwrites the same
     * file as a JPEG at quality 100. The source bitmap is recycled right after scaling, and the
     * scaled and merged bitmaps once drawn or written.
     */
    private void saveWatermarkedThumbnail(File pictureFile) {
        if (pictureFile != null && pictureFile.exists()) {
            int bHeight = getResources().getDimensionPixelSize(
                    R.dimen.live_watermark_height);
            int bWidth = getResources().getDimensionPixelSize(
                    R.dimen.live_watermark_width);
            Bitmap source = BitmapFactory.decodeFile(pictureFile
                    .getAbsolutePath());
            Bitmap dest = Bitmap.createScaledBitmap(source, bWidth, bHeight,
                    true);
            source.recycle();
            if (dest == null)
                return;
            Bitmap pictureBmp = dest;
            // The merged bitmap has exactly the scaled size; adding 0 leaves no margin around the
            // picture.
            final int pHeight = bHeight + 0;
            final int pWidth = bWidth + 0;
            Bitmap mergedBmp = null;
            mergedBmp = Bitmap.createBitmap(pWidth, pHeight,
                    Bitmap.Config.ARGB_8888);
            if (mergedBmp == null) {
                if (pictureBmp != null && !pictureBmp.isRecycled()) {
                    pictureBmp.recycle();
                }
                return;
            }
            Canvas canvas = new Canvas(mergedBmp);
            canvas.drawColor(0xffffffff);
            canvas.drawBitmap(pictureBmp, 0, 0, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            if (pictureBmp != null && !pictureBmp.isRecycled()) {
                pictureBmp.recycle();
            }
            FileOutputStream stream = null;
            try {
                // Writing to pictureFile replaces the thumbnail in place. The finally block
                // recycles the merged bitmap and closes the stream even after a failed write.
                stream = new FileOutputStream(pictureFile);
                mergedBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (mergedBmp != null && !mergedBmp.isRecycled()) {
                    mergedBmp.recycle();
                }
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Builds a 17-digit stamp: a 4-digit year, 2 digits each for month, day, hour, minute and
     * second, and 3 digits of millisecond. It then appends _ and the part of the selected item's
     * name after its first underscore, so a name "cam_clip" contributes "clip"; the name is
     * expected to contain one. Month is Calendar.MONTH + 1 because Calendar months start at 0. A
     * null calendar gives "", which captureImage treats as a reason to stop.
     */
    @SuppressWarnings("deprecation")
    private String formatCaptureName(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        String name = "";
        if (pictureGallery != null) {
            int index = pictureGallery.getSelectedItemPosition();
            name = imageList.get(index).getName();
            name = name.substring(name.indexOf("_"), name.length());
            name = (String) name.subSequence(1, name.length());
        }
        return String.format("%04d%02d%02d%02d%02d%02d%03d",
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
                calendar.get(Calendar.MILLISECOND))
                + "_" + name;
    }

    /**
     * Creates one folder level named yyyyMMdd under dir, padding month and day to two digits, so
     * month 3 and day 7 append "0307" after the year. It returns the absolute path, null when
     * mkdir fails, and an empty string when dir is null or empty or an exception occurs.
     * captureImage stops on both null and empty. mkdir does not create missing parents, so dir
     * must already exist.
     */
    private String createCaptureDirectory(String dir, Calendar calendar) {
        String captureDir = "";
        if (dir != null && (!dir.equals(""))) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            StringBuffer dirname = new StringBuffer();
            dirname.append(year)
                    .append((month > 9 ? month : "0" + month))
                    .append((day > 9 ? day : "0" + day));
            try {
                File file = new File(dir + File.separator + dirname);
                if (file != null) {
                    if (!file.exists()) {
                        if (!file.mkdir()) {
                            return null;
                        }
                    }
                }
                captureDir = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return captureDir;
    }

    /**
     * From state 0, opens playback for the selected item's big image path; the player itself
     * starts later in surfaceCreated. Otherwise it reads the player's state and either pauses (1
     * to 2, stops the ticks, shows the centre button) or resumes (2 to 1, restarts the ticks,
     * hides it). Other player states only update playState. When no player exists, nothing happens
     * past state 0.
     */
    private void togglePlayPause() {
        if (playState == stateZero) {
            int selectedPosition = pictureGallery.getSelectedItemPosition();
            String originalImage = imageList.get(selectedPosition)
                    .getBigImagePath();
            playSwitch.switchOn();
            showPlaybackView(originalImage);
        } else if (mediaPlayer != null) {
            playState = mediaPlayer.getState();
            switch (playState) {
            case stateOne:
                try {
                    mediaPlayer.pause();
                } catch (PlayerException e) {
                    e.printStackTrace();
                } catch (PNetSDKException e) {
                    e.printStackTrace();
                } catch (DNetSDKException e) {
                    e.printStackTrace();
                } catch (MediaPlayerException e) {
                    e.printStackTrace();
                }
                playSwitch.switchOff();
                playState = stateTwoAlt;
                cancelProgressTimer();
                centerPlayButton.setVisibility(View.VISIBLE);
                break;
            case stateTwo:
                try {
                    mediaPlayer.resume();
                    startProgressTimer();
                } catch (PlayerException e) {
                    e.printStackTrace();
                } catch (PNetSDKException e) {
                    e.printStackTrace();
                } catch (DNetSDKException e) {
                    e.printStackTrace();
                } catch (MediaPlayerException e) {
                    e.printStackTrace();
                }
                playSwitch.switchOn();
                playState = stateOne;
                centerPlayButton.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Reports problems through the handler so the toast appears on its thread. Message 9 means
     * external storage is unavailable. Message 11 means getAvailableSize returned less than 256 *
     * 1024 * 1024 = 268,435,456.
     */
    private boolean checkStorageAvailable() {
        boolean isAvailable = false;
        if (!StorageUtil.isExternalStorageAvailable()) {
            postMessage(msgSdcardUnusable);
        } else if (StorageUtil.getAvailableSize() < 256 * 1024 * 1024) {
            postMessage(msgSdcardNoSpace);
        } else {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Passes defaultMode + stateTwo = 3, a non-picture type, so showControls takes the player
     * branch.
     */
    private void toggleControls() {
        if (controlsHidden) {
            showControls(defaultMode + stateTwo);
            controlsHidden = false;
        } else {
            hideControls(defaultMode + stateTwo);
            controlsHidden = true;
        }
    }

    /**
     * Opens playback only for typeThree items; for other types this tap does nothing here.
     */
    private void onGalleryItemClick() {
        int selectedPosition = pictureGallery.getSelectedItemPosition();
        final int imageType = imageList.get(selectedPosition).getType();
        String originalImage = imageList.get(selectedPosition)
                .getBigImagePath();
        if (imageType == typeThree) {
            showPlaybackView(originalImage);
        }
    }

    /**
     * Removes the selected entry from the list first, then deletes its files. For types other than
     * 2, a thumbnail that exists but cannot be deleted puts the entry back at the same index and
     * stops; a missing thumbnail is only logged. A big-image file that is missing or fails to
     * delete is logged while the entry stays removed. The toast, title and controls are updated
     * only after the big image is deleted.
     */
    private void deleteCurrentImage() {
        if (pictureGallery != null && imageList != null) {
            int selectedPosition = pictureGallery.getSelectedItemPosition();
            if (selectedPosition >= 0 && selectedPosition < imageList.size()) {
                Image image = imageList.remove(selectedPosition);
                m_iGalleryAdapter.notifyDataSetChanged();
                File file1 = new File(image.getThumbnailsPath());
                if (image.getType() != playModeTwo) {
                    if (file1 != null && file1.exists()) {
                        if (file1.delete()) {
                        } else {
                            Logger.error(logTag, "delete thumbnail file fail");
                            imageList.add(selectedPosition, image);
                            m_iGalleryAdapter.notifyDataSetChanged();
                            return;
                        }
                    } else {
                        Logger.error(logTag, "thumbnail file is not exists");
                    }
                }
                File file2 = new File(image.getBigImagePath());
                if (file2 != null && file2.exists()) {
                    if (file2.delete()) {
                        showToast(R.string.iamges_detail_delete_file_seccess);
                        // Deleting the last remaining item sets the live state and closes the
                        // activity.
                        if (imageList.size() == 0) {
                            if (exitPrefs != null) {
                                exitPrefs.setLiveState(true);
                            }
                            finish();
                        } else {
                            // When the removed item was last in the list, the selection moves back
                            // one. With 3 items and index 2 removed, the size becomes 2, the
                            // position 1, and the title reads 2/2.
                            if (selectedPosition == imageList.size()) {
                                selectedPosition = selectedPosition - 1;
                            }
                            if (titleText != null) {
                                titleText.setText((selectedPosition + 1) + "/"
                                        + imageList.size());
                            }
                            onPageChangedTo(selectedPosition);
                            updateControls(selectedPosition);
                        }
                    } else {
                        Logger.error(logTag, "original file delete fail");
                    }
                } else {
                    Logger.error(logTag, "original file is not exists");
                }
            }
        }
    }

    /**
     * Back goes through exitActivity, which stops a running player before finishing; other keys
     * are not handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            exitActivity();
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * In playback mode (currentPlayMode 3), shows the stop dialog once and stops the player,
     * setting playState to 0. Then it marks the live state in exitPrefs and finishes.
     */
    private void exitActivity() {
        if (currentPlayMode == typeThree) {
            if (!stopDialogShown) {
                showDialog(stateTwo);
                stopDialogShown = true;
            }
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                playState = stateZero;
            }
        }
        if (exitPrefs != null) {
            exitPrefs.setLiveState(true);
        }
        finish();
    }

    /**
     * Does nothing unless all five views exist. It stores the path for startPlayback, switches to
     * playback mode, shows the layout and surface, and hides the selected gallery view so the
     * video takes its place. Showing the surface leads to surfaceCreated, which starts the player
     * because playState is still 0. The progress timer starts at once, and its ticks post nothing
     * until a player exists.
     */
    @SuppressWarnings("deprecation")
    private void showPlaybackView(String fileOfImages) {
        if (playbackLayout == null) {
        } else if (centerPlayButton == null) {
        } else if (playbackSurface == null) {
        } else if (pictureGallery == null) {
        } else if (playSwitch == null) {
        } else {
            this.playbackPath = fileOfImages;
            currentPlayMode = typeThree;
            playbackLayout.setVisibility(View.VISIBLE);
            centerPlayButton.setVisibility(View.VISIBLE);
            playbackSurface.setVisibility(View.VISIBLE);
            View view = pictureGallery.getSelectedView();
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
            if (centerPlayButton != null) {
                centerPlayButton.setVisibility(View.GONE);
            }
            playSwitch.switchOn();
            startProgressTimer();
        }
    }

    /**
     * Re-measures the screen and resizes the surface. In landscape it fills the parent, with the
     * time bar above the public bar when that bar is visible and at the bottom otherwise. In
     * portrait it is the screen width by 0.75 of it, centred, with the time bar below the playback
     * layout; 720 wide gives 540 high.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        boolean isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        boolean isGone = false;
        WindowManager wmManager = getWindowManager();
        screenWidth = wmManager.getDefaultDisplay().getWidth();
        screenHeight = wmManager.getDefaultDisplay().getHeight();
        // A selected gallery view hidden behind the video is made visible for the relayout.
        // msgHideView, handled after this method returns, hides it again.
        View view = pictureGallery.getSelectedView();
        if (view != null && view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
            isGone = true;
        }
        if (isLandscape) {
            LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            playbackSurface.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams public2lp = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (publicControlBar.getVisibility() == View.VISIBLE) {
                public2lp.addRule(RelativeLayout.ABOVE,
                        R.id.imagedetail_public_control_bar);
            } else {
                public2lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            playbackControlBar.setLayoutParams(public2lp);
        }
        if (isPortrait) {
            LayoutParams layoutParams = playbackSurface.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth * 0.75f);
            ((RelativeLayout.LayoutParams) layoutParams)
                    .addRule(RelativeLayout.CENTER_IN_PARENT);
            playbackSurface.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layout2prams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layout2prams.addRule(RelativeLayout.BELOW,
                    R.id.imagedetail_playback_layout);
            playbackControlBar.setLayoutParams(layout2prams);
        }
        m_iGalleryAdapter.setScreenSize(screenWidth, screenHeight);
        m_iGalleryAdapter.notifyDataSetChanged();
        super.onConfigurationChanged(newConfig);
        if (isGone) {
            postMessage(msgHideView);
        }
    }

    /**
     * Runs on the handler's thread, so UI work requested from the timer thread and from player
     * callbacks happens here. Returning false lets the Handler call its own handleMessage, which
     * does nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
        case stateZero:
            onTimerMessage();
            break;
        case stateOne:
            // Message 1 comes from onMessageCallback type 1. It turns both switches off, clears
            // audioOn, and stops and resets the player UI.
            playSwitch.switchOff();
            audioSwitch.switchOff();
            audioOn = false;
            resetPlayerUi();
            break;
        case stateTwoAlt:
            if (toast != null) {
                toast.setText(getString(R.string.images_playback_file_failed));
                toast.show();
            }
            break;
        case typeThree:
            onAudioStartFailed();
            break;
        case typeFour:
            if (toast != null) {
                toast.setText(getString(R.string.images_playback_not_on_play));
                toast.show();
            }
            break;
        case msgSdcardUnusable:
            if (toast != null) {
                toast.setText(getString(R.string.images_playback_sdcard_unusable));
                toast.show();
            }
            break;
        case msgSdcardNoSpace:
            if (toast != null) {
                toast.setText(getString(R.string.playback_SDCard_no_enough_capacity));
                toast.show();
            }
            break;
        case msgProgressUpdate:
            // Expects the formatted played time under playedTime and the seek position under
            // processValue; a message without data changes nothing.
            Bundle bundle = message.getData();
            if (bundle != null) {
                String playbackStartTime = bundle
                        .getString("playedTime");
                startTimeText.setText(playbackStartTime);
                int processValue = bundle
                        .getInt("processValue");
                playTimeSeekBar.setProgress(processValue);
            }
            break;
        case msgHideView:
            View view = pictureGallery.getSelectedView();
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
            break;
        case msgNotice:
            // A notice both shows its text and ends playback, so failures reported through
            // sendNoticeMessage stop the player.
            showNoticeToast(message.getData());
            resetPlayerUi();
            playSwitch.switchOff();
            audioSwitch.switchOff();
            break;
        case msgObjectUpdate:
            updateDuration(message.obj);
            break;
        case msgTimeUpdate:
            updatePlayTime(message.arg1);
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Uses its own toast rather than the shared one. Empty text or a missing bundle shows nothing,
     * and no toast appears while the activity is finishing.
     */
    private void showNoticeToast(Bundle bundle) {
        String noticeString = null;
        if (bundle != null) {
            noticeString = bundle.getString(noticeMessageKey);
            if (noticeString != null && !noticeString.equals("")) {
                Toast noticeToast = Toast.makeText(this, noticeString,
                        Toast.LENGTH_SHORT);
                noticeToast.setDuration(1000);
                noticeToast.setGravity(Gravity.CENTER, 0, 0);
                if (!this.isFinishing()) {
                    noticeToast.show();
                }
            }
        }
    }

    private void onAudioStartFailed() {
        audioSwitch.switchOff();
        showToast(R.string.images_playback_audio_start_failed);
    }

    private void resetPlayerUi() {
        stopAndResetUi();
    }

    /**
     * Returns the screen to gallery mode and ends at playState 0. It clears deleteInProgress,
     * dismisses the stop dialog if shown, stops the player and the progress ticks, and zeroes the
     * seek bar. It then hides the playback views, re-applies updateControls for the selection and
     * shows the selected gallery view again. The player object is stopped but kept.
     */
    private void stopAndResetUi() {
        deleteInProgress = false;
        if (stopDialogShown) {
            dismissDialog(stateTwo);
            stopDialogShown = false;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        cancelProgressTimer();
        playTimeSeekBar.setProgress(0);
        if (controlsHidden) {
            titleBar.setVisibility(View.INVISIBLE);
            deleteLayout.setVisibility(View.INVISIBLE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        }
        playbackControlBar.setVisibility(View.INVISIBLE);
        publicControlBar.setVisibility(View.INVISIBLE);
        pictureGallery.setVisibility(View.VISIBLE);
        pictureLayout.setVisibility(View.VISIBLE);
        playbackLayout.setVisibility(View.INVISIBLE);
        playbackSurface.setVisibility(View.INVISIBLE);
        updateControls(pictureGallery.getSelectedItemPosition());
        View view = pictureGallery.getSelectedView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        playSwitch.switchOff();
        audioSwitch.switchOff();
        playTimeSeekBar.setProgress(0);
        playState = stateZero;
    }

    /**
     * Formats played seconds as HH:MM:SS and mirrors them on the seek bar, so 3725 gives 01:02:05.
     * Locale.ENGLISH keeps ASCII digits whatever the device language.
     */
    private void updatePlayTime(int playedTime) {
        int hours = playedTime / 3600;
        int minutes = (playedTime % 3600) / 60;
        int seconds = (playedTime % 3600) % 60;
        String playTime = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours,
                minutes, seconds);
        Logger.error("mpuTest", "update time:" + playTime);
        startTimeText.setText(playTime);
        playTimeSeekBar.setProgress(playedTime);
    }

    private void onTimerMessage() {
        startProgressTimer();
    }

    /**
     * Cancels any earlier timer so one runs at a time, then polls the player every 500 ms from a
     * daemon timer thread, with the first tick at once. A tick posts nothing when there is no
     * player or getPlayedTime throws. Otherwise the value goes to the handler as msgTimeUpdate,
     * cast to int in arg1.
     */
    private void startProgressTimer() {
        cancelProgressTimer();
        progressTimer = new Timer(true);
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (ImageDetailActivity.this.mediaPlayer != null) {
                    long playedTime = 0;
					try {
						playedTime = ImageDetailActivity.this.mediaPlayer
								.getPlayedTime();
					} catch (MediaPlayerException e) {
						e.printStackTrace();
						return;
					} catch (PlayerException e) {
						e.printStackTrace();
						return;
					}
                    ImageDetailActivity.this.sendTimeMessageWithArg(msgTimeUpdate,
                            playedTime, 0);
                }
            }
        };
        if (progressTask != null) {
            progressTimer.schedule(progressTask, 0, 500);
        }
    }

    /**
     * Can be called when nothing is running. Both references are cleared so startProgressTimer
     * begins with a new timer.
     */
    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    /**
     * obj must be a Long holding seconds, since the cast throws otherwise. It is formatted like
     * updatePlayTime and used as the seek bar maximum; 90 gives 00:01:30.
     */
    private void updateDuration(Object obj) {
        long duration = (Long) obj;
        long hours = duration / 3600;
        long minutes = (duration % 3600) / 60;
        long seconds = (duration % 3600) % 60;
        String durationTime = String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                hours, minutes, seconds);
        endTimeText.setText(durationTime);
        playTimeSeekBar.setMax((int) duration);
    }

    /**
     * Sends nothing if initWindow has not yet created the handler.
     */
    private void postMessage(int what) {
        Message message = new Message();
        message.what = what;
        if (messageHandler != null) {
            messageHandler.sendMessage(message);
        }
    }

    /**
     * The long argument is truncated to int for arg1.
     */
    private void sendTimeMessageWithArg(int what, long arg, int obj) {
        Message message = new Message();
        message.what = what;
        message.arg1 = (int) arg;
        message.arg2 = obj;
        if (messageHandler != null) {
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Used by onMessageCallback; the value becomes arg1 truncated to int.
     */
    private void sendTimeMessage(int what, long obj) {
        Message message = new Message();
        message.what = what;
        message.arg1 = (int) obj;
        if (messageHandler != null) {
            messageHandler.sendMessage(message);
        }

    }

    /**
     * Splits seconds by subtraction. For 3725, hour is 1, min is (3725 - 3600) / 60 = 2 and sec is
     * 5, giving 01:02:05. Hours do not wrap at 24, so 90000 gives 25:00:00.
     */
    private String formatSeconds(int seconds) {
        int hour = seconds / 3600;
        int min = (seconds - hour * 3600) / 60;
        int sec = ((seconds - hour * 3600 - min * 60) % 60);
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", hour, min, sec);
    }

    /**
     * Used by surfaceCreated for a paused item. It attaches the new surface to the existing
     * player, keeps it paused, and stops audio and the progress ticks. Without a player it only
     * logs.
     */
    private void pausePlayback(SurfaceHolder holder) {
        try {
            if (mediaPlayer == null) {
                Logger.error(logTag, "pause mMediaPlayer == null");
                return;
            }
            if (holder != null) {
                mediaPlayer.createViewSurface(holder);
            }
            mediaPlayer.pause();
            mediaPlayer.stopAudio();
            cancelProgressTimer();
        } catch (PNetSDKException e) {
            e.printStackTrace();
        } catch (DNetSDKException e) {
            e.printStackTrace();
        } catch (PlayerException e) {
            e.printStackTrace();
        } catch (MediaPlayerException e) {
            e.printStackTrace();
        }
    }

    public void startPlayback() {
        try {
            Uri uri = Uri.parse(filePrefix + this.playbackPath);
            mediaPlayer = null;
            mediaPlayer = MediaPlayerFactory
                    .createMediaPlayer(uri);
            mediaPlayer.start(playbackSurface);
            mediaPlayer.setMessageCallback(this);
            this.playDuration = mediaPlayer.getFileLengthOfTime();
            deleteLayout.setVisibility(View.INVISIBLE);
            playbackControlBar.setVisibility(View.VISIBLE);
            publicControlBar.setVisibility(View.VISIBLE);
            boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            if (isLandscape) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams
                        .addRule(RelativeLayout.ABOVE,
                                R.id.imagedetail_public_control_bar);
                playbackControlBar.setLayoutParams(layoutParams);
            }
        } catch (PlayerException e) {
            e.printStackTrace();
            sendNoticeMessage(msgNotice,
                    getString(R.string.playback_start_failed_errorcode) + "P"
                            + e.getErrorCode() + pathSuffix);
        } catch (PNetSDKException e) {
            e.printStackTrace();
            return;
        } catch (DNetSDKException e) {
            e.printStackTrace();
            return;
        } catch (MediaPlayerException e) {
            e.printStackTrace();
            sendNoticeMessage(msgNotice,
                    getString(R.string.playback_start_failed_errorcode) + "M"
                            + e.getErrorCode() + pathSuffix);

        }
        // A negative or unread length shows as 00:00:00, with a seek bar maximum of 0.
        if (playDuration < 0) {
            playDuration = 0;
        }
        String durationTime = formatSeconds((int) playDuration);
        endTimeText.setText(durationTime);
        playTimeSeekBar.setMax((int) playDuration);
        playState = stateOne;
        centerPlayButton.setVisibility(View.GONE);
    }

    /**
     * Reattaches the surface when one is given, resumes, restarts audio if audioOn, restarts the
     * ticks and sets playState to 1. Player errors are reported as notices, which stop playback.
     * PNet and DNet errors return early and skip hiding the centre button.
     */
    public void resumePlayback(SurfaceHolder holder) {
        try {
            if (mediaPlayer == null) {
                Logger.error(logTag, "resume null == mMediaPlayer");
                return;
            }
            if (holder != null) {
                mediaPlayer.createViewSurface(holder);
            }
            mediaPlayer.resume();
            if (audioOn) {
				mediaPlayer.startAudio();
			}
            startProgressTimer();
            playState = stateOne;
            deleteLayout.setVisibility(View.INVISIBLE);
        } catch (PlayerException e) {
            e.printStackTrace();
            sendNoticeMessage(msgNotice,
                    getString(R.string.playback_resume_failed_errorcode) + "P"
                            + e.getErrorCode() + pathSuffix);
        } catch (PNetSDKException e) {
            e.printStackTrace();
            return;
        } catch (DNetSDKException e) {
            e.printStackTrace();
            return;
        } catch (MediaPlayerException e) {
            e.printStackTrace();
            sendNoticeMessage(msgNotice,
                    getString(R.string.playback_resume_failed_errorcode) + "M"
                            + e.getErrorCode() + pathSuffix);
        }
        centerPlayButton.setVisibility(View.GONE);
    }

    /**
     * Saves a clone of the list and the gallery position only when the list is not empty.
     * ArrayList.clone copies the list but not the Image objects in it.
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageList != null && imageList.size() > 0) {
            outState.putSerializable(lastSaveListKey,
                    (ArrayList<Image>) imageList.clone());
            if (pictureGallery != null) {
                int position = pictureGallery.getSelectedItemPosition();
                Logger.debug(logTag, "onSaveInstanceState," + "position:"
                        + position);
                outState.putInt(lastSavePositionKey, position);
            }
        }
    }

    private ArrayList<Image> restoredImageList;
    private int lastSavePosition;

    /**
     * getInt gives 0 when no position was saved.
     */
    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            lastSavePosition = savedInstanceState.getInt(lastSavePositionKey);
            Logger.info(logTag, "handleRestoreInstanceState,"
                    + "mLastSavePosition:" + lastSavePosition);
            restoredImageList = (ArrayList<Image>) savedInstanceState
                    .getSerializable(lastSaveListKey);
        }
    }

    /**
     * Replaces the list read from the handoff file with the saved one and rebinds the adapter. The
     * saved position is selected only when it falls inside the restored list.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.debug(logTag, "onRestoreInstanceState");
        restoreSavedState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (restoredImageList != null) {
                Logger.debug(logTag,
                        "onRestoreInstanceState  mLastImagesPathArrayList!= null:"
                                + restoredImageList.size());
                imageList = restoredImageList;
                if (m_iGalleryAdapter != null && pictureGallery != null) {
                    m_iGalleryAdapter.setImages(imageList);
                    Logger.debug(logTag,
                            "onRestoreInstanceState  mGalleryAdapter!= null");
                    Logger.debug(logTag,
                            "onRestoreInstanceState  mPictureGallery!= null");
                    pictureGallery.setAdapter(m_iGalleryAdapter);
                    if (lastSavePosition >= 0
                            && lastSavePosition < imageList.size()
                            && imageList.size() > 0) {
                        pictureGallery.setSelection(lastSavePosition);
                    }
                }
            }
        }
    }

    /**
     * Chooses the player action from playState: 0 starts a new player, 1 reattaches and resumes,
     * and 2 reattaches and stays paused. A null holder, a missing gallery or an out-of-range
     * selection does nothing.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	Logger.error("localPlayer","surfaceCreated");
        if (holder == null || pictureGallery == null) {
            return;
        }
        int index = pictureGallery.getSelectedItemPosition();
        if (index >= 0 && index < imageList.size()) {
            Image image = imageList.get(index);
            if (image != null) {
                switch (playState) {
                case stateZero:
                    startPlayback();
                    break;
                case stateOne:
                    resumePlayback(holder);
                    break;
                case stateTwo:
                    pausePlayback(holder);
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    /**
     * Stops the ticks and detaches the player from the surface being destroyed. The player object
     * is kept so surfaceCreated can reattach it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	Logger.error("localPlayer","surfaceDestroyed");
        if (pictureGallery != null) {
            int index = pictureGallery.getSelectedItemPosition();
            if (index >= 0 && index < imageList.size()) {
                Image image = imageList.get(index);
                if (image != null) {
                    cancelProgressTimer();
                    if (mediaPlayer != null) {
                        mediaPlayer.destroyViewSurface();
                    }
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * A selection change stops the previous item's playback through stopAndResetUi. It then
     * records the index, updates the title and reshapes the bars for the new item.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        if (m_iGalleryAdapter == null || pictureGallery == null) {
            return;
        }
        stopAndResetUi();
        selectedIndex = position;
        if (titleText != null) {
            titleText.setText((selectedIndex + 1) + "/" + imageList.size());
        }
        if (m_iGalleryAdapter != null) {
            if (selectedIndex >= 0
                    && selectedIndex < m_iGalleryAdapter.getCount()) {
                onPageChangedTo(position);
                updateControls(position);
                playTimeSeekBar.setProgress(0);
            }
        }
    }

    /**
     * Carries the text in the Bundle under noticeMessageKey, which showNoticeToast reads.
     */
    private void sendNoticeMessage(int what, String noticeMessage) {
        Message message = new Message();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putString(noticeMessageKey, noticeMessage);
        message.setData(bundle);
        if (messageHandler != null) {
            messageHandler.sendMessage(message);
        }
    }

    public void onPageChangedTo(int page) {
        Image image = m_iGalleryAdapter.getImage(page);
        if (image != null) {
            if (image.getType() == playModeOne) {
            }
            int count = imageList != null ? imageList.size() : 0;
            if (page > 0 && page >= (count - 1)) {
            } else {
            }
        }
    }

    /**
     * Sets the bars for the item at the given index and shows the title bar. A type 1 item gets
     * the delete bar, with both player bars hidden. Other types get the public bar and zeroed time
     * labels, and type 2 also hides the audio and capture switches. The playback layout is gone
     * for every type until showPlaybackView reveals it.
     */
    private void updateControls(int id) {
        Image image = m_iGalleryAdapter.getImage(id);
        if (image != null) {
            titleBar.setVisibility(View.VISIBLE);
            if (isPictureType(image.getType())) {
                playbackLayout.setVisibility(View.GONE);
                deleteLayout.setVisibility(View.VISIBLE);
                playbackControlBar.setVisibility(View.INVISIBLE);
                publicControlBar.setVisibility(View.INVISIBLE);
            } else {
                playbackControlBar.setVisibility(View.INVISIBLE);
                publicControlBar.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.INVISIBLE);
                if (image.getType() == playModeTwo) {
                    playbackLayout.setVisibility(View.GONE);
                } else {
                	Logger.debug(logTag, "setCtrlVisiable(), mPlaybackLayout GONE");
                    playbackLayout.setVisibility(View.GONE);
                }
                if (image.getType() == playModeTwo) {
                    audioSwitch.setVisibility(View.GONE);
                    captureSwitch.setVisibility(View.GONE);
                } else {
                    audioSwitch.setVisibility(View.VISIBLE);
                    captureSwitch.setVisibility(View.VISIBLE);
                }
                resetTimeLabels();
            }
        }
    }

    /**
     * Zeroes the seek bar and both labels, so a newly selected item shows 00:00:00 until playback
     * sets its duration.
     */
    private void resetTimeLabels() {
        playTimeSeekBar.setProgress(0);
        if (startTimeText != null) {
            startTimeText.setText("00:00:00");
        }
        if (endTimeText != null) {
            endTimeText.setText("00:00:00");
        }
    }

    /**
     * Hides the title, delete and public bars. In landscape the time bar is re-anchored to the
     * parent bottom, because it is otherwise placed above the public bar.
     */
    private void hideControls(int controlType) {
        titleBar.setVisibility(View.INVISIBLE);
        deleteLayout.setVisibility(View.INVISIBLE);
        publicControlBar.setVisibility(View.INVISIBLE);
        Logger.error("controlVisbile", "hide");
        
        boolean isLandscape = (getResources().getConfiguration().orientation 
                == Configuration.ORIENTATION_LANDSCAPE);
        if (isLandscape) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            playbackControlBar.setLayoutParams(layoutParams);
        }

    }

    /**
     * A picture type shows the title and delete bars. Any other type shows the title and public
     * bars, and adds the time bar only while playing or paused (state 1 or 2). In landscape the
     * time bar is then placed above the public bar.
     */
    private void showControls(int part) {
        if (isPictureType(part)) {
            publicControlBar.setVisibility(View.INVISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
            playbackControlBar.setVisibility(View.INVISIBLE);
            Logger.error("controlVisbile",
                    "picture  show visible:"
                            + (playbackControlBar.getVisibility() == View.VISIBLE ? "true"
                                    : "false"));
            pictureLayout.setVisibility(View.VISIBLE);
        } else {
            if (playState == stateTwo || playState == stateOne) {
                titleBar.setVisibility(View.VISIBLE);
                playbackControlBar.setVisibility(View.VISIBLE);
                publicControlBar.setVisibility(View.VISIBLE);
                deleteLayout.setVisibility(View.INVISIBLE);
                boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (isLandscape) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams
                            .addRule(RelativeLayout.ABOVE,
                                    R.id.imagedetail_public_control_bar);
                    playbackControlBar.setLayoutParams(layoutParams);
                }
                Logger.error("controlVisbile",
                        playState
                                + "----show visible:"
                                + (playbackControlBar.getVisibility() == View.VISIBLE ? "true"
                                        : "false"));
            } else {
                titleBar.setVisibility(View.VISIBLE);
                publicControlBar.setVisibility(View.VISIBLE);
                playbackControlBar.setVisibility(View.INVISIBLE);
                Logger.error("controlVisbile",
                        playState
                                + "----show visible:"
                                + (playbackControlBar.getVisibility() == View.VISIBLE ? "true"
                                        : "false"));
                deleteLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Creates a new centred short toast for each call instead of reusing the shared one.
     */
    private void showToast(int toastMessageID) {
        Toast toast = Toast.makeText(this, getString(toastMessageID),
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

	/**
	 * Called by the player. Message type 1 is forwarded as handler message 1, which stops and
	 * resets the player UI on the handler's thread; other types are ignored.
	 */
	@Override
	public void onMessageCallback(int messageType, int messageCode,int sessionID) {
		switch (messageType) {
        case 1:
            sendTimeMessage(1, 0);
            break;
        default:
            break;
        }
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
