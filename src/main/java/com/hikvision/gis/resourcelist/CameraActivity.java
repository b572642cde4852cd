/*
 * Shows a drill-down list of camera groups, sub-groups and cameras, with pull-to-refresh paging,
 * an optional keyword search header and a favourites mode. Loads run on worker threads through
 * CameraListControl and store their results in shared fields such as loadedCameras, moreCameras,
 * favoriteCameras and favoriteCount. Each worker then posts a message id to CameraHandler, which
 * on the main thread copies the result into displayedCameras (the list the adapter reads) and
 * updates the buttons, the title bars and the loading dialog. Opening a group pushes its name onto
 * titleStack, and going back pops it. Adapter actions and control failures come back through
 * onAction and accept.
 */
package com.hikvision.gis.resourcelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.widget.pulltorefresh.library.PullToRefreshBase;
import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.playback.PlaybackActivity;
import com.hikvision.gis.resourcelist.adapter.CameraListAdapter;
import com.hikvision.gis.resourcelist.camera.CameraListControl;
import com.hikvision.gis.resourcelist.listener.IndexedIntListener;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.gis.tab.TabHostActivity;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CameraActivity extends BaseActivity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, IndexedIntListener,
		CameraListAdapter.OnCameraActionListener {

	/**
	 * Log tag passed to every Logger call in this activity.
	 */
	private final String tag = "CameraActivity";
	/**
	 * Created on the first showToast call and reused after that, so a new message replaces the
	 * text of the one on screen instead of queueing another toast.
	 */
	private Toast toast = null;
	private int requestCount = 0;
	/**
	 * Filled in initData from loginSession.getServerIp(). It is passed as the first identity value
	 * to the control, to logout and to discollectCamera.
	 */
	private String userId = null;
	/**
	 * initData takes this from the login session only while it is empty, then overwrites it with
	 * the service provider's value whenever that provider exists.
	 */
	private String sessionId = null;
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper. Worker
	 * threads reach the UI only by posting ids to it through postMessage.
	 */
	private Handler messageHandler = new CameraHandler();
	/**
	 * The same list instance is handed to CameraListAdapter in initData. showCameraList and
	 * appendCameraList change it in place, so replacing the reference would leave the adapter
	 * showing an old list.
	 */
	private List<ResourceItem> displayedCameras = null;
	/**
	 * Written by whichever worker thread loaded last (first load, group, sub-group, page or
	 * search), then read by the handler case that worker posted.
	 */
	private List<ResourceItem> loadedCameras = null;
	/**
	 * Holds the last page returned by loadMore. The GET_MORE_DATA_OK case appends it.
	 */
	private List<ResourceItem> moreCameras = null;

	private CameraListControl cameraManager = null;
	private ImageButton backButton = null;
	private ImageButton videoPlayerButton = null;
	private CameraListAdapter cameraAdapter = null;
	private GlobalApplication application = null;
	private UserInfoStore loginSession = null;
	private ServiceInfoStore serverInfoProvider = null;
	private VMSNetSDK netSdk = null;
	private RotateAnimation rotateUpAnimation = null;
	private RotateAnimation rotateDownAnimation = null;
	/**
	 * Created once by showLoadingDialog and then shown again for each later load. Handler cases
	 * dismiss it when a load ends.
	 */
	private Dialog loadingDialog = null;

	private RelativeLayout detailLayout = null;
	private RelativeLayout cameraListLayout = null;
	private TextView titleText = null;
	/**
	 * Breadcrumb of the titles the user has opened. Index 0 is the tab title added in initData, so
	 * a size of 1 means the top level, where the back button is hidden.
	 */
	private List<String> titleStack = null;
	/**
	 * Refreshed in onResume from loginSession.isLive(). It decides whether the video player button
	 * is visible.
	 */
	private boolean sessionValid = false;

	private ImageButton favoriteButton = null;
	private ImageButton closeFavoriteButton = null;
	private TextView favoriteTitleText = null;
	private RelativeLayout favoriteTitleLayout = null;
	private RelativeLayout cameraTitleLayout = null;
	private RelativeLayout searchHeaderLayout;
	private ImageView clearSearchButton;
	private EditText searchEditText;
	
	/**
	 * Base text for the favourites title bar. The handler appends the count in parentheses.
	 */
	private String favoriteTitle = "";
	private List<ResourceItem> favoriteCameras = null;
	/**
	 * Selects the favourites path in refreshData, reloadCameras and the pull gestures. Long press
	 * and action 5 cancel a favourite only while this is true.
	 */
	private boolean isFavoriteMode = false;
	/**
	 * Size of the last favourite list fetched, or 0 when the fetch returned null. The
	 * REFRESH_FAVORITE_COUNT, GET_ALL_DATA_SUCCESS and GET_FAVORITE_CAMERA_AIR cases show
	 * favoriteButton only when it is above 0.
	 */
	private int favoriteCount = 0;
	private Dialog cancelFavoriteDialog = null;
	/**
	 * Set when a live, detail or playback screen is started and cleared in onResume, so a double
	 * tap cannot start a second screen before the user returns.
	 */
	private boolean isNavigating = false;
	/**
	 * Last position tapped in the list, header row included. goBack scrolls back to it with
	 * setSelection, which uses the same position numbering.
	 */
	private int clickedPosition;
	private PullToRefreshListView pullRefreshList;
	private ListView listView;

	/**
	 * The order matters: the layout must be set before initViews looks up views, and initViews
	 * must set listView before initData adds the search header and the adapter. The header goes in
	 * before setAdapter, which older ListView versions require. loadCameraList comes last because
	 * it needs cameraManager. The dialog shown here is dismissed by CAMERA_LOAD_SUCCESS, or at
	 * once if the network is down.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debug(tag, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_list);
		initApplication();
		showLoadingDialog();
		initViews();
		initData();
		loadCameraList();
	}

	@Override
	protected void onStart() {
		Logger.debug(tag, "onStart()");
		super.onStart();
	}

	/**
	 * Runs after any screen started from here returns. It allows navigation again, syncs the live
	 * state, and refreshes either the favourites list or only the favourite count.
	 */
	@Override
	protected void onResume() {
		Logger.debug(tag, "onResume()");
		isNavigating = false;
		super.onResume();
		if (loginSession != null) {
			sessionValid = loginSession.isLive();
		}
		if (sessionValid) {
			videoPlayerButton.setVisibility(View.VISIBLE);
		} else {
			videoPlayerButton.setVisibility(View.INVISIBLE);
		}
		reloadCameras();
	}

	@Override
	protected void onPause() {
		Logger.debug(tag, "onPause()");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Logger.debug(tag, "onStop()");
		super.onStop();
	}

	/**
	 * Asks the shared control to drop its cached items, so a later instance of this screen loads
	 * again instead of calling getCachedItems.
	 */
	@Override
	protected void onDestroy() {
		Logger.debug(tag, "onDestroy()");
		super.onDestroy();
		cameraManager.clearCache();
	}

	private void initApplication() {
		application = GlobalApplication.getInstance();
	}

	private void showLoadingDialog() {
		if (null == loadingDialog) {
			loadingDialog = createLoadingDialog();
		}
		loadingDialog.show();
	}

	/**
	 * The list events are attached to the ListView inside the pull-to-refresh wrapper, while
	 * refresh gestures go to the wrapper itself.
	 */
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.cameraBackbtn);
		backButton.setOnClickListener(this);

		videoPlayerButton = (ImageButton) findViewById(R.id.videoPlayerBtn);
		videoPlayerButton.setOnClickListener(this);

		favoriteButton = (ImageButton) findViewById(R.id.favorityBtn);
		favoriteButton.setOnClickListener(this);

		closeFavoriteButton = (ImageButton) findViewById(R.id.closeFavorityBtn);
		closeFavoriteButton.setOnClickListener(this);

		favoriteTitleText = (TextView) findViewById(R.id.favorityTitleText);
		favoriteTitleLayout = (RelativeLayout) findViewById(R.id.FavorityTitleLayout);
		cameraTitleLayout = (RelativeLayout) findViewById(R.id.cameraTitleLayout);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_scrollview);
		pullRefreshList.setOnRefreshListener(this);
		titleText = (TextView) findViewById(R.id.cameraTitleText);

		listView = pullRefreshList.getRefreshableView();
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		cameraListLayout = (RelativeLayout) findViewById(R.id.CameraListLayout);
	}

	/**
	 * Called from initData only when the capability check passes. Without it, searchEditText and
	 * clearSearchButton stay null, and every later use checks for that.
	 */
	private void addSearchHeader() {
		// add search header view
		searchHeaderLayout = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.camera_search, null, false);
		if (listView == null) {
			Logger.debug(tag, "mCameraListView is null");
		} else {
			listView.addHeaderView(searchHeaderLayout);
			clearSearchButton = (ImageView) searchHeaderLayout.findViewById(R.id.delete_text_btn);
			clearSearchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing the text and the keyword, then calling applySearch with an empty
					// string, puts the unfiltered list from the control back on screen.
					searchEditText.setText("");
					searchKeyword = "";
					applySearch(searchKeyword, false);
				}
			});
			searchEditText = (EditText) searchHeaderLayout.findViewById(R.id.search_content_et);
			searchEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// If stripping changes the text, setText fires this watcher again with the
					// cleaned text. That pass finds nothing to strip, so the loop ends. Example:
					// typing "cam#1" becomes "cam1".
					String content = s.toString().trim();
					if (!TextUtils.isEmpty(content)) {
						try {
							String result = stripSpecialChars(content);
							if (!content.equals(result)) {
								searchEditText.setText(result);
							}
						} catch (PatternSyntaxException e) {
							e.printStackTrace();
						}
					} 
					// setText moves the cursor to the start, so it is put back at the end after
					// every change.
					searchEditText.setSelection(searchEditText.length());
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// The keyword follows every edit. Empty text restores the full list at once.
					// Non-empty text only shows the clear button, and the search itself runs on
					// Enter or on a pull gesture.
					searchKeyword = s.toString().trim();
					if (TextUtils.isEmpty(searchKeyword)) {
						applySearch(searchKeyword, false);
					} else {
						clearSearchButton.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	/**
	 * Used when favourites mode opens. Clearing the keyword sends the pull gestures down the
	 * non-search paths until the user types again.
	 */
	private void removeSearchHeader() {
		if (listView != null) {
			listView.removeHeaderView(searchHeaderLayout);
			if (searchEditText != null) {
				searchEditText.setText("");
				searchKeyword = "";
			}
		}
	}
	/**
	 * 去除特殊字符（含中文标点）
	 * @throws PatternSyntaxException
	 */
	public String stripSpecialChars(String str) throws PatternSyntaxException {
		// One character class of ASCII symbols and full-width punctuation. Every match is removed
		// and the other characters are kept in order, so "a-b(c)" becomes "abc". The pattern is
		// compiled on each call.
		String regEx = "[`~!@#$%^&*()+=\\|{}':;',\\-\"\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		if(TextUtils.isEmpty(str)) {
			return "";
		}
		Pattern p = Pattern.compile(regEx);
	    Matcher m = p.matcher(str);
	    return m.replaceAll("");
	}
	/**
	 * An empty keyword restores the control's unfiltered items with no network call. A non-empty
	 * keyword always reloads page 1. needRefresh is true when a pull-down called this: the refresh
	 * indicator is already spinning, so the loading dialog is skipped.
	 */
	protected void applySearch(String content, boolean needRefresh) {
		if (TextUtils.isEmpty(content)) {
			if (clearSearchButton != null) {
				clearSearchButton.setVisibility(View.INVISIBLE);
			}
			if (cameraManager != null) {
				List<ResourceItem> items = cameraManager.getRefreshItems();
				showCameraList(items);
			}
		} else {
			if (clearSearchButton != null) {
				clearSearchButton.setVisibility(View.VISIBLE);
			}
			if (!needRefresh) {
				showLoadingDialog();
			}
			loadSearchResults(content, true, 1);
		}
	}
	/**
	 * Runs searchCameras on a separate executor thread. A refresh posts SEARCH_REFRESH_SUCCESS
	 * even when the result is null, and showCameraList then empties the list. A further page is
	 * posted only when the result is non-null.
	 */
	private void loadSearchResults(final String keywords, final boolean isRefresh, final int pageIndex) {
		Executors.newSingleThreadScheduledExecutor().submit(new Runnable() {
			
			@Override
			public void run() {
				loadedCameras = cameraManager.searchCameras(keywords, isRefresh, pageIndex);
				if (isRefresh) {
					postMessage(CameraHandler.SEARCH_REFRESH_SUCCESS, 0);
				} else {
					if (loadedCameras != null) {
						postMessage(CameraHandler.CAMERA_LOAD_MORE_SUCCESS, 0);
					}
				}
			}
		});
	}
	/**
	 * Entry point for loading the next search page on pull-up. An empty keyword does nothing.
	 */
	protected void searchCameras(String content, boolean isRefresh, int pageIndex) {
		if (TextUtils.isEmpty(content)) {
			return;
		}
		if (clearSearchButton != null) {
			clearSearchButton.setVisibility(View.VISIBLE);
		}
		loadSearchResults(content, isRefresh, pageIndex);
	}
	/**
	 * Reads the session identity, builds the adapter over displayedCameras, and registers this
	 * activity as the control's listener so failures arrive in accept. The search header is added
	 * only when the service info reports the capabilities tested below.
	 */
	private void initData() {
		loginSession = getLoginSession();
		serverInfoProvider = getServerInfoProvider();
		netSdk = VMSNetSDK.getInstance();
		if (null != loginSession) {
			userId = loginSession.getServerIp();
			// Only an empty sessionId takes the login value. The provider's value below overwrites
			// it whenever the provider exists.
			if (null == sessionId || sessionId.equalsIgnoreCase("")) {
				sessionId = loginSession.getSessionId();
			}
		}

		if (null != serverInfoProvider) {
			sessionId = serverInfoProvider.getSessionId();
		}
		if (serverInfoProvider != null) {
			ServInfo serviceInfo = serverInfoProvider.getServiceInfo();
			if (serviceInfo != null) {
				List<Integer> user = serviceInfo.getUserCapability();
				List<Integer> platform = serviceInfo.getPlatformCapability();
				// && binds tighter than ||, so each null check guards only its own list. Either
				// capability is enough to add the search header.
				if (user != null && user.contains(8) || 
						platform != null && platform.contains(1)) {
					addSearchHeader();
				}
			}
		}
		cameraManager = CameraListControl.getInstance(this);
		cameraManager.setSessionInfo(userId, sessionId);
		displayedCameras = new ArrayList<ResourceItem>();
		favoriteCameras = new ArrayList<ResourceItem>();
		titleStack = new ArrayList<String>();
		cameraManager.setListener((IndexedIntListener) this);
		cameraAdapter = new CameraListAdapter(this, displayedCameras);
		listView.setAdapter(cameraAdapter);
		cameraAdapter.setActionListener(this);
		titleStack.add(getResources().getString(R.string.tabhost_video_text));
		favoriteTitle = getResources().getString(R.string.camera_favorite);
	}

	/**
	 * Offline: the dialog is dismissed here, since no load will dismiss it. With cached data the
	 * items are reused without a thread but still go through the handler. Otherwise a worker
	 * fetches the first page and the favourites. If firstLoad returns null nothing is posted here,
	 * so the dialog is dismissed only if a failure message arrives through accept.
	 */
	private void loadCameraList() {
		Logger.debug(tag, "enter loadCameraList.");
		if (!SystemUtils.isNetworkConnected(this)) {
			showToast(R.string.network_is_unavailable, "");
			if (null != this.loadingDialog) {
				this.loadingDialog.dismiss();
			}
		} else {
			if (cameraManager.hasData()) {
				loadedCameras = cameraManager.getCachedItems();
				if (loadedCameras != null) {
					this.postMessage(CameraHandler.CAMERA_LOAD_SUCCESS, 0);
				}
			} else {
				new Thread(new Runnable() {
					public void run() {
						loadedCameras = cameraManager.firstLoad();
						favoriteCameras = cameraManager.getFavoriteCameraList();
						if (loadedCameras != null) {
							postMessage(CameraHandler.CAMERA_LOAD_SUCCESS, 0);
						}
						if (favoriteCameras != null) {
							// favoriteCount is set after CAMERA_LOAD_SUCCESS is posted. The
							// handler decides the button from favoriteCameras itself, not from
							// this count.
							favoriteCount = favoriteCameras.size();
						} else {
							favoriteCount = 0;
						}
					}
				}).start();
			}
		}
		Logger.debug(tag, "leave loadCameraList.");
	}

	/**
	 * Routes the title-bar buttons. Any other view id is ignored.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cameraBackbtn:
			goBack();
			break;
		case R.id.cameraDetailbackBtn:
			showListLayout();
			break;
		case R.id.videoPlayerBtn:
			openLiveActivity();
			break;
		case R.id.favorityBtn:
			loadFavoriteCameras();
			break;
		case R.id.closeFavorityBtn:
			exitFavoriteMode();
			break;
		default:
			break;
		}
	}
	/**
	 * Returns from favourites mode to the normal title bar. Back button visibility follows the
	 * stack depth, and the favourite button shows only if favourites remain. isFavoriteMode is
	 * cleared only when the control returns a list to show.
	 */
	private void exitFavoriteMode() {
		if (favoriteCameras != null && favoriteCameras.size() > 0) {
			favoriteButton.setVisibility(View.VISIBLE);
		} else {
			favoriteButton.setVisibility(View.INVISIBLE);
		}
		favoriteTitleLayout.setVisibility(View.GONE);
		cameraTitleLayout.setVisibility(View.VISIBLE);
		if (titleStack.size() == 1) {
			backButton.setVisibility(View.GONE);
		} else {
			backButton.setVisibility(View.VISIBLE);
		}
		if (listView != null) {
			// Removing before adding leaves exactly one copy of the header, whether or not
			// removeSearchHeader ran when favourites mode opened.
			if (searchHeaderLayout != null) {
				listView.removeHeaderView(searchHeaderLayout);
				listView.addHeaderView(searchHeaderLayout);
			}
		}
		List<ResourceItem> all = cameraManager.getRefreshItems();
		if (all != null) {
			this.showCameraList(all);
			isFavoriteMode = false;
			backButton.setEnabled(true);
		}
	}

	/**
	 * The old list is cleared in place before the worker replaces the reference. A null result
	 * posts a failure with the SDK's last error code. A non-empty list enters favourites mode
	 * through GET_FAVORITE_CAMERA_SUCCESS. An empty list posts no message.
	 */
	private void loadFavoriteCameras() {
		if (!SystemUtils.isNetworkConnected(this)) {
			showToast(R.string.network_is_unavailable, "");
			return;
		}
		if (null == netSdk) {
			return;
		}

		showLoadingDialog();
		
		if (favoriteCameras != null) {
			favoriteCameras.clear();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				favoriteCameras = cameraManager.getFavoriteCameraList();
				if (favoriteCameras == null) {
					postMessage(CameraHandler.GET_FAVORITE_CAMERA_FAILURE, netSdk.getLastErrorCode());
					favoriteCount = 0;
					isFavoriteMode = false;
				} else if (favoriteCameras.size() > 0) {
					CameraActivity.this.postMessage(
							CameraHandler.GET_FAVORITE_CAMERA_SUCCESS, 0);
					favoriteCount = favoriteCameras.size();
				}
			}
		}).start();		
	}

	/**
	 * Request code 26 is the one onActivityResult reads back to update the live state.
	 * isNavigating blocks a second start until onResume.
	 */
	private void openLiveActivity() {
		if (isNavigating) {
			return;
		}
		Intent liveIntent = new Intent(this, LiveActivity.class);
		startActivityForResult(liveIntent, 26);
		isNavigating = true;
	}

	/**
	 * Back key: marks the session not live, clears the TabHostActivity shared handle and listener,
	 * and stops windows and players through a LiveActivity instance. It also disables the GPS
	 * setting, resets the retry count and resets every non-null LiveState. Returning true keeps
	 * the default back handling from also running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(null != loginSession)
				loginSession.setLive(false);

			TabHostActivity.setSharedHandle((AppDownloader) null);
			TabHostActivity.tabListener = null;

			LiveActivity liveActivity = new LiveActivity();
			if(null != liveActivity) {
				liveActivity.stopAllWindows();
				liveActivity.stopAllPlayers();
			}
			SystemUtils.disableGpsSetting(this);
			GlobalApplication application = GlobalApplication.getInstance();
			application.setRetryCount(0);
			ArrayList<LiveState> itemList = application.getLiveItems();
			if (itemList != null) {
				for (LiveState item : itemList) {
					if (item != null) {
						item.setMuted(false);
						item.setResource(null);
						item.setRecording(false);
						item.setIndex(2);
					}
				}
			}
			this.finish();
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * On confirm, logout runs on its own thread so the network call stays off the main thread.
	 * finish() is called right away without waiting for it. Cancel only closes the dialog.
	 */
	public void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.login_exit);
		builder.setMessage(R.string.login_exit_dialog_message);
		builder.setPositiveButton(R.string.login_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (null != netSdk && null != userId
								&& null != sessionId) {
							new Thread() {
								public void run() {
									netSdk.logout(userId, sessionId,
											loginSession.getMacAddr());
								}
							}.start();
						}
						if (null != loginSession) {
							loginSession.setLive(false);
						}
						finish();
					}
				});
		builder.setNegativeButton(R.string.login_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	private void showListLayout() {
		cameraListLayout.setVisibility(View.VISIBLE);
		detailLayout.setVisibility(View.GONE);
	}

	/**
	 * Position is saved before the bounds check so goBack can scroll back to it. Items are indexed
	 * by id rather than position because position counts the search header. The id < 0 check skips
	 * that header, for which ListView's header wrapper reports -1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		clickedPosition = position;
		if (displayedCameras == null || id < 0
				|| id >= displayedCameras.size() || displayedCameras.size() < 0) {
			return;
		}
		ResourceItem currentItem = displayedCameras.get((int) id);
		if (currentItem != null) {
			// dataType 1 opens a level with openCameraGroup, 2 with openCameraSubGroup, and 3
			// toggles the camera row's action panel. Any other type is ignored.
			switch (currentItem.dataType) {
			case 1:
				this.openCameraGroup(currentItem.id, currentItem.name);
				break;
			case 2:
				this.openCameraSubGroup(currentItem.id, currentItem.name);
				break;
			case 3:
				this.onCameraClick(currentItem, (int) id);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Same dispatch as onItemClick, for adapter action 4, which passes an index into
	 * displayedCameras. It does not update clickedPosition.
	 */
	public void openItem(int position) {
		if (displayedCameras == null || position < 0
				|| position >= displayedCameras.size() || displayedCameras.size() < 0) {
			return;
		}
		ResourceItem currentItem = displayedCameras.get(position);
		if (currentItem != null) {
			switch (currentItem.dataType) {
				case 1:
					this.openCameraGroup(currentItem.id, currentItem.name);
					break;
				case 2:
					this.openCameraSubGroup(currentItem.id, currentItem.name);
					break;
				case 3:
					this.onCameraClick(currentItem, position);
					break;
				default:
					break;
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Any change of scroll state hides the soft keyboard and collapses the open action panel, so
	 * an unfolded row does not stay open while the list moves.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (null != cameraAdapter) {
			View currentFocus = getCurrentFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if(currentFocus != null){  
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
				currentFocus.clearFocus(); 
			}
			cameraAdapter.collapseUnfolded();
		}
	}

	/**
	 * Returns null when the application instance is missing. initData checks for that before
	 * reading the session.
	 */
	private ServiceInfoStore getServerInfoProvider() {
		return application == null ? null : application.getPlayPrefs();
	}

	private UserInfoStore getLoginSession() {
		return application == null ? null : application.getDevicePrefs();
	}

	/**
	 * Hides the keyboard, then shows the list that getNextItems returns as the parent level.
	 * Example: a stack of [tab, A, B] pops to [tab, A] and shows title A. If the control returns
	 * null, the stack and the screen stay unchanged.
	 */
	private void goBack() {
		View currentFocus = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(currentFocus != null){  
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
			currentFocus.clearFocus(); 
		}
		List<ResourceItem> previous = cameraManager.getNextItems();
		if (previous != null && titleStack != null) {
			titleStack.remove(titleStack.size() - 1);
			if (titleStack.get(titleStack.size() - 1) != null) {
				if (titleStack.size() == 1) {
					backButton.setVisibility(View.GONE);
				}
				titleText.setText(titleStack.get(titleStack.size() - 1));
				this.showCameraList(previous);
				restoreScrollPosition();
			}
		}
	}
	/**
	 * Only one clicked position is kept, so going back through several levels scrolls each one to
	 * the most recent tap.
	 */
	private void restoreScrollPosition() {
		listView.setSelection(clickedPosition);
	}

	/**
	 * Resets the breadcrumb to the tab title alone and shows the items from getPreviousItems.
	 */
	private void showDefaultCameras() {
		List<ResourceItem> all = cameraManager.getPreviousItems();
		if (all != null) {
			if (titleText != null) {
				titleText.setText(R.string.tabhost_video_text);
			}
			if (titleStack != null) {
				titleStack.clear();
				String tabText = getResources().getString(R.string.tabhost_video_text);
				titleStack.add(tabText);
			}
			backButton.setEnabled(false);
			this.showCameraList(all);
		}
	}

	/**
	 * The group name is pushed and the list cleared before the network result arrives, so the
	 * title changes at once. goBack later pops that entry. Success posts GET_ALL_GROUP_SUCCESS. A
	 * null result posts nothing here.
	 */
	private void openCameraGroup(final String groupId, final String groupName) {
		if (!SystemUtils.isNetworkConnected(this)) {
			showToast(R.string.network_is_unavailable, "");
			return;
		}
		backButton.setEnabled(true);
		backButton.setVisibility(View.VISIBLE);
		if (titleStack != null) {
			titleStack.add(groupName);
			// A null group name is still pushed, but then no load starts.
			if (titleStack.get(titleStack.size() - 1) != null) {
				titleText.setText(titleStack.get(titleStack.size() - 1));
				this.showCameraList((List<ResourceItem>) null);
				showLoadingDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadedCameras = cameraManager.loadCtrlUnitPage(groupId, false);
						if (loadedCameras != null) {
							postMessage(CameraHandler.GET_ALL_GROUP_SUCCESS, 0);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Same flow as openCameraGroup, but it loads through loadRegionPage and reports
	 * GET_ALL_SUBGROUP_SUCCESS.
	 */
	private void openCameraSubGroup(final String regionId,
			final String regionName) {
		if (!SystemUtils.isNetworkConnected(this)) {
			showToast(R.string.network_is_unavailable, "");
			return;
		}
		backButton.setEnabled(true);
		backButton.setVisibility(View.VISIBLE);
		if (titleStack != null) {
			titleStack.add(regionName);
			if (titleStack.get(titleStack.size() - 1) != null) {
				titleText.setText(titleStack.get(titleStack.size() - 1));
				this.showCameraList((List<ResourceItem>) null);
				showLoadingDialog();
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadedCameras = cameraManager.loadRegionPage(regionId, false);
						if (loadedCameras != null) {
							postMessage(CameraHandler.GET_ALL_SUBGROUP_SUCCESS, 0);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Tapping a camera only opens or closes its action panel in the adapter. The actions inside
	 * that panel come back through onAction.
	 */
	private void onCameraClick(ResourceItem currentNode, int position) {
		Logger.debug(tag, "handleCameraOnClick() ");
		cameraAdapter.toggleUnfold(position);
	}

	/**
	 * Message.obtain takes a message from the shared pool. arg1 carries an SDK error code, or 0 or
	 * -1 when the case ignores it.
	 */
	private void postMessage(int msgId, int param1) {
		if (messageHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgId;
			msg.arg1 = param1;
			messageHandler.sendMessage(msg);
		}
	}

	
	/**
	 * Trimmed text of the search field. Empty or null means no search is active, and the pull
	 * gestures and Enter then act on the normal or favourites list.
	 */
	protected String searchKeyword;
	/**
	 * Reset to 2 by SEARCH_REFRESH_SUCCESS and raised by 1 after each appended page. Example:
	 * refresh gives 2, and one pull-up loads page 2 and leaves it at 3.
	 */
	private int pageIndex = 2;// 上拉加载的下一个搜索页码，第1页由下拉刷新加载
	
	/**
	 * Replaces the content of the adapter's list in place. A null list just empties it. It also
	 * collapses any open row and ends the pull-to-refresh indicator.
	 */
	private void showCameraList(List<ResourceItem> list) {
		if (displayedCameras != null) {
			displayedCameras.clear();
			if (list != null && list.size() >= 0) {
				displayedCameras.addAll(list);
			}
		}
		if (cameraAdapter != null) {
			cameraAdapter.collapseUnfolded();
		}
		pullRefreshList.onRefreshComplete();
	}

	/**
	 * Null or empty pages leave the list untouched, but the refresh indicator is ended either way.
	 */
	private void appendCameraList(List<ResourceItem> list) {
		if (displayedCameras != null && list != null && list.size() > 0) {
			displayedCameras.addAll(list);
			cameraAdapter.collapseUnfolded();
		}
		pullRefreshList.onRefreshComplete();
	}

	/**
	 * Offline, it ends the pull indicator so it does not keep spinning. The back button stays
	 * disabled until a handler case enables it again. In favourites mode, a null list posts
	 * GET_FAVORITE_CAMERA_AIR and any other list posts GET_FAVORITE_CAMERA_OK. In normal mode only
	 * a non-empty page posts GET_ALL_DATA_SUCCESS.
	 */
	private void refreshData(final boolean isRefresh, final boolean isFavorityMode) {
		if (!SystemUtils.isNetworkConnected(this)) {
			showToast(R.string.network_is_unavailable, "");
			if (pullRefreshList != null) {
				pullRefreshList.onRefreshComplete();
			}
			return;
		}
		if (backButton != null) {
			backButton.setEnabled(false);	
		}
		
		if (isFavorityMode) {
			if (favoriteCameras != null) {
				favoriteCameras.clear();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(cameraManager != null) {
						favoriteCameras = cameraManager.getFavoriteCameraList();
					}
					if (favoriteCameras == null) {
						postMessage(CameraHandler.GET_FAVORITE_CAMERA_AIR, 0);
						favoriteCount = 0;
					} else {
						postMessage(CameraHandler.GET_FAVORITE_CAMERA_OK, 0);
						favoriteCount = favoriteCameras.size();
					}
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if(cameraManager != null) {
						loadedCameras = cameraManager.loadNextPage(isRefresh);
					}
					if (loadedCameras != null && loadedCameras.size() > 0) {
						postMessage(CameraHandler.GET_ALL_DATA_SUCCESS, 0);
					}
				}
			}).start();
		}
	}

	/**
	 * Acts only while the favourites title bar is hidden. If the control reports more pages it
	 * loads the next one. Otherwise it ends the loading state and enables the back button again.
	 */
	private void refreshIfNeeded() {
		if (favoriteTitleLayout.getVisibility() != View.VISIBLE) {
			if (!cameraManager.isFinished()) {
				backButton.setEnabled(false);
				loadMoreCameras();
			} else {
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				backButton.setEnabled(true);
				pullRefreshList.onRefreshComplete();
			}
		}
	}

	/**
	 * A null page posts GET_MORE_DATA_AIR, which shows the no-more-data toast. A non-empty page is
	 * appended. An empty page posts nothing.
	 */
	private void loadMoreCameras() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				moreCameras = cameraManager.loadMore();
				if (moreCameras == null) {
					postMessage(CameraHandler.GET_MORE_DATA_AIR, 0);
				} else {
					if (moreCameras.size() > 0) {
						postMessage(CameraHandler.GET_MORE_DATA_OK, 0);
					}
				}
			}
		}).start();
	}

	/**
	 * A translucent, untitled full-window dialog whose only content is the loading layout.
	 */
	private Dialog createLoadingDialog() {
		Dialog loading = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		loading.setContentView(R.layout.dialog_loading);
		return loading;
	}

	/**
	 * Inner handler that runs on the main thread and reads the activity fields the workers set
	 * before posting. GET_ALL_DATA_FAILURE and REFRESH_NO_CAMERA are also the type codes accept
	 * receives from the control.
	 */
	class CameraHandler extends Handler {
		private static final int REFRESH_FAVORITE_COUNT = 99; //刷新收藏图标
		private static final int CAMERA_LOAD_SUCCESS = 100; //加载摄像机成功
		private static final int GET_ALL_GROUP_SUCCESS = 102;
		private static final int GET_ALL_SUBGROUP_SUCCESS = 103;
		private static final int GET_ALL_DATA_SUCCESS = 104;
		private static final int GET_MORE_DATA_OK = 105;
		private static final int GET_DETAIL_CAMERA_FAILURE = 108;
		private static final int GET_ALL_DATA_FAILURE = 109;
		private static final int GET_GROUP_DATA_FAILURE = 110;
		private static final int GET_FAVORITE_CAMERA_FAILURE = 111;
		private static final int GET_FAVORITE_CAMERA_SUCCESS = 112;
		private static final int GET_FAVORITE_CAMERA_OK = 117;
		private static final int GET_FAVORITE_CAMERA_AIR = 118;
		private static final int REFRESH_NO_CAMERA = 119; //刷新汇总，无数据
		private static final int GET_MORE_DATA_AIR = 1003;
		private static final int NETWORK_UNAVAILABLE = 1005;
		private static final int SEARCH_REFRESH_SUCCESS = 10010;
		private static final int CAMERA_LOAD_MORE_SUCCESS = 10011; //加载更多摄像机成功
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by reloadCameras after it updates favoriteCount.
			case REFRESH_FAVORITE_COUNT:
				if (favoriteCount > 0) {
					favoriteButton.setVisibility(View.VISIBLE);
				} else {
					favoriteButton.setVisibility(View.INVISIBLE);
				}
				break;
			// Result of the first load. The favourite button depends on the list the first-load
			// worker stored before posting.
			case CAMERA_LOAD_SUCCESS:
				showCameraList(loadedCameras);

				if (favoriteCameras != null && favoriteCameras.size() > 0) {
					favoriteButton.setVisibility(View.VISIBLE);
				} else {
					favoriteButton.setVisibility(View.INVISIBLE);
				}

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				} 
				break;
			case GET_ALL_GROUP_SUCCESS:
				showCameraList(loadedCameras);
				backButton.setEnabled(true);
				if (null != loadingDialog) {
					loadingDialog.dismiss();
				}
				break;
			case GET_ALL_SUBGROUP_SUCCESS:
				showCameraList(loadedCameras);
				backButton.setEnabled(true);
				if (null != loadingDialog) {
					loadingDialog.dismiss();
				}
				break;
			// refreshData disabled the back button. This case enables it again and sets its
			// visibility from the stack depth.
			case GET_ALL_DATA_SUCCESS:
				showCameraList(loadedCameras);
				pullRefreshList.onRefreshComplete();
				if (titleStack.size() == 1) {
					backButton.setVisibility(View.GONE);
				} else {
					backButton.setVisibility(View.VISIBLE);
				}
				if (favoriteCount > 0) {
					favoriteButton.setVisibility(View.VISIBLE);
				} else {
					favoriteButton.setVisibility(View.INVISIBLE);
				}
				backButton.setEnabled(true);
				break;
			case GET_MORE_DATA_OK:
				appendCameraList(moreCameras);
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				backButton.setEnabled(true);
				pullRefreshList.onRefreshComplete();
				break;
			case GET_DETAIL_CAMERA_FAILURE:
				showToast(R.string.camera_get_detail_fail, "");
				if (null != loadingDialog) {
					loadingDialog.dismiss();
				}
				break;
			// Reads the SDK's last error code instead of arg1. Code 162 and code 122 each have
			// their own message, 160 shows no toast, and any other code is appended, so 7 reads
			// "(N7)". When netSdk is null this case does nothing at all.
			case GET_ALL_DATA_FAILURE:
				if (null != netSdk) {
					int lastError = netSdk.getLastErrorCode();
					if (lastError == 162) {
						showToast(R.string.session_id_error, "");
					} else if (lastError == 122) {
						showToast(R.string.camera_list_get_data_fail,
								getString(R.string.request_err_timeout));
					} else if (lastError != 160) {
						showToast(R.string.camera_list_get_data_fail,
								getString(R.string.endstr_errorCode)
										+ "(N" + lastError + ")");
					} 
					if (null != loadingDialog) {
						loadingDialog.dismiss();
					}
					pullRefreshList.onRefreshComplete();
					if (titleStack.size() == 1) {
						backButton.setVisibility(View.GONE);
					} else {
						backButton.setVisibility(View.VISIBLE);
					}
					if (favoriteCount > 0) {
						favoriteButton.setVisibility(View.VISIBLE);
					} else {
						favoriteButton.setVisibility(View.INVISIBLE);
					}
					backButton.setEnabled(true);
				}

				break;
			// The error code comes in arg1 from accept. 162 and 122 have their own messages, and
			// every other code is shown as "(N<code>)".
			case GET_GROUP_DATA_FAILURE: {
				if (null != loadingDialog) {
					loadingDialog.dismiss();
				}
				String errorInfo = getString(R.string.endstr_errorCode)
						+ "(N" + msg.arg1 + ")";
				if (msg.arg1 == 162) {
					showToast(R.string.session_id_error, "");
				} else if (msg.arg1 == 122) {
					showToast(R.string.camera_get_data_fail,
							getString(R.string.request_err_timeout));
				} else {
					showToast(R.string.camera_get_data_fail, errorInfo);
				}
				break;
			}
			// The error code comes in arg1. The mode is cleared so refreshes go back to the normal
			// path.
			case GET_FAVORITE_CAMERA_FAILURE: {
				int lastError = msg.arg1;
				if (lastError == 122) {
					showToast(R.string.camera_list_get_favority_data_fail,
							getString(R.string.request_err_timeout));
				} else {
					showToast(R.string.camera_list_get_favority_data_fail,
							getString(R.string.endstr_errorCode)
									+ "(N" + lastError + ")");
				}
				if (null != loadingDialog) {
					loadingDialog.dismiss();
				}
				pullRefreshList.onRefreshComplete();
				isFavoriteMode = false;
				break;
			}
			// Enters favourites mode: the search header is removed, the favourites title bar
			// replaces the camera title bar, and the title shows the count, so 3 favourites gives
			// favoriteTitle followed by "(3)".
			case GET_FAVORITE_CAMERA_SUCCESS:
				removeSearchHeader();
				showCameraList((List<ResourceItem>) null);
				showCameraList(favoriteCameras);
				if (favoriteCameras != null) {
					favoriteTitleText.setText(favoriteTitle + "("
							+ favoriteCameras.size() + ")");

					favoriteTitleLayout.setVisibility(View.VISIBLE);
					cameraTitleLayout.setVisibility(View.INVISIBLE);
					favoriteButton.setVisibility(View.GONE);
				}
				if (null != loadingDialog) {
					loadingDialog.dismiss();
				}
				pullRefreshList.onRefreshComplete();
				isFavoriteMode = true;
				break;
			// Result of a favourites refresh. It updates the list and the count like the success
			// case, and leaves favourites mode when no favourites remain.
			case GET_FAVORITE_CAMERA_OK:

				if (favoriteCameras != null && favoriteCameras.size() > 0) {
					favoriteButton.setVisibility(View.VISIBLE);
				} else {
					favoriteButton.setVisibility(View.INVISIBLE);
				}
				showCameraList((List<ResourceItem>) null);
				showCameraList(favoriteCameras);
				if (favoriteCameras != null) {
					favoriteTitleText.setText(favoriteTitle + "("
							+ favoriteCameras.size() + ")");

					favoriteTitleLayout.setVisibility(View.VISIBLE);
					cameraTitleLayout.setVisibility(View.INVISIBLE);
					favoriteButton.setVisibility(View.GONE);
				}
				if (null != loadingDialog) {
					loadingDialog.dismiss();
				}
				pullRefreshList.onRefreshComplete();
				isFavoriteMode = true;

				if (favoriteCameras != null && favoriteCameras.size() == 0) {
					exitFavoriteMode();
					favoriteButton.setVisibility(View.INVISIBLE);
				}
				break;
			// A favourites refresh returned null: the screen leaves favourites mode and then
			// reloads the normal list, because isFavoriteMode is already false.
			case GET_FAVORITE_CAMERA_AIR:
				if (favoriteCount > 0) {
					favoriteButton.setVisibility(View.VISIBLE);
				} else {
					favoriteButton.setVisibility(View.INVISIBLE);
				}
				exitFavoriteMode();
				isFavoriteMode = false;
				refreshData(true, isFavoriteMode);
				break;
			// Reported through accept when a refresh finds no cameras. It ends the loading state
			// and tells the user.
			case REFRESH_NO_CAMERA:
				if (null != loadingDialog && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				pullRefreshList.onRefreshComplete();
				backButton.setEnabled(true);
				showToast(R.string.camera_list_no_data, "");
				break;
			// Sent when loadMore returns null: the pull-up ends and a no-more-data toast is shown.
			case GET_MORE_DATA_AIR:
				backButton.setEnabled(true);
				pullRefreshList.onRefreshComplete();
				showToast(R.string.no_more_data, "");
				break;
			case NETWORK_UNAVAILABLE:
				showToast(R.string.network_is_unavailable, "");
				break;
			// Page 1 of a search replaces the list, so the next pull-up asks for page 2.
			case SEARCH_REFRESH_SUCCESS:
				pageIndex = 2;
				pullRefreshList.onRefreshComplete();
				showCameraList(loadedCameras);
				if (null != loadingDialog) {
					loadingDialog.dismiss();
				}
				break;
			// A later search page is appended. Moving pageIndex forward here keeps a failed or
			// empty page from being skipped.
			case CAMERA_LOAD_MORE_SUCCESS:
				pageIndex ++;
				pullRefreshList.onRefreshComplete();
				appendCameraList(loadedCameras);
				if (null != loadingDialog) {
					loadingDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Offline is reported through the handler. Request code 31 makes onActivityResult reload the
	 * favourites when the detail screen returns.
	 */
	private void gotoCameraDetail(Bundle bundle) {
		if (!SystemUtils.isNetworkConnected(this)) {
			postMessage(CameraHandler.NETWORK_UNAVAILABLE, 0);
		} else if (bundle == null) {
			showToast(R.string.network_is_unavailable, "");
			Logger.error(tag, "gotoCameraDetail,param error");
		}else {
			Logger.info(tag, "gotoCameraDetail,start.mIsAnimFinish:" + isNavigating);
			if (!isNavigating) {
				Intent intent = new Intent(this, CameraDetailsActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 31);
				isNavigating = true;
			}
		}

	}

	/**
	 * Live view starts only when the camera's permission list contains 1. Request code 26 brings
	 * the live state back through onActivityResult.
	 */
	private void openLiveWithPermission(final Bundle bundle,
			List<Integer> cameraPermission) {
		if (!SystemUtils.isNetworkConnected(this)) {
			postMessage(CameraHandler.NETWORK_UNAVAILABLE, 0);
		} else if (null == cameraPermission) {
			showToast(R.string.camera_list_no_live_permission, "");
		} else if(null == bundle){
			showToast(R.string.camera_list_no_live_permission, "");
		} else {
			if (!cameraPermission.contains(1)) {
				showToast(R.string.camera_list_no_live_permission, "");
			} else {
				if (!isNavigating) {
					Intent liveIntent = new Intent(this, LiveActivity.class);
					liveIntent.putExtras(bundle);
					startActivityForResult(liveIntent, 26);
					isNavigating = true;
				}

			}
		}
	}

	/**
	 * Playback needs permission 2 and a ResourceItem under "camera_data_info" in the bundle. It
	 * starts without a request code, so onActivityResult is not called for it.
	 */
	private void openPlaybackWithPermission(final Bundle bundle,
			List<Integer> cameraPermission) {
		if (!SystemUtils.isNetworkConnected(this)) {
			postMessage(CameraHandler.NETWORK_UNAVAILABLE, 0);
		} else if (cameraPermission == null) {
			showToast(R.string.camera_list_no_playback_permission, "");
			Logger.debug(tag, "fen no play back right.");
		} else if(null == bundle){
			showToast(R.string.camera_list_no_playback_permission, "");
			Logger.debug(tag, "fen no play back right.");
		} else {
			if (!cameraPermission.contains(2)) {
				showToast(R.string.camera_list_no_playback_permission, "");
				Logger.debug(tag, "fen no play back right.");
			} else {
				ResourceItem cameraInfo = (ResourceItem) bundle.getSerializable("camera_data_info");
				if(null != cameraInfo && !isNavigating) {
					Intent playbackIntent = new Intent(this,
							PlaybackActivity.class);
					playbackIntent.putExtras(bundle);
					startActivity(playbackIntent);
					isNavigating = true;
				}
			}
		}
	}
	
	/**
	 * Failure callback from the control. Type 0 becomes a favourites failure and type 1 a group
	 * failure, while the two handler ids pass through unchanged. msgId travels as arg1, and other
	 * types are ignored.
	 */
	@Override
	public void accept(int type, int msgId) {
		switch (type) {
		case 0:
			postMessage(CameraHandler.GET_FAVORITE_CAMERA_FAILURE, msgId);
			break;
		case 1:
			postMessage(CameraHandler.GET_GROUP_DATA_FAILURE, msgId);
			break;
		case CameraHandler.GET_ALL_DATA_FAILURE:
			postMessage(CameraHandler.GET_ALL_DATA_FAILURE, msgId);
			break;
		case CameraHandler.REFRESH_NO_CAMERA:
			postMessage(CameraHandler.REFRESH_NO_CAMERA, msgId);
			break;
		default:
			break;
		}
	}

	/**
	 * Events from the adapter's action panel. 1000 opens the detail screen, 1001 live view and
	 * 1002 playback. 4 opens the item at "item_id", 5 asks to cancel the favourite at
	 * "item_long_id", and 1005 reports no network.
	 */
	@Override
	public void onAction(int eventId, Bundle data,
			List<Integer> cameraPermission, boolean multiResources) {
		switch (eventId) {
		case 1005:
			showToast(R.string.network_is_unavailable, "");
			break;
		case 1000:
			Logger.debug(tag, "adapterMessageCallback,msg:GO_TO_CAMERA_DETAIL");
			gotoCameraDetail(data);
			break;
		case 1001:
			openLiveWithPermission(data, cameraPermission);
			break;
		case 1002:
			openPlaybackWithPermission(data, cameraPermission);
			break;
		case 4:
			if (data != null) {
				openItem(data.getInt("item_id"));
			}
			break;
		case 5:
			if (data != null) {
				confirmCancelFavorite(data.getInt("item_long_id"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Ignored outside favourites mode. The position indexes displayedCameras.
	 */
	private void confirmCancelFavorite(final int position) {
		if (!isFavoriteMode) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.camera_delete_favority);
		builder.setNegativeButton(R.string.images_view_delete_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setPositiveButton(R.string.images_view_delete_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (null != netSdk) {
							cancelFavoriteDialog = createLayoutDialog(R.layout.dialog_cancel_favority);
							cancelFavoriteDialog.show();
							// The item is read on the main thread, before the worker starts, so
							// the worker never touches displayedCameras.
							final ResourceItem item = displayedCameras
									.get(position);
							// The request runs on a worker thread, so the dialog shows meanwhile;
							// its answer is handled on the main thread.
							new Thread(new Runnable() {
								public void run() {
									final boolean collected = netSdk.discollectCamera(
											userId, sessionId, item.id, item.favoriteId);
									runOnUiThread(new Runnable() {
										public void run() {
											// On success, refreshData reloads the favourites, and
											// the OK case leaves favourites mode if that was the
											// last one.
											if (collected) {
												showToast(R.string.cancel_favority_success, "");
												refreshData(true, isFavoriteMode);
												cancelFavoriteDialog.dismiss();
											} else {
												int lastError = netSdk
														.getLastErrorCode();
												if (lastError == 122) {
													showToast(
															R.string.cancel_favority_faile,
															getString(R.string.request_err_timeout));
												} else {
													showToast(
															R.string.cancel_favority_faile,
															getString(R.string.endstr_errorCode)
																	+ "(N" + lastError
																	+ ")");
												}
												cancelFavoriteDialog.dismiss();
											}
										}
									});
								}
							}).start();
						}
					}
				});
		builder.show();
	}
	
	/**
	 * Same translucent full-window dialog as the loading dialog, with the given layout.
	 */
	private Dialog createLayoutDialog(int resId) {
		Dialog loading = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		loading.setContentView(resId);
		return loading;
	}

	/**
	 * Code 26 is live view, whose "LiveState" extra is saved to the session and sets the player
	 * button. Code 31 is the detail screen. onResume runs after this callback and calls
	 * reloadCameras again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 26) {
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			if (bundle == null) {
				return;
			}
			if (loginSession != null) {
				loginSession.setLive(bundle.getBoolean("LiveState"));
			}
			if (bundle.getBoolean("LiveState")) {
				videoPlayerButton.setVisibility(View.VISIBLE);
			} else {
				videoPlayerButton.setVisibility(View.INVISIBLE);
			}
			reloadCameras();
		}
		if (requestCode == 31) { // reload favority cameras
			reloadCameras();
		}
	}

	/**
	 * In favourites mode the whole favourites list reloads. Otherwise only the count is refreshed,
	 * and the handler uses it to show or hide the favourite button.
	 */
	private void reloadCameras() {
		if (isFavoriteMode) {
			refreshData(true, isFavoriteMode);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (cameraManager != null) {
						favoriteCameras = cameraManager.getFavoriteCameraList();
					}
					if (favoriteCameras != null) {
						favoriteCount = favoriteCameras.size();
						postMessage(CameraHandler.REFRESH_FAVORITE_COUNT, -1);
					} else {
						favoriteCount = 0;
						postMessage(CameraHandler.REFRESH_FAVORITE_COUNT, -1);
					}
				}
			}).start();
		}
	}
	
	/**
	 * A null info suppresses the toast entirely, so callers pass "" when there is no suffix. The
	 * text is the string resource followed by info, such as a timeout note or "(N7)".
	 */
	public void showToast(int res, String info) {

		if(null == info) {
			return;
		}
		
		Logger.debug(tag, "enter myToast");
		if (null == toast) {
			toast = Toast.makeText(this, getString(res) + info,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			Logger.debug(tag, "myToast set gravity");
		} else {
			toast.setText(getString(res) + info);
		}
		toast.show();
		Logger.debug(tag, "leave myToast");
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning true consumes the press. Outside favourites mode it returns false, so the long
		// press is not handled here.
		if (isFavoriteMode) { // in favorite mode, a long press cancels the favorite
			confirmCancelFavorite((int) id);
			return true;
		}
		return false;
	}

	/**
	 * With no keyword it reloads the current mode. With a keyword it reloads search page 1 without
	 * the dialog, because the pull indicator already shows progress.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (TextUtils.isEmpty(searchKeyword)) {
			refreshData(true, isFavoriteMode);
		} else {
			applySearch(searchKeyword, true);
		}
	}

	/**
	 * The normal list pages with loadMore. Favourites have no paging, so they reload in full. A
	 * search loads the page in pageIndex.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (TextUtils.isEmpty(searchKeyword)) {
			if (!isFavoriteMode) {
				loadMoreCameras();
			} else {
				refreshData(true, isFavoriteMode);
			}
		} else {
			searchCameras(searchKeyword, false, pageIndex);
		}
	}

	/**
	 * Enter pressed anywhere runs the search with the current keyword. The event is still passed
	 * on, so the focused view also receives it.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			applySearch(searchKeyword, false);
		}
		return super.dispatchKeyEvent(event);
	}
}
