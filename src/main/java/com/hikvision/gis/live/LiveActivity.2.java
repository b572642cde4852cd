package com.hikvision.gis.live;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.live.control2.CommandCallback;
import com.hikvision.gis.live.control2.GestureDirection;
import com.hikvision.gis.live.control2.GestureHandler;
import com.hikvision.gis.live.control2.MultiTouchDetector;
import com.hikvision.gis.live.control.LiveControl;
import com.hikvision.gis.live.ui.CustomerView;
import com.hikvision.gis.live.ui.LiveView;
import com.hikvision.gis.live.ui.MScrollView;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.live.ui.new_LiveView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Hosts the live-view grid, the strip of small windows and the output grid, and receives their
 * gesture, zoom, cover-button and surface callbacks. The position of each collected view in its
 * list is fixed by the order initViews registers it.
 */
public class LiveActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener,
		CommandCallback, MultiTouchDetector.ZoomListener,
		GestureHandler.GestureListener, CustomerView.OnZoom3DListener, LiveView.CoverButtonClickListener,
		LiveView.GestureStateListener, LiveView.ViewChangeListener,
		MScrollView.DisplayBackListener, PlayerSurfaceView.SurfaceChangeListener, com.hikvision.gis.live.ui.NewLiveViewListener {
	private LiveView liveView; // 九宫格視圖
	private List<CustomerView> customerViews;
	private List<SurfaceView> surfaceViews;
	private List<ProgressBar> progressBars;
	private List<View> channelViews; // 小窗口條上的單個窗口
	private List<View> channelBackgrounds; // 小窗口視圖總背景View
	private List<View> channelBorders;
	private List<View> bottomViews;
	private List<View> iconViewsA;
	private List<View> bottomViews2;
	private List<View> extraViews;
	private List<RelativeLayout> cellLayouts;
	private List<RelativeLayout.LayoutParams> layoutParamsList;
	private List<RelativeLayout> windowLayouts;
	private LinearLayout controlBar;
	private RelativeLayout gridLayout;
	private MScrollView scrollView;
	private View overlayView;
	private List<View> viewList;
	private List<TextView> channelLabels; // 攝像頭名稱
	private List<ImageView> screenImages;
	private ImageView headerImage;
	private RelativeLayout bottomLayout;
	private Animation slideAnimation;

	private ViewGroup leftPanel;
	private ViewGroup rightPanel;
	private final int windowCount;
	private List<Map<GestureDirection, AnimationDrawable>> animMaps;
	private List<Map<GestureDirection, ImageView>> iconMaps;
	private boolean live3dflag;
	private boolean ptzActive;
	private boolean isRecording;
	boolean isSingleWindow;
	boolean flagC;
	private GestureDetector gestureDetector;
	private AnimationDrawable loadingAnimation;
	private MultiTouchDetector liveController;
	TimerTask refreshTask;
	int currentPageNo;
	private int selectedIndex;
	private int pendingIndex;
	private List<ImageView> previewImagesTop;
	private List<ImageView> previewImagesBottom;
	private List<ImageView> ptzIcons; // 3D图标
	private GlobalApplication application;

	/**
	 * Hides surfaces from startIndex up to but not including endIndex. Both bounds must lie within
	 * surfaces, or get throws IndexOutOfBoundsException.
	 */
	static class SurfaceHider implements Runnable {
		int startIndex;
		int endIndex;
		List<SurfaceView> surfaces;

		public SurfaceHider(int start, int end, List<SurfaceView> surfaces) {
			this.startIndex = start;
			this.endIndex = end;
			this.surfaces = surfaces;
		}

		@Override
		public void run() {
			for (int i = startIndex; i < endIndex; i++) {
				surfaces.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 隐藏指定窗口及其对应窗口(index + 4)的预览图
	 */
	private class PreviewHideTask implements Runnable {
		private int index;

		public PreviewHideTask(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		private void hide(View view) {
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void run() {
			if (previewImagesTop != null && previewImagesBottom != null) {
				View top = previewImagesTop.get(index);
				View topPair = previewImagesTop.get(index + 4);
				View bottom = previewImagesBottom.get(index);
				View bottomPair = previewImagesBottom.get(index + 4);
				hide(top);
				hide(topPair);
				hide(bottom);
				hide(bottomPair);
			}
		}
	}

	/**
	 * 可用内存不足时释放播放资源，然后再次调度
	 */
	class MemoryCheckTask implements Runnable {
		@Override
		public void run() {
			// 104857600 bytes is 100 × 1024 × 1024. Only the controls at positions 0 to 3 are
			// released, so liveControls must hold at least four.
			if (getAvailableMemory() < 104857600L) { // 100 MB
				Logger.error("low memory", "low memory come in");
				((LiveControl)liveControls.get(0)).releaseMemory();
				((LiveControl)liveControls.get(1)).releaseMemory();
				((LiveControl)liveControls.get(2)).releaseMemory();
				((LiveControl)liveControls.get(3)).releaseMemory();
			}
			// Rescheduled whether or not memory was low, so the check keeps repeating until
			// cacheCleaner stops being scheduled.
			cacheCleaner.schedule();
		}
	}

	/**
	 * 录像计时，每次执行加一秒
	 */
	private class RecordTimeTask implements Runnable {
		int seconds = 0;
		int minutes = 0;
		int hours = 0;
		int index = 0;

		public RecordTimeTask(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			// The counter advances before display, so the first run shows 0:00:01. Carry example:
			// 0:00:59 becomes 0:01:00, and 0:59:59 becomes 1:00:00.
			seconds++;
			if (seconds > 59) {
				seconds -= 60;
				minutes++;
				if (minutes > 59) {
					minutes -= 60;
					hours++;
				}
			}
			updateRecordTime(seconds, minutes, hours, index);
			// Reschedules only while index is a valid position in recordTasks. Otherwise the count
			// stops after this tick.
			if (index >= 0 && index < recordTasks.size()) {
				((DelayedTask)recordTasks.get(index)).schedule();
			}
		}
	}

	/**
	 * gridLayout must already be set before this runs, because the third loop reads it. Each
	 * surface gets setIndex(size) before it is appended, so its index equals its position in
	 * surfaceViews. The numbering is grid windows first, then the small strip, then the output
	 * grid. onStart relies on this order when it treats positions 0 to 7 separately from 8 onward.
	 */
	private void initViews() {
		windowLayouts = new ArrayList<RelativeLayout>();
		bottomViews2 = new ArrayList<View>();
		bottomViews = new ArrayList<View>();
		channelLabels = new ArrayList<TextView>();
		surfaceViews = new ArrayList<SurfaceView>();
		progressBars = new ArrayList<ProgressBar>();
		channelViews = new ArrayList<View>();
		channelBackgrounds = new ArrayList<View>();
		channelBorders = new ArrayList<View>();
		iconViewsA = new ArrayList<View>();
		extraViews = new ArrayList<View>();
		cellLayouts = new ArrayList<RelativeLayout>();
		layoutParamsList = new ArrayList<RelativeLayout.LayoutParams>();
		viewList = new ArrayList<View>();
		customerViews = new ArrayList<CustomerView>();
		previewImagesTop = new ArrayList<ImageView>();
		ptzIcons = new ArrayList<ImageView>();
		previewImagesBottom = new ArrayList<ImageView>();
		screenImages = new ArrayList<ImageView>();
		liveView = (LiveView)findViewById(R.id.LiveView);
		liveView.setOnViewChangeListener(this);
		liveView.setLongClickListener(this);
		liveView.setLiveCoverButtonClickListner(this);
		GestureHandler gestureHandler = new GestureHandler(this, this);
		GestureDetector gesture = new GestureDetector(this, gestureHandler);
		liveView.setGestureDetector(gesture, null);
		controlBar = (LinearLayout)findViewById(R.id.SmallViews);
		leftPanel = (ViewGroup)findViewById(R.id.ptzSmallViewCover);
		rightPanel = (ViewGroup)findViewById(R.id.SmallViewsParentLayout);
		ViewGroup parentLayout;
		ViewGroup childLayout;
		// 九宫格控件初始化
		for (int i = 0; i < liveView.getChildCount(); i++) {
			parentLayout = (ViewGroup)liveView.getChildAt(i);
			for (int j = 0; j < parentLayout.getChildCount(); j++) {
				childLayout = (ViewGroup)parentLayout.getChildAt(j);
				if (childLayout.getId() == R.id.live_view_item_frame) {
					CustomerView cv = (CustomerView)childLayout.findViewById(R.id.view_3D_lay);
					cv.setOnZoom3DListener(this);
					customerViews.add(cv);
					for (int k = 0; k < childLayout.getChildCount(); k++) {
						if (childLayout.getChildAt(k).getId() == R.id.surfaceViewLayout) {
							// Adding at size() appends to the end.
							viewList.add(viewList.size(), childLayout);
							windowLayouts.add((RelativeLayout)childLayout.findViewById(R.id.gesture_lay));
							ViewGroup svl = ((ViewGroup)(childLayout.getChildAt(k)));
							registerSmallChildren(svl, i);
						}
						if (childLayout.getChildAt(k).getId() == R.id.cameraNameTxt)
							channelLabels.add(channelLabels.size(), (TextView)childLayout.getChildAt(k));
					}
				} else if (childLayout.getId() == R.id.live_cove_layout) {
					// This inserts at position i, so every earlier grid child must already have
					// added one cover layout. Otherwise i exceeds the size and add throws.
					cellLayouts.add(i, (RelativeLayout)childLayout);
					ImageView screenImage = (ImageView)childLayout.findViewById(R.id.liveview_refresh_imageview);
					// The tag holds the image's position in screenImages.
					screenImage.setTag(screenImages.size());
					screenImages.add(screenImage);
					channelLabels.add(channelLabels.size(), (TextView)childLayout.findViewById(R.id.cameraNameTxt));
					applyWindowLayout(childLayout, i);
				}
			}
		}
		// 小窗口控件初始化
		for (int i = 0; i < controlBar.getChildCount(); i++) { // 小窗口视图
			parentLayout = (ViewGroup)controlBar.getChildAt(i);
			childLayout = (ViewGroup)parentLayout.getChildAt(0);
			channelViews.add(i, childLayout);
			channelBackgrounds.add(parentLayout);
			// Only the first small window starts highlighted, matching selectedIndex = 0 at the
			// end of initViews.
			if (i != 0) {
				parentLayout.setBackgroundDrawable(null);
				childLayout.setBackgroundColor(Color.rgb(123, 130, 136));
			} else {
				parentLayout.setBackgroundResource(R.drawable.liveview_smallview_sel);
				childLayout.setBackgroundColor(Color.rgb(128, 187, 255));
			}
			for (int j = 0; j < childLayout.getChildCount(); j++) {
				View sv = childLayout.getChildAt(j);
				if (sv.getId() == R.id.surfaceView) {
					((PlayerSurfaceView)sv).setIndex(surfaceViews.size());
					surfaceViews.add(surfaceViews.size(), (PlayerSurfaceView)sv);
				}
				if (sv.getId() == R.id.progressBar) {
					progressBars.add(progressBars.size(), (ProgressBar)sv);
				}
				if (sv.getId() == R.id.smallViewCover) {
					channelBorders.add(channelBorders.size(), sv);
				}
			}
		}

		// 输出表格控件初始化
		for (int i = 0; i < gridLayout.getChildCount(); i++) {
			parentLayout = (ViewGroup)gridLayout.getChildAt(i);
			parentLayout.setBackgroundDrawable(null);
			// 0x000000 has zero alpha, so the cell background is fully transparent.
			parentLayout.setBackgroundColor(0x000000);
			for (int j = 0; j < parentLayout.getChildCount(); j++) {
				childLayout = (ViewGroup)parentLayout.getChildAt(j);
				if (childLayout.getId() == R.id.live_view_item_frame) {
					ViewGroup itemLayout = (ViewGroup)childLayout.getChildAt(0);
					for (int k = 0; k < itemLayout.getChildCount(); k++) {
						if (itemLayout.getChildAt(k).getId() == R.id.surfaceViewLayout) {
							viewList.add(viewList.size(), itemLayout);
							ViewGroup svl = (ViewGroup)(itemLayout.getChildAt(k));
							registerCellChildren(svl, i);
						}
						if (itemLayout.getChildAt(k).getId() == R.id.cameraNameTxt) {
							channelLabels.add(channelLabels.size(), (TextView)itemLayout.getChildAt(k));
						}
					}
				} else if (childLayout.getId() == R.id.live_cove_layout) {
					cellLayouts.add(cellLayouts.size(), (RelativeLayout)childLayout);
					ImageView img = (ImageView)childLayout.findViewById(R.id.liveview_refresh_imageview);
					img.setTag(screenImages.size());
					screenImages.add(img);
					channelLabels.add(channelLabels.size(), (TextView)childLayout.findViewById(R.id.cameraNameTxt));
					applySmallWindowLayout(childLayout, i);
				}
			}
		}
		// Runs after all three loops, so every collected surface gets the callback.
		for (int i = 0; i < surfaceViews.size(); i++) {
			((PlayerSurfaceView)surfaceViews.get(i)).setSurfaceChangeCallback(this);
		}
		updateLayoutMargins();
		applyChildLayouts();
		gridLayout.invalidate();
		liveView.invalidate();
		selectedIndex = 0;
	}

	/**
	 * 根据横竖屏设置相应的九宫格大小
	 */
	private void updateLayoutMargins() {
		// In portrait, both rows are pushed down by the height computed from the cloned params. In
		// landscape, the margins are cleared. The same height is also stored in pendingIndex.
		View firstLay = gridLayout.findViewById(R.id.firstLay);
		View secondLay = gridLayout.findViewById(R.id.secondLay);
		RelativeLayout.LayoutParams first = (RelativeLayout.LayoutParams)firstLay.getLayoutParams();
		RelativeLayout.LayoutParams second = (RelativeLayout.LayoutParams)secondLay.getLayoutParams();
		int paramHeight = cloneLayoutParams().height;
		int h = calcWindowHeight(paramHeight);
		pendingIndex = h;
		if (!isLandscape()) {
			first.setMargins(0, h, 0, 0);
			second.setMargins(0, h, 0, 0);
			firstLay.setLayoutParams(first);
			secondLay.setLayoutParams(second);
		} else {
			first.setMargins(0, 0, 0, 0);
			second.setMargins(0, 0, 0, 0);
			firstLay.setLayoutParams(first);
			secondLay.setLayoutParams(second);
		}
	}

	@Override
	protected void onStart() {
		// The layout is arranged only while the application reports it is not initialized. The
		// selection below is applied on every start.
		isSingleWindow = GlobalApplication.getInstance().isEnabled();
		if (!application.isInitialized()) {
			if (isSingleWindow) {
				// Surfaces 0 to 7 are hidden and those from 8 onward are shown. This depends on
				// the registration order in initViews.
				for (int i = 0; i < 8; i++) {
					surfaceViews.get(i).setVisibility(View.INVISIBLE);
				}
				liveView.setVisibility(View.GONE);
				controlBar.setVisibility(View.GONE);
				overlayView.setVisibility(View.GONE);
				if (isLandscape()) {
					rightPanel.setVisibility(View.GONE);
					layoutFullscreenGrid();
					layoutSmallCells();
				} else {
					rightPanel.setVisibility(View.INVISIBLE);
					layoutSmallWindows();
					applyCellLayoutParams();
				}
				gridLayout.setVisibility(View.VISIBLE);
				for (int i = 8; i < surfaceViews.size(); i++) {
					surfaceViews.get(i).setVisibility(View.VISIBLE);
				}
			} else {
				isSingleWindow = true;
				toggleSingleView();
			}
			initRemovePopup();
		}

		// Runs before super.onStart, with selectedIndex at 0 on the first start.
		selectIndex(selectedIndex);
		super.onStart();
	}

	/**
	 * 设置录像状态栏可见性
	 */
	void setRecordBarVisibility(ViewGroup view, boolean visible) {
		// Only direct children are searched, so a record bar nested deeper is not affected.
		for (int m = 0; m < view.getChildCount(); m++) {
			if (view.getChildAt(m).getId() == R.id.live_record_state_bar) {
				if (!visible)
					view.getChildAt(m).setVisibility(View.GONE);
				else
					view.getChildAt(m).setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 收集九宫格窗口中的播放相关控件
	 * @param viewGroup
	 * @param index
	 */
	private void registerSmallChildren(ViewGroup viewGroup, int index) {
		// Appends to several lists per window. A list stays aligned with window order only if
		// every window has exactly one matching child. ptzIcons and extraViews are filled only
		// here, so their positions cover the grid windows alone.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			if (viewGroup.getChildAt(i).getId() == R.id.surfaceView) {
				PlayerSurfaceView surfaceView = (PlayerSurfaceView)viewGroup.getChildAt(i);
				// The index is set before appending, so it equals the surface's position in
				// surfaceViews.
				surfaceView.setIndex(surfaceViews.size()); 
				surfaceViews.add(surfaceViews.size(), surfaceView);
				RelativeLayout.LayoutParams layoutParams = getBaseLayoutParams();
				if (layoutParams != null) {
					surfaceView.setLayoutParams(layoutParams);
				}
			}
			if (viewGroup.getChildAt(i).getId() == R.id.gesture_lay)
				initCellGestures((ViewGroup)viewGroup.getChildAt(i));
			if (viewGroup.getChildAt(i).getId() == R.id.live_record_state_bar2) {
				bottomViews2.add(viewGroup.getChildAt(i));
			}
			if (viewGroup.getChildAt(i).getId() == R.id.progressBar)
				progressBars.add(progressBars.size(), (ProgressBar)viewGroup.getChildAt(i));
			if (viewGroup.getChildAt(i).getId() == R.id.view_live_preview_img_ryt)
				previewImagesTop.add(previewImagesTop.size(), (ImageView)viewGroup.getChildAt(i));
			if (viewGroup.getChildAt(i).getId() == R.id.live_view_3D_img_tip) {
				ptzIcons.add(ptzIcons.size(), (ImageView)viewGroup.getChildAt(i));
			}
			if (viewGroup.getChildAt(i).getId() == R.id.view_live_preview_water_img)
				previewImagesBottom.add(previewImagesBottom.size(), (ImageView)viewGroup.getChildAt(i));
			if (viewGroup.getChildAt(i).getId() == R.id.fullscreenEachScreenInfo) {
				ViewGroup parent = (ViewGroup)viewGroup.getChildAt(i);
				for (int j = 0; j < parent.getChildCount(); j++) {
					if (parent.getChildAt(j).getId() == R.id.fullscreenRcecordState)
						iconViewsA.add(iconViewsA.size(), parent.getChildAt(j));
					if (parent.getChildAt(j).getId() == R.id.cameraNameTxt)
						extraViews.add(extraViews.size(), parent.getChildAt(j));
				}
			}
		}
	}

	/**
	 * 初始化视频视图控件类
	 */
	private void registerCellChildren(ViewGroup viewGroup, int index) {
		// Unlike registerSmallChildren, this sets no gestures and collects no 3D icons or name
		// labels, so those lists hold only grid windows.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			if (viewGroup.getChildAt(i).getId() == R.id.surfaceView) {
				PlayerSurfaceView surfaceView = (PlayerSurfaceView)viewGroup.getChildAt(i);
				surfaceView.setIndex(surfaceViews.size());
				surfaceViews.add(surfaceViews.size(), surfaceView);
				int h = getResources().getDimensionPixelSize(R.dimen.live_smallViewLayout_magin2);
				RelativeLayout.LayoutParams layoutParams = getHalfLayoutParams();
				// The surface is shrunk by the margin dimension in both width and height.
				layoutParams.width -= h;
				layoutParams.height -= h;
				if (layoutParams != null) {
					surfaceView.setLayoutParams(layoutParams);
				}
			}
			if (viewGroup.getChildAt(i).getId() == R.id.gesture_lay) {
			}
			if (viewGroup.getChildAt(i).getId() == R.id.live_record_state_bar2) {
				bottomViews2.add(viewGroup.getChildAt(i));
			}
			if (viewGroup.getChildAt(i).getId() == R.id.progressBar)
				progressBars.add(progressBars.size(), (ProgressBar)viewGroup.getChildAt(i));
			if (viewGroup.getChildAt(i).getId() == R.id.view_live_preview_img_ryt)
				previewImagesTop.add(previewImagesTop.size(), (ImageView)viewGroup.getChildAt(i));
			if (viewGroup.getChildAt(i).getId() == R.id.view_live_preview_water_img)
				previewImagesBottom.add(previewImagesBottom.size(), (ImageView)viewGroup.getChildAt(i));
			if (viewGroup.getChildAt(i).getId() == R.id.fullscreenEachScreenInfo) {
				ViewGroup parent = (ViewGroup)viewGroup.getChildAt(i);
				for (int j = 0; j < parent.getChildCount(); j++) {
					if (parent.getChildAt(j).getId() == R.id.fullscreenRcecordState)
						iconViewsA.add(iconViewsA.size(), parent.getChildAt(j));
				}
			}
		}
	}

	/**
	 * 更新窗口布局的可见性
	 */
	void updateWindowLayoutVisibility() {
		// The gesture layer of the selected window is visible only in PTZ mode when not recording.
		// While recording, windows 0 to 3 are all hidden, so windowLayouts needs at least four
		// entries. selectedIndex must be a valid position.
		if (ptzActive) {
			if (isRecording) {
				for (int i = 0; i < 4; i++) {
					windowLayouts.get(i).setVisibility(View.GONE);
				}
				windowLayouts.get(selectedIndex).setVisibility(View.GONE);
			} else {
				windowLayouts.get(selectedIndex).setVisibility(View.VISIBLE);
			}
		} else {
			windowLayouts.get(selectedIndex).setVisibility(View.GONE);
		}

	}
	/**
	 * 初始化手势
	 * 
	 * @param layout
	 *            父容器
	 */
	public void initCellGestures(ViewGroup layout) {
		// One animation map and one icon map are appended per call, so their positions follow the
		// order windows were registered.
		if (animMaps == null)
			animMaps = new ArrayList<Map<GestureDirection, AnimationDrawable>>();
		if (iconMaps == null)
			iconMaps = new ArrayList<Map<GestureDirection, ImageView>>();
		layout.setLongClickable(true);
		// Always returns true, so the layer consumes every touch even when PTZ is inactive or a
		// detector is null. Views beneath it get none.
		layout.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (ptzActive && liveController != null && gestureDetector != null) {
							// Multi-finger touches go to the zoom detector. Single-finger touches
							// go to the gesture detector.
							if (event.getPointerCount() > 1) {
								liveController.onTouchEvent(event);
							} else {
								gestureDetector.onTouchEvent(event);
								// ACTION_MASK strips the pointer-index bits, so actions from
								// secondary pointers compare correctly.
								switch (event.getAction() & MotionEvent.ACTION_MASK) {
									case MotionEvent.ACTION_UP :
									case MotionEvent.ACTION_CANCEL :
										// The direction animation stops when the finger lifts or
										// the gesture is cancelled.
										stopPtzAnimation();
										break;
									default :
										break;
								}
							}
						}
						return true;
					}
				});

		Map<GestureDirection, AnimationDrawable> animMap = new HashMap<GestureDirection, AnimationDrawable>();
		Map<GestureDirection, ImageView> imgMap = new HashMap<GestureDirection, ImageView>();
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundDrawable(null);
		imageView.setBackgroundResource(R.drawable.live_ptz_gesture_up);
		// Each direction image must have an AnimationDrawable background, or the cast throws
		// ClassCastException.
		imgMap.put(GestureDirection.GESTURE_UPLEFT, ((ImageView)layout.findViewById(R.id.ptzLeftUp2)));
		animMap.put(GestureDirection.GESTURE_UPLEFT, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzLeftUp2)).getBackground());
		imgMap.put(GestureDirection.GESTURE_UP, ((ImageView)layout.findViewById(R.id.ptzUp2)));
		animMap.put(GestureDirection.GESTURE_UP, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzUp2)).getBackground());
		imgMap.put(GestureDirection.GESTURE_UPRIGHT, ((ImageView)layout.findViewById(R.id.ptzRightUp2)));
		animMap.put(GestureDirection.GESTURE_UPRIGHT, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzRightUp2)).getBackground());

		imgMap.put(GestureDirection.GESTURE_DOWNLEFT, ((ImageView)layout.findViewById(R.id.ptzLeftDown2)));
		animMap.put(GestureDirection.GESTURE_DOWNLEFT, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzLeftDown2)).getBackground());
		imgMap.put(GestureDirection.GESTURE_DOWNRIGHT, ((ImageView)layout.findViewById(R.id.ptzRightDown2)));
		animMap.put(GestureDirection.GESTURE_DOWNRIGHT, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzRightDown2)).getBackground());
		imgMap.put(GestureDirection.GESTURE_LEFT, ((ImageView)layout.findViewById(R.id.ptzLeft2)));
		animMap.put(GestureDirection.GESTURE_LEFT, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzLeft2)).getBackground());
		imgMap.put(GestureDirection.GESTURE_RIGHT, ((ImageView)layout.findViewById(R.id.ptzRight2)));
		animMap.put(GestureDirection.GESTURE_RIGHT, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzRight2)).getBackground());
		imgMap.put(GestureDirection.GESTURE_DOWN, ((ImageView)layout.findViewById(R.id.ptzDown)));
		animMap.put(GestureDirection.GESTURE_DOWN, (AnimationDrawable)((ImageView)layout.findViewById(R.id.ptzDown)).getBackground());
		animMaps.add(animMap);

		iconMaps.add(imgMap);

	}

}
