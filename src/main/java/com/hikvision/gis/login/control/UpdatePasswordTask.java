/*
 * Submits a password change with a captcha through the SDK, using the stored server address and
 * session id, and keeps the failure text for getToken.
 */
package com.hikvision.gis.login.control;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.vmsnetsdk.VMSNetSDK;

public class UpdatePasswordTask extends PasswordStrengthChecker {

    private static final int PASSWORD_ERROR_CODE = 221;
    private static final int CAPTCHA_ERROR_CODE = 243;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILURE = 2;
    private VMSNetSDK sdk = VMSNetSDK.getInstance();
    private String errorMessage;


    @Override
    public int formatArgs(Object... args) {

        // Arguments are old password, new password, captcha and an Integer level. A null element
        // gives -1, and so does a missing application or missing device prefs.
        for (Object o : args) {
            if (o == null) {
                return -1;
            }
        }

        if (GlobalApplication.getInstance() != null && GlobalApplication
                .getInstance().getDevicePrefs() != null) {
            String serverIp = GlobalApplication.getInstance().getDevicePrefs()
                    .getServerIp();
            String cookie = GlobalApplication.getInstance().getDevicePrefs()
                    .getSessionId();
            String oldPassword = args[0].toString();
            String newPassword = args[1].toString();
            String captcha = args[2].toString();
            int pwdLevel = (Integer) args[3];
            if (sdk.updatePassword(serverIp, cookie, oldPassword, newPassword, captcha, pwdLevel)) {
                return RESULT_SUCCESS;
            }
            int errorCode = sdk.getLastErrorCode();
            errorMessage = sdk.getLastErrorDesc();
            // Codes 221 and 243 replace the SDK description with fixed wrong-password and
            // wrong-captcha texts; any other code keeps the SDK's own description.
            switch (errorCode) {
                case PASSWORD_ERROR_CODE:
                    errorMessage = "密码错误";
                    break;
                case CAPTCHA_ERROR_CODE:
                    errorMessage = "验证码错误";
                    break;
            }
            return RESULT_FAILURE;
        }
        return -1;
    }

    @Override
    public String getToken() {
        return errorMessage;
    }

    @Override
    public void clearCache() {
    }
}
