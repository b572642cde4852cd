package com.mobile.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalsabex.mcrsdk.rtsp.play.MediaPlayerMessageCallback;
import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain stand-in for the player SDK's media player, which plays platform playback streams (RTSP) and recorded
 * files through native decoders that can't be had here: no network, no native library, nothing is drawn.
 * It keeps its state (getState: 0 stopped, 1 playing, 2 paused), the sound and the recording, counts the played
 * time on SystemClock.elapsedRealtime from the start or the last seek, and tells its message callback 1 on the main
 * looper: for a stream after each start (playing), for a recorded file once it has played to its end. The stream
 * runs at BYTES_PER_SECOND: a recording writes that much per second played into its file, and a file's length of
 * time is its size at that rate. The OSD time is the
 * startTime (epoch ms) the URI carries plus the played time. Captures write a small real JPEG (Bitmap.compress)
 * at the path asked. Errors: MediaPlayerException 14 not playing, 15 no such file, 16 file not written.
 */
public class MediaPlayer {
	static final int BYTES_PER_SECOND = 4000;
	static final int ERROR_NOT_PLAYING = 14;
	static final int ERROR_NO_FILE = 15;
	static final int ERROR_WRITE = 16;
	private static final int STOPPED = 0;
	private static final int PLAYING = 1;
	private static final int PAUSED = 2;
	private static final Pattern START_TIME = Pattern.compile("startTime=(\\d+)");

	private final Handler main = new Handler(Looper.getMainLooper());
	private Uri uri;
	private int state = STOPPED;
	private volatile MediaPlayerMessageCallback callback;
	private SurfaceHolder surface;
	private boolean audioOn;
	private long positionMs;
	private long runningSince;
	private OutputStream record;
	private long recordFromMs;

	MediaPlayer(Uri uri) {
		this.uri = uri;
	}

	public void setMessageCallback(MediaPlayerMessageCallback callback) {
		this.callback = callback;
	}

	public synchronized int getState() {
		return state;
	}

	public void start(SurfaceView view) throws PlayerException, PNetSDKException, DNetSDKException,
			MediaPlayerException {
		start(view, uri);
	}

	public void start(SurfaceView view, Uri uri) throws PlayerException, PNetSDKException, DNetSDKException,
			MediaPlayerException {
		if (uri == null) {
			throw new MediaPlayerException("start: no uri", ERROR_NO_FILE);
		}
		synchronized (this) {
			this.uri = uri;
			if (view != null) {
				surface = view.getHolder();
			}
			positionMs = 0;
			runningSince = SystemClock.elapsedRealtime();
			state = PLAYING;
		}
		main.removeCallbacks(tellPlaying);
		main.post(tellPlaying);
	}

	/** Tells 1: a stream has started; a recorded file has played to its end (looked at again until then). */
	private final Runnable tellPlaying = new Runnable() {
		@Override
		public void run() {
			long left;
			synchronized (MediaPlayer.this) {
				if (callback == null || state == STOPPED) {
					return;
				}
				left = "file".equals(uri.getScheme())
						? new File(uri.getPath()).length() * 1000 / BYTES_PER_SECOND - playedMs() : 0;
			}
			if (left > 0) {
				main.postDelayed(this, left);
			} else if (getState() == PLAYING) {
				callback.onMessageCallback(1, 0, 0);
			}
		}
	};

	private long playedMs() {
		return state == PLAYING ? positionMs + SystemClock.elapsedRealtime() - runningSince : positionMs;
	}

	private void requirePlayer(String what) throws MediaPlayerException {
		if (state == STOPPED) {
			throw new MediaPlayerException(what + ": not playing", ERROR_NOT_PLAYING);
		}
	}

	public synchronized void pause() throws PlayerException, PNetSDKException, DNetSDKException,
			MediaPlayerException {
		requirePlayer("pause");
		positionMs = playedMs();
		state = PAUSED;
	}

	public synchronized void resume() throws PlayerException, PNetSDKException, DNetSDKException,
			MediaPlayerException {
		requirePlayer("resume");
		if (state == PAUSED) {
			runningSince = SystemClock.elapsedRealtime();
			state = PLAYING;
		}
	}

	public synchronized void stop() {
		stopPreRecord();
		audioOn = false;
		positionMs = playedMs();
		state = STOPPED;
	}

	public synchronized void startAudio() throws PlayerException, MediaPlayerException {
		requirePlayer("startAudio");
		audioOn = true;
	}

	public synchronized void stopAudio() {
		audioOn = false;
	}

	public synchronized void createViewSurface(SurfaceHolder holder) throws PlayerException, MediaPlayerException {
		surface = holder;
	}

	public synchronized void destroyViewSurface() {
		surface = null;
	}

	/** Seconds played. */
	public synchronized long getPlayedTime() throws PlayerException, MediaPlayerException {
		requirePlayer("getPlayedTime");
		return playedMs() / 1000;
	}

	/** Seeks to ms from the start of the stream. */
	public synchronized void setPlayedTime(long ms) throws PlayerException, PNetSDKException, DNetSDKException,
			MediaPlayerException {
		requirePlayer("setPlayedTime");
		positionMs = ms;
		runningSince = SystemClock.elapsedRealtime();
	}

	/** Seeks to ms from the start of the stream uri names. */
	public synchronized void setPlayedTime(long ms, Uri uri) throws PlayerException, PNetSDKException,
			DNetSDKException, MediaPlayerException {
		setPlayedTime(ms);
		this.uri = uri;
	}

	/** Seconds a file holds; -1 for a stream. */
	public synchronized long getFileLengthOfTime() throws PlayerException, MediaPlayerException {
		if (!"file".equals(uri.getScheme())) {
			return -1;
		}
		return new File(uri.getPath()).length() / BYTES_PER_SECOND;
	}

	/** Bytes of stream played so far. */
	public synchronized long getStreamRate() {
		return playedMs() * BYTES_PER_SECOND / 1000;
	}

	public synchronized Calendar getOSDTime() throws PlayerException, MediaPlayerException {
		requirePlayer("getOSDTime");
		Matcher start = START_TIME.matcher(uri.toString());
		if (!start.find()) {
			return null;
		}
		Calendar osd = Calendar.getInstance();
		osd.setTimeInMillis(Long.parseLong(start.group(1)) + playedMs());
		return osd;
	}

	public void capture(String dir, String name) throws PlayerException, MediaPlayerException {
		writeJpeg(dir, name, 352, 288);
	}

	public File captureThumbnailPicture(String dir, String name) throws PlayerException, MediaPlayerException {
		return writeJpeg(dir, name, 88, 72);
	}

	private File writeJpeg(String dir, String name, int width, int height) throws MediaPlayerException {
		synchronized (this) {
			requirePlayer("capture");
		}
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.DKGRAY);
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (!picture.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				throw new IOException("not encoded");
			}
		} catch (IOException e) {
			file.delete();
			throw new MediaPlayerException("capture: " + e.getMessage(), ERROR_WRITE);
		} finally {
			picture.recycle();
		}
		return file;
	}

	public synchronized void startPreRecord(String dir, String name) throws PlayerException, MediaPlayerException {
		requirePlayer("startPreRecord");
		stopPreRecord();
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		try {
			record = new FileOutputStream(file);
		} catch (IOException e) {
			throw new MediaPlayerException("startPreRecord: " + e.getMessage(), ERROR_WRITE);
		}
		recordFromMs = playedMs();
	}

	/** Writes the stream played since startPreRecord into the file and closes it. */
	public synchronized void stopPreRecord() {
		if (record == null) {
			return;
		}
		try {
			byte[] second = new byte[BYTES_PER_SECOND];
			long bytes = (playedMs() - recordFromMs) * BYTES_PER_SECOND / 1000;
			for (; bytes > 0; bytes -= second.length) {
				record.write(second, 0, (int) Math.min(bytes, second.length));
			}
			record.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		record = null;
	}

	public void stopRecord() {
		stopPreRecord();
	}
}
