/*
 * Shows the bulletin list screen: it loads bulletins from the server into the shared cache,
 * renders them through the list adapter, and lets the user filter, refresh and open them.
 * onActivityCreated drives startup: data setup, then views, then the first load, then the
 * broadcast receiver. Every network call runs in an AsyncTask whose background step fills the
 * cache and whose main-thread step switches between the loading, reload, empty and list states.
 * Searching, the notification broadcast and both pull gestures all re-read the cache filtered by
 * the current searchText. The fragment also owns a single reused Toast.
 */
package com.hikvision.gis.fireMsg.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.widget.pulltorefresh.library.PullToRefreshBase;
import com.custom.widget.pulltorefresh.library.PullToRefreshListView;
import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.ThrottleGate;
import com.hikvision.gis.fire.FireAlarmDetailActivity;
import com.hikvision.gis.message.AlarmBulletinDetailActivity;
import com.hikvision.gis.message.PlatformBulletinActivity;
import com.hikvision.gis.message.SystemBulletinActivity;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.bulletin.MsgNetControl;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.hikvision.gis.message.bulletin2.UnreadBulletinCount;
import com.hikvision.gis.message.ui.BulletinNewListAdapter;
import com.hikvision.gis.tab.TabHostActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告管理主页面.<br>
 */
public class BulletinMgtFragment extends Fragment implements TextWatcher,
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * class name for log.
	 */
	private static final String TAG = "BullentinMgtActivity";

	/**
	 * 请求结果明细的code.
	 */
	public static final int REQUEST_CODE_DETAIL = 200;

	/**
	 * Set in onCreateView; initViews finds every child view through it, so onCreateView must run
	 * before onActivityCreated.
	 */
	private View rootView;
	/** Operation interface. */
	private MsgNetControl request;

	/** List view to display bulletins. */
	private ListView listView = null;

	/** Cache for the remote source of data. */
	private BulletinManager bulletinCache = null;

	/** Listview item data binding adapter. */
	private BulletinNewListAdapter listAdapter = null;

	/** The empty list image. */
	private ImageView emptyImage = null;

	/** Toast message box. */
	private Toast toast = null;

	/** Search text. */
	private EditText searchEdit = null;

	/** First credential passed to the bulletin requests. */
	private String userId = null;

	/** Session id passed to the bulletin requests. */
	private String sessionId = null;

	/** Broadcast receiver. */
	private BroadcastReceiver notificationReceiver = null;

	/** Pull to refresh list. */
	private PullToRefreshListView pullRefreshList = null;

	/** Current selected item. */
	private Bulletin currentItem = null;

	/** Helper created on init. */
	private ThrottleGate bulletinHelper = null;

	/** The progress of loading data. */
	private ProgressBar loadingProgress = null;

	/** The text of loading data. */
	private TextView loadingText = null;

	/** Reloading text button. */
	private TextView reloadText = null;

	/** The search header view. */
	private RelativeLayout searchHeader = null;

	/** The delete button. */
	private ImageView deleteButton = null;

	/** The inputing search text. */
	private String searchText = "";

	/**
	 * 上下文环境.
	 */
	private Context context;

	// ----------------override methods start----------------

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for toasts, receivers and intents; it is also cast to Activity in the scroll
		// listener and in openBulletinDetail, so the host must be an Activity.
		this.context = context;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout_* attributes are not applied from
		// a container.
		rootView = inflater.inflate(R.layout.activity_bullentin_mgt, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initData creates listAdapter and the cache before initViews attaches
		// them, and loadBulletins switches the views that initViews found.
		initData();
		initViews();
		loadBulletins();
		registerReceiver();
	}

	@Override
	public void onDestroyView() {
		// Paired with registerReceiver in onActivityCreated; nulling the field keeps a later call
		// from unregistering twice, which Android rejects with an IllegalArgumentException.
		if (notificationReceiver != null) {
			context.unregisterReceiver(notificationReceiver);
			notificationReceiver = null;
		}
		super.onDestroyView();
	}

	// ----------------override methods end----------------

	// ----------------customized methods start----------------

	/**
	 * 初始化数据.
	 */
	private void initData() {
		request = new MsgNetControl();
		listAdapter = new BulletinNewListAdapter(context);
		bulletinCache = BulletinManager.getInstance();
		// BulletinManager is a shared instance, so clearing here drops entries from any earlier
		// user before this screen's first fetch; an empty cache then means "no bulletins" in the
		// result handlers.
		bulletinCache.clearAll(); // 先清空原来的数据
		bulletinHelper = new ThrottleGate();
		GlobalApplication app = GlobalApplication.getInstance();
		if (app != null) {
			UserInfoStore spm = app.getDevicePrefs();
			if (spm != null) {
				// userId takes the stored getServerIp value and sessionId the session id; both
				// stay null if the application or its prefs are missing and are still passed to
				// every request.
				userId = spm.getServerIp();
				sessionId = spm.getSessionId();
			}
		}
		// One centered toast is reused by showToast and showErrorToast; setText replaces the
		// message, so rapid errors update one toast rather than queueing several.
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
	}
	private void initViews() {
		pullRefreshList = (PullToRefreshListView) rootView.findViewById(
				R.id.pull_refresh_scrollview);
		// The fragment itself handles both pull directions through onPullDownToRefresh and
		// onPullUpToRefresh.
		pullRefreshList.setOnRefreshListener(this);

		reloadText = (TextView) rootView.findViewById(R.id.reload_tv);
		reloadText.setOnClickListener(this);
		// empty image.
		emptyImage = (ImageView) rootView.findViewById(R.id.no_bullentin_iv);
		listView = pullRefreshList.getRefreshableView();
		listView.setAdapter(listAdapter);

		// if the list is scrolling, close the IME.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a finger-driven scroll hides the keyboard; fling and idle states leave
				// focus as it is.
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						== scrollState) {
					View focusedView = ((Activity) context).getCurrentFocus();
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					if (null != focusedView) {
						// close IME
						imm.hideSoftInputFromWindow(
								focusedView.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						// cancel focus
						focusedView.clearFocus();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// add click event.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Two leading rows come before the data, so data index = position - 2; for
				// example, position 2 gives itemId 0 and position 1 gives -1.
				int itemId = position - 2;
				Logger.debug(TAG, "onItemClick,position:" + position
						+ ",itemId:" + itemId);

				// Negative ids are clicks on the leading rows and are ignored.
				if (listAdapter == null || itemId < 0) {
					return;
				}

				// with the cutting line shown, row 1 is skipped and later rows shift by one
				if (listAdapter.showCuttingLine) {
					// With the cutting line, itemId 1 is the divider row; position 4 gives itemId
					// 2, which opens adapter item 1, and position 2 opens item 0.
					if (itemId == 0) {
						Bulletin item = (Bulletin) listAdapter
								.getItem(itemId);
						openBulletinDetail(item);
					} else if (itemId == 1) {
						return;
					} else if (itemId > 1) {
						Bulletin item = (Bulletin) listAdapter
								.getItem(itemId - 1);
						openBulletinDetail(item);
					}
				} else { // 正常逻辑
					Bulletin item = (Bulletin) listAdapter.getItem(itemId);
					openBulletinDetail(item);
				}
			}
		});

		loadingProgress = (ProgressBar) rootView.findViewById(
				R.id.loading_pb);
		loadingText = (TextView) rootView.findViewById(R.id.loading_tv);

		// add head.
		searchHeader = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.suspend_search, null);
		// The search box is a list header, so it scrolls with the list and is one of the rows
		// behind the click offset.
		listView.addHeaderView(searchHeader);

		searchEdit = (EditText) searchHeader.findViewById(
				R.id.search_content_et);
		searchEdit.addTextChangedListener(this);
		deleteButton = (ImageView) searchHeader.findViewById(
				R.id.delete_text_btn);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving focus to the header takes it off the edit box; the text and filter are
				// then reset so the full cached list returns and filterBulletins hides this
				// button.
				searchHeader.requestFocus();
				searchEdit.setText("");
				searchText = "";
				filterBulletins(searchText);
			}
		});
	}

	/**
	 * 加载公告数据.
	 */
	private void loadBulletins() {
		// Without a network no task starts: the reload button and a toast are shown instead of the
		// spinner.
		boolean isConnection = SystemUtils.isNetworkConnected(context);
		if (!isConnection) {
			showReloadState();
			showToast(R.string.network_exception);
			return;
		}
		showLoadingState();
		// doInBackground runs off the main thread and onPostExecute on it; the bulletins field
		// carries the fetched list between the two.
		new AsyncTask<Void, Void, Boolean>() {

			/**
			 * All newly arrived list.
			 */
			List<Bulletin> bulletins = null;

			@Override
			protected Boolean doInBackground(Void... params) {
				return loadInBackground(params);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				handleResult(result);
			}

			protected Boolean loadInBackground(Void... params) {
				return fetchBulletins();
			}

			private boolean fetchBulletins() {
				boolean success = false;
				if (request == null) {
					return success;
				}

				UnreadBulletinCount count = new UnreadBulletinCount();
				// Two requests in sequence: messages are fetched only if the unread count
				// succeeds, and success ends up as the result of the last request made.
				success = request.getUnreadMsgCount(userId, sessionId, count);
				if (success) { // 获取未读消息次数成功，拉取公告
					List<Bulletin> list = new ArrayList<Bulletin>();
					success = request.fetchMessages(userId, sessionId, list);

					// 设置
					if (success && !list.isEmpty()) {
						bulletinCache.setBulletinList(list);
						bulletins = bulletinCache.getBulletinList();
						// Updates the tab badge and sends the notification action, which this
						// fragment's own receiver also catches once registered, starting a
						// BulletinRefreshTask.
						TabHostActivity.setUnreadCount(
								count.getTotalCount());
						Intent intent = new Intent(
								"com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
						context.sendBroadcast(intent);
					}
				}
				return success;
			}

			protected void handleResult(Boolean result) {
				// The fragment may have been detached while the request ran; without this check,
				// getString and the view calls would fail.
				if (isAdded()) {
					if (result) {
						if (bulletinCache != null &&
								bulletinCache.isEmpty()) {
							showEmptyState();
						} else {
							showListState();
							listAdapter.setItems(bulletins);
						}
					} else {
						// Error code 160 is shown as an empty list; any other code gives a toast
						// and the reload button.
						int errorCode = request.getLastErrorCode();
						if (errorCode == 160) {
							showEmptyState();
						} else {
							showErrorToast(R.string.get_bullentin_list_detail_toast,
									errorCode);
							showReloadState();
						}
					}
				}
			}


		}.execute();
	}

	/**
	 * Reset viewers for reloading status.
	 */
	private void showReloadState() {

		// Each show*State method sets all six views, so exactly one state is visible; here the
		// whole list is hidden and only the reload text is shown.
		reloadText.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);

		pullRefreshList.setVisibility(View.GONE);
		emptyImage.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * Reset viewers for loading status.
	 */
	private void showLoadingState() {
		loadingText.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.VISIBLE);

		reloadText.setVisibility(View.GONE);
		pullRefreshList.setVisibility(View.GONE);
		emptyImage.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * Reset viewers for list shown status.
	 */
	private void showListState() {

		loadingText.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
		reloadText.setVisibility(View.GONE);

		pullRefreshList.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		emptyImage.setVisibility(View.GONE);
	}

	/**
	 * Reset viewers for list empty status.
	 */
	private void showEmptyState() {
		loadingText.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
		reloadText.setVisibility(View.GONE);

		pullRefreshList.setVisibility(View.VISIBLE);
		// Clearing the adapter items makes the list render no rows under the empty image.
		listAdapter.setItems(null);
		listView.setVisibility(View.VISIBLE);
		emptyImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Provide toast for http request error.
	 * 
	 * @param txtResId
	 *            Display text
	 * @param errorCode
	 *            Http request error code
	 */
	private void showErrorToast(int txtResId, final int errorCode) {
		String text = getString(txtResId);
		// Codes 0 and 200 keep the base text, 162 and 126 swap in their own strings, and any other
		// code is appended, e.g. 500 gives "base text(500)".
		if (errorCode != 0
				&& errorCode != 200) {
			if (errorCode == 162) {
				text = getString(R.string.session_id_error);
			} else if (errorCode == 126) {
				text = getString(R.string.network_exception);
			} else {
				text = text + "(" + errorCode + ")";
			}
		}

		// An empty resulting string shows no toast.
		if (text != null && !text.equalsIgnoreCase("") && toast != null) {
			toast.setText(text);
			toast.show();
		}
	}

	/**
	 * Provid toast.
	 * 
	 * @param textId
	 *            Display text
	 */
	private void showToast(int textId) {
		String text = getString(textId);
		if (text != null && !text.equalsIgnoreCase("") && toast != null) {
			toast.setText(text);
			toast.show();
		}
	}

	/**
	 * Refreshes the list from the cache with the current search text.
	 */
	public class BulletinRefreshTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * refresh list when new bulletins arrive.
		 */
		List<Bulletin> results = null;

		@Override
		protected String[] doInBackground(Void... params) {
			return loadItems(params);
		}

		@Override
		protected void onPostExecute(String[] result) {
			updateList(result);
		}

		/**
		 * Reads the cache filtered by the current searchText; the list is passed to updateList
		 * through the results field, and the returned array is always null.
		 */
		protected String[] loadItems(Void... params) {

			if (bulletinCache != null) {
				results = bulletinCache.getBulletinListByKey(searchText);
			}

			return null;
		}

		protected void updateList(String[] param) {

			// An empty or null result keeps the rows already in the adapter, but the list state is
			// still shown.
			if (results != null && !results.isEmpty()) {
				listAdapter.setItems(results);
				listAdapter.notifyDataSetChanged();
			}
			showListState();
		}
	}

	/**
	 * Registers receiver for IPush action.
	 */
	private void registerReceiver() {
		// Every matching broadcast starts a new BulletinRefreshTask, so repeated notifications
		// re-filter the cache each time.
		notificationReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Logger.debug(TAG, "onReceive:" + intent.getAction());
				if (intent.getAction().equals(
						"com.ivms.androidpn.ACTION_NOTIFICATION_SHOW")) {
					new BulletinRefreshTask().execute();
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
		// Registered on the context rather than the fragment; onDestroyView undoes it.
		context.registerReceiver(notificationReceiver, filter);
	}

	/**
	 * Open the dialog to display the specified bulletin.
	 * 
	 * @param item
	 *            The bulletin to display
	 */
	private void openBulletinDetail(final Bulletin item) {
		// Opens the detail screen chosen by the bulletin type: SM, PM and AM (case-insensitive)
		// each map to an activity, while TM and any other type open nothing.
		if (item == null) {
			return;
		}

		Intent intent = null;
		if (item.getType().equalsIgnoreCase("SM")) {
			intent = new Intent(context, SystemBulletinActivity.class);
		} else if (item.getType().equalsIgnoreCase("PM")) {
			intent = new Intent(context, PlatformBulletinActivity.class);
		} else if (item.getType().equalsIgnoreCase("AM")) {
			// An AM bulletin with selected set goes to the fire alarm screen with its label as the
			// "reporter" extra; otherwise it goes to the alarm bulletin detail.
			if (item.selected) {
				intent = new Intent(context, FireAlarmDetailActivity.class);
				intent.putExtra("reporter", item.label);
			} else {
				intent = new Intent(context, AlarmBulletinDetailActivity.class);
			}
		} else if (item.getType().equalsIgnoreCase("TM")) {
			// 任务公告不打开详情
			return;
		} else {
			return;
		}

		// Every opened screen gets the bulletin id and returns under REQUEST_CODE_DETAIL; the
		// slide animation is then applied to the host activity's parent.
		intent.putExtra("bulletinId", item.getId());
		startActivityForResult(intent, REQUEST_CODE_DETAIL);
		((Activity) context).getParent().overridePendingTransition(
				R.anim.login_anim_in_from_right,
				R.anim.login_anim_out_to_left);
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		Logger.debug(TAG, "beforeTextChanged text:" + s);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Logger.debug(TAG, "onTextChanged text:" + s);

		// Stores the trimmed text; afterTextChanged runs after this callback and filters with the
		// stored value, so leading and trailing spaces never reach the search.
		String text = s.toString().trim();
		searchText = text;
	}

	@Override
	public void afterTextChanged(Editable s) {
		Logger.debug(TAG, "afterTextChanged text:" + searchText);
		filterBulletins(searchText);
	}

	/**
	 * Empty text restores the full cache with headerExpanded false and hides the delete button;
	 * otherwise the keyed result is shown with headerExpanded true. In the empty-text branch the
	 * empty image is only hidden, never shown.
	 */
	private void filterBulletins(String searchText) {
		if (bulletinCache == null) {
			return;
		}
		// The parameter shadows the field; the delete button passes "" while the watcher passes
		// the trimmed field.
		if (searchText == null || searchText.equals("")) {
			deleteButton.setVisibility(View.INVISIBLE);
			List<Bulletin> items = bulletinCache.getBulletinList();

			listAdapter.headerExpanded = false;
			listAdapter.setItems(items);
			listAdapter.notifyDataSetChanged();

			if (items != null && !items.isEmpty()) {
				emptyImage.setVisibility(View.GONE);
			}
		} else {
			deleteButton.setVisibility(View.VISIBLE);
			List<Bulletin> items = bulletinCache
					.getBulletinListByKey(searchText);
			listAdapter.headerExpanded = true;
			listAdapter.setItems(items);
			listAdapter.notifyDataSetChanged();
			if (items == null || items.isEmpty()) {
				emptyImage.setVisibility(View.VISIBLE);
			} else {
				emptyImage.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the reload text is registered with this listener; it retries the full initial load.
		case R.id.reload_tv:
			loadBulletins();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(
			final PullToRefreshBase<ListView> refreshView) {

		// Same two-step fetch as loadBulletins, but after any successful fetch the cache is
		// re-read through the current searchText, even when no new bulletins came back, so the
		// filter survives a refresh.
		new AsyncTask<Void, Void, Boolean>() {

			/** 搜索结果.返回的所有消息. */
			List<Bulletin> bulletins = null;

			@Override
			protected Boolean doInBackground(Void... params) {
				return loadInBackground(params);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				handleResult(result);
			}

			protected Boolean loadInBackground(Void... params) {
				if (request == null) {
					return false;
				}
				UnreadBulletinCount count = new UnreadBulletinCount();
				boolean success = request.getUnreadMsgCount(userId, sessionId,
						count);

				if (success) {
					List<Bulletin> list = new ArrayList<Bulletin>();
					success = request.fetchMessages(userId, sessionId, list);

					if (success) {
						if (!list.isEmpty()) {
							bulletinCache.setBulletinList(list);
							TabHostActivity.setUnreadCount(
									count.getTotalCount());
							Intent intent = new Intent(
									"com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
							context.sendBroadcast(intent);
						}
						bulletins = bulletinCache
								.getBulletinListByKey(searchText);
					}
				}
				return success;
			}

			protected void handleResult(Boolean result) {
				// AsyncTask's default onPostExecute does nothing; the real handling follows.
				super.onPostExecute(result);

				if (isAdded() == false) {
					return;
				}
				// The refresh indicator must be closed on every path that reaches here, success or
				// failure.
				pullRefreshList.onRefreshComplete();

				if (result) {
					if (bulletinCache != null && bulletinCache.isEmpty()) {
						showEmptyState();
					} else {
						showListState();
						listAdapter.setItems(bulletins);
						listAdapter.notifyDataSetChanged();
					}
				} else {
					// Code 160 shows the empty state and clears the cache; other codes only toast
					// and leave the current list visible, without the reload state.
					int errorCode = request.getLastErrorCode();
					if (errorCode == 160) {
						showEmptyState();
						bulletinCache.clearAll();
					} else {
						showErrorToast(R.string.get_bullentin_list_detail_toast,
								errorCode);
					}
				}
			}
		}.execute();
	}

	@Override
	public void onPullUpToRefresh(
			final PullToRefreshBase<ListView> refreshView) {

		// Loads older AM bulletins, using the last cached AM id as the paging anchor, and appends
		// them to the cache.
		new AsyncTask<Void, Void, String[]>() {

			/**
			 * 当成功时更新页面.
			 */
			boolean success = true;

			/**
			 * 错误码..
			 */
			int errorCode;

			List<Bulletin> newBulletins = null;

			/**
			 * no more history bulletin or not.
			 */
			private boolean noMore;

			@Override
			protected String[] doInBackground(Void... arg0) {
				return loadInBackground(arg0);
			}

			@Override
			protected void onPostExecute(String[] result) {
				handleResult(result);
			}

			protected String[] loadInBackground(Void... params) {
				if (request == null) {
					return null;
				}
				// With no anchor the task ends with success still true and no new list, so
				// handleResult only closes the refresh indicator.
				String lastAmId = bulletinCache.getLastAmId();
				if (lastAmId == null || lastAmId.equalsIgnoreCase("")) {
					return null;
				}
				List<Bulletin> list = new ArrayList<Bulletin>();
				success = request.getMsgHistoryList(userId, sessionId, lastAmId,
						"AM", list);

				if (success) {
					// An empty page sets noMore, and the empty list is still passed to
					// addBulletinList.
					if (list == null || list.size() <= 0) {
						noMore = true;
					}
					bulletinCache.addBulletinList(list);

					newBulletins = bulletinCache
							.getBulletinListByKey(searchText);
				} else {
					errorCode = request.getLastErrorCode();
				}

				return null;
			}

			protected void handleResult(String[] result) {

				if (isAdded() == false) {
					return;
				}
				pullRefreshList.onRefreshComplete();

				if (success) {// success
					if (newBulletins != null && !newBulletins.isEmpty()) {
						listAdapter.setItems(newBulletins);
						listAdapter.notifyDataSetChanged();
					}
					if (noMore) {
						showNoMoreToast();
						noMore = false;
					}
				} else {// failure
					// A failure with code 160 is reported as "no more" instead of an error.
					if (errorCode != 160) {
						showErrorToast(R.string.more_bullentin_fail_text,
								errorCode);
					} else {
						showNoMoreToast();
					}
				}
				super.onPostExecute(result);
			}

			// Cancels the shared toast and replaces the field with a new centered one, which later
			// showToast and showErrorToast calls then reuse.
			private void showNoMoreToast() {
				if (toast != null) {
					toast.cancel();
				}
				toast = Toast.makeText(context, getString(
						R.string.more_bullentin_no_more),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}.execute();
	}
	// ----------------customized methods end----------------
}
