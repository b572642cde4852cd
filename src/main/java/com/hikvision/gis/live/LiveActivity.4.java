/*
 * Part of a live-video screen that manages four playback windows. The shown code holds the
 * activity's per-window state and several small Runnable helpers. Some helpers hide surface views
 * or preview images. One checks free memory and warns every player. One counts elapsed time for a
 * window. None of the helpers starts itself: each does its work only when run, and the memory and
 * timer helpers each post a stored DelayedTask at the end of every run. They read the activity's
 * lists, such as players and recordTasks, so those lists must be filled before any helper runs.
 */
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
 * The activity registers itself as the listener for handler messages, clicks, commands, zoom and
 * gesture events, and view changes, so all those callbacks arrive on this one object.
 */
public class LiveActivity extends BaseActivity implements Handler.Callback, View.OnClickListener,
        CommandCallback, ZoomHandler.ZoomListener, GestureHandler.GestureListener,
        CustomerView.OnZoom3DListener, LiveView.CoverButtonClickListener, LiveView.GestureStateListener,
        LiveView.ViewChangeListener, MScrollView.DisplayBackListener, PlayerSurfaceView.SurfaceChangeListener,
        com.hikvision.gis.live.ui.NewLiveViewListener
{
    private View fullControlsTop;
    private List<CustomerView> customerViews;
    private View fullscreenStreamTypeView;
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
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Fixed at four windows. LowMemoryTask and HideViewsTask also assume four by using indices 0
     * to 3 and an offset of 4.
     */
    private final int windowCount = 4;
    private int selectedIndex;
    private int lastIndex;
    private boolean isBackground;
    private boolean ptzActive;
    private boolean isRecording;
    private int pendingIndex;
    private boolean isPaused;
    private boolean coverAnimating;
    private boolean dialogShown;
    private boolean isLandscapeMode;
    private boolean isCapturing;
    private int lastScreenIndex;
    private List<Boolean> recordingFlags;
    private List<Boolean> controlBarVisible;
    private LiveView liveView;
    private SwitchButton favoriteSwitch;
    private SwitchButton favoriteSwitchBottom;
    private SwitchButton recordButton;
    private SwitchButton modeSwitch;
    private Animation showAnimation;
    private List<SurfaceView> surfaceViews;
    private List<LiveControl> players;
    private SparseBooleanArray loadingFlags;
    private SparseBooleanArray checkedFlags;
    private List<RelativeLayout> windowLayouts;
    boolean isSingleWindow;
    private SwitchButton talkButton;
    private SwitchButton fullscreenTalkButton;
    int currentPageNo;
    private boolean isScreenVisible;
    private GlobalApplication application;
    private ServiceInfoStore appSettings;
    private List<ImageView> ptzIcons;
    private LiveSession liveSession;
    TimerTask refreshTask;

    /**
     * Hides a consecutive range of surfaces in one pass when run.
     */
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
			// The end index is exclusive. For example, start 1 and end 3 hide surfaces 1 and 2.
			// Both bounds must lie within the list, or get throws.
			for (int i = this.startIndex; i < this.endIndex; ++i)
			{
				SurfaceView view = this.surfaces.get(i);
				view.setVisibility(View.INVISIBLE);
			}
		}
    }

    /**
     * Hides the preview images of one window in both the top and bottom image lists.
     */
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
        	// List entries may be null, so each one is checked before its visibility is changed.
        	if ( view == null )
        		return ;
        	
        	view.setVisibility( View.INVISIBLE );
        }

        @Override
        public void run()
        {
        	// If either image list is not yet built, nothing is hidden.
        	if ( previewImagesTop == null || previewImagesBottom == null )
        		return ;
        	
            // Each list must hold at least index + 5 entries. For example, index 2 reads entries 2
            // and 6 of each list.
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

    /**
     * Unlike HideViewsTask, there is no null check here, so the view passed in must be non-null.
     */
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
            view.setVisibility( View.INVISIBLE );
        }
    }
    
    // Checks free memory (100 MB threshold) and notifies all four players when it runs low
    class LowMemoryTask implements Runnable
    {
        @Override
        public void run()
        {
            // The threshold is 104857600 bytes, which is 100 × 1024 × 1024. The players list must
            // hold at least four entries.
            if ( getAvailableMemory() < 104857600L )
            {
                Logger.error( "low memory" , "low memory come in" );
                players.get( 0 ).notifyUnsupportedResolution();
                players.get( 1 ).notifyUnsupportedResolution();
                players.get( 2 ).notifyUnsupportedResolution();
                players.get( 3 ).notifyUnsupportedResolution();
            }
            // Posted on every run, whether or not memory was low.
            cacheCleaner.post();
        }
    }

    /**
     * Keeps an elapsed time for one window as seconds, minutes and hours, carrying over at 60.
     */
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
            // This first assignment is overwritten on the next line by the constructor argument.
            this.index = 0;
            this.index = index;
        }
        
        @Override
        public void run()
        {
            ++seconds;
            // Carry example: at 0:59:59, seconds becomes 60, which rolls to 0 and sets minutes to
            // 60. That rolls to 0 as well and sets hours to 1. Hours have no upper bound.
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
            // The display is updated before the next tick is posted, so each run shows the new
            // value straight away.
            updateTimeDisplay( seconds , minutes , hours , index );
            // Posts only the DelayedTask stored at this window's index. If the index is outside
            // recordTasks, nothing further is posted.
            if ( ( index >= 0 ) && ( index < recordTasks.size() ) )
            {
                ((DelayedTask) recordTasks.get( index )).post();
            }
        }
    }
}
