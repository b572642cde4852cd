/*
 * Builds server URLs from the stored server host and the file-server port in the loaded service
 * info: getUploadUrl gives the HTTPS upload endpoint, getBaseUrl the HTTP root. Both dereference
 * the service-info chain directly, so it must be loaded first.
 */
package com.hikvision.gis.util;

import com.hikvision.gis.base.GlobalApplication;

public class UrlUtil {
    public static String getUploadUrl() {
        GlobalApplication app = GlobalApplication.getInstance();
        String host = ServerUtil.getHost(app.getDevicePrefs().getServerIp());
        return "https://" + host + ":" + app.getPlayPrefs().getServiceInfo().getMagServer().getMagFileSerPort()
                + "/kms/services/rest/uploadService/httpFileUpload";
    }

    public static String getBaseUrl() {
        GlobalApplication app = GlobalApplication.getInstance();
        String host = ServerUtil.getHost(app.getDevicePrefs().getServerIp());
        return "http://" + host + ":" + app.getPlayPrefs().getServiceInfo().getMagServer().getMagFileSerPort();
    }
}
