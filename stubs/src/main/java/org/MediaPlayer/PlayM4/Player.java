package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;

/**
 * Plain stand-in for the PlayM4 decoding and display library, a renderer that can't be had here: no native
 * library; nothing is decoded or drawn. It keeps each port's state (stream open, playing, paused, windows,
 * callbacks, pre-record flag) and which port has the sound. Each chunk fed to a playing port counts as one frame
 * of WIDTH x HEIGHT: the port's decode and display callbacks get it, and while the pre-record flag is set the
 * pre-record callback gets the stream head once and then each chunk. getJPEG makes a real JPEG
 * (Bitmap.compress) of a plain picture of the frame size once a frame has been shown.
 * Error codes (getLastError): 1 bad port, 2 wrong call order, 3 buffer too small, 4 encoding failed.
 */
public class Player {
	static final int WIDTH = 352;
	static final int HEIGHT = 288;
	private static final int PORTS = 32;

	private static Player instance;

	private final Port[] ports = new Port[PORTS];
	private int soundPort = -1;

	public static class MPInteger {
		public int value;
	}

	private static class Port {
		byte[] head;
		boolean playing;
		boolean paused;
		boolean preRecord;
		boolean headRecorded;
		int frames;
		int lastError;
		final SurfaceHolder[] windows = new SurfaceHolder[3];
		PlayerCallBack.PlayerDecodeCB decodeCB;
		PlayerCallBack.PlayerDisplayCB displayCB;
		PlayerCallBack.PlayerPreRecordCB preRecordCB;
	}

	private Player() {
	}

	public static synchronized Player getInstance() {
		if (instance == null) {
			instance = new Player();
		}
		return instance;
	}

	/** Returns a free port, or -1 when all are taken. */
	public synchronized int getPort() {
		for (int i = 0; i < PORTS; i++) {
			if (ports[i] == null) {
				ports[i] = new Port();
				return i;
			}
		}
		return -1;
	}

	public synchronized boolean freePort(int port) {
		if (port(port) == null) {
			return false;
		}
		if (soundPort == port) {
			soundPort = -1;
		}
		ports[port] = null;
		return true;
	}

	public synchronized int getLastError(int port) {
		Port p = port >= 0 && port < PORTS ? ports[port] : null;
		return p == null ? 1 : p.lastError;
	}

	private Port port(int port) {
		return port >= 0 && port < PORTS ? ports[port] : null;
	}

	private boolean fail(Port p, int error) {
		if (p != null) {
			p.lastError = error;
		}
		return false;
	}

	public synchronized boolean setStreamOpenMode(int port, int mode) {
		return port(port) != null;
	}

	public synchronized boolean openStream(int port, byte[] head, int headSize, int bufferSize) {
		Port p = port(port);
		if (p == null || head == null || headSize <= 0) {
			return fail(p, 1);
		}
		p.head = new byte[Math.min(headSize, head.length)];
		System.arraycopy(head, 0, p.head, 0, p.head.length);
		return true;
	}

	public synchronized boolean closeStream(int port) {
		Port p = port(port);
		if (p == null || p.head == null) {
			return fail(p, 2);
		}
		p.head = null;
		p.playing = false;
		return true;
	}

	public synchronized boolean play(int port, SurfaceHolder holder) {
		Port p = port(port);
		if (p == null || p.head == null) {
			return fail(p, p == null ? 1 : 2);
		}
		p.windows[0] = holder;
		p.playing = true;
		p.paused = false;
		return true;
	}

	public synchronized boolean stop(int port) {
		Port p = port(port);
		if (p == null || !p.playing) {
			return fail(p, 2);
		}
		p.playing = false;
		p.frames = 0;
		return true;
	}

	/** pause 1 pauses the port, 0 resumes it. */
	public synchronized boolean pause(int port, int pause) {
		Port p = port(port);
		if (p == null || !p.playing) {
			return fail(p, 2);
		}
		p.paused = pause != 0;
		return true;
	}

	public synchronized boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
		Port p = port(port);
		if (p == null || region < 0 || region >= p.windows.length) {
			return fail(p, 1);
		}
		p.windows[region] = holder;
		return true;
	}

	/** enable 1 shows the region on the holder, 0 takes it away. */
	public synchronized boolean setDisplayRegion(int port, int region, Rect rect, SurfaceHolder holder, int enable) {
		return setVideoWindow(port, region, enable != 0 ? holder : null);
	}

	public synchronized boolean setDisplayBuf(int port, int frames) {
		return port(port) != null;
	}

	public synchronized boolean setDecodeCB(int port, PlayerCallBack.PlayerDecodeCB callback) {
		Port p = port(port);
		if (p != null) {
			p.decodeCB = callback;
		}
		return p != null;
	}

	public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB callback) {
		Port p = port(port);
		if (p != null) {
			p.displayCB = callback;
		}
		return p != null;
	}

	public synchronized boolean setPreRecordCallBack(int port, PlayerCallBack.PlayerPreRecordCB callback) {
		Port p = port(port);
		if (p != null) {
			p.preRecordCB = callback;
		}
		return p != null;
	}

	public synchronized boolean setPreRecordFlag(int port, boolean flag) {
		Port p = port(port);
		if (p == null || !p.playing) {
			return fail(p, 2);
		}
		p.preRecord = flag;
		p.headRecorded = false;
		return true;
	}

	public synchronized boolean playSound(int port) {
		Port p = port(port);
		if (p == null || !p.playing) {
			return fail(p, 2);
		}
		soundPort = port;
		return true;
	}

	public synchronized boolean stopSound() {
		soundPort = -1;
		return true;
	}

	/** Feeds a chunk of stream to a playing port; the callbacks run on the caller's thread. */
	public boolean inputData(int port, byte[] data, int size) {
		PlayerCallBack.PlayerDecodeCB decode;
		PlayerCallBack.PlayerDisplayCB display;
		PlayerCallBack.PlayerPreRecordCB record = null;
		byte[] head = null;
		synchronized (this) {
			Port p = port(port);
			if (p == null || !p.playing || data == null || size <= 0) {
				return fail(p, p == null ? 1 : 2);
			}
			if (p.paused) {
				return true;
			}
			p.frames++;
			decode = p.decodeCB;
			display = p.displayCB;
			if (p.preRecord && p.preRecordCB != null) {
				record = p.preRecordCB;
				if (!p.headRecorded) {
					head = p.head;
					p.headRecorded = true;
				}
			}
		}
		if (decode != null) {
			decode.onDecode(port, data, size, WIDTH, HEIGHT, 0, 0, 0);
		}
		if (display != null) {
			display.onDisplay(port, data, size, WIDTH, HEIGHT, 0, 0, 0);
		}
		if (record != null) {
			if (head != null) {
				record.onPreRecord(port, head, head.length);
			}
			record.onPreRecord(port, data, size);
		}
		return true;
	}

	public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
		Port p = port(port);
		if (p == null || p.frames == 0) {
			return fail(p, 2);
		}
		width.value = WIDTH;
		height.value = HEIGHT;
		return true;
	}

	public boolean getJPEG(int port, byte[] buffer, int size, MPInteger jpegSize) {
		synchronized (this) {
			Port p = port(port);
			if (p == null || p.frames == 0) {
				return fail(p, 2);
			}
		}
		Bitmap picture = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.DKGRAY);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		boolean encoded = picture.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
		picture.recycle();
		synchronized (this) {
			Port p = port(port);
			if (!encoded || jpeg.size() == 0) {
				return fail(p, 4);
			}
			if (buffer == null || jpeg.size() > Math.min(size, buffer.length)) {
				return fail(p, 3);
			}
		}
		System.arraycopy(jpeg.toByteArray(), 0, buffer, 0, jpeg.size());
		jpegSize.value = jpeg.size();
		return true;
	}
}
