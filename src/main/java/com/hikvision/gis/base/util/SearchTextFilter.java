/*
 * Strips search input down to ASCII letters, digits, spaces and CJK ideographs.
 */
package com.hikvision.gis.base.util;

/**
 * 搜索输入过滤：只保留字母、数字、汉字和空格
 */
public class SearchTextFilter {

    public static String filterInput(String input) {
        // For example "a-b 中!" becomes "ab 中"; a null input throws NullPointerException.
        return input.replaceAll("[^a-zA-Z0-9\\u4E00-\\u9FA5 ]", "");
    }
}
