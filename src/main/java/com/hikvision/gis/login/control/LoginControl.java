/*
 * Adds a platform login to OldLoginControl: it calls the SDK login, sets bit 0x2 in the shared
 * state and passes the outcome to handleLoginResult as a platform result.
 */
package com.hikvision.gis.login.control;

import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.login.model.LoginInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

public class LoginControl extends OldLoginControl {

    private static final String TAG = "LoginControl";

    public LoginControl() {
        super();
        sdk = VMSNetSDK.getInstance();
    }

    public boolean loginPlatform(LoginInfo loginParam) {
        if(loginParam == null || sdk == null){
            Logger.error(TAG, "login,param error");
            return false;
        }
        boolean flag;
        ServInfo info = new ServInfo();
        flag = sdk.login(loginParam.getUsername(), loginParam.getPassword(),
                loginParam.getServerIp(), loginParam.getPlatSession(), info);
        Logger.debug(TAG, "log new plat success."+flag);
        // Bit 0x2 is set before handleLoginResult runs, so state reads 3 there when fetchLines has
        // already set 0x1 after a failed line fetch.
        synchronized (this) {
            state= state | 0x2;
        }
        handleLoginResult(true, flag, info);

        return flag;
    }
}
