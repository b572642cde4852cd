/*
 * Declares password strength comparison, password change, token access and cache clearing, plus a
 * fixed array of seventeen common weak passwords that implementations can check against.
 */
package com.hikvision.gis.login.strategy;

/**
 * 密码操作：强度比较、修改密码，以及常见弱密码字典.
 */
public interface PasswordDictionary {

    /**
     * 常见弱密码，命中即为风险密码.
     */
    String[] PASSWORD_DICTIONARY = {"Passw0rd", "P@ssw0rd", "P@ssword", "Password1", "Password123",
            "Admin123", "Admin@123", "Abc12345", "Abcd1234", "Aa123456", "Aa12345678", "Qwer1234",
            "1qaz2wsx", "1qaz@WSX", "Qq123456", "Root@123", "Test1234"};

    /**
     * @return 密码相对账号的安全等级 0..3.
     */
    int compareValues(String password, String account);

    /**
     * 修改密码，参数依实现而定.
     */
    int formatArgs(Object... args);

    String getToken();

    void clearCache();
}
