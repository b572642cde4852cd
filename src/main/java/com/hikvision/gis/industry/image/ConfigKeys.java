/*
 * Groups the constant string keys used to store and look up configuration values.
 */
package com.hikvision.gis.industry.image;

/**
 * 配置信息存储的key值
 *
 */
public class ConfigKeys {
    //只存储配置信息，禁止实例化
    private ConfigKeys() {
    }

    public static final String LIVE_STATE_KEY = "live_state"; // 直播状态
    public static final String HTTP_URL_KEY = "http_url";
}
