/*
 * Persists login settings in SharedPreferences: credentials, server address and ports, device id,
 * MAC, domain, flags and session tokens. Every setter that has an editor commits at once; without
 * preferences, setters return false or do nothing and getters return their field defaults or "".
 * The password, server IP, device id, session id, MAC address and domain are passed through
 * CryptoUtil.encrypt with the application instance before storing and decrypted on reading, while
 * null or "" values are stored as is so they skip decryption. Caching differs by getter: some read
 * only while their field still holds its initial value (null, "" or false), others read
 * preferences on every call.
 */
package com.hikvision.gis.base.config;

import android.content.SharedPreferences;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.CryptoUtil;
import com.hikvision.vmsnetsdk.SDKGISInitInfo;
import com.dalsabex.mcrsdk.util.CLog;

/**
 * 登录的信息保存类。包括用户名，密码，服务器ip地址，端口号等
 * 
 *
 */
public class UserInfoStore {
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;
	private String username = null;
	/**
	 * Default 2 matches the default getBitStreamType uses when the key is absent.
	 */
	private int bitStreamType = 2;
	private String password = null;
	private String serverIp = null;
	private boolean rememberUserInfo = false;
	private boolean live = false;
	private boolean rememberAutoInfo = false;
	private boolean firstStart = false;
	private boolean rememberUsername = false;
	private static final String TAG = "UserInformation";
	/**
	 * "" means not yet loaded; getSessionId reads preferences only while it stays "".
	 */
	private String sessionId = "";
	private SDKGISInitInfo initInfo = null;
	private String serverPort = null;
	private String serverProxyPort = null;
	private String authToken = null;
	private String autoSession = "";
	private String phoneIp = "";
	private String autoLoginSessionId = "";
	
	public UserInfoStore(SharedPreferences preferences) {
		if (preferences != null) {
			this.preferences = preferences;
			this.editor = preferences.edit();
		}
		// Created even without preferences, so getInitInfo returns a non-null object until
		// replaced.
		this.initInfo = new SDKGISInitInfo();
	}
	
	public void setBitStreamType(int bitStream) {
		if (this.editor != null) {
			this.bitStreamType = bitStream;
			this.editor.putInt("bitStreamType", this.bitStreamType);
			this.editor.commit();
		}
	}

	/**
	 * Read on every call, overwriting the field; without preferences the last set value or 2 is
	 * returned.
	 */
	public int getBitStreamType() {
		if (this.preferences != null) {
			this.bitStreamType = this.preferences.getInt("bitStreamType", 2);
		}
		return this.bitStreamType;
	}

	public boolean setUsername(String username) {
		if (this.editor == null) {
			return false;
		}
		this.username = username;
		this.editor.putString("username", username);
		this.editor.commit();
		return true;
	}

	public String getUsername() {
		// Loaded once while null; absent keys give "", which is then cached.
		if ((this.username == null) && (this.preferences != null)) {
			this.username = this.preferences.getString("username", "");
		}
		return this.username;
	}

	public boolean setPassword(String password) {
		if (this.editor == null) {
			return false;
		}
		// The field keeps the plaintext; only the local copy is replaced by ciphertext for
		// storage.
		this.password = password;
		// Null or "" skips encryption, so nothing is decrypted when it is read back.
		if ((password == null) || (password.equals("")))
			;
		else {
			password = CryptoUtil.encrypt(GlobalApplication.getInstance(), password);
		}
		this.editor.putString("password", password);
		this.editor.commit();
		return true;
	}

	public String getPassword() {
		if (this.preferences != null) {
			// Reads and decrypts on every call, replacing the cached plaintext each time.
			this.password = this.preferences.getString("password", "");
			if ((this.password == null) || (this.password.equals("")))
				;
			else {
				this.password = CryptoUtil.decrypt(GlobalApplication.getInstance(), this.password);
			}
		}
		return this.password;
	}

	public boolean setServerIp(String serverIp) {
		if (this.editor == null) {
			return false;
		}
		this.serverIp = serverIp;
		// Same rule as the password: the field holds plaintext and only non-empty text is
		// encrypted for storage.
		if ((serverIp == null) || (serverIp.equals("")))
			;
		else {
			serverIp = CryptoUtil.encrypt(GlobalApplication.getInstance(), serverIp);
		}
		this.editor.putString("serverip", serverIp);
		this.editor.commit();
		return true;
	}

	public boolean setServerPort(String serverPort) {
		if (this.editor == null) {
			return false;
		}

		this.serverPort = serverPort;
		// The port is stored without encryption.
		this.editor.putString("serverport", this.serverPort);
		this.editor.commit();
		return true;
	}

	public String getServerPort() {
		if ((this.serverPort == null) && (this.preferences != null)) {
			this.serverPort = this.preferences.getString("serverport", "");
		}
		return this.serverPort;
	}

	public boolean setServerProxyPort(String serverProxyPort) {
		if (this.editor == null) {
			return false;
		}
		this.serverProxyPort = serverProxyPort;
		this.editor.putString("serverproxyport", serverProxyPort);
		this.editor.commit();
		return true;
	}

	public String getServerProxyPort() {
		if ((this.serverProxyPort == null) && (this.preferences != null)) {
			this.serverProxyPort = this.preferences.getString("serverproxyport", "");
		}
		return this.serverProxyPort;
	}

	public String getServerIp() {
		// Decrypted once while the field is null, then served from the cache.
		if ((this.serverIp == null) && (this.preferences != null)) {
			this.serverIp = this.preferences.getString("serverip", "");

			if ((this.serverIp == null) || (this.serverIp.equals("")))
				;
			else {
				this.serverIp = CryptoUtil.decrypt(GlobalApplication.getInstance(), this.serverIp);
			}
		}
		return this.serverIp;
	}

	/**
	 * Not cached: each call reads and decrypts again, and "" is returned when absent or without
	 * preferences.
	 */
	public String getDeviceId() {
		String result = null;
		if (this.preferences == null) {
			return "";
		}

		result = this.preferences.getString("deviceid", "");
		if ((result == null) || (result.equals("")))
			;
		else {
			result = CryptoUtil.decrypt(GlobalApplication.getInstance(), result);
		}

		return result;
	}

	public void setDeviceId(String deviceId) {
		if (this.editor != null) {
			String result = deviceId;
			// Null or "" is stored unencrypted.
			if ((deviceId != null) && (!deviceId.equals(""))) {
				result = CryptoUtil.encrypt(GlobalApplication.getInstance(), deviceId);
			}
			this.editor.putString("deviceid", result);
			this.editor.commit();
		}
	}

	public boolean isLive() {
		// False counts as not loaded, so false is re-read every call while true, once seen, stays
		// cached until setLive changes it.
		if ((!this.live) && (this.preferences != null)) {
			this.live = this.preferences.getBoolean("live_state", false);
		}
		return this.live;
	}

	public boolean setLive(boolean live) {
		if (this.editor == null) {
			return false;
		}
		this.live = live;
		this.editor.putBoolean("live_state", live);
		this.editor.commit();
		return true;
	}

	public boolean setRememberUserInfo(boolean rememberUserInfo) {
		if (this.editor == null) {
			return false;
		}
		this.rememberUserInfo = rememberUserInfo;
		this.editor.putBoolean("rememberUserInfo", rememberUserInfo);
		this.editor.commit();
		return true;
	}

	public boolean isRememberUserInfo() {
		// Same pattern as isLive: only a false field triggers a read.
		if ((!this.rememberUserInfo) && (this.preferences != null)) {
			this.rememberUserInfo = this.preferences.getBoolean("rememberUserInfo", false);
		}
		return this.rememberUserInfo;
	}

	public boolean setRememberAutoInfo(boolean rememberAutoInfo) {
		if (this.editor == null) {
			return false;
		}
		this.rememberAutoInfo = rememberAutoInfo;
		this.editor.putBoolean("rememberAutoInfo", rememberAutoInfo);
		this.editor.commit();
		return true;
	}

	public boolean isRememberAutoInfo() {
		// Same pattern as isLive: a cached true skips the read.
		if ((!this.rememberAutoInfo) && (this.preferences != null)) {
			this.rememberAutoInfo = this.preferences.getBoolean("rememberAutoInfo", false);
		}
		return this.rememberAutoInfo;
	}

	public boolean setFirstStart(boolean isFirstStart) {
		if (this.editor == null) {
			return false;
		}
		this.firstStart = isFirstStart;
		this.editor.putBoolean("firststart", this.firstStart);
		this.editor.commit();
		return true;
	}

	/**
	 * Returns false without preferences, but true when the key is absent, so a fresh install
	 * reports a first start.
	 */
	public boolean isFirstStart() {
		if (this.preferences == null) {
			return false;
		}

		this.firstStart = this.preferences.getBoolean("firststart", true);
		return this.firstStart;
	}

	public boolean setRememberUsername(boolean rememberUsername) {
		if (this.editor == null) {
			return false;
		}
		this.rememberUsername = rememberUsername;
		this.editor.putBoolean("is_remember_username", rememberUsername);
		this.editor.commit();
		return true;
	}

	/**
	 * Read on every call; without preferences it returns false without touching the field.
	 */
	public boolean isRememberUsername() {
		boolean result = false;
		if (this.preferences == null) {
			return result;
		}
		this.rememberUsername = this.preferences.getBoolean("is_remember_username", false);
		result = this.rememberUsername;
		return result;
	}

	public boolean setSessionId(String sessionId) {
		if (this.editor == null) {
			return false;
		}
		this.sessionId = sessionId;
		// The field keeps the plaintext while the stored copy is encrypted.
		String result = sessionId;
		if ((sessionId == null) || (sessionId.equals("")))
			;
		else {
			result = CryptoUtil.encrypt(GlobalApplication.getInstance(), sessionId);
		}
		this.editor.putString("session_id", result);
		this.editor.commit();
		return true;
	}

	public String getSessionId() {
		// Decrypts only a non-empty stored value; an absent key leaves "" and the next call reads
		// again.
		if (("".equals(sessionId)) && (this.preferences != null)) {
			sessionId = this.preferences.getString("session_id", "");
			if (!"".equals(sessionId)) {
				sessionId = CryptoUtil.decrypt(GlobalApplication.getInstance(), sessionId);
			}
		}
		return sessionId;
	}

	/**
	 * Kept in memory only; nothing is written to preferences.
	 */
	public void setInitInfo(SDKGISInitInfo initInfo) {
		this.initInfo = initInfo;
	}

	public SDKGISInitInfo getInitInfo() {
		return this.initInfo;
	}

	/**
	 * Login state is never cached in a field; each call reads preferences, defaulting to false.
	 */
	public boolean isLogined() {
        if(this.preferences != null){
            return this.preferences.getBoolean("is_logined", false);
        }
        return false;
    }
	public void setLogined(boolean isLogined) {
        if(this.editor != null){
            this.editor.putBoolean("is_logined", isLogined);
            this.editor.commit();
        }
    }
	/**
	 * Read uncached, defaulting to false when the key is absent.
	 */
	public boolean isNewPlatform() {
        if(this.preferences != null){
            return this.preferences.getBoolean("is_new_platform", false);
        }
        return false;
    }
	public void setNewPlatform(boolean isNewPlatform) {
        if(this.editor != null){
            this.editor.putBoolean("is_new_platform", isNewPlatform);
            this.editor.commit();
        }
    }
	/**
	 * The level is stored as given; getPlatReqPwdLevel returns 0 when it is absent or without
	 * preferences.
	 */
	public void setPlatReqPwdLevel(int level) {
        if(this.editor != null){
            this.editor.putInt("plat_req_pwd_level", level);
            this.editor.commit();
        }
    }
	
	public int getPlatReqPwdLevel() {
	    if(this.preferences != null){
	        return this.preferences.getInt("plat_req_pwd_level", 0);
	    }
	    return 0;
	}
	
    /**
     * An absent key yields "", which skips decryption; any stored text is decrypted on every call.
     */
    public String getMacAddr() {
        String result = null;
        if (this.preferences == null) {
            return "";
        } else {
            result = this.preferences.getString("mac_addr", "");
            if (!"".equals(result)) {
                result = CryptoUtil.decrypt(GlobalApplication.getInstance(), result);
            }
            return result;
        }
    }
    
    /**
     * Null or "" is stored as is; anything else is encrypted first.
     */
    public void setMacAddr(String macStr) {
        if (this.editor != null) {
            String result = macStr;
            if ((macStr != null) && (!macStr.equals(""))) {
                result = CryptoUtil.encrypt(GlobalApplication.getInstance(), macStr);
            }
            this.editor.putString("mac_addr", result);
            this.editor.commit();
        }
    }
    
    public void setMessagePush(boolean isMessagePush) {
        if(this.editor != null){
            this.editor.putBoolean("is_message_push", isMessagePush);
            this.editor.commit();
        }
    }
    
    /**
     * Defaults to true when the key is absent; without preferences it returns false.
     */
    public boolean isMessagePush() {
        boolean result = false;
        if(this.preferences == null){
            return result;
        }
        // Boolean.parseBoolean gives true only for "true" in any letter case, so any other text
        // reads as false.
        try {
            result = this.preferences.getBoolean("is_message_push", true);
        } catch (ClassCastException e) {
            // setMessagePushString stores the same key as a String.
            result = Boolean.parseBoolean(this.preferences.getString("is_message_push", "true"));
        }
        return result;
    }
    
    /**
     * Writes a String under the same key, replacing any boolean stored there, which makes
     * isMessagePush take its fallback path.
     */
    public void setMessagePushString(String isMessagePush) {
        if(this.editor != null){
            this.editor.putString("is_message_push", isMessagePush);
            this.editor.commit();
        }
    }
    
    /**
     * Read uncached and unencrypted, and "" when absent or without preferences.
     */
    public String getPlatSession(){
        String result = "";
        if(this.preferences == null){
            return result;
        }
        result = this.preferences.getString("platSession", "");
        return result;
    }
    
    /**
     * 设置域名地址
     * @param domainAddress 域名地址
     */
    public void setDomainAddress(String domainAddress) {
        // Non-empty addresses are encrypted before storing; null or "" is stored as is.
        if (this.editor != null) {
            String result = domainAddress;
            if ((domainAddress != null) && (!domainAddress.equals(""))) {
                result = CryptoUtil.encrypt(GlobalApplication.getInstance(), domainAddress);
            }
            this.editor.putString("domain_address", result);
            this.editor.commit();
        }
    }
    
    /**
     * 获取域名地址
     * @return 域名地址
     */
    public String getDomainAddress() {
        String result = "";
        // The empty branch leaves result as "" when there are no preferences.
        if (this.preferences == null) {
        }else{
            result = this.preferences.getString("domain_address", "");
            if (!"".equals(result)) {
                result = CryptoUtil.decrypt(GlobalApplication.getInstance(), result);
            }
        }
        return result;
    }
    
    /**
     * 保存自动登录的session
     * @param session
     */
    public void setAutoLoginSession(String session) {
        if (this.editor != null) {
            // Stored without encryption, unlike the session id under "session_id".
            this.editor.putString("auto_login_session", session);
            this.editor.commit();
        }
    }
    
    /**
     * 获取自动登录的session。
     * @return session
     */
    public String getAutoLoginSession() {
        String result = "";
        if (this.preferences == null) {
        }else{
            // The field is overwritten on each read; the log line reports only whether the value
            // is empty or set.
            this.autoSession = this.preferences.getString("auto_login_session", "");
            CLog.i(TAG, "getmAutoSession is " + ("".equals(autoSession) ? "empty" : "set"));
            result = autoSession; 
        }
        return result;
    }

    /**
     * 保存自动登录的session id
     * @param sessionId
     */
    public void setAutoLoginSessionId(String sessionId) {
        if (this.editor != null) {
            // Stored without encryption under its own key, separate from the auto-login session.
            this.editor.putString("auto_login_session_id", sessionId);
            this.editor.commit();
        }
    }

    /**
     * 获取自动登录的session id。
     * @return session id
     */
    public String getAutoLoginSessionId() {
        String result = "";
        if (this.preferences == null) {
        }else{
            this.autoLoginSessionId = this.preferences.getString("auto_login_session_id", "");
            // As in getAutoLoginSession, only emptiness is logged, never the value.
            CLog.i(TAG, "getmAutoSession is " + ("".equals(this.autoLoginSessionId) ? "empty" : "set"));
            result = this.autoLoginSessionId; 
        }
        return result;
    }

    /**
     * 保存手机IP
     * @param ip
     */
    public void setPhoneIp(String ip) {
        if (this.editor != null) {
            // Stored without encryption.
            this.editor.putString("phone_ip_address", ip);
            this.editor.commit();
        }
    }

    /**
     * 获取手机IP。
     * @return IP
     */
    public String getPhoneIp() {
        String result = "";
        if (this.preferences == null) {
        }else{
            this.phoneIp = this.preferences.getString("phone_ip_address", "");
            // Unlike the session getters, this logs the IP value itself each time it is read.
            CLog.i(TAG, "mPhoneIp is "+ this.phoneIp);
            result = this.phoneIp; 
        }
        return result;
    }
}
