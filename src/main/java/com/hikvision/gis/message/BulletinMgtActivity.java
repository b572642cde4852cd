/*
 * Shows a searchable, pull-to-refresh list of bulletins for the current session. Bulletins are
 * loaded from a server through MsgNetControl into the shared BulletinManager cache and drawn by
 * BulletinNewListAdapter. Each server call runs in an AsyncTask: the background half calls the
 * service and updates the cache, and the post-execute half switches among the loading, reload,
 * list and empty views. The cache is what gets displayed. Search, resume, notification broadcasts
 * and returns from detail screens all re-read it, filtered by the trimmed text in searchText,
 * without calling the server. Pull-down reloads the whole list, pull-up appends older AM-type
 * entries, and deletions go to the server before the cache and list change.
 */
package com.hikvision.gis.message;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.widget.pulltorefresh.library.PullToRefreshBase;
import com.custom.widget.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.ThrottleGate;
import com.hikvision.gis.fire.FireAlarmDetailActivity;
import com.hikvision.gis.live.control2.LiveState;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.bulletin.MsgNetControl;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.hikvision.gis.message.bulletin2.UnreadBulletinCount;
import com.hikvision.gis.message.ui.BulletinNewListAdapter;
import com.hikvision.gis.tab.TabHostActivity;

import java.util.ArrayList;
import java.util.List;

public class BulletinMgtActivity extends BaseActivity implements TextWatcher,
		OnClickListener, OnRefreshListener2<ListView> {
	/**
	 * Request code for detail screens; onActivityResult refreshes the list only when a result with
	 * this code comes back as RESULT_OK.
	 */
	public static final int REQUEST_CODE = 200;
	private static final String TAG = "BullentinMgtActivity";
	private ListView listView = null;
	/**
	 * Process-wide singleton cache; initData clears it, so each new instance of this screen starts
	 * without bulletins from an earlier one.
	 */
	private BulletinManager bulletinCache = null;
	private BulletinNewListAdapter adapter = null;
	private ImageView emptyImage = null;
	/**
	 * Single reusable toast created in initData; showErrorMessage and showMessage change its text,
	 * while the pull-up handler may swap in a fresh instance.
	 */
	private Toast toast = null;
	private EditText searchEditText = null;
	private RelativeLayout searchHeaderView;
	private BroadcastReceiver notificationReceiver = null;
	private MsgNetControl bulletinService;
	private PullToRefreshListView pullRefreshList = null;
	/**
	 * Bulletin the context menu acts on, read by onContextItemSelected for both the delete and the
	 * open actions.
	 */
	private Bulletin selectedBulletin = null;
	/**
	 * Ignores repeated context-menu picks for 500 ms after one is handled.
	 */
	private ThrottleGate clickThrottle = null;
	private String userId;
	private String sessionId;
	private ProgressBar loadingProgress = null;
	private TextView loadingText = null;
	private TextView reloadText = null;
	private ImageView deleteTextButton = null;
	/**
	 * Current search query, already trimmed by onTextChanged; an empty string means no filter.
	 * Every cache re-read (filter, RefreshTask, pull-up, pull-down) uses it.
	 */
	private String searchText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bullentin_mgt);
		// initData must run before initViews because initViews hands the adapter it creates to the
		// list. Both must run before loadBulletins, which toggles the views.
		initData();
		initViews();

		loadBulletins();

		// The receiver is registered only here and unregistered in onDestroy, so the two calls
		// stay paired for one instance.
		registerNotificationReceiver();
	}

	@Override
	protected void onDestroy() {
		Logger.debug(TAG, "onDestroy");
		super.onDestroy();
		unregisterNotificationReceiver();

		if (toast != null) {
			// Cancels any toast still queued or showing before the reference is dropped.
			toast.cancel();
		}
		toast = null;
	}

	@Override
	protected void onStart() {
		Logger.debug(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Logger.debug(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onResume() {
		Logger.debug(TAG, "onResume");
		// Re-applies the current query to the cache on every return to the screen, so entries
		// changed elsewhere show up without a server call.
		filterBulletins(searchText);
		super.onResume();
	}

	@Override
	protected void onPause() {
		Logger.debug(TAG, "onPause");
		super.onPause();
	}

	@SuppressLint("ShowToast")
	private void initData() {
		bulletinService = new MsgNetControl();
		adapter = new BulletinNewListAdapter(this);
		bulletinCache = BulletinManager.getInstance();
		bulletinCache.clearAll();
		clickThrottle = new ThrottleGate();
		GlobalApplication app = GlobalApplication.getInstance();
		if (app != null) {
			UserInfoStore pref = app.getDevicePrefs();
			if (pref != null) {
				// Both values are passed to every MsgNetControl call; they stay null when the
				// application or its prefs are missing.
				userId = pref.getServerIp();
				sessionId = pref.getSessionId();
			}
		}
		// Created with empty text; callers set the text before showing it.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
	}

	private void initViews() {
		pullRefreshList = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_scrollview);
		pullRefreshList.setOnRefreshListener(this);
		reloadText = (TextView) this.findViewById(R.id.reload_tv);
		reloadText.setOnClickListener(this);
		emptyImage = (ImageView) this.findViewById(R.id.no_bullentin_iv);
		listView = pullRefreshList.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hide the keyboard when the list scrolling.
				if (OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					View focusView = BulletinMgtActivity.this
							.getCurrentFocus();
					InputMethodManager imm = (InputMethodManager) BulletinMgtActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (focusView != null) {
						imm.hideSoftInputFromWindow(focusView.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						focusView.clearFocus();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: position 5 gives itemId 3. With the cutting line shown this opens
				// adapter item 2; without it, adapter item 3.
				int itemId = position - 2; // Skip the 2 list header items.
				Logger.debug(TAG, "onItemClick,position:" + position
						+ ",itemId:" + itemId);
				if (adapter == null) {
					return;
				}

				if (itemId < 0) {
					return; // Click the list header, do nothing.
				}

				// When the adapter shows a cutting line it sits in row 1, so later rows are one
				// ahead of their bulletin index and are shifted back by one.
				if (adapter.showCuttingLine) {
					if (itemId == 0) {
						Bulletin bulletin = (Bulletin) adapter.getItem(itemId);
						openBulletinDetail(bulletin);
					} else if (itemId == 1) {
						// Do nothing when click the cutting line.
					} else if (itemId > 1) {
						Bulletin bulletin = (Bulletin) adapter.getItem(itemId - 1);
						openBulletinDetail(bulletin);
					}
				} else {
					Bulletin bulletin = (Bulletin) adapter.getItem(itemId);
					openBulletinDetail(bulletin);
				}

			}
		});

		loadingProgress = (ProgressBar) this.findViewById(R.id.loading_pb);
		loadingText = (TextView) this.findViewById(R.id.loading_tv);

		// Bulletin search head view.
		searchHeaderView = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.suspend_search, null);
		// The search box lives in a list header, so it scrolls with the entries and counts toward
		// the header rows the click handler skips.
		listView.addHeaderView(searchHeaderView);
		searchEditText = (EditText) searchHeaderView
				.findViewById(R.id.search_content_et);
		searchEditText.addTextChangedListener(this);

		deleteTextButton = (ImageView) searchHeaderView.findViewById(R.id.delete_text_btn);
		deleteTextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Focus moves to the header first, so it leaves the text field before its text is
				// cleared.
				searchHeaderView.requestFocus();
				// setText also runs the TextWatcher callbacks, which refilter with an empty key.
				searchEditText.setText("");
				searchText = "";
				filterBulletins(searchText);
			}
		});
	}

	/**
	 * Each show method picks one screen state (loading, reload, list or empty list) and sets every
	 * view involved, so none depends on the state before it.
	 */
	private void showLoading() {
		loadingText.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.VISIBLE);
		reloadText.setVisibility(View.GONE);
		pullRefreshList.setVisibility(View.GONE);
		emptyImage.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showReload() {
		reloadText.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
		pullRefreshList.setVisibility(View.GONE);
		emptyImage.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	private void showList() {
		loadingText.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
		reloadText.setVisibility(View.GONE);
		pullRefreshList.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		emptyImage.setVisibility(View.GONE);
	}

	private void showEmptyList() {
		loadingText.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
		reloadText.setVisibility(View.GONE);
		pullRefreshList.setVisibility(View.VISIBLE);
		// Clears the adapter's rows without touching the cache.
		adapter.setItems(null);
		listView.setVisibility(View.VISIBLE);
		emptyImage.setVisibility(View.VISIBLE);
	}

	private void showErrorMessage(int messageResId, int errorCode) {
		String message = getString(messageResId);
		// Codes 0 and 200 keep the plain message, and 162 and 126 swap in the session-id and
		// network messages. Any other code is appended; for example, code 500 gives
		// "message(500)".
		if (errorCode != 0 && errorCode != 200) {
			if (errorCode == 162) {
				message = getString(R.string.session_id_error);
			} else if (errorCode == 126) {
				message = getString(R.string.network_exception);
			} else {
				message = message + "(" + errorCode + ")";
			}
		}

		// An empty resolved string shows nothing.
		if (message != null && !message.equalsIgnoreCase("") && toast != null) {
			toast.setText(message);
			toast.show();
		}
	}

	private void showMessage(int messageResId) {
		String message = getString(messageResId);
		if (message != null && !message.equalsIgnoreCase("") && toast != null) {
			toast.setText(message);
			toast.show();
		}
	}

	private void deleteBulletin(final Bulletin bulletin) {
		if (bulletin != null) {
			// Blocks clicks on rows until onDeleted re-enables the list, whatever the outcome.
			listView.setEnabled(false); // Disable touch the list view.
			// Delete the bulletin on the server, then update the UI.
			AsyncTask<Void, Void, String[]> task = new AsyncTask<Void, Void, String[]>() {
				List<Bulletin> remaining = null;
				boolean deleted = false;
				int errorCode = 0;

				@Override
				protected String[] doInBackground(Void... params) {
					if (bulletinService != null) {
						// Runs on a background thread; the cache changes only after the server
						// confirms the deletion.
						deleted = bulletinService.deleteMsgById(userId,
								sessionId, bulletin.getId());
						if (deleted) {
							if (!bulletin.isChecked()) {
								// Update the notification icon if the item is at
								// "UnRead" state.
								Intent i = new Intent(
										"com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
								// Deleting an unread bulletin lowers the notification count by one
								// through this extra.
								i.putExtra("notification_new_bltn_num", -1);
								BulletinMgtActivity.this.sendBroadcast(i);
							}
							bulletinCache.removeBulletinById(bulletin.getId());
							remaining = bulletinCache.getBulletinList();
						} else {
							errorCode = bulletinService.getLastErrorCode();
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(String[] result) {
					onDeleted(result);
				}

				protected void onDeleted(String[] result) {
					listView.setEnabled(true);
					if (deleted) {
						// If the last bulletin was deleted, the list is reloaded from the server
						// rather than shown empty.
						if (bulletinCache != null && bulletinCache.isEmpty()) {
							loadBulletins();
						} else {
							adapter.setItems(remaining);
							adapter.notifyDataSetChanged();
							showList();
						}
					} else {
						// Code 160 on delete is not reported to the user; any other failure shows
						// the delete-failed toast with its code.
						if (errorCode != 160) {
							showErrorMessage(
									R.string.delete_bullent_fail_text_toast,
									errorCode);
						}
					}

				}
			};
			task.execute();

			Thread deleteThread = new Thread() {
				@Override
				public void run() {
				}
			};
			deleteThread.start();
		}
	}

	private void registerNotificationReceiver() {
		notificationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Do not need to load the bulletin list from server again.
				// Just get the bulletin list from bulletinCache.
				Logger.debug(TAG, "onReceive:" + intent.getAction());
				// This activity's own load, refresh and delete paths send the same action, so
				// those broadcasts also reach this receiver while it is registered.
				if (intent.getAction().equals(
						"com.ivms.androidpn.ACTION_NOTIFICATION_SHOW")) {
					// Redraws from the cache only, with no server request.
					new RefreshTask().execute();
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
		registerReceiver(notificationReceiver, intentFilter);
	}

	private void unregisterNotificationReceiver() {
		unregisterReceiver(notificationReceiver);
	}

	private void loadBulletins() {
		// When this check fails no request is made; the reload view appears, and clicking it calls
		// this method again.
		if (!SystemUtils.isHelperCheckPassed(this)) {
			showReload();
			showMessage(R.string.network_exception);
		} else {
			showLoading();
			AsyncTask task = new AsyncTask() {
				List<Bulletin> loaded = null;

				@Override
				protected Object doInBackground(Object[] params) {
					// The cast works because execute below passes a real Void[]. Calling execute()
					// with no arguments would hand in an Object[] and fail the cast.
					return loadInBackground((Void[]) params);
				}

				@Override
				protected void onPostExecute(Object result) {
					onLoaded((Boolean) result);
				}

				protected Boolean loadInBackground(Void... params) {
					return fetchBulletins();
				}

				private boolean fetchBulletins() {
					boolean success = false;
					if (bulletinService == null) {
						return false;
					}

					UnreadBulletinCount unreadBulletinCount = new UnreadBulletinCount();
					// The unread count is fetched first, and the message list is requested only
					// when that succeeds. Both calls must succeed for the load to count as
					// successful.
					success = bulletinService.getUnreadMsgCount(userId,
							sessionId, unreadBulletinCount);
					if (success) {
						List<Bulletin> messages = new ArrayList<Bulletin>();
						success = bulletinService.fetchMessages(userId,
								sessionId, messages);
						// A successful but empty response leaves the cache unchanged, so onLoaded
						// chooses between the empty and list views from whatever the cache already
						// holds.
						if (success && !messages.isEmpty()) {
							bulletinCache.setBulletinList(messages);
							loaded = bulletinCache.getBulletinList();
							// The unread total is pushed to the tab host and announced by
							// broadcast only when messages came back.
							TabHostActivity.setUnreadCount(unreadBulletinCount.getTotalCount());
							Intent i = new Intent(
									"com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
							BulletinMgtActivity.this.sendBroadcast(i);
						}
					}
					return success;
				}

				protected void onLoaded(Boolean loaded) {
					if (loaded) {
						if (bulletinCache != null && bulletinCache.isEmpty()) {
							showEmptyList();
						} else {
							showList();
							// Shows the full unfiltered cache list, even when a search query is
							// set.
							adapter.setItems(this.loaded);
						}
					} else {
						// Code 160 (named ERROR_CODE_NO_MORE_BULLETIN in the pull-up handler) is
						// shown as an empty list rather than an error; other codes show a toast
						// and the reload view.
						int errorCode = bulletinService.getLastErrorCode();
						if (errorCode == 160) {
							showEmptyList();
						} else {
							showErrorMessage(
									R.string.get_bullentin_list_detail_toast,
									errorCode);
							showReload();
						}
					}
				}

			};
			task.execute(new Void[0]);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Both actions share one throttle, so a delete followed within 500 ms by an open is
			// also ignored.
			if (!clickThrottle.isBusy()) {
				deleteBulletin(selectedBulletin);
				clickThrottle.markBusy(500L);
			}
			break;
		case 2:
			if (!clickThrottle.isBusy()) {
				openBulletinDetail(selectedBulletin);
				clickThrottle.markBusy(500L);
			}
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@SuppressLint("DefaultLocale")
	private void openBulletinDetail(Bulletin bulletin) {
		if (bulletin == null) {
			return;
		}
		Intent intent = null;
		// Type matching ignores case. SM, PM and AM each map to a detail screen, TM returns early,
		// and any other type leaves intent null, so nothing opens.
		if (bulletin.getType().equalsIgnoreCase("SM")) {
			intent = new Intent(this, SystemBulletinActivity.class);
		} else if (bulletin.getType().equalsIgnoreCase("PM")) {
			intent = new Intent(this, PlatformBulletinActivity.class);
		} else if (bulletin.getType().equalsIgnoreCase("AM")) {
			// For AM bulletins the selected flag picks the fire-alarm screen, which also gets the
			// label as "reporter".
			if (bulletin.selected) {
				intent = new Intent(this, FireAlarmDetailActivity.class);
				intent.putExtra("reporter", bulletin.label);
			} else {
				intent = new Intent(this, AlarmBulletinDetailActivity.class);
			}
		} else if (bulletin.getType().equalsIgnoreCase("TM")) {
			return;
		}

		if (intent != null) {
			intent.putExtra("bulletinId", bulletin.getId());
			startActivityForResult(intent, REQUEST_CODE);
			// The transition is applied through the parent activity, so this relies on the screen
			// being hosted inside one.
			this.getParent().overridePendingTransition(R.anim.login_anim_in_from_right,
					R.anim.login_anim_out_to_left);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				// A detail screen may change a bulletin, so the list is redrawn from the cache,
				// filtered by the current query.
				new RefreshTask().execute();
			}
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event of the back key triggers this reset; every key event still reaches
		// super.onKeyDown afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(event.getKeyCode()) {
		        case KeyEvent.KEYCODE_BACK:
		            //Clear the tab listener
		        	TabHostActivity.tabListener = null;
		            
		            // Clears live-view state held by the application and tab host: the live flag,
		            // shared handle, GPS setting and retry count.
		            GlobalApplication app = GlobalApplication.getInstance();
		            if (app != null && app.getDevicePrefs() != null) {
		                app.getDevicePrefs().setLive(false);
		            }
		            
		            TabHostActivity.setSharedHandle((AppDownloader) null);
		            
		            SystemUtils.disableGpsSetting(this);
		            if (app != null) {
		                app.setRetryCount(0);
		                ArrayList<LiveState> items = app.getLiveItems();
		                if (items != null) {
		                    for (LiveState item : items) {
		                        // Each stored LiveState is reset to unmuted and unpaused, with no
		                        // resource and index 2; null entries are skipped.
		                        if (item != null) {
		                            item.setMuted(false);
		                            item.setResource(null);
		                            item.setPaused(false);
		                            item.setIndex(2);
		                        }
		                    }
		                }
		            }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void afterTextChanged(Editable s) {
		Logger.debug(TAG, "afterTextChanged text:" + searchText);
		// Uses searchText rather than s, because onTextChanged runs before afterTextChanged and
		// has already stored the trimmed text.
		filterBulletins(searchText);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Logger.debug(TAG, "beforeTextChanged text:" + s);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Logger.debug(TAG, "onTextChanged text:" + s);
		// Trimming makes a query of only spaces count as empty, which shows the full list.
		searchText = s.toString().trim();
	}

	private void filterBulletins(String searchKey) {
		if (bulletinCache != null) {
			// A non-empty key expands the adapter header, shows the clear button and sets the
			// empty image from the result. An empty key shows the whole cache and hides the empty
			// image when there are entries, otherwise leaving it as it was.
			if (searchKey != null && !searchKey.equals("")) {
				deleteTextButton.setVisibility(View.VISIBLE);
				List<Bulletin> result = bulletinCache
						.getBulletinListByKey(searchKey);
				adapter.headerExpanded = true;
				adapter.setItems(result);
				adapter.notifyDataSetChanged();
				if (result == null || result.isEmpty()) {
					emptyImage.setVisibility(View.VISIBLE);
				} else {
					emptyImage.setVisibility(View.GONE);
				}
			} else {
				deleteTextButton.setVisibility(View.INVISIBLE);
				List<Bulletin> result = bulletinCache.getBulletinList();
				adapter.headerExpanded = false;
				adapter.setItems(result);
				adapter.notifyDataSetChanged();
				if (result != null && !result.isEmpty()) {
					emptyImage.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Re-reads the cache filtered by searchText off the UI thread and redisplays it; its String[]
	 * result is always null and unused.
	 */
	public class RefreshTask extends AsyncTask<Void, Void, String[]> {
		List<Bulletin> bulletins = null;

		@Override
		protected String[] doInBackground(Void... params) {
			return queryBulletins(params);
		}

		@Override
		protected void onPostExecute(String[] result) {
			updateList(result);
		}

		protected String[] queryBulletins(Void... params) {
			if (bulletinCache != null) {
				bulletins = bulletinCache.getBulletinListByKey(searchText);
			}
			return null;
		}

		protected void updateList(String[] params) {
			// An empty result keeps the adapter's current rows rather than clearing them; the list
			// view is shown in both cases.
			if (bulletins == null || bulletins.isEmpty()) {
				// Show the empty list, but do not clear the bulletins
				// kept by bulletinCache.
			} else {
				adapter.setItems(bulletins);
				adapter.notifyDataSetChanged();
			}
			showList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_tv:
			loadBulletins();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Server code meaning there are no older bulletins; it gets the no-more toast instead of
		// an error message.
		final int ERROR_CODE_NO_MORE_BULLETIN = 160;
		AsyncTask<Void, Void, String[]> task = new AsyncTask<Void, Void, String[]>() {
			int errorCode;
			boolean success = true;
			List<Bulletin> loaded = null;
			private boolean hasNoMore;
			
			@Override
			protected String[] doInBackground(Void... params) {
				return loadMore(params);
			}

			@Override
			protected void onPostExecute(String[] result) {
				onLoadMoreDone(result);
			}

			protected String[] loadMore(Void... params) {
				if (bulletinService != null) {
					// Paging continues from the last AM id in the cache. With no such id nothing
					// is requested, success stays true and the pull indicator simply stops.
					String lastId = bulletinCache.getLastAmId();
					if (lastId != null && !lastId.equalsIgnoreCase("")) {
						List<Bulletin> moreBullentins = new ArrayList<Bulletin>();
						// Only AM-type history is requested; the new page is appended to the cache
						// before the filtered list is re-read.
						success = bulletinService.getMsgHistoryList(userId,
								sessionId, lastId, "AM", moreBullentins);
						//Record whether there are more bulletins.
						if(success) {
							// An empty page sets hasNoMore so the user sees the no-more toast; the
							// cache append still runs.
							if(moreBullentins == null || moreBullentins.size() <= 0) {
								hasNoMore = true;
							}
							bulletinCache.addBulletinList(moreBullentins);
							loaded = bulletinCache.getBulletinListByKey(searchText);
						} else {
							errorCode = bulletinService.getLastErrorCode();
						}
					}
				}
				return null;
			}

			protected void onLoadMoreDone(String[] result) {
				// Stops the pull indicator first, so it ends on every path.
				pullRefreshList.onRefreshComplete();
				if (success) {
					// Rows are replaced only when the filtered list has entries; an empty result
					// keeps what is shown.
					if (loaded != null && !loaded.isEmpty()) {
						adapter.setItems(loaded);
						adapter.notifyDataSetChanged();
					}
					if (hasNoMore) {
						showNoMoreToast();
						hasNoMore = false;
					}
				} else {
					if (errorCode != ERROR_CODE_NO_MORE_BULLETIN) {
						showErrorMessage(
								R.string.more_bullentin_fail_text,
								errorCode);
					} else {
						showNoMoreToast();
					}
				}

				super.onPostExecute(result);
			}

			private void showNoMoreToast() {
				if (toast != null) {
					toast.cancel();
				}
				// Builds a new toast and stores it in the shared field, so later showErrorMessage
				// calls reuse this one.
				toast = Toast
						.makeText(
								BulletinMgtActivity.this,
								BulletinMgtActivity.this
										.getString(R.string.more_bullentin_no_more),
								Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		};
		task.execute();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		AsyncTask task = new AsyncTask() {
			List<Bulletin> loaded = null;

			@Override
			protected Object doInBackground(Object[] params) {
				return refreshInBackground((Void[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				onRefreshDone((Boolean) result);
			}

			protected Boolean refreshInBackground(Void... params) {
				boolean success = false;
				if (bulletinService == null) {
					return false;
				}
				
				UnreadBulletinCount unreadBulletinCount = new UnreadBulletinCount();
				success = bulletinService.getUnreadMsgCount(userId,
						sessionId, unreadBulletinCount);
				if (success) {
					List<Bulletin> messages = new ArrayList<Bulletin>();
					success = bulletinService
							.fetchMessages(userId, sessionId, messages);
					// Unlike the first load, the filtered list is read even when the server
					// returned no messages, so the current cache is redisplayed.
					if (success) {
						if (!messages.isEmpty()) {
							bulletinCache.setBulletinList(messages);
							TabHostActivity.setUnreadCount(unreadBulletinCount.getTotalCount());
							Intent i = new Intent(
									"com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
							BulletinMgtActivity.this.sendBroadcast(i);
						}
						loaded = bulletinCache.getBulletinListByKey(searchText);
					}
				}
				return success;
			}

			protected void onRefreshDone(Boolean success) {
				super.onPostExecute(success);
				pullRefreshList.onRefreshComplete();
				if (success) {
					if (bulletinCache != null && bulletinCache.isEmpty()) {
						showEmptyList();
					} else {
						showList();
						adapter.setItems(loaded);
						adapter.notifyDataSetChanged();	
					}
				} else {
					int errorCode = bulletinService.getLastErrorCode();
					// Code 160 here also clears the cache, unlike in the first load; other
					// failures only show a toast and leave the current rows visible.
					if (errorCode == 160) {
						showEmptyList();
						bulletinCache.clearAll();
					} else {
						showErrorMessage(
								R.string.get_bullentin_list_detail_toast,
								errorCode);
					}
				}

			}

		};
		// Passing a Void[] keeps the cast in doInBackground valid, as in loadBulletins.
		task.execute(new Void[0]);
	}
}
