/*
 * Fetches one camera's extended information through the VMS SDK and adds or removes that camera as
 * a favorite, reporting each result to an IndexedObjectListener through accept. The constructor
 * takes the server address and session id from the stored device prefs. loadCamera records the
 * camera id that addFavorite and removeFavorite reuse later, so it must run first. Each call
 * blocks and invokes the listener on the calling thread.
 */
package com.hikvision.gis.resourcelist.camera;

import android.content.Context;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.network.NetworkHelper;
import com.hikvision.gis.resourcelist.listener.IndexedObjectListener;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDKResource;

/**
 * 摄像机详情界面里面所需数据的查找
 *
 */
public class CameraResourceManager extends NetworkHelper 
{
	/**
	 通过id获取摄像机信息是否成功
	 */
	public static final int SUCCESS = 0;
	/**
	 通过id获取摄像机信息是否失败
	 */
	public static final int FAILURE = 1;
	
	private IVMSNetSDKResource sdk = null;                             //SDK接口
	private GlobalApplication application = null;                       //GlobalApplication设置类
	private UserInfoStore userSession = null;                           //登录用户信息
	
	private String userId = "";                                         //用户ID
	private String sessionKey = "";                                     //用户key
	private String cameraId = "";                                       //摄像机ID
	
	private CameraInfoEx cameraInfo = null;                             //CameraInfoEx
	private IndexedObjectListener listener = null;                      //回调接户

	/**
	 * 构造方法
	 */
	public CameraResourceManager(Context context)
	{
		sdk = VMSNetSDK.getInstance();
		application = GlobalApplication.getInstance();
		if (application != null)
		{
			userSession = application.getDevicePrefs();
		}
		
		if (userSession != null)
		{
			// userId actually holds the server IP from the prefs and is passed as the first
			// argument of every SDK call.
			userId = userSession.getServerIp();
			sessionKey = userSession.getSessionId();
		}
		
		// This single instance is filled in place by getCameraInfoEx and sent to the listener on
		// every successful load.
		cameraInfo = new CameraInfoEx();
	}
	
	/**
	 * 设置IVMSNetSDKResource参数
	 * @param sdk
	 * 接口
	 */
	public void setSdk(IVMSNetSDKResource sdk) 
	{
		this.sdk = sdk;
	}
	
	/**
	 * 一个监听设置
	 * @param listener
	 */
	public void setListener(IndexedObjectListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * 用于获取一个特定的摄像机信息
	 * @param cameraId
	 */
	public void loadCamera(String cameraId)
	{
		this.cameraId = cameraId;
		if ((sdk != null) && (userId != null)) 
		{
			// On success the filled info goes out with SUCCESS, otherwise the SDK's last error
			// code goes out with FAILURE. Without a listener the result is dropped.
			boolean resutl = sdk.getCameraInfoEx(userId, sessionKey, this.cameraId, cameraInfo);
			if (listener != null)
			{
				if (resutl)
				{
					listener.accept(SUCCESS, cameraInfo);
				}
				else
				{
					listener.accept(FAILURE, sdk.getLastErrorCode());
				}
			}
		}
	}
	
	/**
	 * 添加摄像机到收藏列表	
	 */
	public void addFavorite() 
	{
		if ((sdk != null) && (cameraInfo != null)) 
		{
			int cameraType = 1;
			// Type 1 is passed for both add and remove. Success is reported as 102, and failure as
			// 103 with the last error code.
			boolean result = sdk.collectCamera(userId, sessionKey, cameraId, cameraType);
			if (listener != null) 
			{
				if (result) 
				{
					// 收藏成功
					listener.accept(102, null);
				}
				else {
					// 收藏失败
					listener.accept(103, sdk.getLastErrorCode());
				}
			}
		}
		
	}
	/**
	 * 从收藏删除列表摄像机
	 */
	public void removeFavorite() 
	{
		if ((sdk != null) && (cameraInfo != null))
		{
			int cameraType = 1;
			// Success is reported as 100, and failure as 101 with the SDK's last error code,
			// matching DetailHandler.
			boolean result = sdk.discollectCamera(userId, sessionKey, cameraId, cameraType);
			if (listener != null) 
			{
				if (result) 
				{
					// 取消收藏成功
					listener.accept(100, null);
				}
				else 
				{
					// 取消收藏失败
					listener.accept(101, sdk.getLastErrorCode());
				}
			}
		}
	}
}
