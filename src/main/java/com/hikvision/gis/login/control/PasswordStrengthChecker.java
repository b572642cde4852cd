/*
 * Grades a password against its account and a dictionary, and submits a password change to the
 * platform. compareValues runs ordered checks from strictest to loosest and returns the numeric
 * value of the first level hit. pass (-1) is only an internal marker meaning a check found
 * nothing. formatArgs unpacks positional arguments, rejects a level below the platform minimum and
 * chooses the SDK call by whether a platform version is known.
 */
package com.hikvision.gis.login.control;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.login.strategy.PasswordDictionary;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

public class PasswordStrengthChecker implements PasswordDictionary {
    /**
     * password level.
     */
    enum PasswordLevel {
        /**
         * value is what compareValues returns: risk 0, weak 1, mid 2, high 3. pass is never
         * returned from compareValues.
         */
        pass(-1),
        risk(0),
        weak(1),
        mid(2),
        high(3);
        private int value;

        PasswordLevel(int value) {
            this.value = value;
        }
    }

    /**
     * Whole-string match: a non-digit followed by non-word characters, or only digits, only
     * capitals, or only lowercase letters; 12345678 and abcdefgh both fall here.
     */
    private static final String SIMPLE_PATTERN = "\\D\\W+|\\d+|[A-Z]+|[a-z]+";
    /**
     * Eight or more characters drawn only from capitals and digits, or only from lowercase letters
     * and digits, e.g. abc12345.
     */
    private static final String WEAK_PATTERN = "[A-Z\\d]{8,}|[a-z\\d]{8,}";
    /**
     * Eight or more characters: lowercase, capitals or digits each mixed only with non-word
     * characters, or letters of both cases alone.
     */
    private static final String MEDIUM_PATTERN = "[a-z\\W]{8,}|[A-Z\\W]{8,}|[\\d\\W]{8,}|[a-zA-Z]{8,}|[A-Za-z]{8,}";

    /**
     *  根据和account和dictionary之间的比较结果给出安全等级.
     * @param password 密码.
     * @param account 账号.
     * @return 返回密码的安全等级.
     * <pre>
     *     password length < 8 ==> {@link PasswordLevel#risk}.
     *     password same as account ==> {@link PasswordLevel#risk}.
     *     password opposite as account ==> {@link PasswordLevel#risk}.
     *     password is in dictionary ==> {@link PasswordLevel#risk}.
     * </pre>
     */
    @Override
    public int compareValues(String password, String account) {
        // Null and empty are risk before checkBasic, which needs a non-null password. checkBasic
        // rejects anything under 8 characters, so the later checks never hit their length
        // exception. Trace for Abc12345: not simple, not weak (mixed case), not medium (has
        // digits), so it reaches checkHigh and ends as high.
        if (password == null || "".equals(password)) {
            return PasswordLevel.risk.value;
        }
        if (checkBasic(account, password) != PasswordLevel.pass) {
            return PasswordLevel.risk.value;
        }

        if (checkWeak(password) != PasswordLevel.pass) {
            return PasswordLevel.weak.value;
        }
        if (checkMedium(password) != PasswordLevel.pass) {
            return PasswordLevel.mid.value;
        }
        if (checkHigh(password) != PasswordLevel.pass) {
            return PasswordLevel.high.value;
        }
        return PasswordLevel.high.value;
    }

    /**
     *  check password is simple.
     * @param account 账号.
     * @param password 密码.
     * @return the analysis result.
     */
    private PasswordLevel checkBasic(String account, String password) {
        if (password.length() < 8) {
            return PasswordLevel.risk;
        }
        if (password.equals(account)) {
            return PasswordLevel.risk;
        }
        // account must be non-null here, because StringBuilder cannot take null. This step also
        // catches the account spelled backwards, e.g. account operator01 with password 10rotarepo.
        String reverseAccount = new StringBuilder(account).reverse().toString();
        if (reverseAccount.equals(password)) {
            return PasswordLevel.risk;
        }

        if (password.matches(SIMPLE_PATTERN)) {
            return PasswordLevel.risk;
        }

        for (String dict : PASSWORD_DICTIONARY) {
            if (dict.equals(password)) {
                return PasswordLevel.risk;
            }
        }
        return PasswordLevel.pass;
    }

    private PasswordLevel checkWeak(String password) {
        if (password.length() < 8) {
            throw new IllegalArgumentException("please input length >= 8");
        } else {
            if (password.matches(WEAK_PATTERN)) {
                return PasswordLevel.weak;
            }
        }
        return PasswordLevel.pass;
    }

    private PasswordLevel checkMedium(String password) {
        if (password.length() < 8) {
            throw new IllegalArgumentException("please input length >= 8");

        } else {
            if (password.matches(MEDIUM_PATTERN)) {
                return PasswordLevel.mid;
            }
        }
        return PasswordLevel.pass;
    }

    /**
     * count is checked before it is incremented, so high needs all four classes. For Abc12345,
     * count reaches 3 at the capital pattern, \W fails, and pass is returned.
     */
    private PasswordLevel checkHigh(String password) {
        if (password.length() < 8) {
            throw new IllegalArgumentException("please input length >= 8");
        } else {

            //number ==> [0-9]+  capitalLetter ==> [A-Z]+  lowerCaseLetter ==> [a-z]+  specialCharacter ==> \W
            String[] highPatterns = {".*\\d{1,}.*", ".*[a-z]{1,}.*", ".*[A-Z]{1,}.*", ".*\\W{1,}.*"};
            int count = 0;
            for (int i = 0; i < highPatterns.length; i++) {
                if (password.matches(highPatterns[i])) {
                    if (count >= 3) {
                        return PasswordLevel.high;
                    }
                    count++;
                }
            }
        }
        return PasswordLevel.pass;
    }

    @Override
    public int formatArgs(Object... args) {
        if (args == null) {
            return -1;
        }
        for (Object o : args) {
            if (o == null) {
                return -1;
            }
        }

        GlobalApplication application = GlobalApplication.getInstance();
        VMSNetSDK sdk = VMSNetSDK.getInstance();
        // Positional contract: ServInfo, new password, Integer level, old password. A null element
        // returns -1 before this point, and a wrong type fails the cast.
        ServInfo servInfo = (ServInfo) args[0];
        String newPassword = (String)args[1];
        int pwdLevel = (Integer)args[2];
        String oldPassword = (String)args[3];

        boolean isSuccess = false;

        String serverIp = application.getDevicePrefs().getServerIp();
        String username = application.getDevicePrefs().getUsername();
        //服务器强度大于本地设置的强度.
        int hikPasswordPwdLevel = servInfo.getPlatformPasswordLevel();
        // Returns 20031 without any SDK call when the platform demands a higher level than the
        // chosen one, e.g. platform 3 against a chosen 2.
        if (hikPasswordPwdLevel > pwdLevel) {
            return 20031;
        }
        servInfo.setPwdLevel(pwdLevel);

        // With a known platform version, the change goes through modifyPwd with the id carried in
        // ServInfo. Otherwise the SDK updates the password and logs in again, and the app keeps
        // the new level only on success.
        if(LoginPanel.hasPlatVersion()) {
            isSuccess = sdk.modifyPwd(serverIp, newPassword, servInfo.getLoginModifyPasswordId(), servInfo);
        }else{
            //更新密码并登陆.
            isSuccess = sdk.updatePasswordAndLogin(serverIp, username, oldPassword,
                    newPassword, pwdLevel, servInfo);
            if(isSuccess) {
                // update password level
                GlobalApplication.getInstance().setPasswordLevel(pwdLevel);
            }
        }
        // The stored password is cleared after either path, whether the call succeeded or not; the
        // early returns above leave it in place.
        GlobalApplication.getInstance().getDevicePrefs().setPassword(null);
        return isSuccess ? 200 : -1;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public void clearCache() {

    }
}
