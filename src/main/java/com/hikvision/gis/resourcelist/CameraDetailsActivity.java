/*
 * Shows the details of one camera passed in the launching intent and lets the user add it to or
 * remove it from favorites. onCreate shows a loading dialog, binds the views, reads the camera
 * item, then starts a background thread that asks CameraResourceManager to load the camera. The
 * manager reports through accept, which posts a Message to DetailHandler, so results are handled
 * on the thread that built the activity rather than on the worker thread. A successful load fills
 * the type, name, online and PTZ fields and the favorite flag, then refreshViews paints them.
 * Favorite toggling runs on its own thread and its results come back through the same handler as
 * codes 100 to 103.
 */
package com.hikvision.gis.resourcelist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.resourcelist.camera.CameraResourceManager;
import com.hikvision.gis.resourcelist.listener.IndexedObjectListener;
import com.hikvision.gis.resourcelist.model.ResourceItem;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;

/**
 * 摄像机详情界面
 *
 */
public class CameraDetailsActivity extends BaseActivity implements View.OnClickListener,IndexedObjectListener {
	/**
	 * When an add or remove fails with this code (compared case-insensitively with the returned
	 * object's string), the favorited flag and button image are left as they were. Any other
	 * failure code resets them.
	 */
	private final String favoriteErrorCode = "207";                     //不改变收藏状态的错误码

	private ImageButton backButton = null;                              //返回按钮
	private ResourceItem cameraData = null;                             //传入的摄像机数据
	
	private TextView nameView = null;                                   //摄像机名称
	private TextView typeView = null;                                   //摄像机类型
	private TextView onlineView = null;                                 //在线状态
	private TextView ptzView = null;                                    //云台状态
	
	private ImageView iconView = null;                                  //摄像机类型图标
	/**
	 * -1 means not loaded yet, and refreshViews treats it like 0 by showing the box icon. Values 1
	 * to 4 map to other icon and text pairs, and any other value leaves the icon and type text
	 * unchanged.
	 */
	private int cameraType = -1;                                        //摄像机类型
	private String cameraName = "";                                     //摄像机名

	private boolean online = false;                                     //在线状态
	private boolean ptzSupported = false;                               //云台状态
	
	private Dialog loadingDialog = null;                                //加载对话框
	/**
	 * It is created during field initialization, on the thread that constructs the activity, so
	 * messages posted from the loader threads are handled there.
	 */
	private Handler handler = new DetailHandler();                          //接收handle
	private ImageButton favoriteButton = null;                          //收藏按钮
	private boolean favorited = false;                                  //收藏标志
	
	private Dialog favorDialog = null;                                  //网络访问对话框
	private Toast toast = null;
	
	private ScrollView scrollView = null;                               //滚动视图

	/**
	 * This stays null until loadCameraDetail runs, and toggleFavorite skips the network call while
	 * it is null.
	 */
	private CameraResourceManager resourceManager = null;               //更新摄像机
	
	/**
	 * 当创建这个界面时，加载的方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camera_details_layout);
		// The dialog is dismissed by handleDetailMessage, onDetailError or onDataLoaded, or right
		// away when no camera data arrived.
		showLoadingDialog();
		initViews();
		loadIntentData();
		// This must follow loadIntentData, because it checks cameraData to decide whether to start
		// loading.
		loadCameraDetail();
	}
	
	/**
	 * 加载意图数据
	 */
	private void loadIntentData()
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			// If the extra is missing, cameraData stays null, and loadCameraDetail then only
			// dismisses the dialog.
			cameraData = (ResourceItem) intent.getSerializableExtra("camera_data_info");
		}
		else
		{
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
		}
	}
	
	/**
	 * 创建加载对话框
	 */
	private void showLoadingDialog() 
	{
		loadingDialog = createDialog(R.layout.dialog_loading);
		if (loadingDialog != null) 
		{
			loadingDialog.show();
		}
	}
	
	/**
	 * 锁定对话框--显示对话框
	 * @param layoutId
	 * @return 锁定对话框--显示对话框
	 */
	private Dialog createDialog(int layoutId)
	{
		Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(layoutId);
		return dialog;
	}
	/**
	 * 初始化界面
	 */
	private void initViews()
	{
		backButton = (ImageButton) findViewById(R.id.cameraDetailbackBtn);
		backButton.setOnClickListener(this);
		
		iconView = (ImageView) findViewById(R.id.detail_camera_icon);
		nameView = (TextView) findViewById(R.id.detail_camera_name);
		
		typeView = (TextView) findViewById(R.id.camera_type);
		onlineView = (TextView) findViewById(R.id.camera_is_online);
		ptzView = (TextView) findViewById(R.id.camera_is_ptz);
		
		favoriteButton = (ImageButton) findViewById(R.id.Detail_Favority_Btn);
		favoriteButton.setOnClickListener(this);
		
		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		// The details and the favorite button stay hidden until a successful detail result shows
		// them, so a favorite can't be toggled before its state is known.
		scrollView.setVisibility(View.INVISIBLE);
		favoriteButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 加载摄像机详情
	 */
	private void loadCameraDetail() 
	{
		resourceManager = new CameraResourceManager(this);
		// The manager calls accept on whichever thread invoked it (here a worker thread), so
		// accept only forwards the result to the handler.
		resourceManager.setListener((IndexedObjectListener)this);
		if (cameraData != null)
		{
			Thread cameraDetailLoaderThread = new Thread() 
			{
				@Override
				public void run() 
				{
					super.run();
					// This blocking SDK call runs off the UI thread, and its outcome arrives
					// through accept.
					resourceManager.loadCamera(cameraData.id);
				}
			};
			cameraDetailLoaderThread.start();	
		}
		else 
		{
			if (loadingDialog != null)
			{
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * 刷新视图
	 */
	private void refreshViews()
	{
		// Type 0 and the unloaded value -1 both use the box icon. Type 3 also uses the box icon,
		// while 1, 2 and 4 use the ball icon, each with its own type text.
		if (cameraType == 0 || cameraType == -1)
		{
			iconView.setImageResource(R.drawable.camera_detail_box_icon);
			typeView.setText(R.string.camera_detail_type_box);
		}
		else if (cameraType == 4)
		{
			iconView.setImageResource(R.drawable.camera_detail_ball_icon);
			typeView.setText(R.string.camera_detail_type_ysy);
		}
		else if (cameraType == 3)
		{
			iconView.setImageResource(R.drawable.camera_detail_box_icon);
			typeView.setText(R.string.camera_detail_type_yun);
		}
		else if (cameraType == 2)
		{
			iconView.setImageResource(R.drawable.camera_detail_ball_icon);
			typeView.setText(R.string.camera_detail_type_ball);
		}
		else if (cameraType == 1)
		{
			iconView.setImageResource(R.drawable.camera_detail_ball_icon);
			typeView.setText(R.string.camera_detail_type_half_ball);
		}
		
		nameView.setText(cameraName);
		
		if (online) 
		{
			onlineView.setText(R.string.camera_detail_online_state);
		}
		else 
		{
			onlineView.setText(R.string.camera_detail_not_online_state);
		}
		
		if (ptzSupported) 
		{
			ptzView.setText(R.string.camera_detail_ptz_state_support);
		}
		else 
		{
			ptzView.setText(R.string.camera_detail_ptz_state_unsupport);
		}
		// 收藏
		if (favoriteButton != null)
		{
			if (favorited ) 
			{
				favoriteButton.setImageResource(R.drawable.video_details_favorite_btn_sel);
			} 
			else 
			{
				favoriteButton.setImageResource(R.drawable.video_details_favorite_btn);
			}
		}
	}
	
	/**
	 * 点击返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Result code 31 is returned to the caller for both the back key and the back button.
			setResult(31);
			finish();
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
			break;
		default:
			break;
		}
		// It returns false for every key, including after finishing on back, so the event is
		// reported as not handled.
		return false;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.cameraDetailbackBtn:
			setResult(31);
			finish();
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
			break;
		case R.id.Detail_Favority_Btn:
			toggleFavorite();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开关收藏
	 */
	private void toggleFavorite()
	{
		// 对收藏进行增加/移除
		if (favorited)
		{
			// The dialog layout follows the current state: the cancel layout when already
			// favorited, the add layout otherwise.
			favorDialog = createDialog(R.layout.dialog_cancel_favority);
		}
		else 
		{
			favorDialog = createDialog(R.layout.dialog_favority);
		}
		if (favorDialog != null) 
		{
			favorDialog.show();
		}
		
		if (resourceManager != null)
		{
			Thread favorManagerThread = new Thread() 
			{
				@Override
				public void run() 
				{
					// The flag changes only when a result message is handled, so this picks add
					// when the camera is not yet favorited and remove when it is.
					if (!favorited)
					{
						resourceManager.addFavorite();
					} 
					else 
					{
						resourceManager.removeFavorite();
					}
				}
			};
			favorManagerThread.start();
		}
	}
	
	/**
	 * 发送一个带ID号和对象的消息指定给目标的handleMessage()方法
	 * @param msgID
	 * @param msgObject
	 */
	private void sendMessage(int msgID, Object msgObject) 
	{
		if (handler != null) 
		{
			// obtain takes a message from the pool instead of allocating a new one each time.
			Message msg = Message.obtain();
			msg.what = msgID;
			msg.obj = msgObject;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 关闭收藏对话框
	 */
	public void dismissFavorDialog() 
	{
		if (favorDialog != null) 
		{
			favorDialog.dismiss();
			// It is reset to null so that a later dismiss with no dialog does nothing.
			favorDialog = null;
		}
	}

	/**
	 * 方便的方式显示信息给用户
	 * @param resId
	 * @param desc
	 */
	public void showToast(int resId, String desc)
	{
		// A null desc shows nothing, while the success paths pass "" so only the resource text is
		// shown.
		if (desc != null)
		{
			// A single Toast is reused, and later calls replace its text instead of queuing new
			// toasts.
			if (toast == null) 
			{
				toast = Toast.makeText(this, getString(resId) + desc, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
			}
			else 
			{
				toast.setText(getString(resId) + desc);
			}
			toast.show();
		}
	}
	
	/**
	 * Dismisses the loading dialog and repaints from the current fields without changing any of
	 * them.
	 */
	public void onDataLoaded(int count)
	{
		if (loadingDialog != null) 
		{
			loadingDialog.dismiss();
		}
		refreshViews();
	}
	
	/**
	 * 处理详情消息，通过接口获得
	 * @param msg
	 */
	public void handleDetailMessage(Message msg) 
	{
		if (msg != null) 
		{
			CameraInfoEx cameraInfo = null;
			try 
			{
				// A non-CameraInfoEx payload throws ClassCastException, which is swallowed,
				// leaving cameraInfo null. The message is then ignored and the loading dialog
				// stays up.
				cameraInfo = (CameraInfoEx) msg.obj;
			} 
			catch (Exception ex) 
			{
			}
			
			if (cameraInfo != null) 
			{
				// Type, online state and name come from the intent item, and only the collected
				// flag is read from the SDK result. With no intent item, those fields keep their
				// defaults.
				if (cameraData != null) 
				{
					cameraType = cameraData.type;
					online = cameraData.online;
					// 仅新平台使用摄像机自身的云台标志，其余统一认为含有云台功能
					if (VMSNetSDK.getInstance().isPlatformNew() && !VMSNetSDK.getInstance().isPlatformOldWithMag())
					{
						ptzSupported = cameraData.ptzControl;
					}
					else 
					{
						ptzSupported = true;
					}
					
					cameraName = cameraData.name;
				}
				
				if (loadingDialog != null) 
				{
					loadingDialog.dismiss();
				}
				
				if (scrollView != null) 
				{
					scrollView.setVisibility(View.VISIBLE);
				}
				
				if (favoriteButton != null)
				{
					favoriteButton.setVisibility(View.VISIBLE);
				}
				// 根据详情中的收藏标志设置收藏状态
				if (cameraInfo.getCollectedFlag() == 1)
				{
					favorited = true;
				}
				else
				{
					favorited = false;
				}
				
				refreshViews();
			}
		}
	}
	
	/**
	 * 处理详情错误
	 * @param error
	 */
	public void onDetailError(int error) 
	{
		if (loadingDialog != null) 
		{
			loadingDialog.dismiss();
		}
		// For example, error 5 shows the failure text followed by "(N5)".
		showToast(R.string.camera_get_detail_fail,"(N" + String.valueOf(error) + ")");
	}
	
	/**
	 * 接受方面来处理数据
	 * @param what
	 * @param data
	 */
	@Override
	public void accept(int what, Object data) 
	{
		// 发送一个带ID号和对象的消息指定给目标的handleMessage()方法
		sendMessage(what, data);
	}
	
	/**
	 * 内部类，处理详情接受的信息
	 *
	 */
	@SuppressLint("HandlerLeak")
	class DetailHandler extends Handler 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			// 处理摄像机详情信息
			case CameraResourceManager.SUCCESS:
				handleDetailMessage(msg);
				break;
				// 处理摄像机详情错误信息
			case CameraResourceManager.FAILURE:
				// FAILURE messages carry the SDK's last error code, which is unboxed here as an
				// Integer.
				int error = (Integer)msg.obj;
				onDetailError(error);
				break;
				// 处理收藏摄像机成功信息
			case 102:
				dismissFavorDialog();
				showToast(R.string.favority_success, "");
				favorited = true;
				// The button image is set directly here instead of calling refreshViews, so the
				// other fields are not repainted.
				favoriteButton.setImageResource(R.drawable.video_details_favorite_btn_sel);
				break;
				// 处理收藏摄像机失败信息
			case 103:
				dismissFavorDialog();
				if (msg.obj != null)
				{
					showToast(R.string.favority_faile, "(N" + msg.obj.toString() + ")");
					// For example, a code of "207" keeps the current state, while any other code
					// such as "500" sets the state to not favorited.
					if (!msg.obj.toString().equalsIgnoreCase(favoriteErrorCode)) 
					{
						favorited = false;
						favoriteButton.setImageResource(R.drawable.video_details_favorite_btn);
					}
				}
				break;
				// 处理解除收藏摄像机成功信息
			case 100:
				dismissFavorDialog();
				showToast(R.string.cancel_favority_success, "");
				favorited = false;
				favoriteButton.setImageResource(R.drawable.video_details_favorite_btn);
				break;
				// 处理解除收藏摄像机失败信息
			case 101:
				dismissFavorDialog();
				if (msg.obj != null) 
				{
					showToast(R.string.cancel_favority_faile, "(N" + msg.obj.toString() + ")");
					// The same 207 rule applies here: any other failure code restores the
					// favorited state and its image.
					if (!msg.obj.toString().equalsIgnoreCase(favoriteErrorCode))
					{
						favorited = true;
						favoriteButton.setImageResource(R.drawable.video_details_favorite_btn_sel);
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
