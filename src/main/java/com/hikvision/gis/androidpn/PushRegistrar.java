/*
 * Registers this device with a server's sys.do endpoint over HTTPS POST, logs it out again, and
 * fetches the push server address, all through one process-wide instance. register checks its
 * inputs, stores the server address (scheme removed) and user name, and stores the device id once
 * the server accepts the request. unregister and getXappAddress build their requests from those
 * stored fields, so until register succeeds they send empty values. Each response is read as
 * comma-separated text: the first field is a numeric status and the second holds the payload.
 */
package com.hikvision.gis.androidpn;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.content.Context;

import com.hikvision.gis.base.util.HttpUtils2;
import com.hikvision.gis.base.util.Logger;

/**
 * 推送服务注册/注销/获取地址类
 *
 */
public class PushRegistrar {

	private static final String LOG_TAG = "PushConnect";
	
	/**
	 * A response counts as successful only when its first field parses to this value; any other
	 * number fails the request.
	 */
	private static final int STATUS_OK = 1;
	
	private static final int STATUS_INVALID = -1;
	
	@SuppressWarnings("unused")
	private static final int STATUS_CODE_OTHER = 101;
	
	/**
	 * Created lazily by getInstance; later calls reuse the HTTP helper obtained from the first
	 * Context passed.
	 */
	private static PushRegistrar instance = null;

	private HttpUtils2 httpClient = null;

	/**
	 * 存储服务器地址 & 用户名 & 设备ID
	 */
	private String serverAddress = "";
	private String userName = "";
	/**
	 * Set only by register or the setters and read by unregister and getXappAddress; empty until
	 * register gets far enough to set them.
	 */
	private String deviceId = "";

	/**
	 * 构造函数
	 */
	private PushRegistrar(Context context) {
		httpClient = HttpUtils2.getInstance(context);
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Synchronized so two first callers cannot both construct an instance; once it exists, the
	 * context argument is ignored.
	 */
	public static synchronized PushRegistrar getInstance(Context context) {
		if (null == instance) {
			instance = new PushRegistrar(context);
		}
		return instance;
	}
	
	/**
	 * 注册推送服务
	 * 
	 * @return 成功返回设备号
	 */
	public String register(String serverAddr, String userName, String phoneMac, String appVersion) {
		Logger.debug(LOG_TAG, "register");
		Logger.debug(LOG_TAG, "register serverAddr:" + serverAddr);
		Logger.debug(LOG_TAG, "register userName:" + userName);
		Logger.debug(LOG_TAG, "register phoneMac:" + phoneMac);
		Logger.debug(LOG_TAG, "register appVersion:" + appVersion);
		// Every early return below hands back this empty string to signal failure.
		String deviceId = "";
		/**
		 * 参数检查
		 */
		if (serverAddr == null || serverAddr.equals("")) {
			Logger.debug(LOG_TAG, "register serverAddr == null");
			return deviceId;
		} else {
			setServerAddress(stripHttpPrefix(serverAddr));
		}
		if (userName == null || userName.equals("")) {
			Logger.debug(LOG_TAG, "register userName == null");
			return deviceId;
		} else {
			setUserName(userName);
		}
		if (phoneMac == null || phoneMac.equals("")) {
			Logger.debug(LOG_TAG, "register phoneMac == null");
			return deviceId;
		}
		if (appVersion == null || appVersion.equals("")) {
			Logger.debug(LOG_TAG, "register appVersion == null");
			return deviceId;
		}
		
		/**
		 * 注册推送
		 */
		// 服务器地址
		StringBuilder servHttpsAddr = new StringBuilder();
		servHttpsAddr.append("https://");
		servHttpsAddr.append(serverAddress);
		servHttpsAddr.append("/sys.do?");
		Logger.debug(LOG_TAG, "register servHttpsAddr=" + servHttpsAddr.toString());
		StringBuilder xmlBody = new StringBuilder();
		xmlBody.append("action=register");
		xmlBody.append("&username=");
		// Only the user name is URL-encoded; mac and appVersion are appended exactly as given.
		xmlBody.append(encodeParam(userName));
		xmlBody.append("&type=");
		xmlBody.append(1);
		xmlBody.append("&mac=");
		xmlBody.append(phoneMac);
		xmlBody.append("&token=''");
		xmlBody.append("&apptype=");
		xmlBody.append("5060");
		xmlBody.append("&appversion=");
		xmlBody.append(appVersion);
		Logger.debug(LOG_TAG, "register xmlBody=" + xmlBody.toString());
		
		// The parameters go in the POST body while the URL ends with "?" and carries no query.
		String result = httpClient.httpsPost(servHttpsAddr.toString(), xmlBody.toString());
		Logger.debug(LOG_TAG, "register response:" + result);
		
		// 注册出错
		int status = parseStatus(result);
		// Example: response "1,abc123" passes this check, while "0,abc123" or non-numeric text
		// returns "" here.
		if (status != STATUS_OK) {
			Logger.debug(LOG_TAG, "register parseStatus error:" + status);
			return deviceId;
		}
		
		// The second comma-separated field becomes the device id, so "1,abc123" yields "abc123".
		deviceId = parseDeviceId(result);
		if (deviceId == null || deviceId.equals("")) {
			Logger.debug(LOG_TAG, "register parseDeviceId device error:" + deviceId);
			return deviceId;
		}
		Logger.debug(LOG_TAG, "register deviceId:" + deviceId);
		// The field is only overwritten on success, so a failed register keeps any earlier device
		// id.
		setDeviceId(deviceId);
		Logger.debug(LOG_TAG, "register success");
		return deviceId;
	}
	
	private static String encodeParam(String value) {
		try {
			// Java requires every platform to support UTF-8, so the fallback to the raw value is
			// not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	private String stripHttpPrefix(String httpAddr) {
		if (null == httpAddr) {
			httpAddr = "";
		} else if (httpAddr.startsWith("http://")) {
			httpAddr = httpAddr.substring(7);
		} else if (httpAddr.startsWith("https://")) {
			httpAddr = httpAddr.substring(8);
		}
		
		return httpAddr;
	}
	
	/**
	 * 注销推送服务
	 * 
	 * @return 注销成功返回true
	 */
	public boolean unregister() {
		Logger.debug(LOG_TAG, "registerOut");
		// 服务器地址
		StringBuilder servHttpsAddr = new StringBuilder();
		servHttpsAddr.append("https://");
		// Stripped again because setServerAddress can store a value that still has its scheme.
		servHttpsAddr.append(stripHttpPrefix(serverAddress));
		servHttpsAddr.append("/sys.do?");
		Logger.debug(LOG_TAG, "registerOut xmlBody=" + servHttpsAddr.toString());
		StringBuilder xmlBody = new StringBuilder();
		xmlBody.append("action=logout");
		xmlBody.append("&username=");
		xmlBody.append(encodeParam(userName));
		xmlBody.append("&type=");
		xmlBody.append(1);
		xmlBody.append("&deviceid=");
		xmlBody.append(deviceId);
		xmlBody.append("&apptype=");
		xmlBody.append("5060");
		Logger.debug(LOG_TAG, "registerOut xmlBody=" + xmlBody.toString());
		
		String result = httpClient.httpsPost(servHttpsAddr.toString(), xmlBody.toString());
		Logger.debug(LOG_TAG, "registerOut response:" + result);
		
		// 请求出错（仅记录日志）
		int status = parseStatus(result);
		// A failed status is only logged; the method returns true whatever the server answers and
		// leaves the stored fields as they were.
		if (status != STATUS_OK) {
			Logger.debug(LOG_TAG, "registerOut registerOut parseStatus error:" + status);
		}
		
		Logger.debug(LOG_TAG, "registerOut success");
		return true;
	}
	
	/**
	 * 获取push服务器地址
	 * 
	 * @return 成功返回true，端口解析出错时端口置为 0
	 */
	public boolean getXappAddress(XappAddress xappAddr) {
		Logger.debug(LOG_TAG, "getXappAddress");
		if (null == xappAddr) {
			Logger.error(LOG_TAG, "getXappAddress xappAddr  == null:");
			return false;
		}
		
		// 服务器地址
		StringBuilder servHttpsAddr = new StringBuilder();
		servHttpsAddr.append("https://");
		servHttpsAddr.append(stripHttpPrefix(serverAddress));
		servHttpsAddr.append("/sys.do?");
		Logger.debug(LOG_TAG, "getXappAddress servHttpsAddr=" + servHttpsAddr.toString());
		StringBuilder xmlBody = new StringBuilder();
		xmlBody.append("action=pushserveraddr");
		xmlBody.append("&username=");
		xmlBody.append(encodeParam(userName));
		xmlBody.append("&deviceid=");
		xmlBody.append(deviceId);
		Logger.debug(LOG_TAG, "getXappAddress xmlBody=" + xmlBody.toString());
		
		String result = httpClient.httpsPost(servHttpsAddr.toString(), xmlBody.toString());
		Logger.debug(LOG_TAG, "getXappAddress response:" + result);
		
		// 请求出错
		int status = parseStatus(result);
		if (status != STATUS_OK) {
			Logger.debug(LOG_TAG, "getXappAddress registerOut parseStatus error:" + status);
			return false;
		}
		
		if (!parseXappAddress(result, xappAddr)) {
			Logger.debug(LOG_TAG, "getXappAddress parseXappAddr fail");
			return false;
		}

		Logger.debug(LOG_TAG, "getXappAddress success");
		return true;
	}

	private String parseDeviceId(String results) {
		String[] resultArray = results.split(",");
		// String.split never returns null and gives at least one element, so the length check is
		// what rejects a response without a comma.
		if (null == resultArray || resultArray.length < 2) {
			return "";
		}
		
		String deviceID = resultArray[1];
		if (null == deviceID || deviceID.equals("")) {
			deviceID = "";
		}
		return deviceID;
	}
	
	private boolean parseXappAddress(String results, XappAddress xappAddr) {
		boolean ret = true;
		if (null == xappAddr) {
			Logger.error(LOG_TAG, "parseXappAddr xappAddr == null");
			return false;
		}
		
		String[] resultArray = results.split(",");
		if (null == resultArray || resultArray.length < 2) {
			Logger.error(LOG_TAG, "parseXappAddr results == null");
			return false;
		}
		
		String severAddr = resultArray[1];
		if (null == severAddr || severAddr.equals("")) {
			Logger.error(LOG_TAG, "parseXappAddr severAddr == null");
			return false;
		}
		
		/**
		 * 检查地址是否合法 
		 */
		String[] address = severAddr.split(":");
		if (null == address || address.length < 1) {
			Logger.error(LOG_TAG, "parseXappAddr address = null");
		}
		
		// The host is replaced only when the part before the colon is longer than seven
		// characters; otherwise xappAddr keeps its earlier host, so "a.b:80" changes only the
		// port.
		if (null != address[0] && address[0].length() > 7) {
			xappAddr.host = address[0];
		}
		
		// A missing or empty port keeps xappAddr's current value; a non-numeric port sets it to 0
		// and makes the method return false, even though the host may already have been updated.
		if (address.length > 1 && null != address[1] && ! address[1].equals("")) {
			try {
				xappAddr.port = Integer.parseInt(address[1]);
			} catch (NumberFormatException e) {
				ret = false;
				xappAddr.port = 0;
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * 解析xml获取状态
	 */
	private int parseStatus(String results) {
		// Example: "1,abc" gives status 1, while "error" or " 1" (leading space) fails to parse
		// and gives -1.
		String[] resultArray = results.split(",");
		if(null == resultArray || resultArray.length < 1){
			Logger.error(LOG_TAG, "parseStatus results == null");
			return STATUS_INVALID;
		}
		
		String status = resultArray[0];
		if (null == status) {
			Logger.error(LOG_TAG, "parseStatus status == null");
			return STATUS_INVALID;
		}
		
		// A parse failure returns -1, the same value as STATUS_INVALID, so callers cannot tell the
		// two cases apart.
		int response = -1;
		try {
			response = Integer.parseInt(status);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return response;
	}
}
