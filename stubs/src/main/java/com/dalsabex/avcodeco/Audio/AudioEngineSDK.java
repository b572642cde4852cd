package com.dalsabex.avcodeco.Audio;

/**
 * Plain stand-in for the audio engine (native codecs, microphone and speaker), which can't be had here: no native
 * library. It keeps its state (codec, gathering, playing). There is no microphone, so gathering yields no data;
 * the codec is the identity, so decodeData hands the data back to the callback as decoded (data type 2) once a
 * codec is set; inputPlayData is taken while playing and reaches no speaker.
 */
public class AudioEngineSDK {
	private static AudioEngineSDK instan;

	private AudioCodecType codec;
	private AudioEngineCallBack callBack;
	private boolean gathering;
	private boolean playing;

	public enum AudioCodecType {
		CODEC_G722, CODEC_G711U, CODEC_G711A
	}

	public interface AudioEngineCallBack {
		void onEngineMsgCallBack(int nMsgType, byte[] pMsg);

		void onEngineDataCallBack(byte[] pData, int nDataLen, int nDataType);
	}

	private AudioEngineSDK() {
	}

	public static synchronized AudioEngineSDK getInstan() {
		if (instan == null) {
			instan = new AudioEngineSDK();
		}
		return instan;
	}

	public synchronized boolean init(AudioCodecType type) {
		codec = type;
		return type != null;
	}

	public synchronized void regCallBack(AudioEngineCallBack callBack) {
		this.callBack = callBack;
	}

	/** Starts gathering and encoding in params' format. */
	public synchronized boolean encodeData(AudioGatherParams params) {
		gathering = codec != null && params != null;
		return gathering;
	}

	public synchronized boolean stopGather() {
		gathering = false;
		return true;
	}

	public synchronized boolean startPlay(AudioGatherParams params) {
		playing = params != null;
		return playing;
	}

	public synchronized boolean stopPlay() {
		playing = false;
		return true;
	}

	public synchronized boolean inputPlayData(byte[] data, int len) {
		return playing && data != null && len > 0;
	}

	public boolean decodeData(byte[] data, int len, AudioGatherParams params) {
		AudioEngineCallBack target;
		synchronized (this) {
			if (codec == null || data == null || len <= 0) {
				return false;
			}
			target = callBack;
		}
		if (target != null) {
			target.onEngineDataCallBack(data, len, 2);
		}
		return true;
	}
}
