/*
 * Shared constant pool for the login flow. It holds string key names for login state, session,
 * credentials, server and line details, screen metrics and push settings, plus bare numeric
 * constants grouped by prefix. Every member is public static final with a literal value, so each
 * is a compile-time constant and is inlined into the classes that use it. A changed value
 * therefore only takes effect after those classes are rebuilt.
 */
package com.hikvision.gis.login.model;

public class LoginConstants {

    /**
     * 是否已登陆
     */
    public static final String IS_LOGINED = "is_logined";
    /**
     * 是否是新平台
     */
    public static final String IS_NEW_PLATFORM = "is_new_platform";
    /**
     * 是否是消息推送
     */
    public static final String IS_MESSAGE_PUSH = "is_message_push";
    /**
     * 平台密码强度
     */
    public static final String PLAT_REQ_PWD_LEVEL = "plat_req_pwd_level";
    /**
     * 自动登录session
     */
    public static final String AUTO_LOGIN_SESSION = "auto_login_session";
    /**
     * 自动登录session_id
     */
    public static final String AUTO_LOGIN_SESSION_ID = "auto_login_session_id";
    /**
     * PHONE_IP_ADDRESS and DOMAIN_ADDRESS follow the lower-case underscore style of the keys
     * above, while later keys mix camelCase and run-together words; a lookup must use the exact
     * literal, not a guessed spelling.
     */
    public static final String PHONE_IP_ADDRESS = "phone_ip_address";
    /**
     * Numeric constants carry only a prefix and their value, and one number appears under several
     * prefixes (1 is TYPE_1, INDEX_1 and MODE_1), so pick the constant whose prefix matches the
     * context rather than any with the right value.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_7 = 7;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public static final int INDEX_0 = 0;
    public static final int INDEX_4 = 4;
    /**
     * CODE_ values are declared out of numeric order, so scan all of them by value before adding a
     * new one to avoid a duplicate.
     */
    public static final int CODE_167 = 167;
    public static final int CODE_200 = 200;
    public static final int CODE_199 = 199;
    public static final int CODE_164 = 164;
    public static final int CODE_163 = 163;
    public static final int CODE_125 = 125;
    public static final int CODE_123 = 123;
    public static final int CODE_121 = 121;
    public static final int CODE_120 = 120;
    public static final int CODE_122 = 122;
    public static final int CODE_100 = 100;
    public static final int MODE_1 = 1;
    public static final int CODE_165 = 165;
    public static final int CODE_124 = 124;
    public static final int CODE_999 = 999;
    public static final String DOMAIN_ADDRESS = "domain_address";
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;

    /**
     * Screen metric keys are camelCase strings, unlike the underscore keys above, so reads and
     * writes must use the same constant.
     */
    public static final String SCREEN_WIDTH = "screenWidth";
    public static final String SCREEN_HEIGHT = "screenHeight";
    public static final String SCREEN_DENSITY = "screenDensity";
    public static final String SCREEN_TYPE = "screenType";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    /**
     * SERVER_PORT and SERVER_PROXY_PORT are different keys, so using one in place of the other
     * reads or writes a separate value.
     */
    public static final String SERVER_IP = "serverip";
    public static final String SERVER_PROXY_PORT = "serverproxyport";
    public static final String LINE_NAME = "linename";
    public static final String LINE_ID = "lineId";
    public static final String LINE_NUMBER = "lineNumber";
    public static final String PLAT_SESSION = "platSession";
    public static final String SHARE_PREFERENCES_NAME = "sharePreferencesName";
    public static final String REMEMBER_USER_INFO = "rememberUserInfo";
    public static final String SERVER_PORT = "serverport";
    public static final String REMEMBER_AUTO_INFO = "rememberAutoInfo";

    public static final String IS_REMEMBER_USERNAME = "is_remember_username";

    /**
     * SESSION_ID, AUTO_LOGIN_SESSION_ID and PLAT_SESSION are three distinct strings, so each names
     * its own stored value.
     */
    public static final String SERVICE = "service";
    public static final String SESSION_ID = "session_id";
    public static final String DEVICE_ID = "deviceid";
    public static final String MAC_ADDR = "mac_addr";
    public static final String PUSH_SERVER_IP = "push_server_ip";
    public static final String PUSH_SERVER_PORT = "push_server_port";

}
