/*
 * Plain stand-in for the video platform SDK (the client of the platform that commands the cameras). No network (but
 * downLoadApp, which fetches the URL it is given over HTTP), no native library: every answer is computed from a JSON
 * platform data file, named by the system property "vms.data" (default: the class path resource vms/platform.json,
 * kept in stubs/src/main/resources), and from the state kept since it was loaded (sessions, passwords, favourites,
 * read and deleted bulletins). getInstance() loads the file again when the property names another one. In the data's
 * servInfo, {host} and {port} stand for the address a login was sent to, the platform's one address (its MAG file
 * and HTTP server, its web apps). Error codes as the callers read them: 126 no server address, 160 no such control
 * unit/region/camera/device/bulletin or no record, 161 bad argument, 162 unknown session, 163 unknown user,
 * 164 wrong password, 242 no phone bound.
 */
package com.hikvision.vmsnetsdk;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDK;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDKMsg;
import com.hikvision.vmsnetsdk.intf.IVMSNetSDKResource;
import com.hikvision.vmsnetsdk.netLayer.mag.MAGServer;
import com.hikvision.vmsnetsdk.netLayer.mag.kms.KmsInfo;
import com.hikvision.vmsnetsdk.netLayer.msp.checkupdate.NetCallback;
import com.hikvision.vmsnetsdk.netLayer.msp.deviceInfo.DeviceInfo;
import com.hikvision.vmsnetsdk.netLayer.msp.login.LoginResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class VMSNetSDK implements IVMSNetSDK, IVMSNetSDKMsg, IVMSNetSDKResource {
	/** System property naming the platform data file. */
	public static final String DATA_PROPERTY = "vms.data";
	private static final String DATA_TIME = "yyyy-MM-dd HH:mm:ss", NCG_TIME = "yyyyMMdd'T'HHmmss'Z'";
	private static final Gson GSON = new Gson();
	private static VMSNetSDK instance;

	private final String source;
	private final Data data;
	private final ServInfo platform;
	private final Map<String, User> sessions = new HashMap<String, User>();
	private int lastErrorCode;
	private String lastErrorDesc = "";
	private int tokens;
	private boolean log;
	private String guid;
	private NetCallback callback;
	private volatile boolean downloadCancelled;

	/** The platform data file. servInfo holds the ServInfo fields every user gets, a user's servInfo its own. */
	static class Data {
		boolean oldWithMag, https;
		int magVersion;
		String kmsToken;
		JsonObject servInfo = new JsonObject();
		List<User> users = new ArrayList<User>();
		List<LineInfo> lines = new ArrayList<LineInfo>();
		List<Unit> controlUnits = new ArrayList<Unit>();
		List<Region> regions = new ArrayList<Region>();
		List<Cam> cameras = new ArrayList<Cam>();
		List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		List<Rec> records = new ArrayList<Rec>();
		List<SDKAlarmBulletinDetail> bulletins = new ArrayList<SDKAlarmBulletinDetail>();
	}

	static class User {
		String name, password, autoSessionId, phone;
		int pwdLevel;
		List<String> collected = new ArrayList<String>();
		JsonObject servInfo = new JsonObject();
	}

	static class Unit extends ControlUnitInfo {
		String parentID;
	}

	static class Region extends RegionInfo {
		String controlUnitID, parentID;
	}

	static class Cam extends CameraInfoEx {
		String controlUnitID, regionID;
	}

	/** A recorded span of a camera on a record medium (recordPos): day "yyyy-MM-dd" (none: every day), start, end "HH:mm:ss". */
	static class Rec {
		String cameraID, day, start, end;
		int medium, type;
	}

	private VMSNetSDK(String source) {
		this.source = source;
		try (InputStream in = source != null ? new FileInputStream(source)
				: VMSNetSDK.class.getResourceAsStream("/vms/platform.json");
				Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			data = GSON.fromJson(reader, Data.class);
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("platform data " + (source != null ? source : "vms/platform.json"), e);
		}
		// the platform's own fields; {port} waits for a login's address (see open)
		platform = GSON.fromJson(data.servInfo.toString().replace("\"{port}\"", "0"), ServInfo.class);
		data.bulletins.sort((a, b) -> Long.compare(b.createTime, a.createTime));
	}

	public static synchronized VMSNetSDK getInstance() {
		String source = System.getProperty(DATA_PROPERTY);
		if (instance == null || !Objects.equals(source, instance.source)) {
			instance = new VMSNetSDK(source);
		}
		return instance;
	}

	public static VMSNetSDK getVmsNetSdk() {
		return getInstance();
	}

	public synchronized int getLastErrorCode() {
		return lastErrorCode;
	}

	public synchronized String getLastErrorDesc() {
		return lastErrorDesc;
	}

	public synchronized void openLog(boolean open) {
		log = open;
	}

	public synchronized void setCallback(NetCallback callback) {
		this.callback = callback;
	}

	public synchronized void setGuid(String guid) {
		this.guid = guid;
	}

	public boolean isPlatformNew() {
		return platform.newPlatform;
	}

	public boolean isPlatformOldWithMag() {
		return data.oldWithMag;
	}

	public boolean isHttpsProtocol() {
		return data.https;
	}

	public int isNewMagVersion() {
		return data.magVersion;
	}

	// ---- login, session, password

	public synchronized boolean login(String username, String password, String servAddr, String platSession,
			ServInfo servInfo) {
		if (servInfo != null) {
			servInfo.loginRequestOk = !empty(servAddr);
		}
		if (empty(servAddr)) {
			return fail(126, "网络异常");
		}
		User u = named(username);
		if (u == null) {
			return false;
		}
		return u.password.equals(password) ? open(u, servInfo, servAddr) : fail(164, "密码错误");
	}

	public boolean login(String servAddr, String username, String password, int loginMode, String macAddr,
			int loginType, ServInfo servInfo) {
		return login(username, password, servAddr, null, servInfo);
	}

	public synchronized boolean autoLogin(String servAddr, String autoSessionID, String macAddr, String host,
			String phoneIp, ServInfo servInfo) {
		for (User u : data.users) {
			if (u.autoSessionId != null && u.autoSessionId.equals(autoSessionID)) {
				return open(u, servInfo, servAddr);
			}
		}
		return fail(162, "自动登录会话无效");
	}

	public synchronized boolean logout(String servAddr, String sessionID, String deviceId) {
		return user(sessionID) != null && sessions.remove(sessionID) != null && ok();
	}

	/**
	 * The call only checks that the session is known. Nothing is sent to servAddr, and a session
	 * here lasts until logout, whatever lifeTime says. This is unlike the SDK, whose keep-alive
	 * goes to the platform at servAddr.
	 */
	public synchronized boolean keepLive(String servAddr, String sessionID) {
		return user(sessionID) != null && ok();
	}

	public synchronized boolean getLineList(String servAddr, List<LineInfo> lines) {
		if (lines == null) {
			return fail(161, "参数错误");
		}
		for (LineInfo l : data.lines) {
			lines.add(conv(l, LineInfo.class));
		}
		return ok();
	}

	public synchronized boolean getGISInitInfo(String servAddr, String sessionID, SDKGISInitInfo info) {
		return user(sessionID) != null && (info != null ? ok() : fail(161, "参数错误"));
	}

	public synchronized boolean updatePassword(String servAddr, String sessionID, String oldPassword,
			String newPassword, String salt, int pwdLevel) {
		User u = user(sessionID);
		return u != null && changePassword(u, oldPassword, newPassword, pwdLevel) && ok();
	}

	public synchronized boolean updatePasswordAndLogin(String servAddr, String username, String oldPassword,
			String newPassword, int pwdLevel, ServInfo servInfo) {
		User u = named(username);
		return u != null && changePassword(u, oldPassword, newPassword, pwdLevel) && open(u, servInfo, servAddr);
	}

	/** Sets the password of the login that handed out modifyPasswordId, then logs in again with it. */
	public synchronized boolean modifyPwd(String servAddr, String newPassword, String modifyPasswordId,
			ServInfo servInfo) {
		User u = user(modifyPasswordId);
		if (u == null || servInfo == null || empty(newPassword)) {
			return u != null && fail(161, "参数错误");
		}
		return changePassword(u, u.password, newPassword, servInfo.pwdLevel) && open(u, servInfo, servAddr);
	}

	public synchronized boolean getVerCode(String sessionID) {
		User u = user(sessionID);
		return u != null && (empty(u.phone) ? fail(242, "该用户未绑定手机号") : ok());
	}

	public synchronized boolean registerMag(boolean internet, String sessionID, String deviceToken, String appKey,
			String port) {
		return user(sessionID) != null && ok();
	}

	public synchronized boolean reLogoutMag(String sessionID) {
		return user(sessionID) != null && ok();
	}

	public synchronized boolean sendDeviceId(String username, String sessionID, String deviceToken, String port) {
		return user(sessionID) != null && ok();
	}

	private boolean changePassword(User u, String oldPassword, String newPassword, int pwdLevel) {
		if (!u.password.equals(oldPassword)) {
			return fail(164, "原密码错误");
		}
		if (empty(newPassword)) {
			return fail(161, "参数错误");
		}
		u.password = newPassword;
		u.pwdLevel = pwdLevel;
		return true;
	}

	/** Opens a session for u and fills servInfo from the platform's and the user's ServInfo fields, at servAddr. */
	private boolean open(User u, ServInfo servInfo, String servAddr) {
		String session = UUID.randomUUID().toString();
		sessions.put(session, u);
		JsonObject answer = data.servInfo.deepCopy();
		u.servInfo.entrySet().forEach(e -> answer.add(e.getKey(), e.getValue()));
		answer.addProperty("sessionID", session);
		answer.addProperty("autoSessionID", u.autoSessionId);
		answer.addProperty("loginModifyPasswordId", session);
		answer.addProperty("pwdLevel", u.pwdLevel);
		answer.addProperty("loginRequestOk", true);
		String[] at = (servAddr + ":80").split(":"); // host, then the port (80 when servAddr names none)
		if (servInfo != null) {
			servInfo.setServInfo(GSON.fromJson(answer.toString().replace("{host}", at[0]).replace("{port}", at[1]),
					LoginResponse.class));
		}
		return ok();
	}

	// ---- app update

	/** Fetches url over HTTP into external storage under its file name; progress (from the bytes received), end and
	 * failure go to the callback. */
	public void downLoadApp(final String url, boolean ver) {
		downloadCancelled = false;
		new Thread(() -> {
			File file = new File(Environment.getExternalStorageDirectory(), url.substring(url.lastIndexOf('/') + 1));
			file.getParentFile().mkdirs();
			try {
				URLConnection c = new URL(url).openConnection();
				long size = c.getContentLengthLong(), got = 0;
				try (InputStream in = c.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
					byte[] buf = new byte[8192];
					for (int n, shown = -1; (n = in.read(buf)) > 0; ) {
						if (downloadCancelled) {
							return;
						}
						out.write(buf, 0, n);
						got += n;
						if (size > 0 && got * 100 / size != shown) {
							report(1011, shown = (int) (got * 100 / size));
						}
					}
				}
			} catch (IOException e) {
				report(1010, e.toString());
				return;
			}
			report(1012, file.getAbsolutePath());
		}).start();
	}

	public void clacleDown() {
		downloadCancelled = true;
	}

	private void report(final int type, final Object param) {
		final NetCallback cb;
		synchronized (this) {
			cb = callback;
		}
		if (cb != null) {
			new Handler(Looper.getMainLooper()).post(() -> cb.callback(type, param));
		}
	}

	// ---- resources

	public synchronized boolean getControlUnitList(String servAddr, String sessionID, String parentID, int pageSize,
			int pageIndex, List<ControlUnitInfo> list) {
		User u = user(sessionID);
		return u != null && unit(parentID) && page(u, filter(data.controlUnits, x -> Objects.equals(x.parentID, parentID)),
				ControlUnitInfo.class, pageSize, pageIndex, list);
	}

	public synchronized boolean getRegionListFromCtrlUnit(String servAddr, String sessionID, String unitID,
			int pageSize, int pageIndex, List<RegionInfo> list) {
		User u = user(sessionID);
		return u != null && unit(unitID) && page(u, filter(data.regions, x -> Objects.equals(x.controlUnitID, unitID)
				&& empty(x.parentID)), RegionInfo.class, pageSize, pageIndex, list);
	}

	public synchronized boolean getRegionListFromRegion(String servAddr, String sessionID, String regionID,
			int pageSize, int pageIndex, List<RegionInfo> list) {
		User u = user(sessionID);
		return u != null && region(regionID) && page(u, filter(data.regions, x -> Objects.equals(x.parentID, regionID)),
				RegionInfo.class, pageSize, pageIndex, list);
	}

	public synchronized boolean getCameraListFromCtrlUnit(String servAddr, String sessionID, String unitID,
			int pageSize, int pageIndex, List<CameraInfo> list) {
		User u = user(sessionID);
		return u != null && unit(unitID) && page(u, filter(data.cameras, x -> Objects.equals(x.controlUnitID, unitID)
				&& empty(x.regionID)), CameraInfo.class, pageSize, pageIndex, list);
	}

	public synchronized boolean getCameraListFromRegion(String servAddr, String sessionID, String regionID,
			int pageSize, int pageIndex, List<CameraInfo> list) {
		User u = user(sessionID);
		return u != null && region(regionID) && page(u, filter(data.cameras, x -> Objects.equals(x.regionID, regionID)),
				CameraInfo.class, pageSize, pageIndex, list);
	}

	public synchronized boolean getCollectedCameraList(String servAddr, String sessionID, int pageSize, int pageIndex,
			List<CameraInfo> list, String type) {
		User u = user(sessionID);
		return u != null && page(u, filter(data.cameras, x -> u.collected.contains(x.id)), CameraInfo.class, pageSize,
				pageIndex, list);
	}

	public synchronized boolean searchCamera(String servAddr, String sessionID, String key, int pageSize,
			int pageIndex, List<CameraInfo> list) {
		User u = user(sessionID);
		if (u == null || key == null) {
			return u != null && fail(161, "参数错误");
		}
		return page(u, filter(data.cameras, x -> x.name != null && x.name.contains(key)), CameraInfo.class, pageSize,
				pageIndex, list);
	}

	public synchronized boolean collectCamera(String servAddr, String sessionID, String cameraID, int type) {
		User u = user(sessionID);
		if (u == null || camera(cameraID) == null) {
			return false;
		}
		if (!u.collected.contains(cameraID)) {
			u.collected.add(cameraID);
		}
		return ok();
	}

	public synchronized boolean discollectCamera(String servAddr, String sessionID, String cameraID, int type) {
		User u = user(sessionID);
		if (u == null || camera(cameraID) == null) {
			return false;
		}
		u.collected.remove(cameraID);
		return ok();
	}

	/** cameraID may also be a camera's XML description; its ID element names the camera. */
	public synchronized boolean getCameraInfoEx(String servAddr, String sessionID, String cameraID, CameraInfoEx info) {
		User u = user(sessionID);
		if (u != null && cameraID != null && cameraID.contains("<ID>") && cameraID.contains("</ID>")) {
			cameraID = cameraID.substring(cameraID.indexOf("<ID>") + 4, cameraID.indexOf("</ID>")).trim();
		}
		Cam c = u == null ? null : camera(cameraID);
		if (c == null || info == null) {
			return c != null && fail(161, "参数错误");
		}
		copy(c, info);
		info.collectedFlag = u.collected.contains(c.id) ? 1 : 0;
		return ok();
	}

	public synchronized CameraInfo getRecordPos(String cameraID, String sessionID, String servAddr) {
		User u = user(sessionID);
		Cam c = u == null ? null : camera(cameraID);
		if (c == null) {
			return null;
		}
		ok();
		return item(u, c, CameraInfo.class);
	}

	public synchronized boolean getDeviceInfo(String servAddr, String sessionID, String deviceID, DeviceInfo info) {
		if (user(sessionID) == null) {
			return false;
		}
		for (DeviceInfo d : data.devices) {
			if (d.getIndexCode().equals(deviceID)) {
				return info != null ? copy(d, info) && ok() : fail(161, "参数错误");
			}
		}
		return fail(160, "设备不存在");
	}

	public synchronized boolean getRealPlayURL(String servAddr, String sessionID, String cameraID, int streamType,
			RealPlayURL url) {
		if (user(sessionID) == null || camera(cameraID) == null) {
			return false;
		}
		if (url == null) {
			return fail(161, "参数错误");
		}
		url.setUrl1(stream("live", cameraID) + "?streamType=" + streamType);
		url.setUrl2(stream("live", cameraID) + "?streamType=1&transcode=1");
		return ok();
	}

	public synchronized String getPlayToken(String sessionID) {
		if (user(sessionID) == null) {
			return null;
		}
		ok();
		return "play-" + (++tokens) + "-" + sessionID.hashCode();
	}

	public synchronized boolean sendStartPTZCmd(String ptzServer, int ptzPort, String sessionID, String cameraID,
			int command, int speed, int timeout, String param) {
		// No command reaches ptzServer:ptzPort, unlike the SDK, which sends it to that PTZ server.
		// The result only tells whether the camera exists and has ptzControl set. sessionID,
		// command, speed and timeout go unused here.
		return ptz(cameraID);
	}

	public synchronized boolean sendStartPTZCmd(String ptzServer, int ptzPort, String sessionID, String userID,
			String cameraID, int command, int downX, int downY, int upX, int upY, String param) {
		// No command reaches ptzServer:ptzPort, unlike the SDK, which sends it to that PTZ server.
		// The result only tells whether the camera exists and has ptzControl set. sessionID,
		// userID and the down and up points go unused here.
		return ptz(cameraID);
	}

	public synchronized boolean sendStopPTZCmd(String ptzServer, int ptzPort, String sessionID, String cameraID,
			String param) {
		// No stop command reaches ptzServer:ptzPort, unlike the SDK, which sends it to that PTZ
		// server. The result only tells whether the camera exists and has ptzControl set, and
		// sessionID goes unused.
		return ptz(cameraID);
	}

	/** Segments of the camera on medium recordPos whose type is one of types ("1,2,4,16") and that touch the span. */
	public synchronized boolean queryCameraRecord(String servAddr, String sessionID, String cameraID, String types,
			String recordPos, ABS_TIME begin, ABS_TIME end, RecordInfo info) {
		if (user(sessionID) == null) {
			return false;
		}
		if (types == null || recordPos == null || begin == null || end == null || info == null) {
			return fail(161, "参数错误");
		}
		List<String> wanted = Arrays.asList(types.split(","));
		return records(cameraID, Integer.parseInt(recordPos), r -> wanted.contains(String.valueOf(r.type)),
				begin.millis(), end.millis(), info);
	}

	/** As queryCameraRecord for cascaded cameras; times as NCG_TIME, type 23 takes every type. */
	public synchronized boolean queryNcgCameraRecord(String servAddr, String sessionID, String cameraID, int type,
			int recordPos, String begin, String end, RecordInfo info) {
		if (user(sessionID) == null) {
			return false;
		}
		long from = time(NCG_TIME, begin), to = time(NCG_TIME, end);
		if (from < 0 || to < 0 || info == null) {
			return fail(161, "参数错误");
		}
		return records(cameraID, recordPos, r -> type == 23 || r.type == type, from, to, info);
	}

	private boolean records(String cameraID, int medium, Predicate<Rec> type, long from, long to, RecordInfo info) {
		if (camera(cameraID) == null) {
			return false;
		}
		SimpleDateFormat ncg = new SimpleDateFormat(NCG_TIME, Locale.US), days = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(from);
		day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		for (; day.getTimeInMillis() <= to; day.add(Calendar.DAY_OF_MONTH, 1)) {
			String d = days.format(day.getTime());
			for (Rec r : data.records) {
				long start = time(DATA_TIME, d + " " + r.start), stop = time(DATA_TIME, d + " " + r.end);
				if (r.cameraID.equals(cameraID) && r.medium == medium && type.test(r) && (r.day == null || r.day.equals(d))
						&& start <= to && stop >= from) {
					RecordSegment s = new RecordSegment();
					s.startTime = absTime(start);
					s.endTime = absTime(stop);
					s.ncg_startTime = ncg.format(start);
					s.ncg_endTime = ncg.format(stop);
					s.recordType = r.type;
					info.recSegmentList.add(s);
				}
			}
		}
		info.segmentCount = info.recSegmentList.size();
		if (info.segmentCount == 0) {
			return fail(160, "没有录像");
		}
		info.segmentListPlayUrl = stream("playback", cameraID) + "?recordPos=" + medium + (guid != null ? "&guid=" + guid : "");
		return ok();
	}

	private boolean ptz(String cameraID) {
		Cam c = camera(cameraID);
		return c != null && (c.ptzControl ? ok() : fail(161, "监控点不支持云台控制"));
	}

	private String stream(String kind, String cameraID) {
		MAGServer mag = platform.magServer;
		return "rtsp://" + (mag == null ? "127.0.0.1:554" : mag.getMagStreamSerAddr() + ":" + mag.getMagStreamSerPort())
				+ "/" + kind + "/" + cameraID;
	}

	// ---- bulletins

	public synchronized boolean getMsgList(String servAddr, String sessionID, int count, List<SDKBulletin> list) {
		User u = user(sessionID);
		return u != null && page(u, data.bulletins, SDKBulletin.class, count, 1, list);
	}

	public synchronized boolean getMsgHistoryList(String servAddr, String sessionID, String lastID, String type,
			int count, List<SDKBulletin> list) {
		User u = user(sessionID);
		List<SDKAlarmBulletinDetail> older = u == null ? null : after(type, lastID);
		return older != null && page(u, older, SDKBulletin.class, count, 1, list);
	}

	public synchronized boolean getMsgDetailList(String servAddr, String sessionID, String type, int count,
			List<SDKBulletinDetail> list) {
		User u = user(sessionID);
		return u != null && page(u, after(type, null), SDKBulletinDetail.class, count, 1, list);
	}

	public synchronized boolean getMsgDetailHistoryList(String servAddr, String sessionID, String lastID, String type,
			int count, List<SDKBulletinDetail> list) {
		User u = user(sessionID);
		List<SDKAlarmBulletinDetail> older = u == null ? null : after(type, lastID);
		return older != null && page(u, older, SDKBulletinDetail.class, count, 1, list);
	}

	public synchronized boolean getMsgDetail(String servAddr, String sessionID, String msgID, SDKBulletinDetail detail) {
		SDKAlarmBulletinDetail b = user(sessionID) == null ? null : bulletin(msgID);
		return b != null && (detail != null ? copy(b, detail) && ok() : fail(161, "参数错误"));
	}

	public synchronized boolean getAlarmMsgDetail(String servAddr, String sessionID, String msgID,
			SDKAlarmBulletinDetail detail) {
		return getMsgDetail(servAddr, sessionID, msgID, detail);
	}

	public synchronized boolean getUnreadMsgCount(String servAddr, String sessionID, SDKUnBullentinCount count) {
		if (user(sessionID) == null) {
			return false;
		}
		if (count == null) {
			return fail(161, "参数错误");
		}
		count.amCount = unread("AM");
		count.pmCount = unread("PM");
		count.smCount = unread("SM");
		count.tmCount = unread("TM");
		count.totalCount = unread(null);
		return ok();
	}

	public synchronized boolean checkMsgByID(String servAddr, String sessionID, String msgID) {
		SDKAlarmBulletinDetail b = user(sessionID) == null ? null : bulletin(msgID);
		if (b != null) {
			b.checked = true;
		}
		return b != null && ok();
	}

	public synchronized boolean checkMsgByType(String servAddr, String sessionID, String type) {
		if (user(sessionID) == null) {
			return false;
		}
		data.bulletins.stream().filter(b -> Objects.equals(b.type, type)).forEach(b -> b.checked = true);
		return ok();
	}

	public synchronized boolean deleteMsgByID(String servAddr, String sessionID, String msgID) {
		SDKAlarmBulletinDetail b = user(sessionID) == null ? null : bulletin(msgID);
		return b != null && data.bulletins.remove(b) && ok();
	}

	public synchronized boolean deleteMsgByType(String servAddr, String sessionID, String type) {
		if (user(sessionID) == null) {
			return false;
		}
		data.bulletins.removeIf(b -> Objects.equals(b.type, type));
		return ok();
	}

	/** The KMS token, while a session is open. */
	public synchronized KmsInfo getKmsInfo() {
		if (sessions.isEmpty()) {
			fail(162, "会话无效");
			return null;
		}
		ok();
		return new KmsInfo(data.kmsToken);
	}

	private int unread(String type) {
		return (int) data.bulletins.stream().filter(b -> !b.checked && (type == null || type.equals(b.type))).count();
	}

	/** Bulletins of type (all for null), newest first, after the one with lastID (from the newest for none). */
	private List<SDKAlarmBulletinDetail> after(String type, String lastID) {
		List<SDKAlarmBulletinDetail> list = filter(data.bulletins, b -> type == null || type.equals(b.type));
		if (empty(lastID)) {
			return list;
		}
		for (int i = 0; i < list.size(); i++) {
			if (lastID.equals(list.get(i).id)) {
				return list.subList(i + 1, list.size());
			}
		}
		fail(160, "消息不存在");
		return null;
	}

	// ---- look-ups and errors

	private boolean ok() {
		lastErrorCode = 0;
		lastErrorDesc = "";
		return true;
	}

	private boolean fail(int code, String desc) {
		lastErrorCode = code;
		lastErrorDesc = desc;
		if (log) {
			CNetSDKLog.d("VMSNetSDK", "error " + code + ": " + desc);
		}
		return false;
	}

	/** The name of the user a session belongs to, or null: the platform's other services take its sessions. */
	public String sessionUser(String sessionID) {
		User u = sessionID == null ? null : sessions.get(sessionID);
		return u == null ? null : u.name;
	}

	private User user(String sessionID) {
		User u = sessionID == null ? null : sessions.get(sessionID);
		if (u == null) {
			fail(162, "会话无效");
		}
		return u;
	}

	private User named(String username) {
		for (User u : data.users) {
			if (u.name.equals(username)) {
				return u;
			}
		}
		fail(163, "用户不存在");
		return null;
	}

	private Cam camera(String cameraID) {
		for (Cam c : data.cameras) {
			if (c.id.equals(cameraID)) {
				return c;
			}
		}
		fail(160, "监控点不存在");
		return null;
	}

	private SDKAlarmBulletinDetail bulletin(String msgID) {
		for (SDKAlarmBulletinDetail b : data.bulletins) {
			if (b.id.equals(msgID)) {
				return b;
			}
		}
		fail(160, "消息不存在");
		return null;
	}

	private boolean unit(String unitID) {
		return "0".equals(unitID) || data.controlUnits.stream().anyMatch(x -> x.controlUnitID.equals(unitID))
				|| fail(160, "控制中心不存在");
	}

	private boolean region(String regionID) {
		return data.regions.stream().anyMatch(x -> x.regionID.equals(regionID)) || fail(160, "区域不存在");
	}

	/** Page pageIndex (from 1) of pageSize items, appended to list as copies of type cls. */
	private <T> boolean page(User u, List<?> all, Class<T> cls, int pageSize, int pageIndex, List<T> list) {
		if (list == null || pageSize <= 0 || pageIndex <= 0) {
			return fail(161, "参数错误");
		}
		for (int i = (pageIndex - 1) * pageSize; i < Math.min(all.size(), pageIndex * pageSize); i++) {
			list.add(item(u, all.get(i), cls));
		}
		return ok();
	}

	private static <T> T item(User u, Object src, Class<T> cls) {
		T t = conv(src, cls);
		if (t instanceof CameraInfo) {
			((CameraInfo) t).collectedFlag = u.collected.contains(((CameraInfo) t).id) ? 1 : 0;
		}
		return t;
	}

	private static <T> List<T> filter(List<T> all, Predicate<T> keep) {
		return all.stream().filter(keep).collect(Collectors.toList());
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static long time(String pattern, String text) {
		try {
			return text == null ? -1 : new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	private static ABS_TIME absTime(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return new ABS_TIME(c);
	}

	private static <T> T conv(Object src, Class<T> cls) {
		T t = GSON.fromJson("{}", cls);
		copy(src, t);
		return t;
	}

	/** Sets every field of dst that src has under the same name to a deep copy of src's value. */
	static boolean copy(Object src, Object dst) {
		Object from = GSON.fromJson(GSON.toJsonTree(src), src.getClass());
		try {
			for (Class<?> k = dst.getClass(); k != Object.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					Field s = field(from.getClass(), f.getName());
					if (s != null && !Modifier.isStatic(f.getModifiers()) && f.getType().isAssignableFrom(s.getType())) {
						f.setAccessible(true);
						s.setAccessible(true);
						f.set(dst, s.get(from));
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	private static Field field(Class<?> k, String name) {
		for (; k != Object.class; k = k.getSuperclass()) {
			try {
				return k.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}
}
