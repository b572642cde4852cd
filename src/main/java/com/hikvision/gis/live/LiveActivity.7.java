package com.hikvision.gis.live;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.config.StatePreferences;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.base.util.DelayedTask;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.live.control.LiveControl;
import com.hikvision.gis.live.control.LiveSession;
import com.hikvision.gis.live.control2.CommandCallback;
import com.hikvision.gis.live.control2.GestureHandler;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.live.control2.MultiTouchDetector;
import com.hikvision.gis.live.control2.PlayParams;
import com.hikvision.gis.live.ui.CustomerView;
import com.hikvision.gis.live.ui.LiveView;
import com.hikvision.gis.live.ui.MScrollView;
import com.hikvision.gis.live.ui.PlayerSurfaceView;
import com.hikvision.gis.live.ui.new_LiveView;
import java.util.Calendar;
import java.util.List;

public class LiveActivity extends BaseActivity implements Handler.Callback,
		View.OnClickListener, CommandCallback, MultiTouchDetector.ZoomListener,
		GestureHandler.GestureListener, CustomerView.OnZoom3DListener,
		LiveView.CoverButtonClickListener, LiveView.GestureStateListener,
		LiveView.ViewChangeListener, MScrollView.DisplayBackListener,
		PlayerSurfaceView.SurfaceChangeListener, com.hikvision.gis.live.ui.NewLiveViewListener {

	private final String tag = this.getClass().getSimpleName();

	private final int windowCount;
	private final int channelCount;
	private int layoutMode;
	private int windowMode;
	private boolean animating;
	private LiveView liveView;
	private LinearLayout controlBar;
	private RelativeLayout contentLayout;
	private Animation showAnimation;
	private Animation hideAnimation;
	private GestureDetector gestureDetector;
	private MultiTouchDetector multiTouchDetector;
	private RelativeLayout bottomLayout;
	private SwitchButton audioBtn;
	private LinearLayout bottomBar3;
	private SwitchButton fullScreenButton;
	private SwitchButton fullScreenSwitch;
	private ViewGroup leftPanel;
	private Handler handler;
	private List<SurfaceView> surfaceViews;
	private List<View> bottomViews2;
	private List<View> channelLabels;
	private List<LiveControl> players;
	private SparseBooleanArray loadingFlags;
	private SparseBooleanArray checkedFlags;
	private List<DelayedTask> recordTasks;
	private List<RelativeLayout> windowLayouts;
	private ImageView deleteHintIcon;
	private RelativeLayout gridLayout;
	private List<CustomerView> customerViews;
	private UserInfoStore userInfoStore;
	private LiveSession liveSession;

	private SwitchButton fullscreenAudioBtn;
	private SwitchButton audioButton;
	private SwitchButton playSwitch;
	private SwitchButton portraitAutoBtn;
	private SwitchButton fullZoom3DBtn;

	private RelativeLayout bottomLayout2;
	boolean flagC;
	boolean flagD;
	private View overlayView;
	private boolean ptzActive;


	private ImageView deleteIcon;

	private boolean isRecording;
	private boolean coverAnimating;

	boolean isSingleWindow;
	private boolean gestureActive;

	private SwitchButton portraitZoom3DBtn;
	private boolean isBackground;


	private void addRecordingFlag(boolean flag, int index) {
		// The guard checks selectedIndex, not index; add(index, ...) inserts and shifts later
		// entries, so index must lie in 0..size or it throws.
		if (this.ptzEnabledFlags == null || this.selectedIndex < 0 || this.selectedIndex >= this.ptzEnabledFlags.size()) {
			return;
		}
		this.ptzEnabledFlags.add(index, flag);
	}

	private long flowBytes;

	private View fullControlsTop;
	private View bottomBarView;

	private int selectedIndex;

	private boolean dialogShown;
	private View altSwitchPanel;

	private List<Boolean> recordingFlags;
	private List<Boolean> ptzEnabledFlags;

	int currentPageNo;
	private Animation slideAnimation;
	private List<TextView> extraViews;

	private boolean isHotplug;

	@Override
	public void onCoverDelete() {

		resetLayout();
		if (coverAnimating) {
			// requestStop is issued before stopLive, the same order used in stopWindowPlay.
			LiveControl mediaNode = this.players.get(this.selectedIndex);
			if (mediaNode != null) {
				mediaNode.requestStop();
				mediaNode.stopLive();
			}

			flagD = false;
			audioSwitch2.setOff();
			this.bottomBarView.setVisibility(View.GONE);
			this.stopWindow(this.selectedIndex, true);
			this.resetWindow(this.selectedIndex);
			LiveState liveState = this.getWindowInfo(this.selectedIndex);
			// Returning here skips resetting the delete icon below.
			if (liveState == null) {
				return;
			}

			// A paused window is resumed after being stopped and reset.
			if (liveState.isPaused()) {
				this.resumeWindow(this.selectedIndex);
			}
			this.loadingFlags.put(selectedIndex, false);
			this.resetWindow2(this.selectedIndex);

		}

		deleteHintIcon.setImageResource(R.drawable.live_delete);

	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		switch (arg0) {
		// Request code 18 resumes every player and restores the bottom layout if an animation had
		// hidden it.
		case 18:

			if (animating) {

				bottomLayout.setVisibility(View.VISIBLE);
				animating = false;

			}
			for (LiveControl mediaNode : this.players) {
				if (mediaNode != null) {
					mediaNode.resumeLive();
				}
			}

			break;

		default:
			break;
		}
	}

	private List<View> channelBorders;
	private List<ProgressBar> progressBars;
	private long lastMemoryCheck;
	private SwitchButton ptzSwitch;
	private SwitchButton presetButton;

	private void setTipText(String prefix, int barIndex, String suffix) {
		String text = prefix + suffix;
		((TextView) this.channelLabels.get(barIndex)).setText(text);
		((TextView) this.channelLabels.get(barIndex)).setVisibility(View.INVISIBLE);
		// extraViews is read at barIndex * 2 and (barIndex + 4) * 2; for barIndex 3 that is
		// entries 6 and 14, so the list needs at least fifteen entries.
		this.extraViews.get(barIndex * 2).setText(text);
		TextView bottom2 = this.extraViews.get((barIndex + 4) * 2);
		bottom2.setText(text);
		bottom2.invalidate();
	}

	private boolean startPlayback(int playerIndex, String address, String username, String password, String token,
			int port, int streamType, int windowIndex) {
		PlayParams params = new PlayParams();
		params.setAddress(address);
		params.setUsername(username);
		params.setPassword(password);
		params.setPort(port);
		params.setToken(token);
		params.setStreamType(streamType);
		params.setWindowIndex(windowIndex);

		boolean success = false;
		// Returns false when the index is outside the player list or the slot holds no player.
		if (playerIndex >= 0 && playerIndex < this.players.size()) {
			LiveControl mediaNode = this.players.get(playerIndex);
			if (mediaNode == null) {
				success = false;
			} else {
				// Available memory is sampled just before starting and passed to the player as
				// well as kept in lastMemoryCheck.
				this.lastMemoryCheck = this.getAvailableMemory();
				success = mediaNode.startLive2(this.getPlayUrl(), this.getUserName(),
						params, this.lastMemoryCheck);
			}
		}
		return success;
	}


	protected String getPlayUrl() {
		// Returns an empty string when there is no user store.
		if (userInfoStore == null) {
			return "";
		}
		String url = userInfoStore.getServerIp();
		url = url == null ? "" : url;
		return (!url.contains("http://") ? ("http://" + url) : url).trim();
	}

	protected String getUserName() {
		if (userInfoStore == null) {
			return "";
		}
		String name = userInfoStore.getSessionId();
		return (name == null ? "" : name).trim();
	}

	private List<ImageView> ptzIcons;

	private void stopWindowPlay(int index) {
		this.ptzActive = false;

		if (liveView != null) {
			this.liveView.setPTZState(false);
		}
		this.dismissPtzDialog();
		this.dismissPresetDialog();
		LiveControl mediaNode = this.players.get(index);
		if (mediaNode != null) {
			mediaNode.requestStop();
			mediaNode.stopLive();
			// The big-resolution count is cleared so the next start begins from zero.
			mediaNode.setBigResolutionCount(0);
		}
		if (this.liveSession != null) {
			this.liveSession.reset();
		}

		LiveState liveState = this.getWindowInfo(index);
		if (liveState != null) {
			liveState.setLocked(false);
			liveState.setRecording(false);
			// After a stop the window state is unlocked, not recording, and marked active again.
			liveState.setActive(true);
		}

		isRecording = false;
		this.refreshPtzButtons();

		// The icon hidden is the one for selectedIndex, not for index.
		if (this.ptzIcons != null && this.ptzIcons.size() > this.selectedIndex) {
			this.ptzIcons.get(this.selectedIndex).setVisibility(View.INVISIBLE);
		}
	}

	private void resetWindow(int index) {
		this.clearRecordingTip(index);
		this.stopRecordingAt(index);
		this.hidePtzPanel();
		this.refreshPtzButtons();
	}

	private void refreshPtzButtons() {
		this.playSwitch.setOff();
		this.audioButton.setOff();
	}

	private void clearRecordingTip(int index) {
		// Unboxes the flag, so a null entry throws; views at index and index + 4 are both hidden
		// and the record task is stopped before the flag is cleared.
		if (this.recordingFlags.get(index)) {
			this.bottomViews2.get(index).setVisibility(View.INVISIBLE);
			this.bottomViews2.get(index + 4).setVisibility(View.INVISIBLE);
			this.ptzSwitch.setOff();
			this.fullScreenButton.setOff();
			updateSecondaryRecordTime(0, 0, 0, index);
			updateRecordTimeAtOffset(0, 0, 0, index);
			updateRecordTimeViews(0, 0, 0, index);
			this.updateAltRecordTime(0, 0, 0, index);
			this.recordTasks.get(index).stop();
			this.recordingFlags.set(index, false);

			// Only windows 0 to 3 have a tip view; other indices skip this.
			switch (index) {
			case 0: {
				((TextView) findViewById(R.id.recordViewTipOne)).setVisibility(View.GONE);
				break;
			}
			case 1: {
				((TextView) findViewById(R.id.recordViewTipTwo)).setVisibility(View.GONE);
				break;
			}
			case 2: {
				((TextView) findViewById(R.id.recordViewTipThree)).setVisibility(View.GONE);
				break;
			}
			case 3: {
				((TextView) findViewById(R.id.recordViewTipFour)).setVisibility(View.GONE);
				break;
			}
			default:
				break;
			}

		}
	}

	private void stopRecordingAt(int index) {
		if (this.hasRecording(index)) {
			this.audioBtn.setOff();
			this.fullscreenAudioBtn.setOff();
			this.setPlayingState(index, false);
		}
	}

	private void hidePtzPanel() {
		if (this.ptzActive) {
			if (liveView != null) {
				this.liveView.setPTZState(false);
			}
			this.presetButton.setOff();
			this.fullScreenSwitch.setOff();
			this.ptzActive = false;
			// The left panel is hidden only when not in the background state.
			if (!isBackground) {
				this.leftPanel.setVisibility(View.GONE);
			}
		}
	}

	private void showWindowTip(String windowName, int index) {
		ViewGroup item_frame = null;
		ViewGroup cover_layout = null;
		RelativeLayout window_layout = this.getWindowLayout(index);
		if (window_layout != null) {

			for (int i = 0; i < window_layout.getChildCount(); i++) {
				// If several children share an id, the last one wins, because each step keeps the
				// previous match unless the current child matches.
				item_frame = window_layout.getChildAt(i).getId() == R.id.live_view_item_frame ? (ViewGroup) window_layout.getChildAt(i)
						: item_frame;
				cover_layout = window_layout.getChildAt(i).getId() == R.id.live_cove_layout ? (ViewGroup) window_layout.getChildAt(i)
						: cover_layout;

			}
		}

		if (cover_layout != null) {
			for (int i = 0; i < cover_layout.getChildCount(); i++) {

				cover_layout.getChildAt(i).setVisibility(View.INVISIBLE);
			}
			cover_layout.setVisibility(View.INVISIBLE);
		}
		if (item_frame != null) {
			item_frame.setVisibility(View.VISIBLE);
			item_frame.bringToFront();
		}

		RelativeLayout windowLayout = liveView != null ? (RelativeLayout) liveView.getChildAt(index) : null;
		if (windowLayout != null) {

			item_frame = null;
			cover_layout = null;

			for (int i = 0; i < windowLayout.getChildCount(); i++) {
				if (windowLayout.getChildAt(i).getId() == R.id.live_view_item_frame) {
					item_frame = (ViewGroup) windowLayout.getChildAt(i);
					setItemFrameState(item_frame, false);
				}

				cover_layout = windowLayout.getChildAt(i).getId() == R.id.live_cove_layout ? (ViewGroup) windowLayout
						.getChildAt(i) : cover_layout;
			}

			if (cover_layout != null) {
				for (int i = 0; i < cover_layout.getChildCount(); i++) {

					(cover_layout.getChildAt(i)).setVisibility(View.INVISIBLE);
				}
				cover_layout.setVisibility(View.INVISIBLE);
			}
			if (item_frame != null) {
				item_frame.setVisibility(View.VISIBLE);
				item_frame.bringToFront();
			}

			this.channelBorders.get(index).setVisibility(View.GONE);
			// The surface and progress lists hold three parallel copies at offsets 0, 4 and 8 per
			// window, so for window 2 entries 2, 6 and 10 are shown; each list needs at least
			// twelve entries.
			this.progressBars.get(index + 4).setVisibility(View.VISIBLE);
			this.progressBars.get(index).setVisibility(View.VISIBLE);
			this.progressBars.get(index + 8).setVisibility(View.VISIBLE);
			// The copy at offset 4 is shown only in portrait; in landscape it stays hidden.
			if (this.isLandscape() == false)
				this.surfaceViews.get(index + 4).setVisibility(View.VISIBLE);
			else
				this.surfaceViews.get(index + 4).setVisibility(View.INVISIBLE);
			this.surfaceViews.get(index).setVisibility(View.VISIBLE);
			this.surfaceViews.get(index + 8).setVisibility(View.VISIBLE);

			String tipText = "(" + this.getChannelText(index) + ")";
			this.setTipText(windowName, index, tipText);

			if (isBackground) {
				bottomBar3.setVisibility(View.VISIBLE);
				if (flagD == false) {
					bottomLayout2.setVisibility(View.VISIBLE);
				} else {
					bottomLayout2.setVisibility(View.INVISIBLE);
				}
			}

			LiveState liveState = this.getWindowInfo(index);
			if (liveState != null) {
				liveState.setActive(false);
			}
		}
	}

	private RelativeLayout getWindowLayout(int index) {
		RelativeLayout windowLayout = null;
		if (gridLayout != null) {
			// Any index other than 0, 1 or 2, including negatives, maps to the fourth layout.
			windowLayout = index == 0 ? (RelativeLayout) this.gridLayout.findViewById(R.id.firstLay)
					: (index == 1 ? (RelativeLayout) this.gridLayout.findViewById(R.id.secondLay)
							: (index == 2 ? (RelativeLayout) this.gridLayout.findViewById(R.id.thirdLay)
									: (RelativeLayout) this.gridLayout.findViewById(R.id.fourthLay)));
		}

		return windowLayout;
	}

	/**
	 * When b is true the cover shows the add button and hides the loading image and camera name;
	 * when false it shows loading and name instead, and liveStarting ends up as the opposite of b.
	 * Nothing happens unless the window has a resource and liveView exists.
	 */
	private void stopWindow(int index, boolean b) {
		final LiveState liveState = this.getWindowInfo(index);
		if (liveState != null && liveState.getResource() != null) {

			ptzActive = false;
			flagD = false;
			if (this.liveView != null) {
				this.liveView.setPTZState(false);

				isRecording = false;
				this.fullZoom3DBtn.setOff();
				this.portraitZoom3DBtn.setOff();

				// These two lists are indexed by selectedIndex while the surfaces and cover below
				// use index.
				this.customerViews.get(selectedIndex).setVisibility(View.GONE);
				this.windowLayouts.get(selectedIndex).setVisibility(View.GONE);

				this.dismissPresetDialog();
				this.dismissPtzDialog();
				this.overlayView.setVisibility(View.GONE);
				if (this.isLandscape()) {
					this.altSwitchPanel.setVisibility(View.GONE);
					fullControlsTop.setVisibility(View.VISIBLE);

					this.checkedFlags.put(selectedIndex, false);
					this.portraitAutoBtn.setOff();
					this.audioSwitch3.setOff();
					this.gestureActive = false;
				}

				this.presetButton.setOff();
				this.fullScreenSwitch.setOff();

				RelativeLayout windowLayout = (RelativeLayout) liveView.getChildAt(index);

				ViewGroup item_frame = null, cover_layout = null;

				for (int i = 0; i < windowLayout.getChildCount(); i++) {
					item_frame = windowLayout.getChildAt(i).getId() == R.id.live_view_item_frame ? (ViewGroup) windowLayout.getChildAt(i)
							: item_frame;
					if (windowLayout.getChildAt(i).getId() == R.id.live_cove_layout) {
						cover_layout = (ViewGroup) windowLayout.getChildAt(i);

						for (int j = 0; j < cover_layout.getChildCount(); j++) {

							(cover_layout.getChildAt(j)).setVisibility(View.VISIBLE);
						}

						View coverBtn = cover_layout.findViewById(R.id.live_cover_add_btn);
						View loadingImage = cover_layout.findViewById(R.id.liveview_refresh_imageview);
						View cameraText = cover_layout.findViewById(R.id.cameraNameTxt);

						if (b) {
							Logger.error("onDraw", "liveview livestop true");
							loadingImage.setVisibility(View.INVISIBLE);
							cameraText.setVisibility(View.INVISIBLE);

							cover_layout.invalidate();
							coverBtn.setVisibility(View.VISIBLE);

						} else {
							Logger.error("onDraw", "liveview livestop false");
							loadingImage.setVisibility(View.VISIBLE);
							cameraText.setVisibility(View.VISIBLE);
							// Focus goes to the loading image here only in multi-window mode, and
							// in the second layout below only in single-window mode.
							if (isSingleWindow == false) {
								loadingImage.requestFocus();
							}
							coverBtn.setVisibility(View.INVISIBLE);

						}

					}
				}

				if (cover_layout != null) {
					cover_layout.setVisibility(View.VISIBLE);
					cover_layout.invalidate();
				}
				if (item_frame != null) {
					item_frame.setVisibility(View.INVISIBLE);

				}

				surfaceViews.get(index).setVisibility(View.INVISIBLE);

				if (this.isSingleWindow) {
					controlBar.setVisibility(View.GONE);
					this.channelBorders.get(index).setVisibility(View.VISIBLE);

				} else {

					if (flagD) {
						controlBar.setVisibility(View.GONE);
						this.channelBorders.get(index).setVisibility(View.GONE);
					} else {
						showPtzSurfaces();
						controlBar.setVisibility(View.VISIBLE);
						for (int i = 4; i < 8; i++) {
							this.surfaceViews.get(i).setVisibility(View.VISIBLE);
						}
						this.channelBorders.get(index).setVisibility(View.VISIBLE);
					}

				}

				surfaceViews.get(index + 4).setVisibility(View.INVISIBLE);
				surfaceViews.get(index).setVisibility(View.INVISIBLE);

				// 开始动画
				if (this.showAnimation == null) {
					this.showAnimation = this.createCoverInAnimation(cover_layout, item_frame);
				}

				if (b && cover_layout != null) {
					cover_layout.startAnimation(this.showAnimation);
				}

				if (cover_layout != null) {

					cover_layout.invalidate();
				}

				// Only indices 0 to 3 touch the progress bars here, since index + 4 must stay
				// inside the list.
				if (this.progressBars != null && index < 4 && index >= 0) {
					this.progressBars.get(index).setVisibility(View.VISIBLE);
					this.progressBars.get(index + 4).setVisibility(View.VISIBLE);

				}

				RelativeLayout windowLayout2 = this.getWindowLayout(index);

				if (windowLayout2 != null) {
					windowLayout2.setBackgroundDrawable(null);

					windowLayout2.setBackgroundColor(Color.TRANSPARENT);

					item_frame = null;
					cover_layout = null;

					for (int i = 0; i < windowLayout2.getChildCount(); i++) {
						if (windowLayout2.getChildAt(i).getId() == R.id.live_view_item_frame) {
							item_frame = (ViewGroup) windowLayout2.getChildAt(i);

						}
						if (windowLayout2.getChildAt(i).getId() == R.id.live_cove_layout) {
							cover_layout = (ViewGroup) windowLayout2.getChildAt(i);
							View coverBtn = cover_layout.findViewById(R.id.live_cover_add_btn);
							View loadingImage = cover_layout.findViewById(R.id.liveview_refresh_imageview);
							View cameraText = cover_layout.findViewById(R.id.cameraNameTxt);

							if (b) {
								Logger.error("onDraw", "layview livestop true");
								loadingImage.setVisibility(View.INVISIBLE);
								cameraText.setVisibility(View.INVISIBLE);

								coverBtn.setVisibility(View.VISIBLE);

							} else {
								Logger.error("onDraw", "layview livestop false");
								loadingImage.setVisibility(View.VISIBLE);
								cameraText.setVisibility(View.VISIBLE);
								if (isSingleWindow == true) {
									loadingImage.requestFocus();
								}
								coverBtn.setVisibility(View.INVISIBLE);
							}
						}
					}

					if (item_frame != null) {
						item_frame.setVisibility(View.INVISIBLE);

					}
					this.surfaceViews.get(index + 8).setVisibility(View.INVISIBLE);

					if (cover_layout != null) {
						cover_layout.setVisibility(View.VISIBLE);
						cover_layout.invalidate();
						for (int i = 0; i < cover_layout.getChildCount(); i++) {
							(cover_layout.getChildAt(i)).setVisibility(View.VISIBLE);
						}
					}

					if (this.hideAnimation == null) {
						this.hideAnimation = this.createCoverInAnimation(cover_layout, item_frame);
					}

					// The cover animation only plays when b is true; the cover is made visible
					// either way.
					if (b && cover_layout != null) {
						cover_layout.startAnimation(this.hideAnimation);
					}
					if (cover_layout != null) {

						cover_layout.invalidate();
					}
					this.progressBars.get(index + 8).setVisibility(View.VISIBLE);

					if (liveState != null) {
						liveState.setActive(true);
					}

					this.presetButton.setEnabled(true);
					this.fullScreenSwitch.setEnabled(true);

					if (b) {
						this.players.get(index).liveStarting = false;
					} else {
						this.players.get(index).liveStarting = true;
					}
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		ProgressDialog progressDialog = null;

		switch (dialogId) {
		// Dialog 0 is the init progress and 1 the quit progress; both are indeterminate and cannot
		// be cancelled. Any other id returns null.
		case 0:
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(this.getString(R.string.live_init_preview));
			progressDialog.setMessage(this.getString(R.string.live_progress_dialog_title));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			break;
		case 1:
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(this.getString(R.string.live_quit_preview));
			progressDialog.setMessage(this.getString(R.string.live_progress_dialog_title));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			break;
		default:
			break;

		}
		return progressDialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// All windows are stopped before closeLive runs.
			this.stopAllWindows();
			closeLive();
			break;

		default:
			break;

		}

		// Returns false for every key and never calls the superclass, so default key handling does
		// not run here.
		return false;
	}

	public void accumulateFlow() {
		// Flow is only accumulated when getActiveNetworkType returns 0; for any other value the
		// interval counters on the players are left unread and unreset.
		if (SystemUtils.getActiveNetworkType(this) == 0) {
			if (this.players == null) {
				Logger.error(this.tag, "setCurrentFlow():: mRealPlayList is null ");
				return;
			}

			int size = this.players.size();

			// Each player's interval bytes are read and then reset, so one interval is added once;
			// every list entry must be non-null here, unlike the null checks used elsewhere.
			for (int i = 0; i < size; i++) {
				LiveControl mediaNode = this.players.get(i);
				this.flowBytes += mediaNode.getIntervalBytes();
				mediaNode.resetIntervalBytes();
			}

			if (statistics != null) {
				String oldDate = statistics.getDate();

				Calendar mCal = Calendar.getInstance();

				// The stamp is eight digits, year then month then day, each zero-padded; the month
				// comes straight from Calendar.MONTH, so a stored date must come from this same
				// format for the comparisons below to match.
				String date = String.format("%04d%02d%02d", mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH),
						mCal.get(Calendar.DAY_OF_MONTH));

				long flow = statistics.getThisTimeFlow();
				statistics.setThisTimeFlow(flow + flowBytes);

				// With no stored date, only the this-time total grows and the method returns
				// before storing a date, so day, month and history totals are not touched on that
				// call.
				if (oldDate == null || oldDate.equals("")) {
					return;
				}

				long value = 0L;
				if (oldDate.equalsIgnoreCase(date)) {
					value = statistics.getDayFlow();
					statistics.setDayFlow(value + flowBytes);
				} else {
					statistics.setDayFlow(flowBytes);
				}

				value = 0L;
				// The first six characters are year and month, so a stored date shorter than six
				// characters throws here.
				if (oldDate.substring(0, 6).equalsIgnoreCase(date.substring(0, 6))) {
					value = statistics.getMonthFlow();
					statistics.setMonthFlow(value + flowBytes);
				} else {
					statistics.setMonthFlow(flowBytes);
				}

				flow = statistics.getHistoryFlow();
				statistics.setHistoryFlow(flow + flowBytes);
				statistics.setDate(date);
			}
		}

	}

	private void sendFileMessage(int what, int arg1, String arg2) {
		Message message = new Message();
		message.what = what;
		// The int is boxed into obj and the file path travels in the bundle under "filePath"; the
		// message is dropped when there is no handler.
		message.obj = arg1;

		Bundle senderBundle = new Bundle();
		senderBundle.putString("filePath", arg2);
		message.setData(senderBundle);

		if (this.handler != null) {
			this.handler.sendMessage(message);
		}
	}

	@Override
	public void onStatus(int type, int id, int data) {

		// The id argument is not used; data becomes both obj and the "PlayerIndex" extra.
		sendPlayerIndexMessage(type, data);

	}

	private void sendPlayerIndexMessage(int arg0, int arg1) {
		Message message = Message.obtain();
		message.what = arg0;
		message.obj = arg1;

		Bundle mData = new Bundle();
		mData.putInt("PlayerIndex", arg1);
		message.setData(mData);

		if (this.handler != null) {

			this.handler.sendMessage(message);
		}
	}

	static class SurfaceHider implements Runnable {
		int start;

		int end;

		List<SurfaceView> surfaces;

		public SurfaceHider(int start, int end, List<SurfaceView> surfaces) {
			this.start = start;
			this.end = end;
			this.surfaces = surfaces;
		}

		@Override
		public void run() {
			// start is inclusive and end exclusive.
			for (int i = this.start; i < this.end; i++) {
				this.surfaces.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	static class ViewHider implements Runnable {
		View view;

		public ViewHider(View view) {
			this.view = view;
		}

		@Override
		public void run() {
			this.view.setVisibility(View.INVISIBLE);
		}
	}

	private class HideViewsTask implements Runnable {
		private int index;

		public HideViewsTask(int index) {
			this.index = index;
		}

		public int getIndex2() {
			return this.index;
		}

		private void hideView(View view) {
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}


		@Override
		public void run() {
			if (previewImagesTop != null && previewImagesBottom != null) {
				// Both preview lists are read at index and index + 4, so each needs at least index
				// + 5 entries.
				View img1 = (View) previewImagesTop.get(this.index);
				View img2 = (View) previewImagesTop.get(this.index + 4);
				View img3 = (View) previewImagesBottom.get(this.index);
				View img4 = (View) previewImagesBottom.get(this.index + 4);
				hideView(img1);
				hideView(img2);
				hideView(img3);
				hideView(img4);
			}
		}
	}

	private class ElapsedTimer implements Runnable {
		int second = 0;
		int minute = 0;
		int hour = 0;
		int index = 0;

		public ElapsedTimer(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			// Each run adds one second, so the first displayed value is one second; 59 seconds
			// rolls to 0 with a minute added, and hours grow without limit.
			this.second++;
			if (this.second > 59) {
				this.second -= 60;
				this.minute += 1;

				if (this.minute > 59) {
					this.minute -= 60;
					this.hour += 1;
				}
			}
			// The display is updated even when the index is out of range; only rescheduling is
			// skipped.
			updateTimeDisplay(this.second, this.minute, this.hour, this.index);
			if (this.index < 0 || this.index >= recordTasks.size()) {
				return;
			}
			// Posting again through the record task is what keeps the timer ticking; stopping that
			// task ends the count.
			recordTasks.get(this.index).post();
		}
	}

	class LowMemoryTask implements Runnable {
		@Override
		public void run() {
			long space = getAvailableMemory();
			// The threshold is 100 * 1024 * 1024 = 104857600 in the units getAvailableMemory
			// returns; below it all four players are notified, so the list must hold at least
			// four.
			if (space < 100 * 1024 * 1024) {
				Logger.error("low memory", "low memory come in");

				players.get(0).notifyUnsupportedResolution();
				players.get(1).notifyUnsupportedResolution();
				players.get(2).notifyUnsupportedResolution();
				players.get(3).notifyUnsupportedResolution();
			}

			// The cache cleaner is restarted on every run, whether or not memory was low.
			cacheCleaner.restart();

		}
	}

	private StatePreferences statistics;
	private SwitchButton audioSwitch3;
	private SwitchButton audioSwitch2;
	private Toast toast;
}
