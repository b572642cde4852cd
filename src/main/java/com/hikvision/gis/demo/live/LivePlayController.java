/*
 * Plays a live camera stream on a SurfaceHolder. startLive asks VideoDemoController for the stream
 * address and device login, then starts an RTSP engine that calls back into this object. A type 1
 * data callback opens a Player port on the stored SurfaceHolder, and type 2 callbacks feed stream
 * bytes into that port. The first displayed frame while Streaming moves the state to Streamed and
 * sends EVENT_PLAYING to the listener, while message 258 sends EVENT_STREAM_ERROR. stopLive tears
 * down the RTSP engine before the player port, and rtspHandle and playerPort hold -1 whenever
 * nothing is open.
 */
package com.hikvision.gis.demo.live;

import android.content.Context;
import android.view.SurfaceHolder;

import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.dalsabex.mcrsdk.rtsp.RtspClientCallback;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.demo.live.VideoDemoController.LiveInfo2;
import com.hikvision.gis.demo.live2.StreamState;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class LivePlayController implements RtspClientCallback, PlayerCallBack.PlayerDisplayCB{
	public static final int EVENT_PLAYING = 13000;
	public static final int EVENT_STREAM_ERROR = 14000;
	private static final String TAG = "DemoLiveCtr";
	/**
	 * -1 means no player port is open; closePlayer and every failure branch of openPlayer put it
	 * back to -1.
	 */
	private int playerPort = -1;
	/**
	 * -1 means no RTSP engine exists; startRtsp sets it and stopRtsp clears it.
	 */
	private int rtspHandle = -1;
	/**
	 * Goes to Streaming in startLive, to Streamed on the first displayed frame, and through
	 * Stoping back to Stoped in stopLive.
	 */
	private StreamState state = StreamState.Stoped;
	private SurfaceHolder surfaceHolder;
	private Player player;
	private RtspClient rtspClient;
	private VideoDemoController videoController;
	private LiveEventListener listener;
	
	public LivePlayController(Context context){
		player = Player.getInstance();
		rtspClient = RtspClient.getInstance();
		videoController = VideoDemoController.getInstance(context);
		// The cast throws ClassCastException unless the context implements LiveEventListener, so
		// the hosting component must implement it.
		listener = (LiveEventListener) context;
		state = StreamState.Stoped;
	}
	
	public boolean startLive(SurfaceHolder sfHolder, VideoDemoController.CameraItem demoCamera) {
		boolean success = false;
		if (sfHolder == null) {
			Logger.error(TAG, "startLive holder == null");
			success = false;
		} else {
			surfaceHolder = sfHolder;
			if (demoCamera == null) {
				Logger.error(TAG, "startLive demoCamera == null");
				success = false;
			} else {
				// Set before the URL lookup and RTSP start and left as Streaming even if they
				// fail; only stopLive returns it to Stoped.
				state = StreamState.Streaming;
				// The result is non-null here, whether or not the lookup managed to fill its
				// fields.
				LiveInfo2 liveInf = fetchLiveInfo(demoCamera);
				if (!startRtsp(liveInf)) {
					Logger.error(TAG, "startLive startRtsp fail");
					success = false;
				} else {
					Logger.debug(TAG, "startLive success");
					success = true;
				}
			}
		}
		
		return success;
	}

	/**
	 * Creates an empty LiveInfo2 and lets VideoDemoController fill the URL, login name and
	 * password; returns null only for a null camera.
	 */
	private LiveInfo2 fetchLiveInfo(VideoDemoController.CameraItem demoCamera){
		LiveInfo2 output = null;
		if (demoCamera != null) {
			output = new LiveInfo2();
			videoController.fetchLiveUrl(demoCamera, output);
			Logger.debug(TAG, "getLiveInfo liveInf.rtspUrl" + output.getRtspUrl());
			Logger.debug(TAG, "getLiveInfo liveInf.deviceName" + output.getDeviceName());
			Logger.debug(TAG, "getLiveInfo liveInf.devicePsw******");
		}
		
		return output;
	}
	
	/**
	 * Returns true in every case; both teardown steps skip work when their handle is already -1,
	 * so repeated calls only reset the state.
	 */
	public boolean stopLive() {
		boolean success = true;
		state = StreamState.Stoping;
		stopRtsp();
		closePlayer();
		state = StreamState.Stoped;
		
		return success;
	}

	private boolean startRtsp(LiveInfo2 liveInf) {
		boolean success = false;
		if (liveInf == null) {
			Logger.error(TAG, "startRtsp liveInf == null");
			success = false;
		} else if (rtspClient == null) {
			Logger.error(TAG, "startRtsp mRtspEngineHandle is null!");
			success = false;
		} else {
			// Passing this object makes the engine deliver messages and stream data to
			// onMessageCallBack and onDataCallBack.
			rtspHandle = rtspClient.createRtspClientEngine(LivePlayController.this, 3);

			if (-1 == rtspHandle) {
				Logger.error(TAG, "startRtsp createRtspClientEngine failed!");
				success = false;
			} else {
				Logger.debug(TAG, "startRtsp liveInf.rtspUrl" + liveInf.getRtspUrl());
				Logger.debug(TAG, "startRtsp liveInf.deviceName" + liveInf.getDeviceName());
				Logger.debug(TAG, "startRtsp liveInf.devicePsw******");
				if (!rtspClient.startRtspProc(rtspHandle, liveInf.getRtspUrl(), liveInf.getDeviceName(), liveInf.getDevicePsw())) {
					Logger.error(TAG, "startRtsp startRtspProc failed, errorCode:" + rtspClient.getLastError());
					success = false;
				} else {
					Logger.debug(TAG, "startRtsp success");
					success = true;
				}
			}
		}
		
		return success;
	}

	private void stopRtsp() {
		if (rtspClient != null
				&& -1 != rtspHandle) {
			rtspClient.stopRtspProc(rtspHandle);
			// The handle is released after the stop and then cleared, so a second stopRtsp skips
			// both calls.
			rtspClient.releaseRtspClientEngineer(rtspHandle);
			rtspHandle = -1;
		}
	}
	
	public StreamState getState(){
		return state;
	}
	
	@Override
	public void onMessageCallBack(int handle, int opt, int arg2, int arg3, int arg4) {
		Logger.debug(TAG, "onMessageCallBack(): handle:" + handle + " opt:" + opt);
		// Only opt 258 is acted on, as EVENT_STREAM_ERROR with param 0; every other message is
		// only logged.
		switch (opt) {
		case 258:
			listener.onEvent(EVENT_STREAM_ERROR, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDataCallBack(int handle, int dataType, byte[] data, int dataLen, int param, int param2, int param3) {
		// Type 1 data opens, or reopens, the player with that buffer; type 2 data goes to the open
		// port; other types are dropped.
		switch (dataType) {
		case 1:
			feedStream(data, dataLen);
			break;

		case 2:
			pushStreamData(data, dataLen);
			break;
		default:
			break;
		}
	}
	
	private boolean feedStream(byte[] data, int dataLen){
		boolean success = true;
		// Any port left from an earlier type 1 callback is closed first, so each one starts a
		// fresh player.
		if (-1 != playerPort) {
			closePlayer();
		}
		
		success = openPlayer(data, dataLen);
		
		if (!success) {
			success = false;
		}
		
		return success;
	}
	
	private void pushStreamData(byte[] data, int dataLen){
		if (data != null && dataLen != 0) {
			if (player != null) {
				// When the player refuses input, the callback thread sleeps 10 ms and this chunk
				// is dropped, not retried.
				if (!player.inputData(playerPort, data, dataLen)) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			Logger.debug(TAG, "processStreamData() Stream data error");
		}
	}
	
	/**
	 * On failure, each step undoes the ones before it: a failed stream mode or openStream only
	 * frees the port, while a failed setDisplayCB or play also closes the stream. playerPort stays
	 * set only if all four steps succeed.
	 */
	private boolean openPlayer(byte[] data, int dataLen){
		boolean success = false;
		if (data == null || dataLen == 0) {
			Logger.error(TAG, "openPlayer() Stream data error");
		} else {
			if (player == null) {
				Logger.error(TAG, "openPlayer(): Player handle is null!");
			} else if (surfaceHolder == null) {
				Logger.error(TAG, "openPlayer(): sfHolder == null");
			} else {
				playerPort = player.getPort();
				if(-1 == playerPort) {
					Logger.error(TAG, "openPlayer(): Player port error!");
				} else {
					if (!player.setStreamOpenMode(playerPort, 0)) {
						Logger.debug(TAG, "openPlayer(): Player setStreamOpenMode failed, errorCode:" + player.getLastError(playerPort));
						player.freePort(playerPort);
						playerPort = -1;
					} else if(!player.openStream(playerPort, data, dataLen, 2097152)) {
						Logger.debug(TAG, "openPlayer() openStream failed, errorCode:" + player.getLastError(playerPort));
						player.freePort(playerPort);
						playerPort = -1;
					} else if(!player.setDisplayCB(playerPort, this)) {
						Logger.debug(TAG, "openPlayer() setDisplayCB() failed, errorCode:" + player.getLastError(playerPort));
						player.closeStream(playerPort);
						player.freePort(playerPort);
						playerPort = -1;
					} else if(!player.play(playerPort, surfaceHolder)) {
						Logger.debug(TAG, "openPlayer() play failed, errorCode:" + player.getLastError(playerPort));
						player.closeStream(playerPort);
						player.freePort(playerPort);
						playerPort = -1;
					} else {
						success = true;
					}
				}
			}
		}
		
		return success;
	}
	
	private void closePlayer() {
		if (player != null
				&& -1 != playerPort) {
			// Stop, close and free undo openPlayer's steps in reverse order before the port is
			// marked free.
			player.stop(playerPort);
			player.closeStream(playerPort);
			player.freePort(playerPort);
			playerPort = -1;
		} 
	}

	@Override
	public void onDisplay(int handle, byte[] data, int width, int height, int param, int param2, int param3, int param4) {
		Logger.debug(TAG, "onDisplay");
		// Only the first frame after startLive sends EVENT_PLAYING; later frames find Streamed and
		// do nothing.
		if (state == StreamState.Streaming) {
			state = StreamState.Streamed;
			if (listener != null) {
				listener.onEvent(EVENT_PLAYING, 0);
			}
		}
	}
	
	/**
	 * Receives EVENT_PLAYING or EVENT_STREAM_ERROR, each with param 0.
	 */
	public interface LiveEventListener{
		void onEvent(int event, int param);
	}
}
