package com.hikvision.gis.resourcelist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** A fresh copy of the platform data (with extra cameras in region 538) for the SDK stand-in, and a login to it. */
public class TestPlatform {

    /** Logs admin in on a copy of vms/platform.json holding extra cameras 2001.. in region 538; returns the session. */
    public static String login(File dir, int extraCameras) throws Exception {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                VMSNetSDK.class.getResourceAsStream("/vms/platform.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray cameras = data.getAsJsonArray("cameras");
        JsonObject template = cameras.get(1).getAsJsonObject();
        for (int i = 0; i < extraCameras; i++) {
            JsonObject c = template.deepCopy();
            c.addProperty("id", String.valueOf(2001 + i));
            c.addProperty("name", "仓库 " + (i + 1));
            cameras.add(c);
        }
        File file = new File(dir, "platform.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(VMSNetSDK.DATA_PROPERTY, file.getPath());
        ServInfo servInfo = new ServInfo();
        VMSNetSDK.getInstance().login("admin", "Admin12345", "127.0.0.1", null, servInfo);
        GlobalApplication app = GlobalApplication.getInstance();
        app.getDevicePrefs().setServerIp("127.0.0.1");
        app.getDevicePrefs().setSessionId(servInfo.getSessionID());
        app.getPlayPrefs().setServiceInfo(servInfo);
        return servInfo.getSessionID();
    }

    /** Runs the main looper until done holds (background threads post their results to it), at most 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
