/*
 * Keeps the ServInfo object from the service in memory and exposes the session id, user id and
 * VTDU address from it. setServiceInfo also commits the push server address, push server port and
 * session id to SharedPreferences when an editor exists. Every getter returns "" instead of
 * failing when no ServInfo has been set.
 */
package com.hikvision.gis.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.vmsnetsdk.ServInfo;

/**
 * 服务信息的设置
 * 
 * 
 */
public class ServiceInfoStore {
  private ServInfo serviceInfo = null;
  private static final String EMPTY = "";
  private SharedPreferences.Editor editor = null;

  /**
   * Leaves the editor null, so setServiceInfo only caches the object in memory.
   */
  public ServiceInfoStore(Context context)
  {
  }

  public ServiceInfoStore(SharedPreferences preferences)
  {
    if (preferences != null)
      this.editor = preferences.edit();
  }

  public void setServiceInfo(ServInfo serviceInfo)
  {
    // The object is cached before the editor check, so it is kept even when nothing can be
    // persisted.
    this.serviceInfo = serviceInfo;
    if (this.editor != null) {
      // Reads pushServerInfo unguarded, so the argument must be non-null with its push server info
      // set whenever an editor exists.
      this.editor.putString("push_server_ip", serviceInfo.pushServerInfo.getServAddr());
      this.editor.putInt("push_server_port", serviceInfo.pushServerInfo.getServPort());
      this.editor.putString("session_id", serviceInfo.getSessionID());
      this.editor.commit();
    }
  }

  public ServInfo getServiceInfo()
  {
    return this.serviceInfo;
  }

  public String getSessionId()
  {
	String result = EMPTY;
	// Without a ServInfo this logs an error and returns "".
	if (this.serviceInfo == null) {
		Logger.error("ServiceInfo", "mServiceInfo is "+serviceInfo);
		
	} else {
		result = this.serviceInfo.getSessionID();
	}
	return result;
  }

	public String getVtduAddress() {
		String host = EMPTY;
		if (this.serviceInfo != null) {
			host = this.serviceInfo.vtduInfo.getServAddr();
			// A null address is turned into "", so callers never receive null from this getter.
			if (host == null || host.equals(EMPTY)) {
				host = EMPTY;
			}
		}
		return host;
	}

  public String getUserId()
  {
    String result = EMPTY;
    // The empty branch leaves result as "" when no ServInfo is set; a null user id is also
    // replaced by "".
    if (this.serviceInfo == null);
    else {
      result = this.serviceInfo.getUserID();
      if ((result == null) || (result.equals(EMPTY)))
        result = EMPTY;
    }
    return result;
  }
}
