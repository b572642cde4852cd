/*
 * Starts and stops KeepLiveService with explicit intents through the application instance. Each
 * start call delivers another start command, which restarts the service's refresh timer.
 */
package com.hikvision.gis.keepLive.service;

import android.content.Intent;

import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.keepLive.KeepLiveService;

public class KeepLiveServiceController {
    public static void startService() {
        GlobalApplication app = GlobalApplication.getInstance();
        Intent intent = new Intent(app, KeepLiveService.class);
        app.startService(intent);
    }

    public static void stopService() {
        GlobalApplication app = GlobalApplication.getInstance();
        Intent intent = new Intent(app, KeepLiveService.class);
        app.stopService(intent);
    }
}
