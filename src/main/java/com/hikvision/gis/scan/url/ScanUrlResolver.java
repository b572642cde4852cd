package com.hikvision.gis.scan.url;

import android.util.Patterns;
import android.webkit.URLUtil;

/**
 * Makes the address to open of a scanned text: an http or https URL as it is, a bare web address
 * (host with an optional port and path) with http:// before it, any other text
 * as it is (all trimmed).
 */
public class ScanUrlResolver {

    public String resolveUrl(String text) {
        if (text == null) {
            return null;
        }
        String url = text.trim();
        if (!URLUtil.isNetworkUrl(url) && !url.contains("://")
                && Patterns.WEB_URL.matcher(url).matches()) {
            url = "http://" + url;
        }
        return url;
    }
}
