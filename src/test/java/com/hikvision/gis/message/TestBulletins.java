package com.hikvision.gis.message;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.message.bulletin.BulletinDetailManager;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.vmsnetsdk.SDKUnBullentinCount;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** A fresh copy of the platform data with extra unread bulletins, and admin logged in to it. */
public class TestBulletins {
    static String session;

    /** Adds extra unread bulletins of each type (ids S101.., P101.., A101..) older than the default ones, then logs in. */
    public static void login(File dir, int extra, String... types) throws Exception {
        login(dir, data -> { }, extra, types);
    }

    /** As above, with the copy of the data changed by edit first. */
    public static void login(File dir, Consumer<JsonObject> edit, int extra, String... types) throws Exception {
        login(dir, "127.0.0.1", edit, extra, types);
    }

    /** As above, logged in at the server address given (the app's server-address setting). */
    public static void login(File dir, String address, Consumer<JsonObject> edit, int extra, String... types) throws Exception {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                VMSNetSDK.class.getResourceAsStream("/vms/platform.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(data);
        JsonArray bulletins = data.getAsJsonArray("bulletins");
        for (String type : types) {
            for (int i = 1; i <= extra; i++) {
                JsonObject b = new JsonObject();
                b.addProperty("id", type.charAt(0) + String.valueOf(100 + i));
                b.addProperty("type", type);
                b.addProperty("title", type + " 公告 " + i);
                b.addProperty("content", "内容 " + i);
                b.addProperty("createTime", 1715000000000L - i * 60000L);
                bulletins.add(b);
            }
        }
        File file = new File(dir, "platform.json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(VMSNetSDK.DATA_PROPERTY, file.getPath());
        ServInfo servInfo = new ServInfo();
        VMSNetSDK.getInstance().login("admin", "Admin12345", address, null, servInfo);
        session = servInfo.getSessionID();
        GlobalApplication app = GlobalApplication.getInstance();
        app.getDevicePrefs().setServerIp(address);
        app.getDevicePrefs().setSessionId(session);
        app.getPlayPrefs().setServiceInfo(servInfo);
    }

    static SDKUnBullentinCount unread() {
        SDKUnBullentinCount count = new SDKUnBullentinCount();
        VMSNetSDK.getInstance().getUnreadMsgCount("127.0.0.1", session, count);
        return count;
    }

    public static void reset() {
        BulletinDetailManager.getInstance().clear();
        BulletinManager.getInstance().clearAll();
        System.clearProperty(VMSNetSDK.DATA_PROPERTY);
    }

    /** Runs the main looper until done holds (tasks post their results to it), at most 5 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
