/*
 * Plain stand-in for the natives of EhomeTalkNative: the EHome talk library and the device behind it, which can't be
 * had here. Robolectric loads it as a shadow (shadows= in robolectric.properties). Init and release succeed; a talk
 * needs the device's address, port and id and no talk running, and its result reaches the message callback (start
 * success with the device's codec, 0 = G.722, as text; else the error); while it runs, the audio put in comes back to
 * the audio callback unchanged, as from a device that echoes. Stop ends it and reports so.
 */
package com.hikvision.gis.stub.talk;

import com.hikvision.ehome.BaseMsgCBk;
import com.hikvision.ehome.EhomeAudioDataCallBack;
import com.hikvision.ehome.EhomeTalkInfo;
import com.hikvision.ehome.EhomeTalkNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EhomeTalkNative.class)
public class ShadowEhomeTalkNative {
	private BaseMsgCBk msgCallBack;
	private EhomeAudioDataCallBack audioCallBack;
	private volatile boolean talking;

	@Implementation
	protected boolean init() {
		return true;
	}

	@Implementation
	protected boolean finit() {
		talking = false;
		return true;
	}

	@Implementation
	protected boolean setCallBack(BaseMsgCBk pBCBK) {
		msgCallBack = pBCBK;
		return true;
	}

	@Implementation
	protected boolean setAudioDataCallBack(EhomeAudioDataCallBack pBCBK) {
		audioCallBack = pBCBK;
		return true;
	}

	@Implementation
	protected boolean startTalk(EhomeTalkInfo pInfo) {
		int code = talking ? BaseMsgCBk.START_ERROR_CHAN_TALKING
				: ShadowTalkClientSDK.given(pInfo.toIp) && pInfo.toPort > 0 && ShadowTalkClientSDK.given(pInfo.deviceID)
				? BaseMsgCBk.START_SUCCESS : BaseMsgCBk.START_ERROR_XML_MESSAGE;
		boolean started = code == BaseMsgCBk.START_SUCCESS;
		talking |= started;
		msgCallBack.onBaseMsgCBK(BaseMsgCBk.TYPE_START_TALK, code, started ? "0".getBytes() : null);
		return started;
	}

	@Implementation
	protected boolean stopTalk() {
		if (!talking) {
			return false;
		}
		talking = false;
		msgCallBack.onBaseMsgCBK(BaseMsgCBk.TYPE_STOP_TALK, BaseMsgCBk.STOP_TALK_SUCCESS, null);
		return true;
	}

	@Implementation
	protected void inputAudioData(byte[] pData, int nDataLen) {
		if (talking) {
			audioCallBack.onAudioDataBack(pData, nDataLen, 0);
		}
	}
}
