/*
 * Talks to a platform server through VMSNetSDK, using fixed server, account, region and login
 * settings held in one shared instance. login fills servInfo, and logout, fetchCameraList and
 * fetchLiveUrl all send its session ID, so login must succeed first. fetchCameraList turns the
 * SDK's camera records into Serializable CameraItem objects. fetchLiveUrl turns one CameraItem
 * into a LiveInfo2 holding the device login and RTSP address that LivePlayController plays.
 */
package com.hikvision.gis.demo.live;

import android.content.Context;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoDemoController {
	
	private static final String TAG = "VideoDemoCtrl";
	private String serverAddress = "203.0.113.10:8081";
	private String userName = "demo_user";
	private String password = "";
	private int loginMode = 3;
	private String deviceToken;
	private ServInfo servInfo;
	private String regionId = "538";
	private int loginType = 1;
	private VMSNetSDK sdk;
	/**
	 * Created lazily by getInstance; the first caller's context supplies the device token.
	 */
	private static VideoDemoController instance;
	
	private VideoDemoController(Context context){
		sdk = VMSNetSDK.getInstance();
		// The MAC address from SystemUtils is the device token sent at login.
		deviceToken = SystemUtils.getMacAddress(context);
		servInfo = new ServInfo();
	}
	
	/**
	 * Later calls return the existing instance and ignore their context.
	 */
	public static VideoDemoController getInstance(Context context){
		if (instance == null) {
			instance = new VideoDemoController(context);
		}
		
		return instance;
	}
	
	/**
	 * A plain copy of the CameraInfo fields this demo uses; fetchLiveUrl uses deviceId to fetch
	 * credentials and cameraId to fetch the stream URL.
	 */
	public static class CameraItem implements Serializable{

		public static final String CAMERA_KEY = "demo_camera";
		
		private static final long serialVersionUID = 1L;
		private String cameraId;
		private String cameraName;
		private int cameraType;
		private boolean online;
		private String deviceId;
		
		/**
		 * A null source leaves every field as it was.
		 */
		public void fromCameraInfo(CameraInfo src){
			if (src != null) {
				cameraId = src.getId();
				cameraName = src.getName();
				cameraType = src.getType();
				online = src.isOnline();
				deviceId = src.getDeviceID();
			}
		}
		public String getCameraId() {
			return cameraId;
		}
		public void setCameraId(String cameraId) {
			this.cameraId = cameraId;
		}
		public String getCameraName() {
			return cameraName;
		}
		public void setCameraName(String cameraName) {
			this.cameraName = cameraName;
		}
		public int getCameraType() {
			return cameraType;
		}
		public void setCameraType(int cameraType) {
			this.cameraType = cameraType;
		}
		public boolean isOnline() {
			return online;
		}
		public void setOnline(boolean online) {
			this.online = online;
		}
		public String getDeviceId() {
			return deviceId;
		}
		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}
	}
	
	/**
	 * Filled by fetchLiveUrl with the login name and password from DeviceInfo and the URL from
	 * RealPlayURL.getUrl1.
	 */
	public static class LiveInfo2 {
		private String rtspUrl;
		private String deviceName;
		private String devicePsw;
		
		public String getRtspUrl() {
			return rtspUrl;
		}
		public void setRtspUrl(String rtspUrl) {
			this.rtspUrl = rtspUrl;
		}
		public String getDeviceName() {
			return deviceName;
		}
		public void setDeviceName(String deviceName) {
			this.deviceName = deviceName;
		}
		public String getDevicePsw() {
			return devicePsw;
		}
		public void setDevicePsw(String devicePsw) {
			this.devicePsw = devicePsw;
		}
	}
	
	public boolean login(){
		// On success the SDK fills servInfo, including the session ID that the later calls send.
		return sdk.login(serverAddress, userName, password,
				loginMode, deviceToken, loginType, servInfo);
	}
	
	public boolean logout(){
		return sdk.logout(serverAddress, servInfo.getSessionID(), "");
	}
	
	public boolean fetchCameraList(LinkedList<CameraItem> demoList){
		boolean success = true;
		if (demoList == null) {
			Logger.error(TAG, "getCameraList fail, demoList == null");
			success = false;
		} else {
			ArrayList<CameraInfo> cameras = new ArrayList<CameraInfo>();
			// Fetches the cameras of regionId into a fresh list, then appends the converted items
			// to demoList without clearing it first.
			if (!sdk.getCameraListFromRegion(serverAddress, servInfo.getSessionID(), regionId, 5, 1, cameras)) {
				Logger.error(TAG, "getCameraList fail, getCameraListFromRegion fail, errorCode:" + sdk.getLastErrorCode());
				success = false;
			} else if (!convertCameras(cameras, demoList)) {
				Logger.error(TAG, "getCameraList fail, convertData fail");
				success = false;
			}
		}
		
		return success;
	}
	
	/**
	 * Returns false for a null or empty source, so a region with zero cameras makes
	 * fetchCameraList report failure; otherwise it appends one CameraItem per CameraInfo, in
	 * order.
	 */
	private boolean convertCameras(List<CameraInfo> src, LinkedList<CameraItem> dst){
		boolean success = false;
		if (src != null
				&& !src.isEmpty()
				&& dst != null) {
			for (CameraInfo cameraInfo : src) {
				CameraItem demoCamera = new CameraItem();
				demoCamera.fromCameraInfo(cameraInfo);
				dst.add(demoCamera);
			}
			success = true;
		}
		
		return success;
	}
	
	public boolean fetchLiveUrl(CameraItem cameraId, LiveInfo2 liveInf) {
		boolean success = true;
		
		if (cameraId == null) {
			Logger.error(TAG, "getLiveUrl fail, cameraId == null");
			success = false;
		} else if (liveInf != null) {
			// Example: the first getDeviceInfo fails with 162, login succeeds, and the loop
			// repeats with the new session ID. The second lookup succeeds, the credentials are
			// copied, the URL is fetched, and break ends the loop.
			while(true) {
				DeviceInfo deviceInfo = new DeviceInfo();
				if (!sdk.getDeviceInfo(serverAddress, servInfo.getSessionID(), cameraId.getDeviceId(), deviceInfo)) {
					// error 162 is a session error: log in again and retry
					if (sdk.getLastErrorCode() == 162) {
						if (!login()) {
							Logger.error(TAG, "getLiveUrl fail, loginDemoPlatform fail");
							success = false;
							break;
						}
					} else {
						Logger.error(TAG, "getLiveUrl fail, not SessionId error, errorCode:" + sdk.getLastErrorCode());
						success = false;
						break;
					}
				} else {
					Logger.debug(TAG, "deviceInfo.userName:" + deviceInfo.getLoginName());
					Logger.debug(TAG, "deviceInfo.devicePsw:******");
					// The credentials are stored before the URL request, so if that request fails,
					// liveInf still carries them but has no rtspUrl.
					liveInf.setDeviceName(deviceInfo.getLoginName());
					liveInf.setDevicePsw(deviceInfo.getLoginPsw());
					
					RealPlayURL url = new RealPlayURL();
					if (!sdk.getRealPlayURL(serverAddress, servInfo.getSessionID(), cameraId.getCameraId(), 1, url)) {
						Logger.error(TAG, "getLiveUrl fail, getRealPlayURL fail, errorCode:" + sdk.getLastErrorCode());
						success = false;
					} else {
						liveInf.setRtspUrl(url.getUrl1());
						Logger.error(TAG, "getLiveUrl success");
						success = true;
					}
					
					// Reached after one URL attempt, whatever its outcome; only session errors on
					// the device lookup cause another pass.
					break;
				}
			}
		} else {
			Logger.error(TAG, "getLiveUrl fail, liveInf == null");;
			success = false;
		}
		
		return success;
	}
}
