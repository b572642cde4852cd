/*
 * Lets the user drill down a camera resource tree, from root groups through second-level nodes to
 * single cameras, or browse and delete favorite cameras, and returns the chosen camera's details
 * to the calling screen. Blocking fetches on the shared CameraListControl run on worker threads
 * that leave their results in fields (resultList, moreList, mFavorityList) and then post a message
 * code. GuideMessageHandler copies those fields into cameraList, the one list the adapter draws.
 * cameraCaptionCache acts as a stack of titles whose size tracks the depth shown, and
 * isFavorityList decides whether refresh and long press act on favorites. dispatchTouchEvent
 * drives a pull-down header that calls refreshList, and reaching the list footer pages in more
 * rows. initApp and initData must run before any fetch, since they give the controller its server
 * address and session.
 */
package com.hikvision.gis.map.business;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.ServiceInfoStore;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.map.control.GeometryConverter;
import com.hikvision.gis.map.business.camera.CameraListControl;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.map.business.state.CameraListAdapter;
import com.hikvision.gis.map.data.GisUtils;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 地图导航摄像机列表页面
 */
public class GisGuideListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener , AdapterView.OnItemLongClickListener , CameraListControl.StatusListener {
	
	// 记录操作系统语言
	private String currentLanguage = "";
	
	/**
	 * 日志 TAG
	 */
	private final String LOG_TAG = "GisGuideListActivity";
	/**
	 * http的前缀 {@value}
	 */
	private final String HTTP_PREFIX = "http://";
	
	/* Handler消息常量值 */
	protected static final int MSG_LIST_LOADED = 100;
	protected static final int MSG_ROOT_LOADED = 101;
	protected static final int MSG_FOLDER_LOADED = 102;
	protected static final int MSG_NODE_LOADED = 103;
	protected static final int MSG_REFRESH_LOADED = 104;
	protected static final int MSG_MORE_LOADED = 105;
	protected static final int MSG_ROOT_RELOADED = 106;
	/**
	 * Also used as a status type in onStatus: a controller status of this type is forwarded with
	 * the same code, and the handler shows the list-failure toast and resets the refresh header.
	 */
	public static final int MSG_REQUEST_FAILED = 109;
	private static final int MSG_DETAIL_FAILED = 108;
	
	/**
	 * 获取数据失败的消息。arg1表示错误码
	 */
	private static final int MSG_DATA_FAILED = 1;
	
	/**
	 * 摄像机详情加载完成的消息。obj为摄像机信息，可能为空
	 */
	private static final int MSG_CAMERA_INFO_LOADED = 11112;
	
	/**
	 * 加载收藏失败的消息。arg1表示错误码
	 */
	private static final int MSG_FAVORITE_FAILED = 111;
	
	/**
	 * 加载收藏成功的消息
	 */
	private static final int MSG_FAVORITE_LOADED = 112;
	
	/**
	 * 收藏为空的消息。obj的数准为空
	 */
	private static final int MSG_FAVORITE_EMPTY = 118;
	/**
	 * 无数据的消息
	 */
	public static final int MSG_NO_DATA = 119;
	
	/**
	 * 刷新后的收藏数据
	 */
	private final int MSG_FAVORITE_REFRESHED = 117;
	
	/**
	 * Toast的引用
	 */
	private Toast mToast = null;
	
	/**
	 * 刷新状态的 常量值 {@value}
	 */
	private static final int STATE_RELEASE_TO_REFRESH = 0;
	/**
	 * 刷新状态的 常量值 {@value}
	 */
	private static final int STATE_PULL_DOWN = 1;
	/**
	 * 刷新状态的 常量值 {@value}
	 */
	private static final int STATE_REFRESHING = 2;
	/**
	 * 刷新状态的 常量值 {@value}
	 */
	private static final int STATE_IDLE = 3;
	/**
	 * 刷新状态的 常量值 {@value}
	 */
	private static final int STATE_UNUSED_4 = 4;
	/**
	 * 刷新状态的 常量值 {@value}
	 */
	private static final int STATE_UNUSED_5 = 5;
	
	/**
	 * 刷新的动画播放时长 （毫秒）
	 */
	private final int ROTATE_DURATION = 250;
	/**
	 * 刷新的动画的播放角度（向上）
	 */
	private final int ROTATE_ANGLE_UP = 180;
	/**
	 * 刷新的动画的播放角度（向下）
	 */
	private final int ROTATE_ANGLE_DOWN = -(ROTATE_ANGLE_UP);

	/* 刷新的布局对象 */
	/**
	 * 刷新头部的高度
	 */
	private int mHeadHeaderHeight = 0;

	/**
	 * 加载更多的底部布局
	 */
	private LinearLayout mLoadingMoreLayout = null;

	/**
	 * 记录列表可视区域的第一条index 为0
	 */
	private int mFirstVisibleItem = 0;
	/**
	 * 刷新头部是否开启
	 */
	private boolean mHasPullStarted = false;
	
	
	/**
	 * 刷新时 图标动画是否重置
	 */
	private boolean mShouldNeedAnimReset = false;

	/**
	 * 刷新时 触发的y值（的实值）
	 */
	private int mShouldNeedAnimY = 0;

	/**
	 * 下拉刷新的状态
	 */
	private int mShouldNeedAnimState = STATE_IDLE;

	/**
	 * 服务器URL地址
	 */
	private String mServerUrl = null;
	/**
	 * 用户ID
	 */
	private String mUserId = null;
	
	
	/**
	 * 消息处理器
	 */
	private Handler mHandler = new GuideMessageHandler();
	
	/**
	 * 摄像机列表 {@link #cameraAdapter} getView生成列表时使用的数据源
	 */
	private List<ResourceItem> cameraList = null;
	/**
	 * 一级 二级 三级 树的结果
	 */
	private List<ResourceItem> resultList = null;
	/**
	 * more 列表
	 */
	private List<ResourceItem> moreList = null;
	
	/**
	 * cameraList和cameraAdapter的控制类
	 */
	private CameraListControl cameraController = null;
	
	/**
	 * 返回按钮
	 */
	private ImageButton backButton = null;
	
	/**
	 * 摄像机列表的显示列表
	 */
	private ListView cameraListView = null;
	/**
	 * 摄像机列表的适配器
	 */
	private CameraListAdapter cameraAdapter = null;
	/**
	 * 头部布局
	 */
	private LinearLayout headerView = null;
	/**
	 * 头部箭头符号
	 */
	private ImageView arrowImage = null;
	/**
	 * 头部进度条
	 */
	private ProgressBar progressBar = null;
	/**
	 * 头部提示文字
	 */
	private TextView tipsText = null;
	/**
	 * 头部最后更新文字
	 */
	private TextView lastUpdatedText = null;

	/**
	 * 全局单件
	 */
	private GlobalApplication app = null;
	
	/**
	 * 用户信息
	 */
	private UserInfoStore userInfo = null;
	/**
	 * Settings store returned by getDeviceInfo; when its session id is non-null and non-empty,
	 * initData uses it ahead of the one in userInfo.
	 */
	private ServiceInfoStore deviceInfo = null;
	/**
	 * sdk实例
	 */
	private VMSNetSDK vmsSdk = null;
	/**
	 * 刷新图标动画
	 */
	private RotateAnimation rotateUpAnim = null;
	/**
	 * 刷新图标动画
	 */
	private RotateAnimation rotateDownAnim = null;
	/**
	 * 加载对话框
	 */
	private Dialog dia = null;
	/**
	 * 元素停留层
	 */
	private RelativeLayout detailLayout = null;
	/**
	 * 列表层
	 */
	private RelativeLayout cameraListLayout = null;
	/**
	 * 摄像机项目标题
	 */
	private TextView cameraTitleTx = null;
	/**
	 * 摄像机标题记录列表
	 */
	private List<String> cameraCaptionCache = null;
	
	/**
	 * 收藏按钮
	 */
	private ImageButton btnFavority = null;
	
	/**
	 * 关闭收藏按钮
	 */
	private ImageButton closefavoritybtn = null;
	/**
	 * Title text of the favorites header, set to the favorites caption followed by the count in
	 * parentheses; for example, 3 favorites gives the caption plus "(3)".
	 */
	private TextView mFavorityTitle = null;
	
	/**
	 * 收藏标题
	 */
	private RelativeLayout mFavorityTitleRLayout = null;
	
	/**
	 * 普通标题
	 */
	private RelativeLayout mCameraTitleRLayout = null;
	
	/**
	 * 临时收藏标题
	 */
	private String tempFavTitile = "";
	
	/**
	 * Favorite cameras from the last controller fetch. Worker threads replace the whole field, and
	 * it becomes null when a fetch fails. The main thread reads it to fill the rows and to decide
	 * whether the favorites button shows.
	 */
	private List<ResourceItem> mFavorityList = null;
	
	/**
	 * 当前是否是显示收藏列表
	 */
	private boolean isFavorityList = false;

	/**
	 * Size of the last fetched favorites list, or 0 when that fetch returned null; after a refresh
	 * or a failed request it decides whether the favorites button is visible.
	 */
	private int mFavorityCount = 0;
	
	/**
	 * 删除收藏的对话框
	 */
	private Dialog cancleDialog = null;

	/**
	 * Compares the display language saved by onSaveInstanceState with the current one. If they
	 * differ, the controller cache is cleared and the screen closes instead of being restored.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		String cLanguage = this.getResources().getConfiguration().locale.getDisplayLanguage();
		if (savedInstanceState != null) {
			
			String Language = savedInstanceState.getString("language");
			if (!Language.equals(cLanguage)) {
				releaseResources();
				finish();
			}
			
		}
	}

	/**
	 * Saves the current display language under "language" so onRestoreInstanceState can detect a
	 * language switch.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		currentLanguage = this.getResources().getConfiguration().locale.getDisplayLanguage();
		outState.putString("language", currentLanguage);
	}
	
	/**
	 * Order matters here. initApp must come first, because the settings getters read app.
	 * initViews must come before initData, which attaches the adapter to cameraListView. The
	 * loading dialog is shown before loadCameras so that its worker, or its offline branch, can
	 * dismiss it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置layout
		setContentView(R.layout.gis_guide_camera_list);
		
		
		initApp();
		showLoadingDialog();
		// 初始化ui元素
		initViews();
		initData(); // 初始化数据
		// 加载一级分组
		loadCameras();
	}
	
	/**
	 * 初始化应用
	 */
	private void initApp() {
		app = GlobalApplication.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 显示加载对话框
	 */
	private void showLoadingDialog() {

		// Each call builds a fresh dialog and stores it in dia, the field that every later dismiss
		// in this class uses.
		dia = createLoadingDialog();
		dia.show();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		/* 设置关闭按钮 */
		 backButton = (ImageButton) findViewById(R.id.cameraBackbtn);
		 backButton.setOnClickListener(this);
	
		// 收藏按钮
		 btnFavority = (ImageButton) findViewById(R.id.favorityBtn);
		 btnFavority.setOnClickListener(this);
		 
		 // The close button is routed through onClick to showFavorites, which returns from the
		 // favorites view to the tree level kept by the controller.
		 closefavoritybtn = (ImageButton) findViewById(R.id.closeFavorityBtn);
		 closefavoritybtn.setOnClickListener(this);
	
		 mFavorityTitle = (TextView) findViewById(R.id.favorityTitleText);
		 // The favorites title bar and the camera title bar take turns: the favorites one is
		 // visible while favorites are listed, the camera one otherwise.
		 mFavorityTitleRLayout = (RelativeLayout) findViewById(R.id.FavorityTitleLayout);
		 
		 mCameraTitleRLayout = (RelativeLayout) findViewById(R.id.cameraTitleLayout);
		 
		// 摄像机树的标题
		 cameraTitleTx = (TextView) findViewById(R.id.cameraTitleText);
		 // Root caption; initData pushes the same string as the first entry of cameraCaptionCache,
		 // so the title and the stack start in step.
		 cameraTitleTx.setText(R.string.gis_guide);
		
		 /* 摄像机列表 */
		 cameraListView = (ListView) findViewById(R.id.camera_listView);
		 // 注册滚动监听器
		 cameraListView.setOnScrollListener(this);
		 // 注册项点击的监听器
		 cameraListView.setOnItemClickListener(this);
		 // 长按事件
		 cameraListView.setOnItemLongClickListener(this);
	
		 // 初始化刷新头部
		 initRefreshHeader();
		 // 初始化加载更多底部
		 initLoadMoreFooter(); 
		 
		 // Kept for showCameraList, which makes this layer visible again.
		 cameraListLayout = (RelativeLayout) findViewById(R.id.CameraListLayout);
	}

	private void initData() {

        // 获取用户信息
        userInfo = getUserInfo();
        deviceInfo = getDeviceInfo();
        vmsSdk = VMSNetSDK.getInstance();

        if(deviceInfo != null) {
            mUserId = deviceInfo.getSessionId();
        }
        if(userInfo != null) {
            // Falls back only when the first store gave no usable id, so a session from deviceInfo
            // always wins.
            if(mUserId == null || mUserId.equalsIgnoreCase("")) {
                mUserId = userInfo.getSessionId();
            }
            mServerUrl = userInfo.getServerIp();
        }

        // 初始化监控点列表和适配器
        cameraController = CameraListControl.getInstance(this);
        
        // 地址加上http
        if (!TextUtils.isEmpty(mServerUrl)) {
        	mServerUrl = addHttpPrefix(mServerUrl);
        }
        
	    // Must run before any fetch on cameraController, since every worker thread below relies on
	    // the server and session set here.
	    cameraController.setServer(mServerUrl, mUserId);  
        
        cameraList = new ArrayList<ResourceItem>();
        mFavorityList = new ArrayList<ResourceItem>();
        // 摄像机的路径记录
        cameraCaptionCache = new ArrayList<String>();
        cameraController.setListener(this);
        // The adapter holds this cameraList instance, and updateList and appendList change it in
        // place; reassigning the field would detach it from what the adapter draws.
        cameraAdapter = new CameraListAdapter(this, cameraList);
        cameraListView.setAdapter(cameraAdapter);
        // Bottom of the title stack: goBack treats a stack of size 1 as the root level.
        cameraCaptionCache.add(getResources().getString(R.string.gis_guide));
        tempFavTitile = getResources().getString(R.string.camera_favorite);
    
	}

	/**
	 * 加载一级分组
	 * void
	 */
	private void loadCameras() {
		       
	        // Without a network, the loading dialog shown in onCreate is dismissed here and the
	        // list stays empty.
	        if (!isNetworkAvailable()) {
	        	showToast(R.string.network_is_unavailable, "");
	            if (dia != null) {
                    dia.dismiss();
	            }
	        } else {
	            // When the controller reports it already holds items, those are reused without a
	            // server call. Otherwise the root and the favorites are fetched on a worker
	            // thread.
	            if(cameraController.hasMore()) {
                    resultList = cameraController.getCachedItems();
                    if(resultList != null) {
                        postMessage(MSG_LIST_LOADED, 0, null);
                    }
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Both calls block. Their results wait in fields, and on
                            // MSG_LIST_LOADED the handler shows them and also sets the favorites
                            // button from mFavorityList.
                            resultList = cameraController.fetchRootResources();
                            mFavorityList = cameraController.getFavoriteCameras();
                            // A null root result posts no message, so the rows stay empty.
                            if(resultList != null) {
                                postMessage(MSG_LIST_LOADED, 0, null);
                            }
                            
                            if(mFavorityList != null) {
                            	// The count is kept separately because later handlers read it
                            	// after mFavorityList may have been replaced.
                            	mFavorityCount = mFavorityList.size();
                            } else {
                            	mFavorityCount = 0;
                            }
                            
                            if (dia != null) {
                                dia.dismiss();
                            }
                        }
                    }).start();
	            }
	        }
	}

	/**
	 * 按钮点击事件
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		
		// The favorites button opens the favorites list, the close button returns to the tree, and
		// the top-left back button steps up one level.
		int id = view.getId();
		switch (id) {
		
		case R.id.cameraDetailbackBtn:
			showCameraList();
			break;
		case R.id.cameraBackbtn:
			goBack();
			break;
		case R.id.closeFavorityBtn:
			showFavorites();
			break;
		case R.id.favorityBtn:
			loadFavorites();
			break;
		default:
			break;
		}

	}

	/**
	 * 关闭收藏列表，恢复显示摄像机列表
	 */
	private void showFavorites() {

		// The favorites button comes back only if the last fetch returned at least one favorite.
		if(mFavorityList != null && mFavorityList.size() > 0) {
			btnFavority.setVisibility(View.VISIBLE);
		} else {
			btnFavority.setVisibility(View.INVISIBLE);
		}

		mFavorityTitleRLayout.setVisibility(View.GONE);
		mCameraTitleRLayout.setVisibility(View.VISIBLE);
		
		backButton.setEnabled(true);
		// The controller supplies the list to return to. When it gives null, the favorites rows
		// stay on screen and isFavorityList keeps its value.
		List<ResourceItem> list = cameraController.restoreTertiary();
		if(list != null) {
			updateList(list);
			isFavorityList = false;
		}
	}
	
	/**
	 * 加载收藏列表 
	 * void
	 */
	private void loadFavorites() {
		
		// Needs both a network and an SDK instance. Otherwise only the offline toast shows, or
		// nothing happens at all.
		if (!isNetworkAvailable()) {
        	showToast(R.string.network_is_unavailable, "");
		} else {
			if(vmsSdk != null) {
				showLoadingDialog();
				
				if(null != mFavorityList) {
					// cameraList holds its own copy of the rows, so clearing this field does not
					// change what is visible while the fetch runs.
					mFavorityList.clear();	
				}
					
	            new Thread(new Runnable() {
	                @Override
	                public void run() {
	                	// There are three outcomes. Null posts MSG_FAVORITE_FAILED with the SDK's
	                	// last error code and zeroes the count. A non-empty list posts
	                	// MSG_FAVORITE_LOADED and stores its size. An empty list posts no message.
	                	mFavorityList = cameraController.getFavoriteCameras();
	                    if(mFavorityList == null) {
	                         postMessage(MSG_FAVORITE_FAILED, vmsSdk.getLastErrorCode(), null);
	                         // 加载失败，需将收藏数清零
	                         mFavorityCount = 0;
	                         isFavorityList = false;
	                    } else if (mFavorityList.size() > 0) {
	                        postMessage(MSG_FAVORITE_LOADED, 0, null);
	                        // 更新收藏数
	                        mFavorityCount = mFavorityList.size();
	                    }
	                }
	            }).start();
			}
		}
	}
	
	/**
	 * 按键处理 {@inheritDoc}
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key always clears the controller cache and closes the screen, whatever level of
		// the tree is shown. Stepping up one level happens only through the on-screen back button.
		boolean flag = false;

		// 按返回键
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
			releaseResources();
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}

	/**
	 * 显示摄像机列表
	 */
	private void showCameraList() {
		cameraListLayout.setVisibility(View.VISIBLE);
		detailLayout.setVisibility(View.GONE);
	}

	/**
	 * 摄像机列表 列表item点击事件 {@inheritDoc}
	 */
	@Override
	public void onItemClick(AdapterView<?> adaptview, View view, int postion, long id) {
		
		// Each tap needs a network; offline it only shows a toast.
		if(!isNetworkAvailable()) {
        	showToast(R.string.network_is_unavailable, "");
		} else {

			// The adapter id, not the position, indexes cameraList. The list's header wrapper
			// reports a negative id for the refresh header and the load-more footer, and the range
			// checks keep those rows, and any id past the end, away from get.
			if(cameraList != null && id >= 0) {
                if(id < cameraList.size() && cameraList.size() >= 0) {
                    final ResourceItem item = cameraList.get((int) id);
                    if(item != null) {
                        // dataType chooses the action: 1 opens a root group through
                        // fetchResources, 2 opens a node through fetchRegionResources, and 3
                        // fetches the camera's details and returns them. Other values are ignored.
                        switch(item.dataType) {
                            case 1:
                                // 一级
                                openCameraGroup(item.id, item.name);
                                break;
                            case 2:
                                // 二级
                                openCameraNode(item.id, item.name);
                                break;
                            case 3:
                                loadCameraDetail(item, (int) id);
                                break;
                            default:
                                break;
                        }
                    }
                }
			}
		}
		
	}

	/**
	 * 列表项滚动监听方法 {@inheritDoc}<br>
	 * 记录可视区域的第一项
	 */
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		// 记录最上层的第一个项目
		mFirstVisibleItem = arg1;
	}

	/**
	 * 列表项滚动状态监听 {@inheritDoc}<br>
	 * 滚动停止在最后一项时加载更多
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Only an idle state with the last row visible triggers paging. getCount includes the
		// header and footer, so the check holds once the footer row is on screen.
		if (cameraAdapter != null) {
			
			switch (scrollState) {
			
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					
					loadMoreIfAtEnd();
				}
				break;
			default:
				break;
			}
			
			// The refresh and the footer hiding run on every state change, so a footer shown by
			// loadMoreIfAtEnd stays visible only until the next scroll change or until
			// MSG_MORE_LOADED hides it.
			cameraAdapter.refresh();
			// 显示加载更多时的ui效果在滚动完后不显示
			mLoadingMoreLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化头部刷新部分 void
	 */
	private void initRefreshHeader() {
		
		// Inflated with no parent, so the view has no layout params yet; measureView supplies
		// defaults to learn its height.
		headerView = (LinearLayout) LayoutInflater.from(this).inflate( R.layout.camera_list_refresh, null);
		// 列表箭头
		arrowImage = (ImageView) headerView.findViewById(R.id.camera_list_refresh_arrow);
		// 菊花
		progressBar = (ProgressBar) headerView.findViewById(R.id.camera_list_refresh_pb);
		// 提示
		tipsText = (TextView) headerView.findViewById(R.id.camera_list_tips_tv);
		// 最后刷新时间
		lastUpdatedText = (TextView) headerView.findViewById(R.id.camera_list_last_updated_tv);
		// 测量头部的组件大小
		measureView(headerView);
		// 获得头部高度
		mHeadHeaderHeight = headerView.getMeasuredHeight();
		// 将头部隐藏在屏幕外部
		headerView.setPadding(0, -1 * mHeadHeaderHeight, 0, 0);
		// //刷新视图
		headerView.invalidate();

		// 往cameraListView中添加头部刷新层
		cameraListView.addHeaderView(headerView);
		// 动画层以自身中心旋转
		rotateUpAnim = new RotateAnimation(0.0f, ROTATE_ANGLE_DOWN, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// rotateUpAnim turns the arrow from 0 to -180 degrees around its centre when the pull
		// passes the threshold, and rotateDownAnim turns it from 180 back to 0. Each lasts 250 ms,
		// and fillAfter keeps the final angle after it ends.
		rotateUpAnim.setInterpolator(new LinearInterpolator()); // 设置插入器
		rotateUpAnim.setDuration(ROTATE_DURATION);
		rotateUpAnim.setFillAfter(true);
		rotateDownAnim = new RotateAnimation(ROTATE_ANGLE_UP, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnim.setInterpolator(new LinearInterpolator());
		rotateDownAnim.setDuration(ROTATE_DURATION);
		rotateDownAnim.setFillAfter(true);
	}

	/**
	 * 初始化滚动底部 在底部增加一个加载更多的layout，一开始设置为不可见
	 */
	private void initLoadMoreFooter() {
		
		// Footer row shown while the next page loads.
		mLoadingMoreLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.camera_list_load_more, null);

		// 设置触摸该控件不触发下面的控件。
		mLoadingMoreLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch keeps taps on the footer from reaching the list, so the
				// footer never acts as a clickable item.
				return true;
			}
		});
		cameraListView.addFooterView(mLoadingMoreLayout);
		// The footer is hidden rather than removed, so it still counts in getCount, and
		// onScrollStateChanged relies on that to detect the end of the list.
		mLoadingMoreLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 测量高度和宽度
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		
		// Measures a view that has no parent yet. The width comes from the layout params against a
		// parent size of 0. The height is exact when the params give a positive height, and
		// unspecified otherwise, so the view reports its natural height; a WRAP_CONTENT header
		// (-2) takes the unspecified branch.
		ViewGroup.LayoutParams layoutParams = child.getLayoutParams();

		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		// A parent spec of 0 means UNSPECIFIED with size 0, so no real parent width constrains
		// this measurement; only the measured height is used afterwards.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		int lpHeight = layoutParams.height;
		int childHeightSpec;
		
		if (lpHeight > 0) {
			
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 获得设置信息
	 */
    private ServiceInfoStore getDeviceInfo()
    {
        // Returns null when the application singleton is missing; initData checks for that before
        // reading a session id.
        return app == null ? null : app.getPlayPrefs();
    }

	/**
	 * 获得全局变量中的用户信息
	 * 
	 * @return UserInfoStore 返回用户信息
	 */
	private UserInfoStore getUserInfo() {
    
	    return app == null ? null : app.getDevicePrefs();
	    
	}
	
	/**
	 * 把ip地址加上http
	 * @param ip
	 * @return String
	 */
    private String addHttpPrefix(String ip) {
        boolean hasPostfix;
        // "http://".length = 7;
        if (ip.length() >= 7) {

            hasPostfix = (ip.subSequence(0, 7).equals(HTTP_PREFIX));
        } else {

            hasPostfix = false;
        }

        String prefixedWeb = hasPostfix ? ip : (HTTP_PREFIX + ip.trim()).trim();

        return prefixedWeb;
    }

	/**
	 * 返回上一步 void
	 */
	private void goBack() {
		
		// The caption stack mirrors the depth shown. One entry means root, so back closes the
		// screen. At a deeper level, the controller's previous list replaces the rows, the top
		// caption is popped, and the new top caption becomes the title.
		if(cameraCaptionCache != null) {
			if(cameraCaptionCache.size() == 1) {
				releaseResources();
				finish();
			}	
			
			// The caption is popped only when the controller returns a list, which keeps the stack
			// and the level shown in step.
			List<ResourceItem> list = cameraController.restoreSecondary();
			if(list != null && cameraCaptionCache.get(cameraCaptionCache.size() - 1) != null) {
				cameraCaptionCache.remove(cameraCaptionCache.size() - 1);
            	backButton.setEnabled(true);
            	cameraTitleTx.setText(cameraCaptionCache.get(cameraCaptionCache.size() - 1));
                updateList(list); 
			}
		}		
	}

	/**
	 * 恢复到根目录列表
	 */
	@SuppressWarnings("unused")
	private void showRoot() {
		List<ResourceItem> list = cameraController.restorePrimary();
		if(list != null) {
			if(cameraTitleTx != null) {
				cameraTitleTx.setText(R.string.gis_guide);
			}
			if(cameraCaptionCache != null) {
				cameraCaptionCache.clear();
				String root = getResources().getString(R.string.gis_guide);
				cameraCaptionCache.add(root);
			}
          	backButton.setEnabled(false);
			updateList(list);
		}
	}
	

	/**
	 * 根据一级摄像机id，得到其下的所有二级和三级
	 * 
	 * @param groupId
	 *            String
	 * @param title
	 *            String
	 */
	private void openCameraGroup(final String groupId,final String title) {
		// 一个目录
		backButton.setEnabled(true);
		// Pushes the title before the fetch so goBack can pop it later. The rows are cleared and
		// the loading dialog shown while fetchResources runs on a worker thread, and
		// MSG_FOLDER_LOADED then fills the rows and closes the dialog.
		backButton.setVisibility(View.VISIBLE);
		// 加入到栈中
		if (cameraCaptionCache != null) {
			
			cameraCaptionCache.add(title);
			if (cameraCaptionCache.get(cameraCaptionCache.size() - 1) != null) {
				
				cameraTitleTx.setText(cameraCaptionCache.get(cameraCaptionCache.size() - 1));
				updateList((List<ResourceItem>) null);
				showLoadingDialog();
				// 加载二级和三级分组的数据
				new Thread(new Runnable() {

					@Override
					public void run() {
						
	                    resultList = cameraController.fetchResources(groupId, false);
						if (resultList != null) {
							
							postMessage(MSG_FOLDER_LOADED, 0, null);
						}
					}

				}).start();
			}
		}
	}
    
	/**
	 * 点击二级列表时的布局切换
	 * @param nodeId String
	 * @param title String
	 */
    private void openCameraNode(final String nodeId, final String title) {
        //一个目录
        backButton.setEnabled(true);
        // Same flow as openCameraGroup, but for a second-level node: it uses fetchRegionResources
        // and fills the rows on MSG_NODE_LOADED.
        backButton.setVisibility(View.VISIBLE);
        //加入到栈中
        if(cameraCaptionCache != null) {
            cameraCaptionCache.add(title);
            if(cameraCaptionCache.get(cameraCaptionCache.size() - 1) != null) {
                
                cameraTitleTx.setText(cameraCaptionCache.get(cameraCaptionCache.size() - 1));
                updateList((List<ResourceItem>)null);
                showLoadingDialog();
                // 加载二级和三级分组的数据
                new Thread(new Runnable() { 
                    @Override
                    public void run() {
                       
                        resultList = cameraController.fetchRegionResources(nodeId, false);
                        if (resultList != null) {
                            postMessage(MSG_NODE_LOADED, 0, null);
                        }
                    }

                }).start();
            }
        }
    }

	/**
	 * 在后台获取摄像机的详细信息
	 * 
	 * @param item
	 *            摄像机项
	 * @param pos
	 *            列表位置
	 */
    private void loadCameraDetail(final ResourceItem item, int pos) {

        // Posts MSG_CAMERA_INFO_LOADED after every fetch, carrying null when fetchCameraInfo
        // failed, so the handler either returns the camera or shows the no-location toast.
        new Thread() {
            public void run() {
                super.run();
                String id = item.id;
                AppDownloader camera = fetchCameraInfo(id);
                postMessage(MSG_CAMERA_INFO_LOADED, 0, camera);
            }
        }.start();
    }

    /**
     * 在本地摄像机数据中按id查找摄像机
     */
    @SuppressWarnings("unused")
    private AppDownloader findCamera(String cameraId) {
        AppDownloader camera = null;
        List<AppDownloader> list = GisUtils.parseCameras(cameraController.getCachedItems());
        if (list != null) {
            Iterator<AppDownloader> iterator = list.iterator();
            while (iterator.hasNext()) {
                camera = iterator.next();
                if (camera != null && camera.cameraId != null && camera.cameraId.equals(cameraId)) {
                    return camera;
                }
            }
            camera = null;
            return camera;
        }
        return camera;
    }

    /**
     * 从服务器获取摄像机信息及位置，失败返回null
     */
    private AppDownloader fetchCameraInfo(String cameraId) {
        // Returns null when the id is null or empty, the SDK is missing, the SDK call fails, or
        // reading the fields throws one of the two caught exceptions. Otherwise it returns a
        // filled AppDownloader.
        AppDownloader camera = new AppDownloader();
        if (cameraId != null && !cameraId.equals("") && vmsSdk != null) {
            CameraInfoEx cameraInfo = new CameraInfoEx();
            // getCameraInfoEx fills cameraInfo in place and reports success only through its
            // boolean result.
            if (vmsSdk.getCameraInfoEx(mServerUrl, mUserId, cameraId, cameraInfo)) {
                try {
                    camera.cameraId = cameraInfo.getId();
                    camera.cameraType = cameraInfo.getType();
                    camera.name = cameraInfo.getName();
                    camera.deviceId = cameraInfo.getDeviceId();
                    camera.online = cameraInfo.isOnline();
                    camera.position = cameraInfo.getCPosition();
                    // The position string is parsed into a geometry and cast to Point; X becomes
                    // the longitude and Y the latitude, both narrowed to float. If either caught
                    // exception is thrown, the whole result becomes null, so a camera without a
                    // readable point is never returned.
                    Point point = (Point) GeometryConverter.parseGeometry(camera.position);
                    camera.longitude = (float) point.getX();
                    camera.latitude = (float) point.getY();
                    // Capability 1 sets hasRealPlayRight and 2 sets hasPlaybackRight, and other
                    // values are ignored; for example, the list [2, 1] sets both flags.
                    if (cameraInfo.getUserCapability() != null && cameraInfo.getUserCapability().size() > 0) {
                        for (Integer capability : cameraInfo.getUserCapability()) {
                            if (capability.intValue() == 1) {
                                camera.hasRealPlayRight = true;
                                continue;
                            }
                            if (capability.intValue() == 2) {
                                camera.hasPlaybackRight = true;
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    Logger.error(LOG_TAG, "getCameraLocation():: e is " + e);
                    camera = null;
                } catch (NullPointerException e) {
                    Logger.error(LOG_TAG, "getCameraLocation():: e is " + e);
                    camera = null;
                }
            } else {
                camera = null;
            }
        } else {
            camera = null;
        }
        return camera;
    }

    /**
     * 将经纬度坐标投影到Web墨卡托坐标
     */
    @SuppressWarnings("unused")
    private Point toWebMercator(float x, float y) {
        return (Point) GeometryEngine.project(new Point(x, y), SpatialReference.create(4326),
                SpatialReference.create(102113));
    }
	
	/**
	 * 滚动到底部时加载更多
	 */
	private void loadMoreIfAtEnd() {
	    
	    // When the controller reports that paging has finished, only a loading dialog that is
	    // still showing gets closed. Otherwise the footer is shown and the next page is requested.
	    if (mLoadingMoreLayout == null) {
	        
	        if(dia != null) {
                if (dia.isShowing()) {
                    dia.dismiss();
                } 
	        }
	        
	    } else {
	        
	        if(!cameraController.isFinished()) {
	            mLoadingMoreLayout.setVisibility(View.VISIBLE);
	            loadMoreItems();
	        } else {
	            //爬完了
	            if(dia != null) {
                    if (dia.isShowing()) {
                        dia.dismiss();
                    } 
                }
	        }
	    }

	}
	
	/**
	 * Fetches the next page on a worker thread. Only a non-empty page posts MSG_MORE_LOADED, which
	 * appends it; a null or empty page posts nothing, and the next scroll change hides the footer.
	 */
	private void loadMoreItems() {
		// 在后台加载更多数据
	    new Thread(new Runnable() { 
	        @Override
	        public void run() {
	            moreList = cameraController.loadNextPage();
	            if (moreList != null && moreList.size() > 0) {
	                postMessage(MSG_MORE_LOADED, 0, null);
	            } 
	        }
	    }).start();
	}
	
	/**
	 * 手指监听方法 void
	 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        
        // Drives the pull-to-refresh header before normal dispatch. A pull starts when a down or
        // move event arrives while row 0 is the first visible row. offset is the finger's travel
        // from that start, and the header padding follows one fifth of it. Example with a 60px
        // header: at offset 200, 200/5=40<60, so the state is pull-down with padding -20; at
        // offset 300, 60>=60, so it becomes release-to-refresh, and lifting the finger then calls
        // refreshList.
        boolean flag;
        // 触摸时手指的y值
        int mPullDownY = (int) ev.getY();
        switch (ev.getAction()) {
        
        case MotionEvent.ACTION_DOWN:
            
            // Records the y where the pull began; later move events measure offset from this
            // point.
            if (mFirstVisibleItem == 0 && !mHasPullStarted) {
                
                mHasPullStarted = true;
                mShouldNeedAnimY = mPullDownY;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            
            if (mFirstVisibleItem == 0 && !mHasPullStarted) {
                
                mHasPullStarted = true;
                mShouldNeedAnimY = mPullDownY;
            }
            int offset = mPullDownY - mShouldNeedAnimY;
            
            // While a refresh is in progress, move events leave the header and its state alone.
            if (mShouldNeedAnimState != STATE_REFRESHING && mShouldNeedAnimState != STATE_UNUSED_4 && mHasPullStarted) {
                
                // State 0 is STATE_RELEASE_TO_REFRESH. Dragging back below the threshold returns
                // to pull-down, and moving up past the start point returns to idle.
                if (mShouldNeedAnimState == 0) {
                    
                    // setSelection(0) pins the list to its top, so the drag reveals the header
                    // instead of scrolling rows away.
                    cameraListView.setSelection(0);
                    
                    if ((offset / 5) < mHeadHeaderHeight && offset > 0) {
                        // 箭头项上移
                        mShouldNeedAnimState = STATE_PULL_DOWN;
                        updateRefreshHeader();

                    } else if (mPullDownY - mShouldNeedAnimY <= 0) {
                        mShouldNeedAnimState = STATE_IDLE;
                        updateRefreshHeader();
                    }
                }
                
                if (mShouldNeedAnimState == STATE_PULL_DOWN) {
                    
                    cameraListView.setSelection(0);
                    
                    // Crossing the threshold sets mShouldNeedAnimReset, so a later return to
                    // pull-down plays rotateDownAnim once to turn the arrow back.
                    if ((offset / 5) >= mHeadHeaderHeight) {
                        mShouldNeedAnimState = STATE_RELEASE_TO_REFRESH;
                        mShouldNeedAnimReset = true;
                        updateRefreshHeader();
                        
                    } else if (offset <= 0) {
                        mShouldNeedAnimState = STATE_IDLE;
                        updateRefreshHeader();
                    }
                }
                
                // From idle, any downward travel re-enters pull-down. Because the checks run in
                // sequence, a single move event can pass through more than one state.
                if (mShouldNeedAnimState == STATE_IDLE && offset > 0) {
                    mShouldNeedAnimState = STATE_PULL_DOWN;
                    updateRefreshHeader();
                }
                
                if (mShouldNeedAnimState == STATE_PULL_DOWN) {
                    // The header slides in from fully hidden, with padding -height + offset/5; for
                    // example, height 60 and offset 100 give -40.
                    headerView.setPadding(0, -1 * mHeadHeaderHeight + offset / 5, 0, 0);
                }
                
                if (0 == mShouldNeedAnimState) {
                    // In the release state the same formula keeps growing past 0, which stretches
                    // the header beyond its own height as the finger moves on.
                    headerView.setPadding(0, offset / 5 - mHeadHeaderHeight, 0, 0);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            
            // Lifting the finger in pull-down snaps the header back. Lifting it in
            // release-to-refresh switches to refreshing, which pins the header fully open, and
            // then reloads.
            if (mShouldNeedAnimState != STATE_REFRESHING && mShouldNeedAnimState != STATE_UNUSED_4) {
                
                if (mShouldNeedAnimState == STATE_IDLE) {
                }
                
                if (mShouldNeedAnimState == STATE_PULL_DOWN) {
                    mShouldNeedAnimState = STATE_IDLE;
                    updateRefreshHeader();
                }
                
                if (mShouldNeedAnimState == STATE_RELEASE_TO_REFRESH) {
                    mShouldNeedAnimState = STATE_REFRESHING;
                    updateRefreshHeader();
                    // isFavorityList chooses what is reloaded: the favorites, or the tree level
                    // currently shown.
                    refreshList(true, isFavorityList);
                    
                }
            }
            // Reset on every up event, so the next gesture records a fresh start y.
            mHasPullStarted = false;
            mShouldNeedAnimReset = false;
            break;
        default:
            break;
        }
        
        // Every event is still passed on, so the list keeps scrolling and receiving clicks during
        // a pull.
        flag = super.dispatchTouchEvent(ev);
        
        return flag;
    }

	/**
	 * 更新刷新列表头部
	 */
	private void updateRefreshHeader() {
		
		// Maps mShouldNeedAnimState onto the header widgets, so callers must set the state before
		// calling this. Idle hides the header with negative padding, and refreshing shows it at
		// full height with the spinner in place of the arrow.
		switch (mShouldNeedAnimState) {
		
		// 释放刷新状态
		case STATE_RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			// Cleared first so that a half-played rotation does not combine with the new one.
			arrowImage.startAnimation(rotateUpAnim);
			
			lastUpdatedText.setText(R.string.camera_release_refresh);
			break;
		// 下拉刷新状态
		case STATE_PULL_DOWN:

			progressBar.setVisibility(View.GONE);
			tipsText.setVisibility(View.VISIBLE);
			lastUpdatedText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// True only after the release state was reached; clearing it keeps the reverse
			// rotation from replaying on every later move.
			if (mShouldNeedAnimReset) {
				
				mShouldNeedAnimReset = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDownAnim);
			}
			tipsText.setText(R.string.camera_down_refresh);
			break;
		// 刷新中
		case STATE_REFRESHING:
			
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			tipsText.setText(R.string.camera_refreshing);
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
		// 初始化状态显示 高度变成-1 * mHeadHeaderHeight
		case STATE_IDLE:
			headerView.setPadding(0, -1 * mHeadHeaderHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			progressBar.clearAnimation();
			tipsText.setText(R.string.camera_down_refresh);
			lastUpdatedText.setVisibility(View.VISIBLE);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Turns controller status callbacks into handler messages: type 0 becomes the
	 * favorites-failure message and 1 the data-failure message, while the two public codes pass
	 * through unchanged. The error code travels in arg1. postMessage only enqueues, so the UI work
	 * runs on the handler's thread whichever thread calls this.
	 */
	@Override
	public void onStatus(int type, int errorCode) {

		switch (type) {
		case 0:
			postMessage(MSG_FAVORITE_FAILED, errorCode, null);
			break;
		case 1:
			postMessage(MSG_DATA_FAILED, errorCode, null);
			break;
		case MSG_REQUEST_FAILED:
			postMessage(MSG_REQUEST_FAILED, errorCode, null);
			break;
		case MSG_NO_DATA:
			postMessage(MSG_NO_DATA, errorCode, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 创建加载框
	 * 
	 * @return {@link Dialog} 对话框的句柄
	 */
	private Dialog createLoadingDialog() {

		// The translucent, untitled theme lets the loading layout overlay the list without a
		// dialog frame.
		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		// 设置layout
		dialog.setContentView(R.layout.dialog_loading);
		return dialog;
	}
	
	/**
	 * 启动activity返回值处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 视频播放
		if (requestCode == 26 && data != null) {

			// Only request code 26 with a non-null intent is handled. The LiveState extra is
			// written into userInfo, and Bundle.getBoolean gives false when the extra is absent.
			Bundle bundle = data.getExtras(); // 获取到返回的值
			if (bundle != null && userInfo != null) {

				// 记录播放状态
				userInfo.setLive(bundle.getBoolean("LiveState"));
			}
		}
	}

	/**
	 * 显示Toast
	 * @param arg1
	 * @param postfix
	 */
	public void showToast(int arg1, String postfix) {
		
		// A null suffix suppresses the toast, while an empty suffix shows the message alone. A
		// single Toast is reused, so a new message replaces the text of one still on screen
		// instead of queuing behind it.
		if(postfix == null) {
			// 后缀为空时不显示
			return ;
		}else if(mToast == null) {
			// 首次调用时单例为空，则创建一个新的 ，并设置参数
			mToast = Toast.makeText(this, getString(arg1) + postfix, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
        	// 已经存在 mToast，直接更新文本内容
        	mToast.setText(getString(arg1) + postfix);
        }
    
		mToast.show();
	}

	/**
	 * 释放列表控制器的缓存数据
	 */
	public void releaseResources() {

		// Called before each finish in this class, so the controller's stored lists are cleared
		// whenever this screen closes itself.
		if (cameraController != null) {

			cameraController.clearStore();
		}
	}

	/**
	 * Handler 消息处理器
	 */
	class GuideMessageHandler extends Handler {

		/**
		 * 处理消息 {@inheritDoc}
		 * 
		 * @param msg
		 *            消息数据结构
		 */
		@Override
		public void handleMessage(Message msg) {
			
			// Runs on the thread that created the handler, which is the main thread for an
			// activity field, so all view updates from worker results happen here. Workers store
			// their results in fields before posting, and each case reads the field at handling
			// time.
			switch (msg.what) {
		
			case MSG_DATA_FAILED: {
				if (dia != null) {
					dia.dismiss();
				}
				// Example: code 162 shows the session message; 122 shows the fetch-failure text
				// with the timeout text appended; 500 shows the failure text followed by "(N500)".
				int failCode = msg.arg1;
				String failSuffix = "(N" + failCode + ")";
				if (failCode == 162) {
					showToast(R.string.session_id_error, "");
				} else if (failCode == 122) {
					showToast(R.string.camera_get_data_fail, getString(R.string.request_err_timeout));
				} else {
					showToast(R.string.camera_get_data_fail, failSuffix);
				}
				break;
			}
			case MSG_LIST_LOADED:
				
				// Copies resultList into cameraList. The favorites button shows only when the
				// favorites fetched along with the root have entries.
				updateList(resultList);
				// 加载好收藏列表
				if (mFavorityList != null && mFavorityList.size() > 0) {
					btnFavority.setVisibility(View.VISIBLE);
				} else {
					btnFavority.setVisibility(View.INVISIBLE);	
				}
				if (dia != null) {
					dia.dismiss();
				}
				break;
			case MSG_FOLDER_LOADED:
				
				updateList(resultList);
				backButton.setVisibility(View.VISIBLE);
				backButton.setEnabled(true);
				if (dia != null) {
					dia.dismiss();
				}
				break;
			case MSG_NODE_LOADED:
				
				updateList(resultList);
                backButton.setVisibility(View.VISIBLE);
                backButton.setEnabled(true);
				if (dia != null) {
					dia.dismiss();
				}
				break;
			case MSG_REFRESH_LOADED:
				
				// The state is reset before updateRefreshHeader so the header hides again, and
				// back is re-enabled after refreshList disabled it.
				mShouldNeedAnimState = STATE_IDLE;
				updateList(resultList);
				updateRefreshHeader();
				backButton.setVisibility(View.VISIBLE);
				backButton.setEnabled(true);
				if(mFavorityCount > 0) {
					btnFavority.setVisibility(View.VISIBLE);
				} else {
					btnFavority.setVisibility(View.INVISIBLE);
				}
				break;
			case MSG_MORE_LOADED:
				// Appends instead of replacing, so earlier pages stay in the list.
				appendList(moreList);
				
				if (dia != null && dia.isShowing()) {
					dia.dismiss();
				}
				
				mLoadingMoreLayout.setVisibility(View.INVISIBLE);
				break;
				
			case MSG_REQUEST_FAILED:
				// These resets happen only when an SDK instance exists: a failed refresh gets its
				// toast, the header goes back to idle, and back is enabled again.
				if (vmsSdk != null) {
				    int errorCode = msg.arg1;
	                String suffix = "(N" + errorCode + ")";
	                if(errorCode == 162) {
	                    showToast(R.string.session_id_error, "");
	                } else if(errorCode == 122) {
	                    showToast(R.string.camera_list_get_data_fail, getString(R.string.request_err_timeout));
	                } else {
	                    showToast(R.string.camera_list_get_data_fail, suffix);
	                }
					mShouldNeedAnimState = STATE_IDLE;
					updateRefreshHeader();
					backButton.setVisibility(View.VISIBLE);
					backButton.setEnabled(true);
					if(mFavorityCount > 0) {
						btnFavority.setVisibility(View.VISIBLE);
					} else {
						btnFavority.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case MSG_DETAIL_FAILED:
				showToast(R.string.camera_get_detail_fail, "");
				if (dia != null) {
					dia.dismiss();
				}
				break;
			case MSG_CAMERA_INFO_LOADED:
                // A null object means fetchCameraInfo failed, so the screen stays open and shows
                // the no-location toast.
                AppDownloader camera = (AppDownloader)msg.obj;
				if(camera == null) {
					showToast(R.string.gis_camera_no_geo, "");
					return;
				} 

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
                bundle.putSerializable("gis_guide_info", camera);
				intent.putExtras(bundle);
				// Returns the camera to the starting activity as a Serializable extra under
				// gis_guide_info with result code 567, then clears the controller cache and
				// closes.
				setResult(567, intent);
				
				releaseResources();
				finish();
				break;
			case MSG_FAVORITE_FAILED:
				int errorCode = msg.arg1;
				// Only the code and a closing parenthesis are appended to the resource text,
				// unlike the "(N" + code form used for other failures.
				showToast(R.string.camera_list_get_favority_data_fail, errorCode + ")");  
				if (dia != null) {
					dia.dismiss();
				}
                mShouldNeedAnimState = STATE_IDLE;
                updateRefreshHeader();
				isFavorityList = false;
				break;
			case MSG_FAVORITE_LOADED: 
					
				// Clearing and then filling goes through updateList twice; the rows end up the
				// same as after a single updateList(mFavorityList).
				updateList((List<ResourceItem>)null);	
				updateList(mFavorityList);
				
				/******************************** 修改标题*****************************************/
				if(mFavorityList != null) {
                    // For example, five favorites give the caption followed by "(5)".
                    mFavorityTitle.setText(tempFavTitile + "(" + mFavorityList.size() + ")");
					
	                mFavorityTitleRLayout.setVisibility(View.VISIBLE);
	                mCameraTitleRLayout.setVisibility(View.INVISIBLE);
					
	                /* 收藏按钮消失 */
					btnFavority.setVisibility(View.GONE);
				}
				
				if(dia != null) {
					dia.dismiss();
				}
				
                mShouldNeedAnimState = STATE_IDLE;
                updateRefreshHeader();
				
				// Enters favorites mode: long press now offers deletion, and pull-to-refresh
				// reloads favorites instead of the tree.
				isFavorityList = true;
				
				break;
			case MSG_FAVORITE_EMPTY:
				// Posted when a favorites refresh returned null. It leaves favorites mode and
				// reloads the tree level kept by the controller.
				if(mFavorityCount > 0) {
					btnFavority.setVisibility(View.VISIBLE);
				} else {
					btnFavority.setVisibility(View.INVISIBLE);
				}
				
				showFavorites();
				isFavorityList = false;
				refreshList(true, isFavorityList);
				break;
			case MSG_FAVORITE_REFRESHED:
				// Posted after any non-null favorites refresh, including an empty one. It redraws
				// the rows and the count title and stays in favorites mode.
				if (mFavorityList != null && mFavorityList.size() > 0) {
					btnFavority.setVisibility(View.VISIBLE);
				} else {
					btnFavority.setVisibility(View.INVISIBLE);	
				}
				
				updateList((List<ResourceItem>)null);
				updateList(mFavorityList);
				
				/******************************** 修改标题*****************************************/
				if(mFavorityList != null) {
                    mFavorityTitle.setText(tempFavTitile + "(" + mFavorityList.size() + ")");
					
	                mFavorityTitleRLayout.setVisibility(View.VISIBLE);
	                mCameraTitleRLayout.setVisibility(View.INVISIBLE);
					
	                /* 收藏按钮消失 */
					btnFavority.setVisibility(View.GONE);
				}

	
				if(dia != null) {
					dia.dismiss();
				}
				
                mShouldNeedAnimState = STATE_IDLE;
                updateRefreshHeader();
				
				isFavorityList = true;
				
				break;
			case MSG_NO_DATA:
				
				// Redraws whatever resultList holds from the last fetch and returns the header to
				// idle.
				showToast(R.string.camera_list_no_data, "");
                mShouldNeedAnimState = STATE_IDLE;
                updateList(resultList);
                updateRefreshHeader();
                backButton.setEnabled(true);
				
				break;

			default:
				
				break;
			}
		}
	}

	/**
	 * 更新为列表
	 */
	private void updateList(List<ResourceItem> list) {
		// Replaces the contents of cameraList in place; a null list just empties it. Then it
		// refreshes the adapter and hides the load-more footer.
		if(cameraList != null) {
			cameraList.clear();
			if(list != null && list.size() >= 0) {
				cameraList.addAll(list);
			}
		}
		
		if(cameraAdapter != null) {
			cameraAdapter.refresh();
		}
		
		if(mLoadingMoreLayout != null) {
			mLoadingMoreLayout.setVisibility(View.INVISIBLE);
		}
        
	}
	
    /**
     * 添加列表
     */
    private void appendList(List<ResourceItem> list) {
        // A null or empty list leaves the rows and the adapter as they were; the footer is hidden
        // in every case.
        if(cameraList != null && list != null && list.size() > 0) {
            cameraList.addAll(list);
            cameraAdapter.refresh();
        }
        
        if(mLoadingMoreLayout != null) {
            mLoadingMoreLayout.setVisibility(View.INVISIBLE);
        }
        
    }
	
	/**
	 * 异步发送消息
	 * @param msgType 消息的类型
	 * @param errorCode 错误码（错误码可能同时包括成功）
	 * @param info 消息的对象，可以为空
	 */
	private void postMessage(int msgType, int errorCode, Object info) {
		// Only enqueues a message, so worker threads can call it. Message.obtain takes a message
		// from the shared pool instead of allocating one.
		if(mHandler != null ) {
			Message msg = Message.obtain(); 
			msg.what = msgType;
			msg.arg1 = errorCode;
			msg.obj = info;
			mHandler.sendMessage(msg);
		}
	}

    /**
     * Called from the pull gesture, after a favorite is removed, and after an empty favorites
     * refresh. Offline, it only resets the header. Otherwise it stamps the last-updated time,
     * disables back until a result message arrives, and reloads either the favorites or the
     * current level on a worker thread.
     */
    private void refreshList(final boolean isNet, boolean isFavority) {

        if (!isNetworkAvailable()) {
            showToast(R.string.network_is_unavailable, "");
            mShouldNeedAnimState = STATE_IDLE;
            updateRefreshHeader();
        } else {

            // The time is formatted in the device's locale for the last-updated line.
            String date = new Date().toLocaleString();
            lastUpdatedText.setText(this.getResources().getString(R.string.camera_last_undate) + date);
            backButton.setEnabled(false);
            if(isFavority) {
                //刷新收藏列表
            	mFavorityList.clear();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Null posts MSG_FAVORITE_EMPTY and zeroes the count. Any list, even an
                        // empty one, posts MSG_FAVORITE_REFRESHED.
                        mFavorityList = cameraController.getFavoriteCameras();
                        if(mFavorityList == null) {
                            postMessage(MSG_FAVORITE_EMPTY, 0, null);
                            mFavorityCount = 0;
                        } else {
                            Logger.error(LOG_TAG, "mFavorityList is " + mFavorityList.size());
                            postMessage(MSG_FAVORITE_REFRESHED, 0, null);
                            mFavorityCount = mFavorityList.size();
                        }
                    }
                }).start();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // isNet is passed to the controller as given. Only a non-empty result
                        // posts MSG_REFRESH_LOADED, and a null or empty one posts nothing here.
                        resultList = cameraController.fetchCurrent(isNet);
                        if (resultList != null && resultList.size() > 0) {
                            postMessage(MSG_REFRESH_LOADED, 0, null);
                        } else if(resultList != null && resultList.size() == 0) {
                            // 无数据时不处理
                        }
                    }
                }).start();
            }
        }
    }
	
	/**
	 * 网络状态，判断是否联网。
	 * @return true or false
	 */
	public boolean isNetworkAvailable() {

		// 使用ConnectivityManager获取网络状态
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when the service or an active network is missing. isAvailable reports that
		// a network is usable, which is not the same as an established connection.
		if (connectivityManager != null) {

			// 得到一个连接的网络实例
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null) {

				// 判断该网络是否可用
				return info.isAvailable();
			}
		}

		return false;
	}
	
	/**
	 * Builds a dialog with the same translucent, untitled theme as the loading dialog, but with
	 * the given layout.
	 */
	private Dialog createDialog(int layout) {
	    
	    Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);  
        // 设置layout
        dialog.setContentView(layout);  
        return dialog;  

	}

    /**
     * Acts only in favorites mode: it consumes the long press and asks for confirmation. Otherwise
     * it returns false so the list handles the press as usual. The adapter id serves as the row
     * index, as in onItemClick.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        boolean isLong = false;
        if(isFavorityList) {
            showDeleteConfirm((int)id);
            isLong = true;
        }
        return isLong;
    }

    //删除收藏夹确认
    private void showDeleteConfirm(final int position) {
        if(isFavorityList) {
            // Cancel does nothing. OK shows a progress dialog, sends the removal on a worker
            // thread, and handles the reply back on the UI thread.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.camera_delete_favority);
            dialog.setNegativeButton(R.string.images_view_delete_cancel, new DialogInterface.OnClickListener() {
    
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 取消按钮所触发的事件
                    
                }
            });
            dialog.setPositiveButton(R.string.images_view_delete_ok, new DialogInterface.OnClickListener() {
    
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(vmsSdk != null) {
                        cancleDialog = createDialog(R.layout.dialog_cancel_favority);
                        cancleDialog.show();
                        // 获取Item对应的数据
                        final ResourceItem camera = cameraList.get(position);
                        // The request runs on a worker thread, so the dialog shows meanwhile; its
                        // answer is handled on the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                // Sends both the camera id and the id of its favorite entry, taken
                                // from the row as it was when OK was pressed.
                                final boolean removed = vmsSdk.discollectCamera(mServerUrl, mUserId, camera.id, camera.favoriteId);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(removed) {
                                            showToast(R.string.cancel_favority_success, "");
                                            // On success the favorites are reloaded, which updates
                                            // the title count, and a null fetch result returns the
                                            // screen to the tree.
                                            refreshList(true, isFavorityList);
                                            cancleDialog.dismiss();
                                        }else {
                                            // On failure the SDK's last error code is shown as
                                            // "(N" + code + ")" after the failure text.
                                            showToast(R.string.cancel_favority_faile,  "(N" + vmsSdk.getLastErrorCode() + ")");
                                            cancleDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                }
            });
            dialog.show();
        }
    }
}
