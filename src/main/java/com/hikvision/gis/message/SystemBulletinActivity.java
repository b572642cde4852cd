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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.widget.pulltorefresh.library.PullToRefreshBase;
import com.custom.widget.pulltorefresh.library.PullToRefreshScrollView;
import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.base.ui.CustomListView;
import com.hikvision.gis.message.bulletin.BulletinDetailManager;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.bulletin.notice.NoticeBulletinDetail;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.hikvision.gis.message.bulletin2.BulletinDetail;
import com.hikvision.gis.message.bulletin2.UnreadBulletinCount;
import com.hikvision.gis.message.ui.BulletinAdapter;
import com.hikvision.gis.tab.TabHostActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the "SM" bulletin list from the shared BulletinDetailManager cache. It loads on create,
 * refreshes on pull down, pages on pull up, and adds single bulletins when a notification
 * broadcast arrives.
 */
public class SystemBulletinActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

	protected static final String TAG = "SystemBullentinActivity";
	
	/*Adapters*/

	private NoticeBulletinDetail bulletinApi;
	private BulletinAdapter bulletinAdapter = null;

	/*Cache*/
	private BulletinDetailManager bulletinCache = null;
	
	/*UI*/
	private PullToRefreshScrollView refreshScrollView = null;
	private CustomListView bulletinListView = null;
	private ImageView emptyImageView = null;
	private TextView reloadText = null;
	private ProgressBar loadingBar = null;
	private TextView loadingText = null;
	private ImageButton backButton = null;
	private Toast toast = null;

	/*Boradcast Receiver*/
	private BroadcastReceiver notificationReceiver = null;
	
	/*User Info*/
	private String userId, token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_bullentin);
		// Services must exist before loadBulletins, whose background task reads bulletinApi,
		// bulletinCache, userId and token.
		initServices();
		bindViews();
		loadBulletins();
		// The receiver is registered after the first load has started, so a broadcast sent by that
		// load can reach it. It is removed in onDestroy.
		registerNotificationReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterNotificationReceiver();
	}
	
	private void initServices() {
		bulletinApi = new NoticeBulletinDetail();
		bulletinCache = BulletinDetailManager.getInstance();
		bulletinAdapter = new BulletinAdapter(this);
		GlobalApplication app = GlobalApplication.getInstance();
		if (app != null) {
			UserInfoStore userInfoStore = app.getDevicePrefs();
			if (userInfoStore != null) {
				// userId and token stay null if the application or its user store is missing. They
				// are passed to every request as they are.
				userId = userInfoStore.getServerIp();
				token = userInfoStore.getSessionId();
			}
		}
	}
	
	private void bindViews() {
		refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		refreshScrollView.setOnRefreshListener(this);
		bulletinListView = (CustomListView)findViewById(R.id.bullentin_lv);
		emptyImageView = (ImageView) findViewById(R.id.no_bullentin_iv);
		reloadText = (TextView) findViewById(R.id.reload_tv);
		reloadText.setOnClickListener(this);
		loadingBar = (ProgressBar) findViewById(R.id.loading_pb);
		loadingText = (TextView) findViewById(R.id.loading_tv);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
	}

	private void loadBulletins() {
		if (!SystemUtils.isNetworkConnected(this)) {
			showNetworkError();
			showToast(R.string.network_exception);
			return ;
		}
		showLoading();
		new AsyncTask<Void, Void, Boolean>() {
			// Set on the worker thread and read in onPostExecute. AsyncTask runs onPostExecute
			// after doInBackground finishes.
			List<BulletinDetail> bulletins = null;
			@Override
			protected Boolean doInBackground(Void... params) {
				if (bulletinApi == null) {
					return false;
				}
				// The read mark is sent before the fetch, and its result is ignored.
				bulletinApi.checkMsgByType(userId, token, "SM");
				List<BulletinDetail> tempBulletinList_reserver = new ArrayList<BulletinDetail>();
				boolean result  = bulletinApi.getMsgDetailList(userId, token, "SM",tempBulletinList_reserver);
				if(result){
					// The cache is not cleared first, so fetched items are added to whatever it
					// already holds.
					bulletinCache.addBulletinDetailList(tempBulletinList_reserver);
					bulletins = bulletinCache.getBulletinDetailList();
					UnreadBulletinCount unreadBulletinOuput = new UnreadBulletinCount();
					// From here result is the unread-count outcome. A failed count makes the load
					// report failure even though the cache already holds the new list.
					result = bulletinApi.getUnreadMsgCount(userId, token,unreadBulletinOuput);
					if(result){
						TabHostActivity.setUnreadCount(unreadBulletinOuput.getTotalCount());
						Intent intent = new Intent("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
						sendBroadcast(intent);
					}
					
					BulletinManager.getInstance().replaceBulletinsByType(bulletins, "SM");
					BulletinManager.getInstance().checkBulletinByType("SM");
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				int errorCode = bulletinApi.getLastErrorCode();
				if (result) {
					if (bulletinCache == null || bulletinCache.isEmpty()) {
						showEmpty();
					} else {
						showList();
						bulletinAdapter.setItems(bulletins);
						bulletinListView.setAdapter(bulletinAdapter);
					}
				} else {
					// Error code 160 is shown as the empty state with no toast. Every other
					// failure shows the reload text.
					if(errorCode == 160){
						showEmpty();
					}else{
						showNetworkError();
						showToastWithCode(R.string.get_system_bullentin_detail_list_toast, errorCode);
					}
				}
			};
		}.execute();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		new RefreshTask().execute();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		new LoadMoreTask().execute();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			setResult(RESULT_OK);
			// The cache is a singleton that outlives this activity, so it is emptied on leaving.
			bulletinCache.clear();
			finish();
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
			break;
		case R.id.reload_tv:
			loadBulletins();
			break;
		default:
			break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			bulletinCache.clear();
			finish();
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
		}
		// Returns false for every key, including back, after finishing.
		return false;
	}
	
	private void showToast(int id) {
		String text = getString(id);
		if ((text == null) || (text.equalsIgnoreCase(""))) {
			return;
		}
		// A single Toast is reused, so a new message replaces the one on screen instead of queuing
		// behind it.
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
	
	private void showToastWithCode(int id, int code) {
		String text = getString(id);
		// Codes 0 and 200 are not appended. Code 503 gives "<text>(503)", and code 0 gives the
		// bare text.
		if (code != 0 && code != 200)
			text += "(" + code + ")";

		if ((text == null) || (text.equalsIgnoreCase(""))) {
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	private void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.VISIBLE);
		refreshScrollView.setVisibility(View.GONE);
		reloadText.setVisibility(View.GONE);
	}

	private void showNetworkError() {
		reloadText.setVisibility(View.VISIBLE);
		loadingText.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		refreshScrollView.setVisibility(View.GONE);
		emptyImageView.setVisibility(View.GONE);
		bulletinListView.setVisibility(View.GONE);
	}

	private void showList() {
		loadingText.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		reloadText.setVisibility(View.GONE);
		refreshScrollView.setVisibility(View.VISIBLE);
		bulletinListView.setVisibility(View.VISIBLE);
		emptyImageView.setVisibility(View.GONE);
	}

	private void showEmpty() {
		loadingText.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		reloadText.setVisibility(View.GONE);
		refreshScrollView.setVisibility(View.VISIBLE);
		bulletinListView.setVisibility(View.GONE);
		emptyImageView.setVisibility(View.VISIBLE);
	}

	private void registerNotificationReceiver(){
		notificationReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				
				Logger.debug(TAG, "onReceive:"+intent.getAction());
				
				// This is the same action that this class broadcasts after loading, so the
				// receiver also runs for its own broadcasts.
				if(intent.getAction().equals("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW")){
					final String bulletinId = intent.getStringExtra("bulletinId");
					
					new AsyncTask<Void, Void, String[]>() {
						List<BulletinDetail> bulletins = null;
						boolean result = false;

						@Override
						protected String[] doInBackground(Void... params) {
							if (bulletinApi == null) {
								return null;
							}

							// The type check applies only to bulletins already known to
							// BulletinManager. An unknown id goes straight to the detail fetch.
							Bulletin _bulletin =  BulletinManager.getInstance().findBulletinById(bulletinId);
							if (_bulletin != null) {
								if (!_bulletin.getType().equalsIgnoreCase("SM")) {
									return null;
								}
							}

							// Skips the fetch when the cache already holds this bulletin.
							result = bulletinCache.containsBulletin(_bulletin);
							if (result) {
								Logger.debug(TAG, "onReceive " + _bulletin.getId()+ " is exsit");
								return null;
							}

							//获取公告详情
							BulletinDetail bulletinDetail = new BulletinDetail();
							Logger.debug(TAG, "onReceive bulletinId:"+bulletinId);
							result = bulletinApi.getMsgDetail(userId, token,
									bulletinId, bulletinDetail);
							if(result){
								//将公告添加到缓存
								bulletinCache.addBulletinDetail(bulletinDetail);
								//获取公告列表
								bulletins = bulletinCache.getBulletinDetailList();
								
								result = bulletinApi.checkMsgByType(userId, token, "SM");
								if(result && _bulletin != null){
									_bulletin.setChecked(true);
								}
								
								Intent intent = new Intent("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
								// A count of -1 is sent with this broadcast, unlike the load
								// broadcasts, which carry no count.
								intent.putExtra("notification_new_bltn_num", -1);
								sendBroadcast(intent);
							}
							
							return null;
						}

						@Override
						protected void onPostExecute(String[] values) {
							// The list is refreshed only when the detail fetch succeeded and the
							// cache is non-empty. Otherwise the current view stays.
							if (result && bulletins != null && !bulletins.isEmpty()) {
								bulletinAdapter.setItems(bulletins);
								bulletinListView.setAdapter(bulletinAdapter);
								showList();
							}
						}
					}.execute();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
		registerReceiver(notificationReceiver, filter);
	}
	
	private void unregisterNotificationReceiver() {
		unregisterReceiver(notificationReceiver);
	}

	private class RefreshTask extends AsyncTask<Void, Void, Boolean> {
		List<BulletinDetail> bulletins = null;
		@Override
		protected Boolean doInBackground(Void... parmas) {
			if (bulletinApi == null) {
				return false;
			}
			bulletinApi.checkMsgByType(userId, token, "SM");
			List<BulletinDetail> tempBulletinList_reserver = new ArrayList<BulletinDetail>();
			boolean result  = bulletinApi.getMsgDetailList(userId, token, "SM", tempBulletinList_reserver);
			if(result){
				// The cache is replaced only when the server returned items. An empty successful
				// reply keeps the old list.
				if(!tempBulletinList_reserver.isEmpty()){
					bulletinCache.clear();
					bulletinCache.addBulletinDetailList(tempBulletinList_reserver);
					UnreadBulletinCount unreadBulletinOuput = new UnreadBulletinCount();
					result = bulletinApi.getUnreadMsgCount(userId, token,unreadBulletinOuput);
					if(result){
						TabHostActivity.setUnreadCount(unreadBulletinOuput.getTotalCount());
						Intent intent = new Intent("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
						sendBroadcast(intent);
					}
				}
				bulletins = bulletinCache.getBulletinDetailList();
				BulletinManager.getInstance().replaceBulletinsByType(bulletins, "SM");
				BulletinManager.getInstance().checkBulletinByType("SM");
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The pull indicator is reset before any outcome is shown, so it never stays spinning.
			refreshScrollView.onRefreshComplete();
			int errorCode = bulletinApi.getLastErrorCode();
			if (result) {
				if (bulletinCache != null
						&& !bulletinCache.isEmpty()) {
					bulletinAdapter.setItems(bulletins);
					bulletinListView.setAdapter(bulletinAdapter);
				} else {
					showEmpty();
				}
			} else {
				// As in the first load, 160 shows the empty view. Other errors only toast and keep
				// the current list on screen.
				if(errorCode == 160){
					showEmpty();
				}else{
					showToastWithCode(R.string.refesh_bullentin_fail_text,errorCode);
				}
			}
			super.onPostExecute(result);
		}
	}
	private class LoadMoreTask extends AsyncTask<Void, Void, String[]> {
		boolean result = false;
		List<BulletinDetail> moreBulletins = null;
		int errorCode ;
		@Override
		protected String[] doInBackground(Void... params) {
			if (bulletinApi == null) {
				return null;
			}
			// The last cached id is the paging cursor. With no cursor nothing is fetched, result
			// stays false and errorCode stays 0, so the toast appears without a code.
			String bulletinId = bulletinCache
					.getLastId();
			if ((bulletinId == null)
					|| bulletinId.equalsIgnoreCase("")) {
				return null;
			}
			List<BulletinDetail> tempBulletinList_reserver = new ArrayList<BulletinDetail>();
			Logger.debug(TAG, "MoreDataTask bulletinID:"+bulletinId);
			result = bulletinApi.getMsgDetailHistoryList(userId, token,
					bulletinId, "SM", tempBulletinList_reserver);
			if(result){
				if(!tempBulletinList_reserver.isEmpty()){
					// addBulletinDetailList keeps the existing items. An empty page leaves the cache
					// unchanged but still counts as success.
					bulletinCache.addBulletinDetailList(tempBulletinList_reserver);
				}
				
				moreBulletins = bulletinCache.getBulletinDetailList();
				BulletinManager.getInstance().replaceBulletinsByType(moreBulletins, "SM");
			}else{
				errorCode = bulletinApi.getLastErrorCode();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] values) {
			refreshScrollView.onRefreshComplete();
			if (result) {
				if (bulletinCache != null
						&& !bulletinCache.isEmpty()) {
					bulletinAdapter.setItems(moreBulletins);
					bulletinListView.setAdapter(bulletinAdapter);
					// 调整视图的定位
					bulletinListView.setSelection(bulletinAdapter.getCount() - 1);
				}
			} else {
				// Code 160 on paging is silent. Any other failure toasts but keeps the list.
				if(errorCode != 160){
					showToastWithCode(R.string.more_bullentin_fail_text, errorCode);
				}
			}
			super.onPostExecute(values);
		}
	}
}
