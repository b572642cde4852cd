/*
 * Single query keyed by user name and token; LicenseListener receives the parsed FireLicenseResult
 * or an error message.
 */
package com.hikvision.gis.fireMsgCustom.a;

import com.hikvision.gis.domain.FireLicenseResult;

/**
 * 查询用户是否拥有处理未处理告警的角色
 */
public interface FireLicenseService {
    void checkUnprocessAlarm(String userName, String token, LicenseListener listener);

    interface LicenseListener {
        void onSuccess(FireLicenseResult result);
        void onFailure(String error);
    }
}
