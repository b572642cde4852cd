/*
 * Cuts text at its first '#': "a#b#c" gives "a"; text without '#' is returned as is.
 */
package com.hikvision.gis.fireMsg.g;

/**
 * 返回字符串中第一个#号之前的部分
 */
public class TextSplitUtil {

    public static String stripHashSuffix(String text) {
        return text.indexOf('#') < 0 ? text : text.substring(0, text.indexOf('#'));
    }

}
