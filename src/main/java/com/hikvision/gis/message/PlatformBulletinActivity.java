/*
 * Shows the platform bulletins of type "PM" for the current session. It fetches them through
 * AlarmBulletinDetail and caches them in the BulletinDetailManager singleton. onCreate reads the
 * credentials, binds the views, starts a first load and registers a receiver. After that,
 * pull-down reloads the newest list, pull-up fetches items older than the cached last id, and push
 * broadcasts add single bulletins. Each path does its network work in an AsyncTask, writes the
 * shared cache, mirrors it into BulletinManager, then on the UI thread switches between the
 * loading, list, empty and reload views; leaving by back button or back key clears the cache.
 */
package com.hikvision.gis.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.widget.pulltorefresh.library.PullToRefreshBase;
import com.custom.widget.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.custom.widget.pulltorefresh.library.PullToRefreshScrollView;
import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.ui.CustomListView;
import com.hikvision.gis.message.bulletin.BulletinDetailManager;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.bulletin.alarm.AlarmBulletinDetail;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.hikvision.gis.message.bulletin2.BulletinDetail;
import com.hikvision.gis.message.bulletin2.UnreadBulletinCount;
import com.hikvision.gis.message.ui.BulletinAdapter;
import com.hikvision.gis.tab.TabHostActivity;

import java.util.ArrayList;
import java.util.List;

public class PlatformBulletinActivity extends BaseActivity implements
		OnClickListener, OnTouchListener, OnRefreshListener2<ScrollView> {

	/**
	 * Log tag used by this class and every inner task and receiver it creates.
	 */
	protected static final String TAG = "PlatformBullentinActivity";
	/**
	 * Filled once in initData and passed unchanged to every network call, together with userToken;
	 * both stay null if the application or its prefs are unavailable.
	 */
	private String userName;
	private String userToken;
	/**
	 * Network client shared by all tasks; after a failed call its last error code decides between
	 * the empty view and an error toast.
	 */
	private AlarmBulletinDetail netControl;
	private BulletinAdapter adapter = null;
	/**
	 * Shared cache that every task writes in the background and the UI reads from; its contents
	 * outlive any single task until clear is called on exit or on code 160.
	 */
	private BulletinDetailManager bulletinDao = null;

	private PullToRefreshScrollView refreshView = null;
	private CustomListView listView = null;
	private ImageView noBulletinView = null;
	private TextView reloadView = null;
	private ProgressBar loadingBar = null;
	private TextView loadingView = null;

	private ImageButton backButton = null;

	/**
	 * One toast reused by every show method, so a new message replaces the visible one instead of
	 * queueing behind it.
	 */
	private Toast toast = null;

	/**
	 * Created in registerNotificationReceiver and released in onDestroy; the two calls must stay
	 * paired.
	 */
	private BroadcastReceiver receiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platform_bullentin);
		// Order matters: the client, cache and adapter must exist before loadData uses them, and
		// the views must be bound before showLoading touches them.
		this.initData();
		this.initViews();
		this.loadData();
		this.registerNotificationReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterNotificationReceiver();
	}

	private void initData() {
		this.netControl = new AlarmBulletinDetail();
		GlobalApplication application = GlobalApplication.getInstance();
		if (null != application) {
			UserInfoStore storePrefs = application.getDevicePrefs();
			if (null != storePrefs) {
				userName = storePrefs.getServerIp();
				userToken = storePrefs.getSessionId();
			}
		}
		this.bulletinDao = BulletinDetailManager.getInstance();
		this.adapter = new BulletinAdapter(this);
	}

	private void initViews() {
		this.refreshView = (PullToRefreshScrollView) this
				.findViewById(R.id.pull_refresh_scrollview);
		this.refreshView.setOnRefreshListener(this);
		listView = (CustomListView) this.findViewById(R.id.bullentin_lv);
		this.noBulletinView = (ImageView) this
				.findViewById(R.id.no_bullentin_iv);
		this.reloadView = (TextView) this.findViewById(R.id.reload_tv);
		this.reloadView.setOnClickListener(this);
		this.loadingBar = (ProgressBar) this.findViewById(R.id.loading_pb);
		this.loadingView = (TextView) this.findViewById(R.id.loading_tv);
		this.backButton = (ImageButton) this.findViewById(R.id.back_btn);
		this.backButton.setOnClickListener(this);
	}

	private void loadData() {
		// When the helper check fails no request is made; the reload view is shown and tapping it
		// calls loadData again.
		if (!SystemUtils.isHelperCheckPassed(this)) {
			this.showNetworkError();
			this.showToast(R.string.network_exception);
		} else {
			this.showLoading();
			// First load: in the background it marks PM messages checked, fetches the list and on
			// success replaces the cache; onPostExecute then picks the view.
			AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {

				List<BulletinDetail> bulletins = null;

				@Override
				protected Object doInBackground(Void... params) {
					return this.loadInBackground(params);
				}

				@Override
				protected void onPostExecute(Object result) {
					this.handleResult((Boolean) result);
				}

				protected Boolean loadInBackground(Void... params) {
					boolean success = false;
					if (netControl == null) {
						Logger.error(TAG,
								"doInBackground,param error.mNetControl is null");
					} else {
						// Its result is ignored; the fetch below runs whether or not this
						// succeeds.
						netControl.checkMsgByType(userName, userToken, "PM");
						List<BulletinDetail> list = new ArrayList<BulletinDetail>();
						success = netControl
								.getMsgDetailList(userName, userToken, "PM", list);
						if (success) {
							// Stores the fetched list, then reads it back so the adapter shows the
							// cache's own list.
							bulletinDao.setBulletinDetailList(list);
							bulletins = bulletinDao.getBulletinDetailList();
							// If the unread count call fails, only the badge update and broadcast
							// are skipped, and the stored list is still shown.
							UnreadBulletinCount bulletinCount = new UnreadBulletinCount();
							// If the unread count call fails, only the badge update and broadcast
							// are skipped; the stored list is still shown.
							boolean countLoaded = netControl.getUnreadMsgCount(userName, userToken,
									bulletinCount);
							if (countLoaded) {
								TabHostActivity.setUnreadCount(bulletinCount
										.getTotalCount());
								Intent intent = new Intent(
										"com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
								// This action is the one this activity's own receiver listens for,
								// so the broadcast also reaches that receiver, without a
								// bulletinId extra.
								sendBroadcast(intent);
							}
							// Keeps BulletinManager's PM entries in step with the cache and marks
							// them checked.
							BulletinManager.getInstance()
									.replaceBulletinsByType(bulletins, "PM");
							BulletinManager.getInstance().checkBulletinByType(
									"PM");
						}

					}
					return success;
				}

				protected void handleResult(Boolean result) {
					// A failed load is split on this code: 160 shows the empty view, while any
					// other code shows a toast carrying the code plus the reload view.
					int statuscode = netControl.getLastErrorCode();
					if (result) {
						// A successful load with an empty cache shows the empty image rather than
						// an empty list.
						if (null == bulletinDao || bulletinDao.isEmpty()) {
							showEmpty();
						} else {
							showList();
							adapter.setItems(bulletins);
							listView.setAdapter(adapter);
						}
					} else {
						if (statuscode == 160) {
							showEmpty();
						} else {
							showToastWithCode(
									R.string.get_platform_bullentin_detail_list_toast,
									statuscode);
							showNetworkError();
						}

					}
				}
			};
			task.execute();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A new task is built per pull because an AsyncTask instance can execute only once.
		RefreshTask refreshTask = new RefreshTask();
		refreshTask.execute();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		LoadMoreTask loadMoreTask = new LoadMoreTask();
		loadMoreTask.execute();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.reload_tv:
			this.loadData();
			break;
		case R.id.back_btn:
			setResult(RESULT_OK);
			// Clearing the shared cache here means the next visit starts from an empty cache
			// rather than this session's list.
			bulletinDao.clear();
			finish();
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_right_out);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			bulletinDao.clear();
			finish();
			overridePendingTransition(R.anim.activity_left_in,
					R.anim.activity_right_out);
		}
		return false;
	}

	/**
	 * Pull-down reload, which differs from the first load in one way: a successful but empty
	 * response leaves the cache untouched, so the current list stays on screen.
	 */
	private class RefreshTask extends AsyncTask<Void, Void, Object> {
		List<BulletinDetail> bulletins = null;

		@Override
		protected Object doInBackground(Void... params) {
			return this.loadLatestInBackground(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleRefreshResult((Boolean) result);
		}

		protected Boolean loadLatestInBackground(Void... params) {
			boolean success = false;
			if (netControl == null) {
				success = false;
			} else {
				netControl.checkMsgByType(userName, userToken, "PM");

				List<BulletinDetail> list = new ArrayList<BulletinDetail>();
				success = netControl.getMsgDetailList(userName, userToken, "PM", list);
				if (success) {
					// The cache is cleared and refilled, and the badge refreshed, only when the
					// server returned at least one item.
					if (!list.isEmpty()) {
						bulletinDao.clear();
						bulletinDao.setBulletinDetailList(list);
						UnreadBulletinCount bulletinCount = new UnreadBulletinCount();
						boolean countLoaded = netControl.getUnreadMsgCount(userName, userToken,
								bulletinCount);
						if (countLoaded) {
							TabHostActivity.setUnreadCount(bulletinCount
									.getTotalCount());
							Intent intent = new Intent(
									"com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
							sendBroadcast(intent);
						}
					}
					bulletins = bulletinDao.getBulletinDetailList();
					BulletinManager.getInstance().replaceBulletinsByType(
							bulletins, "PM");
					BulletinManager.getInstance().checkBulletinByType("PM");
				}

			}
			return success;
		}

		protected void handleRefreshResult(Boolean result) {
			// Called first so the pull indicator is released whatever the outcome.
			refreshView.onRefreshComplete();
			int statusCode = netControl.getLastErrorCode();
			if (result) {
				if (null == bulletinDao || bulletinDao.isEmpty()) {
					showEmpty();
				} else {
					showList();
					adapter.setItems(bulletins);
					listView.setAdapter(adapter);
				}
			} else {
				// Code 160 also clears the cache; other failures keep the current list and only
				// show a toast.
				if (statusCode == 160) {
					showEmpty();
					bulletinDao.clear();
				} else {
					showToastWithCode(R.string.refesh_bullentin_fail_text,
							statusCode);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Pull-up paging. The String[] result is unused, since loadMoreInBackground always returns
	 * null; state reaches the UI step through the fields success, errorCode, bulletins and
	 * noMoreData.
	 */
	private class LoadMoreTask extends AsyncTask<Void, Void, String[]> {
		boolean success = false;
		int errorCode = 0;
		List<BulletinDetail> bulletins = null;
		private boolean noMoreData;

		@Override
		protected String[] doInBackground(Void... params) {
			return this.loadMoreInBackground(params);
		}

		@Override
		protected void onPostExecute(String[] result) {
			handleLoadMoreResult(result);
		}

		protected String[] loadMoreInBackground(Void... params) {
			String bulletinId = "";
			// With an empty cache the id stays empty and no request is made, so success stays
			// false and errorCode 0 yields the failure toast with no code appended.
			if (null != bulletinDao && !bulletinDao.isEmpty()) {
				bulletinId = bulletinDao.getLastId();
			}
			if (bulletinId != null && !bulletinId.equalsIgnoreCase("")) {
				if (netControl != null) {
					List<BulletinDetail> list = new ArrayList<BulletinDetail>();
					success = netControl.getMsgDetailHistoryList(userName, userToken, bulletinId,
							"PM", list);
					if (success) {
						if (list != null && !list.isEmpty()) {
							// New items are appended after the cached ones, so the next pull-up
							// asks for items older than the new last id.
							bulletinDao.addBulletinDetailList(list);
						} else {
							// A successful call that returns nothing only sets this flag; the
							// cache is unchanged.
							noMoreData = true;
						}

						bulletins = bulletinDao.getBulletinDetailList();
						BulletinManager.getInstance()
								.replaceBulletinsByType(bulletins, "PM");
					} else {
						errorCode = netControl.getLastErrorCode();

					}

				}
			}
			return null;
		}

		protected void handleLoadMoreResult(String[] result) {
			refreshView.onRefreshComplete();
			if (success) {
				// The list is rebound only when the adapter already holds items, and selecting the
				// last index scrolls to the newly appended end.
				if (null != adapter && !adapter.isEmpty()) {
					adapter.setItems(bulletins);
					listView.setAdapter(adapter);
					listView.setSelection(adapter.getCount() - 1);
				}
				if (noMoreData) {
					//当上拉更新返回的集合为空时，Toast提示已经没有更多数据了
					this.showNoMoreToast();
				}
			} else {
				// Code 160 is shown as the no-more-data toast rather than as a failure.
				if (errorCode != 160) {
					showToastWithCode(R.string.more_bullentin_fail_text,
							errorCode);
				} else {
					this.showNoMoreToast();
				}
			}
			super.onPostExecute(result);
		}

		private void showNoMoreToast() {
			// Cancels the shared toast so the new one replaces it at once.
			if (toast != null) {
				toast.cancel();
			}
			toast = Toast.makeText(PlatformBulletinActivity.this,
					PlatformBulletinActivity.this
							.getString(R.string.more_bullentin_no_more),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	// 弹出Toast提示框
	private void showToast(int resid) {
		String msg = this.getString(resid);
		// An empty resource string shows nothing.
		if (msg == null || msg.equalsIgnoreCase("")) {
			return;
		}
		// The first call creates and centres the toast; later calls reuse it by changing its text.
		if (toast == null) {
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	private void showToastWithCode(int resid, int statusCode) {
		String msg = this.getString(resid);
		// Codes 0 and 200 are left off; for example, code 404 turns the message "text" into
		// "text(404)".
		if (statusCode != 0 && statusCode != 200) {
			msg = msg + "(" + statusCode + ")";
		}
		if (msg == null || msg.equalsIgnoreCase("")) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so normal handling continues.
		return false;
	}

	/**
	 * 显示loading
	 */
	private void showLoading() {
		this.loadingBar.setVisibility(View.VISIBLE);
		this.loadingView.setVisibility(View.VISIBLE);
		// The pull container is hidden while loading, so no pull refresh can start during the
		// first load.
		this.refreshView.setVisibility(View.GONE);
		this.reloadView.setVisibility(View.GONE);
	}

	/**
	 * 显示无网络异常
	 */
	private void showNetworkError() {
		// The reload text is the only visible control in this state; its click runs loadData
		// again.
		this.reloadView.setVisibility(View.VISIBLE);
		this.loadingView.setVisibility(View.GONE);
		this.loadingBar.setVisibility(View.GONE);
		this.refreshView.setVisibility(View.GONE);
		this.noBulletinView.setVisibility(View.GONE);
		this.listView.setVisibility(View.GONE);
	}

	private void showList() {
		this.loadingView.setVisibility(View.GONE);
		this.loadingBar.setVisibility(View.GONE);
		this.reloadView.setVisibility(View.GONE);
		this.refreshView.setVisibility(View.VISIBLE);
		this.listView.setVisibility(View.VISIBLE);
		this.noBulletinView.setVisibility(View.GONE);
	}

	/**
	 * 无公告提示界面
	 */
	private void showEmpty() {
		this.loadingView.setVisibility(View.GONE);
		this.loadingBar.setVisibility(View.GONE);
		this.reloadView.setVisibility(View.GONE);
		// The pull container stays visible around the empty image, so pull-down can still refresh
		// from the empty state.
		this.refreshView.setVisibility(View.VISIBLE);
		this.listView.setVisibility(View.GONE);
		this.noBulletinView.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles pushed notifications by fetching a single new PM bulletin into the cache and
	 * refreshing the list on screen.
	 */
	private void registerNotificationReceiver() {
		this.receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Logger.debug(TAG, "onReceive:" + intent.getAction());

				if (intent.getAction().equals(
						"com.ivms.androidpn.ACTION_NOTIFICATION_SHOW")) {
					final String bulletinId = intent
							.getStringExtra("bulletinId");
					AsyncTask<Void, Void, String[]> task = new AsyncTask<Void, Void, String[]>() {
						List<BulletinDetail> bulletins = null;
						boolean success = false;

						@Override
						protected String[] doInBackground(Void... params) {
							return this.loadInBackground(params);
						}

						@Override
						protected void onPostExecute(String[] result) {
							handleResult(result);
						}

						protected String[] loadInBackground(Void... params) {
							// Only bulletins BulletinManager already knows, with type PM, are
							// handled; any others are ignored.
							Bulletin bulletin = BulletinManager.getInstance()
									.findBulletinById(bulletinId);
							if (null != bulletin
									&& bulletin.getType().equalsIgnoreCase("PM")) {
								Logger.info(TAG, "onReceive, bulletin:"
										+ bulletin);
								// If the cache already holds the bulletin, success is true but
								// bulletins stays null, so handleResult changes nothing.
								success = bulletinDao
										.containsBulletin(bulletin);
								if (!success) {
									BulletinDetail mBulletinDetail = new BulletinDetail();
									if (null != netControl) {
										success = netControl.getMsgDetail(userName,
												userToken, bulletinId,
												mBulletinDetail);
										if (success) {
											bulletinDao
													.addBulletinDetail(mBulletinDetail);
											bulletins = bulletinDao
													.getBulletinDetailList();
											if (netControl != null) {
												// The check call overwrites success, so if it fails
												// the list is not redrawn even though the detail was
												// added to the cache.
												success = netControl.checkMsgByType(
														userName, userToken,
														"PM");
												if (success) {
													bulletin.setChecked(true);
												}
											}
											Intent intentCount = new Intent(
													"com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
											// The rebroadcast carries notification_new_bltn_num
											// set to -1 and no bulletinId.
											intentCount.putExtra("notification_new_bltn_num",
													-1);
											sendBroadcast(intentCount);
										}

									}
								}

							}
							return null;
						}

						protected void handleResult(String[] result) {
							if (success) {
								// The list view is shown only when the cache returned items; this
								// path never switches to the empty view.
								if (null != bulletins && !bulletins.isEmpty()) {
									adapter.setItems(bulletins);
									listView.setAdapter(adapter);
									showList();
								}

							}
						}
					};
					task.execute();

				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
		this.registerReceiver(receiver, filter);
	}

	private void unregisterNotificationReceiver() {
		this.unregisterReceiver(receiver);
	}
}
