/*
 * Captures microphone PCM through AudioRecord on a background thread and plays PCM through
 * AudioTrack, from one lazily created instance. startGather builds and starts the recorder, then a
 * thread reads fixed-size blocks and hands each to the AudioCallBack; stopGather signals that
 * thread, joins it, then stops and releases the recorder. startPlay builds a streaming AudioTrack,
 * inputPCMData writes blocks into it while playing, and stopPlay releases it. Capture and playback
 * run independently, each configured from a GatherParams whose values are mapped to AudioFormat
 * constants.
 */
package com.dalsabex.mcrsdk.talk.module;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioStreamManager {
	private final static String TAG = "AudioStreamManager";

	/**
	 * Bytes per recorder read and size of the reused buffer; at the GatherParams defaults (16000
	 * Hz × 2 bytes, mono = 32000 bytes/s) one block of 320 bytes is 10 ms of audio.
	 */
	private final static int AUDIO_BUFFER_SIZE = 320;

	private static AudioStreamManager mAudioStreamManager = null;

	private Thread mAudioRecordThread = null;
	private AudioRecord mAudioRecord = null;

	private byte[] mAudioBuffer = null;
	private boolean mGathering = false;
	/**
	 * Volatile because stopGather writes it on the caller's thread while the gather thread polls
	 * it in its loop.
	 */
	private volatile boolean mExitGatherThread = false;
	/**
	 * Invoked on the gather thread; while null, blocks are still read but only logged.
	 */
	private AudioCallBack mAudioCallBack = null;

	private AudioTrack mAudioTrack = null;
	boolean mStopRead = false;
	/**
	 * True from a successful startPlay until stopPlay; inputPCMData drops data while it is false.
	 */
	private boolean mTracking;

	private GatherParams gatherParams = null;
	private GatherParams playParams = null;

	private AudioStreamManager() {
		// Gives getmGatherParams a default (16 kHz, 16-bit, mono) before the first startGather;
		// playParams stays null until startPlay or setPlayParams.
		setGatherParams(new GatherParams());
	}

	public static AudioStreamManager getInstance() {
		if (mAudioStreamManager == null) {
			mAudioStreamManager = new AudioStreamManager();
		}

		return mAudioStreamManager;
	}

	/**
	 * Called with the same shared array on every read, so only the first nSize bytes are valid and
	 * they are overwritten by the next read.
	 */
	public interface AudioCallBack {
		void onPCMData(byte[] data, int nSize);
	}

	/**
	 * 设置音频回调
	 * 
	 * @param mAudioCallBack
	 */
	public void setCallBack(AudioCallBack mAudioCallBack) {
		this.mAudioCallBack = mAudioCallBack;
	}

	public boolean isGathering() {
		return mGathering;
	}

	/**
	 * Returns true without changes if already gathering; returns false on a null param, a
	 * non-positive minimum buffer size, an uninitialised recorder or a constructor/start
	 * exception.
	 */
	public synchronized boolean startGather(GatherParams gatherParam) {
		if (mGathering)// already recording
		{
			Log.e(TAG, "startGather gathering....");
		} else {
			// 是否传入了未被初始化的gatherParams
			if (null == gatherParam) {
				Log.e(TAG, "startGather gatherParam == null");
				return false;
			}

			// Stored before any checks, so getmGatherParams reports the requested format even when
			// startup fails.
			this.gatherParams = gatherParam;

			// According to parameter to ask min buffer
			int minBufferSize = AudioRecord
					.getMinBufferSize(gatherParam.getSampleRate(),
							getInChannel(gatherParam.getChannels()),
							getBit(gatherParam.getBitPerSample()));

			// getMinBufferSize returns a negative error code when the rate, channel or encoding
			// combination is unsupported.
			if (minBufferSize <= 0) {
				Log.d(TAG, "Audio Buffer Size:" + minBufferSize);
				return false;
			} else {
				mAudioBuffer = new byte[AUDIO_BUFFER_SIZE];

				// Create AudioRecord
				try {
					mAudioRecord = new AudioRecord(
							MediaRecorder.AudioSource.CAMCORDER,
							gatherParam.getSampleRate(),
							getInChannel(gatherParam.getChannels()),
							getBit(gatherParam.getBitPerSample()),
							minBufferSize);

					// The constructor can leave the recorder uninitialised instead of throwing;
					// releasing it frees the native resources before returning false.
					if (mAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
						Log.e(TAG, "startGather AudioRecord STATE UNINITIALIZED");
						mAudioRecord.release();
						mAudioRecord = null;
						return false;
					}

					mAudioRecord.startRecording();
				} catch (IllegalStateException e) {
					Log.e(TAG, "startGather IllegalStateException");
					return false;
				} catch (IllegalArgumentException e) {
					Log.e(TAG, "startGather IllegalArgumentException");
					return false;
				}

				// CreateGatherThread
				mExitGatherThread = false;
				// GatherThread is used only as the Runnable of this named thread, so its run()
				// executes here.
				mAudioRecordThread = new Thread(null, new GatherThread(),
						"RecordThread");
				mAudioRecordThread.start();

				// The gather thread reads only while this is true, so reading begins once this
				// flag is set after start().
				mGathering = true;
				Log.d(TAG, "startGather success");
			}
		}
		return true;
	}

	/**
	 * Every value other than PCM_8BIT maps to 16-bit PCM, e.g. 24 becomes ENCODING_PCM_16BIT.
	 */
	private int getBit(int s) {
		if (s == GatherParams.PCM_8BIT)
			return AudioFormat.ENCODING_PCM_8BIT;
		else
			return AudioFormat.ENCODING_PCM_16BIT;
	}

	/**
	 * Every channel count other than 2 maps to mono, e.g. 6 becomes CHANNEL_IN_MONO.
	 */
	private int getInChannel(int s) {
		if (s == GatherParams.CHANNEL_STEREO)
			return AudioFormat.CHANNEL_IN_STEREO;
		else
			return AudioFormat.CHANNEL_IN_MONO;
	}

	/**
	 * Joining the thread before stopping and releasing the recorder keeps read() from running on a
	 * released AudioRecord.
	 */
	public synchronized void stopGather() {
		if (mGathering) {
			mExitGatherThread = true;

			if (mAudioRecordThread != null) {
				try {
					mAudioRecordThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			if (mAudioRecord != null) {
				// stop() is called only while recording, but release() runs regardless.
				if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
				{
					try {
						mAudioRecord.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}

				}
				mAudioRecord.release();
				mAudioRecord = null;
			}
		}

		mGathering = false;
		Log.d(TAG, "stopGather success");
	}

	/**
	 * Loops until mExitGatherThread is set; each read blocks for up to 320 bytes, and only
	 * positive counts reach the callback, while zero or negative error codes are logged.
	 */
	class GatherThread extends Thread {
		@Override
		public void run() {
			if (mAudioRecord != null) {
				while (true) {
					if (mExitGatherThread) {
						break;
					}
					if (mGathering) {
						int readResult = mAudioRecord.read(mAudioBuffer, 0,
								AUDIO_BUFFER_SIZE);
						if (readResult > 0 && null != mAudioCallBack) {
							Log.d(TAG, "onPCMData readResult:" + readResult);
							mAudioCallBack.onPCMData(mAudioBuffer,
									readResult);
						} else {
							Log.d(TAG, "onPCMData readResult:" + readResult);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true without changes if already playing; MODE_STREAM means audio is pushed
	 * afterwards through inputPCMData.
	 */
	public synchronized boolean startPlay(GatherParams gatherParam) {
		if (mTracking) {
			Log.e(TAG, "startPlay playing ");
			return true;
		}

		if (null == gatherParam) {
			return false;
		}

		this.playParams = gatherParam;

		int min_size = android.media.AudioTrack.getMinBufferSize(
				gatherParam.getSampleRate(),
				getOutChannel(gatherParam.getChannels()),
				getBit(gatherParam.getBitPerSample()));

		try {
			mAudioTrack = new AudioTrack(
					AudioManager.STREAM_MUSIC,// 播放背景音
					gatherParam.getSampleRate(),// 采样率
					getOutChannel(gatherParam.getChannels()),// 声道
					getBit(gatherParam.getBitPerSample()),// 音频数据格式
					min_size, // 最小缓存大小
					AudioTrack.MODE_STREAM); // 数据一块一块写入

			// As with the recorder, a failed setup leaves the track uninitialised rather than
			// throwing, so it is released here.
			if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
				Log.e(TAG, "startPlay AudioTrack STATE UNINITIALIZED");
				mAudioTrack.release();
				mAudioTrack = null;
				return false;
			}
			mAudioTrack.play();

		} catch (IllegalStateException e) {
			mAudioTrack.release();
			mAudioTrack = null;
			return false;
		} catch (IllegalArgumentException e) {
			mAudioTrack = null;
			return false;
		}

		// Set only after play() succeeds, so inputPCMData never writes to a track that failed
		// setup.
		mTracking = true;
		Log.d(TAG, "startPlay success");
		return true;
	}

	// 通道,1单声道,2立体声
	private int getOutChannel(int s) {
		if (s == GatherParams.CHANNEL_STEREO)
			return AudioFormat.CHANNEL_OUT_STEREO;
		else
			return AudioFormat.CHANNEL_OUT_MONO;
	}

	/**
	 * Shares the instance lock with inputPCMData, so a write cannot run while the track is stopped
	 * and released.
	 */
	public synchronized void stopPlay() {
		if (mTracking)
		{
			if (mAudioTrack != null) {
				if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
					try {
						mAudioTrack.stop();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
				mAudioTrack.release();
				mAudioTrack = null;
			}

		}
		mTracking = false;
		Log.d(TAG, "stopPlay success ");
	}

	/**
	 * Silently drops data when not playing, when data is null or when the track is not
	 * initialised; in stream mode write() may block until the track accepts the bytes.
	 */
	public synchronized void inputPCMData(byte[] data, int datalen) {

		if (mTracking == false) {
			return;
		}

		if (data != null && mAudioTrack != null
				&& mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {

			Log.d(TAG, "inputPCMData mAudioTrack.write datalen:" + datalen);
			mAudioTrack.write(data, 0, datalen);

			return;

		}

		return;
	}

	public boolean isPlaying() {
		return mTracking;
	}

	public GatherParams getmGatherParams() {
		return gatherParams;
	}

	/**
	 * startGather replaces this with its argument on each start attempt.
	 */
	public void setGatherParams(GatherParams gatherParams) {
		this.gatherParams = gatherParams;
	}

	public GatherParams getmPlayParams() {
		return playParams;
	}

	/**
	 * startPlay replaces this with its argument on each start attempt.
	 */
	public void setPlayParams(GatherParams playParams) {
		this.playParams = playParams;
	}
}
