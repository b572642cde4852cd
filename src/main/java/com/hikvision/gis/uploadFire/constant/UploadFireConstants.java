/*
 * Shared error codes, user-facing messages and key strings for reporting fires. As interface
 * fields, they are implicitly public static final.
 */
package com.hikvision.gis.uploadFire.constant;

public interface UploadFireConstants {

    String EMPTY_STRING = "";

    int CODE_GENERIC_ERROR = 999;

    int CODE_CHECK_LOCATION_FAILED = 10000;

    int CODE_CHECK_FAILED = 10001;

    int CODE_CHECK_DESCRIPTION_FAILED = 10003;


    // 图片表情不支持提示
    String MESSAGE_EMOJI_NOT_SUPPORTED = "不支持表情图片输入";

    String MESSAGE_LOCATE_FAILED = "地图定位失败，请重新定位";

    String MESSAGE_EMPTY_DESCRIPTION = "火情描述信息为空，请输入火情描述信息";

    String MESSAGE_GET_LOCATION_FAILED = "获取定位信息失败";

    String MESSAGE_SEARCH_TYPE_NOT_SUPPORTED = "不支持搜索类型";

    /**
     * Key values are compared as exact strings, so changing one breaks matches with anything keyed
     * by the old text.
     */
    String FIRE_LOCATION_KEY = "fire_location";

    String CITY_CODE_KEY = "city_code";

    String MESSAGE_SELECT_CITY = "请选择城市";

    String MESSAGE_INPUT_ADDRESS = "请输入详细地址";

    String MESSAGE_REPORT_SUCCESS = "上报火情成功";

    String LOCATION_INFO_KEY = "loaction_info";


}
