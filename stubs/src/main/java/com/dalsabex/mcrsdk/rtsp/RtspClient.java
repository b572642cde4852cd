package com.dalsabex.mcrsdk.rtsp;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the RTSP client library, which pulls streams from the platform's media gateway (MAG) and
 * can't be had here: no network, no native library. URLs are composed from the info objects. An engine, once
 * started, sends its callback the stream head (data type 1) and then a frame of FRAME_SIZE bytes (type 2) every
 * 40 ms from its own thread until it is stopped or released; that is BYTES_PER_SECOND of stream.
 * Error codes (getLastError): 1 no such engine, 2 no URL, 3 engine already started, 4 no callback.
 */
public class RtspClient {
	public static final int BYTES_PER_SECOND = 4000;
	static final int FRAME_MS = 40;
	static final int FRAME_SIZE = BYTES_PER_SECOND * FRAME_MS / 1000;
	static final byte[] HEAD = "RTSP-STAND-IN-STREAM 352x288 25fps".getBytes();

	private static RtspClient instance;

	private final Map<Integer, Engine> engines = new HashMap<Integer, Engine>();
	private int nextIndex;
	private int lastError;

	private RtspClient() {
	}

	public static synchronized RtspClient getInstance() {
		if (instance == null) {
			instance = new RtspClient();
		}
		return instance;
	}

	public String generateLiveUrl(LiveInfo info) {
		StringBuilder url = base(info.magIp, info.magPort, "live");
		param(url, "cameraIndexCode", info.cameraIndexCode);
		param(url, "streamType", info.streamType);
		param(url, "token", info.token);
		param(url, "mcuNetID", info.mcuNetID);
		param(url, "deviceNetID", info.deviceNetID);
		param(url, "priority", info.iPriority);
		param(url, "cascadeFlag", info.cascadeFlag);
		param(url, "internet", info.isInternet);
		param(url, "transcode", info.bTranscode ? 1 : 0);
		return url.toString();
	}

	public String generatePlaybackUrl(PlaybackInfo info) {
		StringBuilder url = base(info.magIp, info.magPort, "playback");
		param(url, "url", info.playbackUrl);
		param(url, "begin", info.begin);
		param(url, "end", info.end);
		param(url, "token", info.token);
		param(url, "magVersion", info.magVersion);
		return url.toString();
	}

	public String generateNCGPlaybackUrl(NCGPlaybackInfo info) {
		StringBuilder url = base(info.magIp, info.magPort, "ncgplayback");
		param(url, "cameraIndexCode", info.cameraIndexCode);
		param(url, "begin", info.begin);
		param(url, "end", info.end);
		param(url, "fileName", info.fileName);
		param(url, "recordPos", info.recordPos);
		param(url, "recordType", info.recordType);
		param(url, "token", info.token);
		return url.toString();
	}

	private static StringBuilder base(String ip, int port, String path) {
		return new StringBuilder("rtsp://").append(ip).append(':').append(port).append('/').append(path).append('?');
	}

	private static void param(StringBuilder url, String key, Object value) {
		if (url.charAt(url.length() - 1) != '?') {
			url.append('&');
		}
		url.append(key).append('=').append(value == null ? "" : Uri.encode(String.valueOf(value)));
	}

	/** Returns the new engine's index, or -1 without a callback. */
	public synchronized int createRtspClientEngine(RtspClientCallback callback, int transType) {
		if (callback == null) {
			lastError = 4;
			return -1;
		}
		int index = nextIndex++;
		engines.put(index, new Engine(index, callback));
		return index;
	}

	public synchronized boolean startRtspProc(int index, String url, String userName, String password) {
		Engine engine = engines.get(index);
		if (engine == null) {
			lastError = 1;
		} else if (url == null || url.length() == 0) {
			lastError = 2;
		} else if (engine.thread != null) {
			lastError = 3;
		} else {
			engine.session = Integer.toString(10000 + index);
			Thread thread = new Thread(engine, "RtspStandIn-" + index);
			thread.setDaemon(true);
			engine.thread = thread;
			thread.start();
			return true;
		}
		return false;
	}

	public synchronized boolean stopRtspProc(int index) {
		Engine engine = engines.get(index);
		if (engine == null) {
			lastError = 1;
			return false;
		}
		engine.stop();
		return true;
	}

	public synchronized boolean releaseRtspClientEngineer(int index) {
		Engine engine = engines.remove(index);
		if (engine == null) {
			lastError = 1;
			return false;
		}
		engine.stop();
		return true;
	}

	/** True while the engine is streaming. */
	public synchronized boolean resume(int index) {
		Engine engine = engines.get(index);
		if (engine == null || engine.thread == null) {
			lastError = 1;
			return false;
		}
		return true;
	}

	public synchronized String getRtspSession(int index) {
		Engine engine = engines.get(index);
		return engine == null ? null : engine.session;
	}

	public synchronized int getLastError() {
		return lastError;
	}

	private static class Engine implements Runnable {
		final int index;
		final RtspClientCallback callback;
		volatile Thread thread;
		String session;

		Engine(int index, RtspClientCallback callback) {
			this.index = index;
			this.callback = callback;
		}

		void stop() {
			thread = null;
		}

		@Override
		public void run() {
			callback.onDataCallBack(index, 1, HEAD.clone(), HEAD.length, 0, 0, 0);
			for (int frame = 0; thread == Thread.currentThread(); frame++) {
				try {
					Thread.sleep(FRAME_MS);
				} catch (InterruptedException e) {
					return;
				}
				if (thread == Thread.currentThread()) {
					byte[] data = new byte[FRAME_SIZE];
					data[0] = (byte) frame;
					callback.onDataCallBack(index, 2, data, FRAME_SIZE, 0, 0, 0);
				}
			}
		}
	}
}
