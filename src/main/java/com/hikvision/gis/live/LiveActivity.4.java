package com.hikvision.gis.live;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.live.control.LiveControl;
import com.hikvision.gis.live.control.LiveSession;
import com.hikvision.gis.live.control2.CommandCallback;
import com.hikvision.gis.live.control2.ConnectInfo;
import com.hikvision.gis.live.control2.ControlAction;
import com.hikvision.gis.live.control2.GestureHandler;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.live.control2.ZoomHandler;
import com.hikvision.gis.live.ui.CustomerView;
import com.hikvision.gis.live.ui.LiveView;
import com.hikvision.gis.live.ui.MScrollView;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.live.ui.new_LiveView;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import java.util.List;
import java.util.TimerTask;

/**
 * Live view screen for up to four playback windows, indexed 0 to 3. Talk, PTZ, 3D zoom, stream
 * type and favorite controls all act on the window at selectedIndex, so that index must be valid
 * before any of them runs.
 */
public class LiveActivity extends BaseActivity implements Handler.Callback, View.OnClickListener,
        CommandCallback, ZoomHandler.ZoomListener, GestureHandler.GestureListener,
        CustomerView.OnZoom3DListener, LiveView.CoverButtonClickListener, LiveView.GestureStateListener,
        LiveView.ViewChangeListener, MScrollView.DisplayBackListener, PlayerSurfaceView.SurfaceChangeListener,
        com.hikvision.gis.live.ui.NewLiveViewListener
{
    private View fullControlsTop;
    private View altSwitchPanel;
    private View bottomBarView;
    private List<CustomerView> customerViews;
    private View emptyView;
    private SwitchButton portraitAutoBtn;
    private SwitchButton fullAutoBtn;
    private SwitchButton portraitFocalBtn;
    private SwitchButton fullFocalBtn;
    private SwitchButton fullFocusBtn;
    private SwitchButton portraitFocusBtn;
    private SwitchButton fullCaptureBtn;
    private SwitchButton portraitApertureBtn;
    private SwitchButton portraitPresetBtn;
    private SwitchButton fullPresetBtn;
    private SwitchButton portraitZoom3DBtn;
    private SwitchButton fullZoom3DBtn;
    private final String tag = getClass().getSimpleName();
    private final int windowCount;
    private final int channelCount;
    private int selectedIndex;
    private int lastIndex;
    private boolean isBackground;
    private boolean ptzActive;
    private boolean isRecording;
    private int pendingIndex;
    private boolean isPaused;
    private boolean coverAnimating;
    private boolean dialogShown;
    private boolean bottomBarShown;
    private boolean isLandscapeMode;
    private boolean isCapturing;
    private int lastScreenIndex;
    private List<Boolean> recordingFlags;
    private boolean autoEnabled;
    private boolean focalActive;
    private boolean focusActive;
    private boolean apertureActive;
    private boolean presetActive;
    private List<Boolean> controlBarVisible;
    private LiveView liveView;
    private LinearLayout surfaceLayout;
    private Animation fadeAnimation;
    private View ptzControlView;
    private SwitchButton audioSwitch;
    private SwitchButton favoriteSwitchBottom;
    private SwitchButton ptzSwitch;
    private SwitchButton audioSwitch2;
    private SwitchButton recordSwitch;
    private RelativeLayout controlLayout;
    private LinearLayout controlBarLayout;
    private RelativeLayout fullscreenLayout;
    private SwitchButton menuSwitch;
    private SwitchButton fullPtzSwitch;
    private SwitchButton closeSwitch;
    private ViewGroup portraitToolbar;
    private DelayedTask hideTask;
    private Animation showAnimation;
    private List<SurfaceView> surfaceViews;
    private List<LiveControl> players;
    private SparseBooleanArray loadingFlags;
    private SparseBooleanArray checkedFlags;
    private List<RelativeLayout> windowLayouts;
    boolean isSingleWindow;
    private SwitchButton playSwitch;
    private SwitchButton audioButton;
    int currentPageNo;
    boolean fullScreenPending;
    boolean switchPanelShown;
    private boolean isScreenVisible;
    private GlobalApplication application;
    private ServiceInfoStore appSettings;
    private List<ImageView> ptzIcons;
    private LiveSession liveSession;
    private int currentPlayer;
    TimerTask refreshTask;

    static class SurfaceHider implements Runnable
    {
    	int startIndex;
    	int endIndex;
    	List<SurfaceView> surfaces;
    
    	public SurfaceHider(int start, int end, List<SurfaceView> surfaces)
    	{
    		this.startIndex = start;
    		this.endIndex = end;
    		this.surfaces = surfaces;
    	}
    	
		@Override
		public void run() 
		{
			// Hides surfaces from start up to, but not including, end. Both bounds must lie within
			// the list.
			for (int i = this.startIndex; i < this.endIndex; ++i)
			{
				SurfaceView view = this.surfaces.get(i);
				view.setVisibility(View.INVISIBLE);
			}
		}
    }

    private class HideViewsTask implements Runnable
    {
        private int index;
        
        public HideViewsTask(int index)
        {
            this.index = index;
        }
        
		public int getIndex() {
			return index;
		}
        
        private void hideView(View view)
        {
        	if ( view == null )
        		return ;
        	
        	view.setVisibility( View.INVISIBLE );
        }

        @Override
        public void run()
        {
        	// Does nothing until both preview lists exist. Null entries inside them are skipped by
        	// hideView.
        	if ( previewImagesTop == null || previewImagesBottom == null )
        		return ;
        	
            // The preview lists hold two rows of four, so index and index + 4 belong to the same
            // window. Both lists must have more than index + 4 entries, which means index must be
            // 0 to 3.
            View topView = (View) previewImagesTop.get( this.index );
            View topView2 = (View) previewImagesTop.get( this.index + 4 );
            View bottomView = (View) previewImagesBottom.get( this.index );
            View bottomView2 = (View) previewImagesBottom.get( this.index + 4 );
           
            hideView( topView );
            hideView( topView2 );
            hideView( bottomView );
            hideView( bottomView2 );
        }
    }

    static class ViewHider implements Runnable
    {
        View view;
        
        public ViewHider(View view)
        {
            this.view = view;
        }
        
        @Override
        public void run()
        {
            // The view must not be null.
            view.setVisibility( View.INVISIBLE );
        }
    }
    
    // Checks free memory (100 MB threshold) and notifies all four players when it runs low
    class LowMemoryTask implements Runnable
    {
        @Override
        public void run()
        {
            // Both branches end by posting cacheCleaner, so the check runs again whether or not
            // memory was low. The players list must hold at least four entries.
            if ( getAvailableMemory() < 104857600L )
            {
                Logger.error( "low memory" , "low memory come in" );
                players.get( 0 ).notifyUnsupportedResolution();
                players.get( 1 ).notifyUnsupportedResolution();
                players.get( 2 ).notifyUnsupportedResolution();
                players.get( 3 ).notifyUnsupportedResolution();
            }
            cacheCleaner.post();
        }
    }

    private class ElapsedTimer implements Runnable
    {
        int seconds;
        int minutes;
        int hours;
        int index;

        public ElapsedTimer(int index)
        {
            super();
            this.seconds = 0;
            this.minutes = 0;
            this.hours = 0;
            this.index = 0;
            this.index = index;
        }
        
        @Override
        public void run()
        {
            // Seconds roll into minutes at 60, and minutes into hours at 60. Hours have no upper
            // bound. For example, 0:59:59 ticks to 1:00:00.
            ++seconds;
            if ( seconds > 59 )
            {
                seconds -= 60;
                ++minutes;
                if ( minutes > 59 )
				{
                    minutes -= 60;
                    ++hours;
                }
            }
            updateTimeDisplay( seconds , minutes , hours , index );
            // The display is updated even when the index is out of range, but in that case no
            // record task is posted.
            if ( ( index >= 0 ) && ( index < recordTasks.size() ) )
            {
                ((DelayedTask) recordTasks.get( index )).post();
            }
        }
    }

    @Override
    public void onStop()
	{
        Logger.debug( tag , "onStop()" );
        super.onStop();
        if ( liveSession != null )
            liveSession.stopTalk();
        if ( application != null )
            application.setEnabled( isSingleWindow );
        
        // Recording is stopped before the player at the same index is deactivated. While
        // capturing, every window is deactivated. Otherwise the window at lastScreenIndex is kept.
        if ( recordingFlags != null )
		{
		    for ( int index = 0; index < recordingFlags.size(); index++ )
			{
		        if ( recordingFlags.get( index ) )
		            stopRecord( index );
		
		        if ( isCapturing )
				{
		            deactivatePlayer( index );
		        }
        		else if ( index != lastScreenIndex )
				{
                    deactivatePlayer( index );
        		}
		    }
		}
    }
    
    /**
     * 单击事件
     */
    @Override
    public void onClick(View view)
    {
    	switch (view.getId())
    	{
			case R.id.menuBtn:
				showBottomBar(view);
				break;
			case R.id.ExitBtn:
				onExitClicked();
				break;
			case R.id.takePictureBtn:
			case R.id.fullscreenTakePictureBtn:
				onCaptureClicked(view);
				break;
			case R.id.recordBtn:
			case R.id.fullscreenRecordBtn:
				onRecordClicked();
				break;
			case R.id.ptzBtn:
				if (isPtzAvailable()) {
					handleViewClick(view);
				}
				break;
			case R.id.talk_Btn:
			case R.id.fullscreen_talk_Btn:
				toggleTalk();
				break;
			case R.id.audioBtn:
			case R.id.fullscreenAudioBtn:
				onPresetClicked(view);
				break;
			case R.id.switchTypeBtn:
				onSwitchTypeClicked(view);
				break;
			case R.id.fullscreenPTZBtn:
				if (isPtzAvailable()) {
					togglePtzMode(view);
				}
				break;
			case R.id.fullSwitchStreamTypeBtn:
				onFullSwitchStreamClicked(view);
				break;
			case R.id.full_control_auto:
			case R.id.live_control_portrait_auto:
				toggleAudio();
				break;
			case R.id.full_control_focal:
			case R.id.live_control_portrait_focal:
				onFocalClicked(view);
				break;
			case R.id.full_control_focus:
			case R.id.live_control_portrait_focus:
				onFocusClicked(view);
				break;
			case R.id.full_control_capture:
			case R.id.live_control_portrait_aperture:
				onCaptureModeClicked(view);
				break;
			case R.id.full_control_preset_point:
			case R.id.live_control_portrait_preset_point:
				onPresetModeClicked();
				break;
			case R.id.full_control_zoom3D:
			case R.id.live_control_portrait_zoom3D:
				handle3DClick();
				break;
			case R.id.full_control_close:
				onFullControlClose();
				break;
			case R.id.live_switchtype_normal:
				// Stream types are 1 for normal, 2 for high and 3 for superhigh, matching
				// getStreamTypeName.
				onSwitchTypeSelected(1);
				break;
			case R.id.live_switchtype_high:
				onSwitchTypeSelected(2);
				break;
			case R.id.live_switchtype_superhigh:
				onSwitchTypeSelected(3);
				break;
			case R.id.fullscreen_switchstream_close:
				switchPanelShown = false;
				emptyView.setVisibility(View.GONE);
				if (ptzActive) {
					fullControlsTop.setVisibility(View.GONE);
					altSwitchPanel.setVisibility(View.VISIBLE);
				} else {
					fullControlsTop.setVisibility(View.VISIBLE);
					altSwitchPanel.setVisibility(View.GONE);
				}
				break;
			case R.id.firstPlayerView:
				selectWindow(0);
				break;
			case R.id.surfaceView:
				selectPlayerView(view);
				break;
			case R.id.secondPlayerView:
				selectWindow(1);
				break;
			case R.id.thirdPlayerView:
				selectWindow(2);
				break;
			case R.id.fourthPlayerView:
				selectWindow(3);
				break;
			case R.id.closeBtn:
				// handleFullScreenOther runs only when showStopGuideIfNeeded returns false.
				if (!showStopGuideIfNeeded()) {
					handleFullScreenOther();
				}
				break;
			case R.id.favoriteBtn:
			case R.id.fullscreenFavoriteBtn: {
                new FavoriteTask().execute(new Boolean[0]);
                break;
            }
			case R.id.fullscreencloseBtn:
				handleFullScreenOther();
				break;
			case R.id.view_live_preview_img_ryt:
				// With an active channel a dialog is shown instead of opening the image manager.
				if (hasActiveChannel()) {
					showQuitDialog(4);
				} else {
					openImagesManager();
				}
				break;
			case R.id.live_cover_add_btn:
				onPlayClicked(view);
				break;
			case R.id.liveview_refresh_imageview:
				onRefreshClicked(view);
				break;

			default:
				break;
		}
    }
    
	private void toggleTalk() 
	{
		LiveState state = getWindowInfo(selectedIndex);
		
		// Talk needs a window in 0 to 3 whose control is supported and whose live stream has
		// started. It then toggles on the window's current talking flag.
		if (state == null || state.isControlUnsupported() || !state.isLiveStarted() || selectedIndex < 0 || selectedIndex >= 4)
			return;
		
		if (state.isTalking())
		{
			stopTalk(selectedIndex);
		}
		else
		{
			startTalk(selectedIndex);
		}
	}
	
	//停止对讲
	private void stopTalk(int index)
	{
		if (index < 0 || index >= 4) 
		{
			Logger.debug(tag, "stopTalk() index < 0 || index >= 4");
			return;
		}

		//终止对讲
		if (!liveSession.stopTalk())
		{
			Logger.debug(tag, "stopTalk() stopTalk fial");
		}
		else if (currentPlayer == index)
		{
			currentPlayer = -1;
		}
	}
	
	//开始对讲
	private void startTalk(int talkIndex)
	{
		LiveState state = getWindowInfo(talkIndex);
		
		if (state == null)
			return;
		
		if (state.isControlUnsupported())
			return;
		
		//获取当前播放视频的相机信息
        ResourceItem camera = state.getCamera();
        
		// Any running talk is ended before the new one starts, so only one window talks at a time.
		// currentPlayer is set whether or not startTalk reports success.
		stopTalk(talkIndex);
		ConnectInfo connectInfo = buildConnectInfo(camera);
		if (!liveSession.startTalk(connectInfo, talkIndex))
		{
			Logger.debug(tag, "startTalk fail");
		}
		currentPlayer = talkIndex;
	}
	
    private ConnectInfo buildConnectInfo(ResourceItem camera)
    {
        // Returns null when the service settings or the server entry are missing. The camera must
        // not be null.
        if (appSettings == null || appSettings.getServiceInfo() == null
                || appSettings.getServiceInfo().getMagServer() == null)
            return null;

        ConnectInfo info = new ConnectInfo();
        info.host = appSettings.getServiceInfo().getMagServer()
                .getMagTalkAddr();
        info.port = appSettings.getServiceInfo().getMagServer()
                .getMagTalkPort();
        info.user = appSettings.getSessionId();
        info.pass = camera.deviceCode;
        
        return info;
    }
        
	private void onTalkStarted(int index)
	{
		LiveState state = getWindowInfo(index);
		// The talking flag is always recorded. The buttons only reflect it for the selected
		// window, and not while finishing.
		if (state != null)
		{
			state.setTalking(true);
		}
		
		if (!isFinishing()) 
		{
			if (index == selectedIndex) 
			{
				playSwitch.check();
				audioButton.check();
			}
		}
	}

	private void onTalkStartFailed(int index) {
		if (!isFinishing()) {
			if (index == selectedIndex) {
				showToast(getString(R.string.start_talk_fail));
			}
		}
	}

	private void onTalkStopped(int index) {
		LiveState state = getWindowInfo(index);
		if (state != null) {
			state.setTalking(false);
		}
		if (!isFinishing()) {
			if (index == selectedIndex) {
				playSwitch.uncheck();
				audioButton.uncheck();
			}
		}
	}
	
	private void onTalkStopFailed(int index) {
		if (!isFinishing()) {
			if (index == selectedIndex) {
				showToast(getString(R.string.stop_talk_fail));
			}
		}
	}

    private void handle3DClick()
    {
        // isRecording serves as the 3D zoom on/off state here. It only flips while PTZ is active,
        // and enable3DZoomMode is called for both on and off.
        if ( this.ptzActive )
        {
            if ( this.isRecording )
            {
				// This guards only the upper bound, so selectedIndex must not be negative.
				if (ptzIcons != null && ptzIcons.size() > selectedIndex)
					this.ptzIcons.get( this.selectedIndex ).setVisibility( View.INVISIBLE );
				
                this.portraitZoom3DBtn.uncheck();
                this.fullZoom3DBtn.uncheck();
            }
        	else
            {
				if (ptzIcons != null && ptzIcons.size() > selectedIndex)
					this.ptzIcons.get( this.selectedIndex ).setVisibility( View.VISIBLE );
				
                this.portraitZoom3DBtn.check();
                this.fullZoom3DBtn.check();
            }
        	
            this.isRecording = ( ! this.isRecording );
            if ( this.liveView != null )
            {
                this.liveView.enable3DZoomMode();
            }
            this.set3DLayVisible( this.isRecording );
            this.updateLayout();
        }
        else
        {
            Logger.debug( this.tag , "handleClick3DEvent ptz not open" );
        }
    }

    private void onExitClicked()
    {
        // The dialog is skipped while finishing, but windows are stopped and the live session
        // closed in every case.
        if ( ! this.isFinishing() )
        {
            this.showDialog( 1 );
            this.dialogShown = true;
        }
        
        this.stopAllWindows();
        this.closeLive();
    }

    private void handleFullScreenOther()
    {
        if (! this.isScreenVisible)
        {
            Logger.debug( this.tag , "handleClickFullScreenOtherEvent false" );
        }
        else 
        {
			// windowInfo is fetched before the window is stopped and reset, and its talking flag
			// is read at the end to decide whether talk must stop.
			LiveState windowInfo = this.getWindowInfo(this.selectedIndex);

			if (windowInfo == null)
				return;

			this.switchPanelShown = false;
			this.audioSwitch2.uncheck();
			this.bottomBarView.setVisibility(View.GONE);
			Logger.error("Sleep", "pause");
			this.stopWindow(this.selectedIndex, true);
			this.resetWindow(this.selectedIndex);
			this.sendPlayerIndexMessage(25, this.selectedIndex);
			this.loadingFlags.put(this.selectedIndex, false);
			this.resetWindow2(this.selectedIndex);
			this.audioSwitch.uncheck();
			this.favoriteSwitchBottom.uncheck();
			if (windowInfo.isTalking())
				stopTalk(selectedIndex);
		}
    }

    private void onRefreshClicked(View view)
    {
        if ( ! this.isNetworkAvailable() )
        {
            // With no network the selection is left as it is, and only a message is sent for the
            // current window.
            this.sendPlayerIndexMessage( 1005 , this.selectedIndex );
        }
    	else
		{
            // The tag must parse as an integer. The % 4 folds it into a window index, so a tag of
            // "6" selects window 2. A negative tag stays negative, because Java keeps the sign of
            // the dividend.
            this.selectedIndex = Integer.parseInt( view.getTag().toString() ) % 4;
            this.applyWindowState( this.selectedIndex );
            this.playWindow( this.selectedIndex );
            view.requestFocus();
        }
    }

    private void onSwitchTypeClicked(View view)
    {
        if ( ! this.canSwitchStream() )
            return;

        if ( ! this.switchPanelShown )
        {
            this.switchPanelShown = true;
            // PTZ is left before the stream type panel opens. Buttons, the checked flag, the 3D
            // layer and the player are reset, and ptzActive is cleared last, after restartPlayer.
            if ( this.ptzActive )
            {
                // leave PTZ mode before the stream type panel opens
                if ( this.liveView != null )
                {
                    this.liveView.setPTZState( false );
                }
                this.ptzSwitch.uncheck();
                this.fullPtzSwitch.uncheck();
                this.portraitAutoBtn.uncheck();
                this.fullAutoBtn.uncheck();
                this.checkedFlags.put( this.selectedIndex , false );
				if (ptzIcons != null && ptzIcons.size() > selectedIndex)
					this.ptzIcons.get( this.selectedIndex ).setVisibility( View.INVISIBLE );
                this.set3DLayVisible( false );
                this.portraitZoom3DBtn.uncheck();
                this.fullZoom3DBtn.uncheck();
                this.isRecording = false;
                this.restartPlayer( this.selectedIndex );
                this.ptzActive = false;
            }
            this.playSwitchAnimation( this.bottomBarView , view );
        }
        else
        {
            this.switchPanelShown = false;
            ( (SwitchButton) view ).uncheck();
            this.emptyView.setVisibility( View.GONE );
            this.fullControlsTop.setVisibility( View.GONE );
            this.altSwitchPanel.setVisibility( View.GONE );
            this.updateSwitchPanelLayout();
        }
    }

    private void onFullSwitchStreamClicked(View view)
    {
        if ( this.canSwitchStream() )
        {
        	// The flag is set before the task starts, even if playSwitchAnimation returns early
        	// for a missing state, camera or player.
        	switchPanelShown = true;
            this.updateSwitchTypeColors( this.selectedIndex );
            this.playSwitchAnimation( this.emptyView, view );
        }
    }

    private void updateFavoriteButtons(int index)
    {
        ResourceItem camera = getWindowCamera( index );
        if ( camera == null )
        {
            audioSwitch.uncheck();
            favoriteSwitchBottom.uncheck();
        }
        else if ( camera.favorite == 1 )
        {
            audioSwitch.check();
            favoriteSwitchBottom.check();
        }
        else
        {
            audioSwitch.uncheck();
            favoriteSwitchBottom.uncheck();
        }
    }

    // copies the favorite flag to every open window showing the same camera
    private void syncFavoriteState(ResourceItem item)
    {
        if ( item == null )
            return;

        // Stops at the first window with no state or no camera, so later windows are left
        // unchanged. The camera's indexCode must not be null.
        for ( LiveState state : getWindowStates() )
        {
            if ( state != null )
            {
                ResourceItem camera = state.getCamera();
                if ( camera != null )
                {
                    if ( camera.indexCode.equals( item.indexCode ) )
                    {
                        camera.favorite = item.favorite;
                    }
                    continue;
                }
            }
            return;
        }
    }

    void set3DLayVisible(boolean visible)
    {
        if ( customerViews != null && customerViews.size() > 0 )
        {
            // selectedIndex must be within customerViews.
            CustomerView view = customerViews.get( selectedIndex );
            if ( view != null )
            {
                if ( visible )
                {
                    Logger.debug( tag , "set3DLayVisible(), set 3DView visible" );
                    view.setVisibility( View.VISIBLE );
                }
                else
                {
                    Logger.debug( tag , "set3DLayVisible(), set 3DView invisible" );
                    view.setVisibility( View.INVISIBLE );
                }
            }
        }
    }

    int getStreamType(int index)
    {
        LiveState state = getWindowInfo( index );
        // Falls back to 2 (high) when there is no state or selectedIndex is outside the players
        // list.
        return state != null && selectedIndex >= 0 && selectedIndex < players.size() ? state.getStreamType() : 2;
    }

    String getStreamTypeName(int index)
    {
        // Unknown stream types keep the high label.
        String name = getResources().getString( R.string.string_high );
        switch ( getStreamType( index ) )
        {
            case 1:
                name = getResources().getString( R.string.string_normal );
                break;
            case 2:
                name = getResources().getString( R.string.string_high );
                break;
            case 3:
                name = getResources().getString( R.string.string_superhigh );
                break;
            default:
                break;
        }
        return name;
    }

    public void updateSwitchTypeColors(int index)
    {
        View panel = this.bottomBarView;
        if ( isFullScreenMode() )
        {
            panel = emptyView;
        }
        TextView normalView = (TextView) panel.findViewById( R.id.live_switchtype_normal );
        TextView highView = (TextView) panel.findViewById( R.id.live_switchtype_high );
        TextView superHighView = (TextView) panel.findViewById( R.id.live_switchtype_superhigh );
        // the selected stream type is yellow, the others white
        switch ( getStreamType( index ) )
        {
            case 1:
                // As ARGB ints, -256 is 0xFFFFFF00 and -1 is 0xFFFFFFFF. An unknown stream type
                // leaves all three colors unchanged.
                normalView.setTextColor( -256 );
                highView.setTextColor( -1 );
                superHighView.setTextColor( -1 );
                break;
            case 2:
                normalView.setTextColor( -1 );
                highView.setTextColor( -256 );
                superHighView.setTextColor( -1 );
                break;
            case 3:
                normalView.setTextColor( -1 );
                highView.setTextColor( -1 );
                superHighView.setTextColor( -256 );
                break;
            default:
                break;
        }
    }

    private boolean isNetworkAvailable()
    {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. No manager or no active
        // network both count as offline.
        ConnectivityManager manager = (ConnectivityManager) getSystemService( "connectivity" );
        if ( manager != null )
        {
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if ( activeNetworkInfo != null )
            {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public boolean isPtzAvailable()
    {
        if ( ! this.isNetworkAvailable() )
            return false;

        // PTZ also needs a camera, a started live stream, a valid index and a player that is
        // playing.
        LiveState windowInfo = this.getWindowInfo( this.selectedIndex );
        if ( windowInfo == null || windowInfo.getCamera() == null )
            return false;

        if ( ! windowInfo.isLiveStarted() )
            return false;

        if ( this.selectedIndex < 0 || this.selectedIndex >= this.players.size() )
            return false;

        LiveControl control = this.players.get( this.selectedIndex );
        return control == null ? false : control.isStreamPlaying();
    }

    public boolean canSwitchStream()
    {
        if ( ! this.isNetworkAvailable() )
            return false;

        LiveState windowInfo = this.getWindowInfo( this.selectedIndex );
        if ( windowInfo == null || windowInfo.getCamera() == null )
            return false;

        // Unlike PTZ, switching does not need a started stream. It does need an unlocked stream
        // and an existing player.
        if ( windowInfo.isStreamLocked() )
            return false;

        if ( this.selectedIndex < 0 || this.selectedIndex >= this.players.size() )
            return false;

        return this.players.get( this.selectedIndex ) != null;
    }

    void onSwitchTypeSelected(int streamType)
    {
        this.restartWindow( streamType );
        this.updateSwitchTypeColors( this.selectedIndex );
        this.emptyView.setVisibility( View.GONE );
        // The top controls are always shown here, whatever the PTZ state. The close button instead
        // chooses between panels based on ptzActive.
        this.fullControlsTop.setVisibility( View.VISIBLE );
        this.altSwitchPanel.setVisibility( View.GONE );
        this.switchPanelShown = false;
        this.audioSwitch2.uncheck();
        this.updateSwitchPanelLayout();
    }

    private void playSwitchAnimation(View panel, View trigger)
    {
        // selectedIndex must be within the window state list, because get is not guarded.
        LiveState state = (LiveState) getWindowStates().get( selectedIndex );
        if ( state == null )
            return;

        ResourceItem camera = state.getCamera();
        if ( camera == null )
            return;

        LiveControl control = players.get( selectedIndex );
        if ( control != null )
        {
            new SwitchTypeTask( trigger , panel , control , camera.indexCode ).execute( new Integer[]{ Integer.valueOf( 100 ) } );
        }
    }

    private void updateSwitchPanelLayout()
    {
        updateSwitchTypeColors( selectedIndex );
        // Colors are refreshed in every mode, but the portrait layout is only adjusted outside
        // full screen.
        if ( isFullScreenMode() )
            return;

        portraitToolbar.setVisibility( View.VISIBLE );
        if ( switchPanelShown )
        {
            if ( ! isSingleWindow )
            {
                ptzControlView.setVisibility( View.GONE );
                surfaceLayout.setVisibility( View.GONE );
            }
            bottomBarView.setVisibility( View.VISIBLE );
        }
        else
        {
            if ( ! isSingleWindow )
            {
                if ( ptzActive )
                {
                    ptzControlView.setVisibility( View.VISIBLE );
                    surfaceLayout.setVisibility( View.GONE );
                }
                else
                {
                    ptzControlView.setVisibility( View.GONE );
                    // Shows the second row of surfaces, so surfaceViews must hold at least eight
                    // entries.
                    for ( int index = 4; index < 8; index++ )
                    {
                        surfaceViews.get( index ).setVisibility( View.VISIBLE );
                    }
                    surfaceLayout.setVisibility( View.VISIBLE );
                }
            }
            bottomBarView.setVisibility( View.GONE );
            switchPanelShown = false;
        }
    }

    private void toggleAudio()
    {
        LiveState windowInfo = this.getWindowInfo( this.selectedIndex );
        if ( windowInfo == null || windowInfo.isControlUnsupported() )
            return;

        // SparseBooleanArray returns false for an index never stored. setAutoMode receives false
        // when auto is turned on and true when it is turned off.
        if ( ! this.checkedFlags.get( this.selectedIndex ) )
        {
            this.portraitAutoBtn.check();
            this.fullAutoBtn.check();
            this.autoEnabled = true;
            this.setAutoMode( false );
        }
        else
        {
            this.portraitAutoBtn.uncheck();
            this.fullAutoBtn.uncheck();
            this.autoEnabled = false;
            this.setAutoMode( true );
        }
        this.checkedFlags.put( this.selectedIndex , this.autoEnabled );
    }

    private void onFocusClicked(View view)
    {
        if ( ! this.focusActive )
        {
            this.fullFocusBtn.check();
            this.portraitFocusBtn.check();
            this.focusActive = true;
            this.showPtzDialog( ControlAction.Focuse , (SwitchButton) view );
        }
    	else
		{
            this.fullFocusBtn.uncheck();
            this.portraitFocusBtn.uncheck();
            this.focusActive = false;
        }
    }

    private void onFocalClicked(View view)
    {
        LiveState windowInfo = this.getWindowInfo( this.selectedIndex );
        if ( windowInfo == null || windowInfo.isControlUnsupported() )
        	return;
        
        if ( ! this.focalActive )
        {
            this.portraitFocalBtn.check();
            this.fullFocalBtn.check();
            this.focalActive = true;
            this.showPtzDialog( ControlAction.ChangeTargetDistance , (SwitchButton) view );
        }
    	else
		{
            this.portraitFocalBtn.uncheck();
            this.fullFocalBtn.uncheck();
            this.focalActive = false;
            this.dismissPtzDialog();
        }
    }

    private void onCaptureModeClicked(View view)
    {
        LiveState windowInfo = this.getWindowInfo( this.selectedIndex );
        if ( windowInfo == null || windowInfo.isControlUnsupported() )
            return;
        
        if ( ! this.apertureActive )
        {
            this.fullCaptureBtn.check();
            this.portraitApertureBtn.check();
            this.apertureActive = true;
            this.showPtzDialog( ControlAction.Capture , view );
        }
    	else
		{
            this.fullCaptureBtn.uncheck();
            this.portraitApertureBtn.uncheck();
            this.apertureActive = false;
            this.dismissPtzDialog();
        }
    }

    private void onPresetModeClicked()
    {
        LiveState windowInfo = this.getWindowInfo( this.selectedIndex );
        if ( windowInfo == null || windowInfo.isControlUnsupported() )
            return;
        
        if ( ! this.presetActive )
        {
            this.portraitPresetBtn.check();
            this.fullPresetBtn.check();
            this.presetActive = true;
            this.showPresetDialog();
        }
    	else
		{
            this.portraitPresetBtn.uncheck();
            this.fullPresetBtn.uncheck();
            this.presetActive = false;
            this.dismissPresetDialog();
        }
    }
    
    private void onFullControlClose()
    {
        this.set3DLayVisible( false );
        this.portraitZoom3DBtn.uncheck();
		if (ptzIcons != null && ptzIcons.size() > selectedIndex)
			this.ptzIcons.get( this.selectedIndex ).setVisibility( View.INVISIBLE );
		
        this.fullZoom3DBtn.uncheck();
        this.isRecording = false;
        if ( this.liveView != null )
        {
            this.liveView.setPTZState( false );
        }
        this.ptzSwitch.uncheck();
        this.fullPtzSwitch.uncheck();
        this.fullControlsTop.setVisibility( View.VISIBLE );
        this.altSwitchPanel.setVisibility( View.GONE );
        this.portraitAutoBtn.uncheck();
        this.fullAutoBtn.uncheck();
        // Exits PTZ completely. The checked flag is cleared and the player restarted before
        // ptzActive drops and the layout is rebuilt.
        this.checkedFlags.put( this.selectedIndex , false );
        this.restartPlayer( this.selectedIndex );
        this.ptzActive = false;
        this.updateLayout();
        // The control bar is restored only if it was marked visible for this window.
        if ( this.controlBarVisible.get( this.selectedIndex ) )
        {
            this.controlBarLayout.setVisibility( View.VISIBLE );
        }
        this.fullControlsTop.setVisibility( View.VISIBLE );
        this.altSwitchPanel.setVisibility( View.GONE );
    }
}
