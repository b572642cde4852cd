/*
 * Defines one operation: refresh a session from login info, reporting success.
 */
package com.hikvision.gis.keepLive.session;

import com.hikvision.gis.login.control.LoginPanel;

/**
 * Session刷新接口
 */
public interface SessionRefresher {
    boolean refreshSession(LoginPanel.LoginInfo loginInfo);
}
